package com.evlavan.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class MonitorUtils {
    /**
     * Scales a design value drawn for a screen basePx wide to this screen's width; MATCH_PARENT
     * and WRAP_CONTENT (negative) pass through.
     */
    public static int resizeByMonitor(Context context, int value, int basePx) {
        if (value <= 0) return value;
        return (int) ((float) value * context.getResources().getDisplayMetrics().widthPixels / basePx + 0.5f);
    }

    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
