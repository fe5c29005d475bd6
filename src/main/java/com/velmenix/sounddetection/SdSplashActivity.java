package com.velmenix.sounddetection;

import android.content.Intent;
import android.os.Bundle;

import app.talrevo.hy.ntu.edu.tw.R;

import com.velmenix.sounddetection.ui.layout.SdSplashLayout;

/**
 * Start screen: the logo for a moment, then the login screen (which skips to the profile when a
 * login is stored).
 */
public class SdSplashActivity extends EasyBaseFragmentActivity {
    private static final long SPLASH_MILLIS = 1500;
    private SdSplashLayout sdSplashLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdSplashLayout = new SdSplashLayout(this);
        setContentView(sdSplashLayout);
        sdSplashLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                startActivity(new Intent(activity, SdLoginActivity.class));
                finish();
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
        }, SPLASH_MILLIS);
    }
}
