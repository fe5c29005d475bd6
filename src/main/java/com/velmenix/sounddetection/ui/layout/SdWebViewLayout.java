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

        topRow = addFreeView(new GreenTopRow(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        backButton = topRow.backButton;

        webView = addFreeView(new WebView(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, topRow, new int[]{BELOW});
    }

    public void setTitle(String title) {
        topRow.setTitle(title);
    }
}
