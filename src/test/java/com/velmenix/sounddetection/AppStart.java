/*
 * Drives the app from SdSplashActivity in Robolectric on a 360 by 640 dp xhdpi screen. It keeps
 * building each screen that another one started, as long as the starting screen finished itself,
 * then draws the screen that stays into a PNG under target. Native graphics mode is what lets
 * decor.draw produce real pixels in the bitmap.
 */
package com.velmenix.sounddetection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README), not a test: launches the app from SdSplashActivity in
 * Robolectric, follows the screens it opens until one stays, prints which one and writes its
 * picture to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(SdSplashActivity.class).setup().get();
        while (true) {
            // Gives the main looper two seconds of time, so delayed posts fire before the next
            // started screen is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The chain stops when nothing new was started or the current screen is still open. A
            // screen that opens another without finishing is the one reported.
            if (next == null || !activity.isFinishing()) break;
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen shown: " + activity.getClass().getSimpleName());

        View decor = activity.getWindow().getDecorView();
        // Sized from the decor view after layout. At 360 by 640 dp and xhdpi (2x density), the
        // screen is 720 by 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
