/*
 * Checks the profile screen reached by logging in: the account's details shown, the copy button
 * that fills and clears the checker fields, confirm saving the checker and opening the menu, and
 * logout clearing the login. Screens.login returns this profile activity, so each test starts on
 * it directly.
 */
package com.velmenix.sounddetection;

import static com.velmenix.sounddetection.Screens.PASSWORD;
import static com.velmenix.sounddetection.Screens.TEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velmenix.sounddetection.model.SdModel;
import com.velmenix.sounddetection.model.api.SdApiHelper;
import com.velmenix.sounddetection.ui.layout.SdProfileLayout;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.service.ServiceTestRunner;

@RunWith(ServiceTestRunner.class)
public class SdProfileActivityTest {
    private static SdProfileLayout layoutOf(SdProfileActivity profile) {
        return Screens.find(profile.getWindow().getDecorView(), SdProfileLayout.class);
    }

    @Test
    public void showsTheLoginAndSameAsRegistrantFillsAndClearsTheChecker() {
        SdProfileLayout layout = layoutOf(Screens.login(TEL, PASSWORD));
        assertEquals("經濟部水利署第十河川分署", layout.agencyText.getText().toString());
        assertEquals("林志明", layout.nameText.getText().toString());
        // The avatar shows the first character of the logged-in name.
        assertEquals("林", layout.avatarText.getText().toString());

        // The copy button toggles: the first press fills checker name and phone from the login and
        // selects the button, the second empties both fields and deselects it.
        layout.copyButton.performClick();
        assertEquals("林志明", layout.checkerEdit.getText().toString());
        assertEquals("0912-345678", layout.phoneEdit.getText().toString());
        assertTrue(layout.copyButton.isSelected());

        layout.copyButton.performClick();
        assertEquals("", layout.checkerEdit.getText().toString());
        assertEquals("", layout.phoneEdit.getText().toString());
        assertFalse(layout.copyButton.isSelected());
    }

    @Test
    public void confirmKeepsTheCheckerAndOpensTheMenu() {
        SdProfileActivity profile = Screens.login(TEL, PASSWORD);
        SdProfileLayout layout = layoutOf(profile);
        layout.checkerEdit.setText("張大同");
        layout.phoneEdit.setText("0933-111222");
        // Confirm must keep the typed checker and phone in the login data read through SdModel,
        // not just in the fields, and open the menu.
        layout.confirmButton.performClick();

        Screens.next(profile, SdMenuActivity.class);
        assertEquals("張大同", SdModel.getLoginAuth(profile).getChecker());
        assertEquals("0933-111222", SdModel.getLoginAuth(profile).getCheckerPhone());
    }

    @Test
    public void logoutClearsTheLoginAndReturnsToTheSplash() {
        SdProfileActivity profile = Screens.login(TEL, PASSWORD);
        layoutOf(profile).logoutButton.performClick();

        Intent splash = shadowOf(profile).getNextStartedActivity();
        assertEquals(SdSplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash is started with FLAG_ACTIVITY_CLEAR_TOP, and both the login state and the
        // stored uid are cleared to empty.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(SdApiHelper.getInstance(profile).isLogin());
        assertEquals("", SdModel.getUid(profile));
    }
}
