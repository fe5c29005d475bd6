/*
 * Robolectric tests that drive the login screen through the Screens helper under
 * ServiceTestRunner. Screens.login signs in and returns the profile screen, after which the stored
 * login is read back through SdModel and SdApiHelper. The other tests start the login screen
 * directly and check what a click does: an alert, a re-enabled button, a flag on the API helper, a
 * changed input type or the next started activity.
 */
package com.velmenix.sounddetection;

import static com.velmenix.sounddetection.Screens.PASSWORD;
import static com.velmenix.sounddetection.Screens.TEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.ImageView;

import com.velmenix.sounddetection.model.SdModel;
import com.velmenix.sounddetection.model.api.SdApiHelper;
import com.velmenix.sounddetection.ui.layout.SdLoginLayout;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.service.ServiceTestRunner;

@RunWith(ServiceTestRunner.class)
public class SdLoginActivityTest {
    @Test
    public void seededAccountReachesTheProfileWithItsLoginStored() {
        SdProfileActivity profile = Screens.login(TEL, PASSWORD);

        // The uid, phone and first bottle serial are read back from what the login stored, not
        // from the profile screen.
        assertEquals("101", SdModel.getUid(profile));
        assertEquals(TEL, SdModel.getTel(profile));
        assertTrue(SdApiHelper.getInstance(profile).isLogin());
        assertFalse(SdApiHelper.getInstance(profile).isTestAccount());
        assertEquals("B21", SdModel.getLoginAuth(profile).getBottle().get(0).fcd_sn);
    }

    @Test
    public void storedLoginSkipsToTheProfile() {
        // The first login leaves a stored login, so a later start of the login screen finishes it
        // at once and goes on to the profile.
        Screens.login(TEL, PASSWORD);
        SdLoginActivity login = Screens.start(SdLoginActivity.class);
        assertTrue(login.isFinishing());
        Screens.next(login, SdProfileActivity.class);
    }

    @Test
    public void emptyFieldAlertsAndSendsNothing() {
        SdLoginActivity login = Screens.start(SdLoginActivity.class);
        // Only the account is filled and the password stays empty, so the check fails before any
        // request: the button stays enabled and no screen starts.
        login.accountEdit.setText(TEL);
        login.loginButton.performClick();

        assertEquals("請輸入帳號密碼", Screens.latestDialogMessage());
        assertTrue(login.loginButton.isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServiceMessage() {
        SdLoginActivity login = Screens.start(SdLoginActivity.class);
        login.accountEdit.setText(TEL);
        login.passwordEdit.setText("wrong");
        login.loginButton.performClick();
        // The button is disabled while the request is running and must be enabled again once the
        // service's error message has arrived.
        assertFalse(login.loginButton.isEnabled());

        // The reply arrives asynchronously, so the test polls until a dialog message exists before
        // reading it.
        Screens.waitFor(() -> Screens.latestDialogMessage() != null);
        assertEquals("密碼錯誤", Screens.latestDialogMessage());
        assertTrue(login.loginButton.isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(SdApiHelper.getInstance(login).isLogin());
    }

    @Test
    public void testAccountIsAnsweredLocally() {
        // This account is flagged as a test account on the API helper.
        SdProfileActivity profile = Screens.login("TEST", "test");
        assertTrue(SdApiHelper.getInstance(profile).isTestAccount());
    }

    @Test
    public void eyeButtonShowsAndHidesThePassword() {
        SdLoginActivity login = Screens.start(SdLoginActivity.class);
        ImageView eye = Screens.find(login.getWindow().getDecorView(), SdLoginLayout.class).passwordToggle;
        // Input type expected while the password is shown; the second click must leave any other
        // type.
        int visible = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

        eye.performClick();
        assertEquals(visible, login.passwordEdit.getInputType());
        eye.performClick();
        assertNotEquals(visible, login.passwordEdit.getInputType());
    }

    @Test
    public void helpOpensTheWebPageScreen() {
        SdLoginActivity login = Screens.start(SdLoginActivity.class);
        login.askButton.performClick();

        Intent help = shadowOf(login).getNextStartedActivity();
        assertEquals(SdWebViewActivity.class.getName(), help.getComponent().getClassName());
        // The page address reaches the web page screen through the BUNDLE_URL extra.
        assertEquals("https://www.app-info.example/app/about/?id=info", help.getStringExtra("BUNDLE_URL"));
    }
}
