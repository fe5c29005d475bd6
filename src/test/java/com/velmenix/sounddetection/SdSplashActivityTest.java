/*
 * Lets the splash screen's two seconds pass on the main looper, then checks that it has started
 * the login screen and is finishing, and that a login screen built from that very intent stays
 * open, showing its account field and login button.
 */
package com.velmenix.sounddetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import stubs.service.ServiceTestRunner;

import java.time.Duration;

@RunWith(ServiceTestRunner.class)
public class SdSplashActivityTest {
    @Test
    public void splashMovesOnToTheLoginScreen() {
        SdSplashActivity splash = Robolectric.buildActivity(SdSplashActivity.class).setup().get();
        // Idling the main looper for two seconds runs the splash's delayed move to the login
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SdLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        SdLoginActivity login = Robolectric.buildActivity(SdLoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
        assertTrue(login.accountEdit.isShown());
        assertEquals("登入", login.loginButton.getText().toString());
    }
}
