/*
 * Times one event at a time through shared static fields. start records the time and the name, and
 * stop logs the elapsed seconds when visual is true, then resets everything, so a second start
 * overwrites the first.
 */
package com.evlavan.easyclass;

import android.content.Context;
import android.util.Log;

public class TimeConsume {
    private static final String TAG = "TimeConsume";
    public static boolean visual = true;
    public static long start_time = 0;
    public static long end_time = 0;
    public static String event_name = "";

    public static void start(String evenet) {
        start_time = System.currentTimeMillis();
        event_name = evenet;
    }

    public static void stop(Context context) {
        end_time = System.currentTimeMillis();
        // Dividing by 1000.0 keeps the fraction, so 1500 ms logs as "1.5s".
        if (visual) Log.d(TAG, event_name + " " + ((end_time - start_time) / 1000.0) + "s");
        start_time = 0;
        end_time = 0;
        event_name = "";
    }
}
