/*
 * Drives the main menu under Robolectric once the seeded account is logged in, checking the
 * pending-upload summary, where each button leads, the history web page and its token cookie, and
 * the confirmation dialogs for logout and for leaving the app. Every test starts from the state
 * set up in openTheMenu: a started menu activity, a login, and that activity's menu layout.
 * Launches are read back through nextScreen, which takes one intent off the shadow's queue per
 * call, so buttons pressed in sequence are each checked against their own launch.
 */
package com.velmenix.sounddetection;

import static com.velmenix.sounddetection.Screens.PASSWORD;
import static com.velmenix.sounddetection.Screens.TEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.velmenix.sounddetection.model.InspectDatabase;
import com.velmenix.sounddetection.model.RecordDatabase;
import com.velmenix.sounddetection.model.api.SdApiHelper;
import com.velmenix.sounddetection.model.local.Maintain;
import com.velmenix.sounddetection.model.local.RecordComplex;
import com.velmenix.sounddetection.ui.layout.SdMenuLayout;
import com.velmenix.sounddetection.ui.layout.SdWebViewLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.service.ServiceTestRunner;

@RunWith(ServiceTestRunner.class)
public class SdMenuActivityTest {
    private SdMenuActivity menu;
    private SdMenuLayout layout;

    /**
     * The layout is looked up once here and reused, except in the pending-count test, which needs
     * a menu created after its rows exist.
     */
    @Before
    public void openTheMenu() {
        menu = Screens.start(SdMenuActivity.class);
        Screens.login(TEL, PASSWORD);
        layout = Screens.find(menu.getWindow().getDecorView(), SdMenuLayout.class);
    }

    @Test
    public void pendingCountReadsBothDatabases() {
        assertEquals("資料已全部上傳", layout.pendingText.getText().toString());
        assertEquals(View.GONE, layout.uploadButton.getVisibility());

        // One row goes into each database, so a menu built afterwards should count 1 + 1 = 2
        // pending items; the menu opened in openTheMenu was laid out before these rows existed.
        new RecordDatabase(menu).createOrUpdate(new RecordComplex());
        new InspectDatabase(menu).createOrUpdate(new Maintain("1700000000000"));
        // setup() runs create, start and resume, so the new menu's count is read with both rows
        // already stored.
        ActivityController<SdMenuActivity> controller = Robolectric.buildActivity(SdMenuActivity.class).setup();
        SdMenuLayout resumed = Screens.find(controller.get().getWindow().getDecorView(), SdMenuLayout.class);
        assertEquals("2 筆資料待上傳", resumed.pendingText.getText().toString());
        assertEquals(View.VISIBLE, resumed.uploadButton.getVisibility());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        // Each click is followed by nextScreen, which consumes that click's intent before the next
        // button is pressed.
        layout.measureButton.performClick();
        assertEquals(SdStationsActivity.class.getName(), nextScreen());
        layout.uploadButton.performClick();
        assertEquals(SdManagementActivity.class.getName(), nextScreen());
        layout.maintainButton.performClick();
        assertEquals(SdMaintainStationsActivity.class.getName(), nextScreen());
    }

    @Test
    public void historyOpensTheWebPageWithTheTokenCookie() {
        layout.historyButton.performClick();
        SdWebViewActivity web = Screens.next(menu, SdWebViewActivity.class);

        String url = "https://gauge-records.example/app/history";
        WebView webView = Screens.find(web.getWindow().getDecorView(), WebView.class);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The cookie stored for the history address must carry the same token SdApiHelper holds,
        // so the page opens under the app's login.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("token=" + SdApiHelper.getInstance(web).getToken()));

        // The web screen's own back button has to close it.
        Screens.find(web.getWindow().getDecorView(), SdWebViewLayout.class).backButton.performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void logoutAsksFirstThenReturnsToTheSplash() {
        layout.logoutButton.performClick();
        assertEquals("確定要登出嗎?", Screens.latestDialogMessage());
        // Pressing logout only shows the question; the login must still hold until the positive
        // button is pressed.
        assertTrue(SdApiHelper.getInstance(menu).isLogin());

        Screens.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SdSplashActivity.class.getName(), nextScreen());
        assertFalse(SdApiHelper.getInstance(menu).isLogin());
    }

    @Test
    public void backAsksBeforeLeavingTheApp() {
        // On the phone Back ends in finish(); Robolectric's shadow of onBackPressed finishes
        // without calling the override, so this presses what Back reaches.
        menu.finish();
        // finish() is held back by the question dialog, so the menu is not yet finishing.
        assertEquals("確定要離開APP嗎?", Screens.latestDialogMessage());
        assertFalse(menu.isFinishing());

        Screens.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
    }

    /**
     * Pops the oldest started intent from the menu's shadow; when nothing was started it returns
     * null, and the getComponent call then throws, failing the test.
     */
    private String nextScreen() {
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }
}
