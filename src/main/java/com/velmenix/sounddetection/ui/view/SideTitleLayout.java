/*
 * Lays out a narrow title column, a thin vertical divider and a content area to the right of the
 * divider. Callers add their own views to the public contentLayout, and setTitle stacks the
 * title's characters one per line.
 */
package com.velmenix.sounddetection.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class SideTitleLayout extends FreeLayout {
    public FreeLayout contentLayout;
    public FreeTextView titleText;

    public SideTitleLayout(Context context) {
        super(context);

        setPadding(this, 20, 20, 20, 20);

        FreeLayout baseLayout = addFreeView(new FreeLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The fixed width of 100 matches the divider's start margin below.
        titleText = baseLayout.addFreeView(new FreeTextView(context), 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText.setTextSizeFitResolution(45);
        titleText.setTextColor(Color.BLACK);

        contentLayout = baseLayout.addFreeView(new FreeLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, titleText, new int[]{END_OF});
        setPadding(contentLayout, 20, 0, 0, 0);

        // Spans the height of baseLayout, and its start margin of 100 equals the title column
        // width, so it sits between the title and the content.
        View divider = addFreeView(new FreeLayout(context), 2, ViewGroup.LayoutParams.WRAP_CONTENT, baseLayout, new int[]{ALIGN_START, ALIGN_TOP, ALIGN_BOTTOM});
        divider.setBackgroundColor(0xff414141);
        setMargin(divider, 100, 0, 0, 0);

    }

    public void setTitle(String title) {
        String newtitile = "";
        // Joins the characters with line breaks and puts none before the first, so "abc" shows a,
        // b and c on three lines; an empty title gives empty text.
        for (int i = 0; i < title.length(); i++) {
            String word = title.substring(i, i + 1);
            newtitile = TextUtils.isEmpty(newtitile) ? word : newtitile + "\n" + word;
        }
        titleText.setText(newtitile);
    }
}
