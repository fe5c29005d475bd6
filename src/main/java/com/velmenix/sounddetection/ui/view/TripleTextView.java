/*
 * Lays out three centred text cells in a row: an index cell of width 200 followed by two value
 * cells of width 275, each placed to the end of the one before. Callers fill the cells through the
 * three setters and can change the gravity of the index cell only.
 */
package com.velmenix.sounddetection.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

/**
 * 三欄文字視圖
 */

public class TripleTextView extends FreeLayout {
    public FreeTextView indexText;
    public FreeTextView textView;
    public FreeTextView textView2;

    public TripleTextView(Context context) {
        super(context);
        FreeLayout baseLayout = addFreeView(new FreeLayout(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indexText = baseLayout.addFreeView(new FreeTextView(context), 200, LayoutParams.WRAP_CONTENT);
        indexText.setTextSizeFitResolution(45);
        indexText.setTextColor(Color.BLACK);
        indexText.setGravity(Gravity.CENTER);
        // The value cells use a larger text size, 50, than the index cell's 45.
        textView = baseLayout.addFreeView(new FreeTextView(context), 275, LayoutParams.WRAP_CONTENT,
                indexText, new int[]{RelativeLayout.END_OF});
        textView.setTextSizeFitResolution(50);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView2 = baseLayout.addFreeView(new FreeTextView(context), 275, LayoutParams.WRAP_CONTENT,
                textView, new int[]{RelativeLayout.END_OF});
        textView2.setTextSizeFitResolution(50);
        textView2.setTextColor(Color.BLACK);
        textView2.setGravity(Gravity.CENTER);
    }

    /**
     * Replaces the centred gravity set in the constructor, for the index cell only.
     */
    public void setIndexGravity(int gravity) {
        indexText.setGravity(gravity);
    }

    public void setIndex(CharSequence title) {
        indexText.setText(title);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText2(CharSequence text) {
        textView2.setText(text);
    }
}
