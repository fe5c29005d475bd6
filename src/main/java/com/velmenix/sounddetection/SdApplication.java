package com.velmenix.sounddetection;

import android.app.Application;
import android.content.Context;

public class SdApplication extends Application {
    private static Context globalContext;

    @Override
    public void onCreate() {
        super.onCreate();
        globalContext = getApplicationContext();
    }

    /**
     * The application context, for code that has no Context of its own.
     */
    public static Context getGlobalContext() {
        return globalContext;
    }
}
