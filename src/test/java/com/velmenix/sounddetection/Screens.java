/*
 * Static helpers shared by the screen tests: placing the phone, starting a screen or the screen
 * another one asked for, and running the main looper until a background reply lands. They also log
 * in, read and press the latest alert dialog, and search a view tree by text or by class. start
 * and next build activities through setup(), so each returned screen is already created, started
 * and resumed. login relies on waitFor to let the reply that opens the profile screen arrive.
 */
package com.velmenix.sounddetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Moving through the app's screens in tests, as the app itself joins them.
 */
final class Screens {
    static final String TEL = "0912345678";
    static final String PASSWORD = "rain2024";

    /**
     * The phone stands by 臺大氣象站 with location allowed and GPS on.
     */
    static void standByTheUniversity() {
        // Sets the permission, an enabled GPS provider and a last known fix, so a location request
        // has something to return.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.0170);
        here.setLongitude(121.5400);
        // Sets both wall time and elapsed time to now, so the fix reads as current whichever clock
        // is compared.
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Starts the screen that the given one asked for, which must be of the expected class.
     */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each request is
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Runs the main looper until the condition holds (replies come from a background thread).
     */
    static void waitFor(BooleanSupplier condition) {
        // Allows up to 10 s of wall time: idle the looper, then check, then sleep 10 ms. The
        // looper is idled once even when the condition already holds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /**
     * Logs in on the login screen and returns the profile screen it opens.
     */
    static SdProfileActivity login(String tel, String password) {
        SdLoginActivity login = start(SdLoginActivity.class);
        login.accountEdit.setText(tel);
        login.passwordEdit.setText(password);
        login.loginButton.performClick();
        // peek leaves the intent queued, so next can take it and check its class.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, SdProfileActivity.class);
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String latestDialogMessage() {
        AlertDialog dialog = latestDialog();
        // Returns null when no dialog has been shown yet.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    static void clickDialogButton(int which) {
        latestDialog().getButton(which).performClick();
        // Idles afterwards so that work posted by the button's handler has run before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean hasText(View root, String text) {
        // Needs an exact match on the whole text. The search is depth-first and stops at the first
        // hit.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static <T extends View> T find(View root, Class<T> type) {
        List<T> found = findAll(root, type);
        // Returns the first match in depth-first order, the root before its children, or null when
        // none matches.
        return found.isEmpty() ? null : found.get(0);
    }

    static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
