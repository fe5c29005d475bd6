/*
 * Builds the splash screen as a white full-size layout with a single 664 x 350 logo image centered
 * in it.
 */
package com.velmenix.sounddetection.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.views.FreeLayout;

/**
 * 啟動畫面的 layout 版型類別：白底與置中的 logo。
 */
public class SdSplashLayout extends FreeLayout {
    public SdSplashLayout(Context context) {
        super(context);

        setBackgroundColor(Color.WHITE);

        // logo：置中於父 FreeLayout
        ImageView splashLogo = addFreeView(new ImageView(context), 664, 350, new int[]{CENTER_IN_PARENT});
        splashLogo.setImageResource(R.drawable.logo2);
    }
}
