package com.velmenix.sounddetection.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

import com.evlavan.views.FreeLayout;
import com.velmenix.sounddetection.ui.view.GreenTopRow;

/**
 * Web page screen: the blue top row with a back button and the page title, and a WebView filling
 * the rest.
 */
public class SdWebViewLayout extends FreeLayout {
    private GreenTopRow topRow;

    public FreeLayout backButton;
    public WebView webView;

    public SdWebViewLayout(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);

        topRow = addFreeView(new GreenTopRow(context), -1, -2);
        backButton = topRow.backButton;

        webView = addFreeView(new WebView(context), -1, -1, topRow, new int[]{BELOW});
    }

    public void setTitle(String title) {
        topRow.setTitle(title);
    }
}
