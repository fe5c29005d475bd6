/*
 * A header bar with a back button at the start and a bold title beside it. backButton is public
 * and clickable so the caller can attach its own click handling; setTitle only changes the title
 * text.
 */
package com.velmenix.sounddetection.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.ui.SdStyle;

public class GreenTopRow extends FreeLayout {
    public FreeLayout backButton;
    private FreeTextView titleText;

    public GreenTopRow(Context context) {
        super(context);

        setBackgroundColor(SdStyle.COLOR_PRIMARY);
        setPadding(this, 23, 12, 23, 12);

        backButton = addFreeView(new FreeLayout(context), 85, 85, new int[]{CENTER_VERTICAL});
        backButton.setBackgroundResource(R.drawable.nav_back_bg);
        backButton.setClickable(true);
        // Gives accessibility services a spoken label for a button that shows only an icon.
        backButton.setContentDescription("返回");
        backButton.addFreeView(new ImageView(context), 42, 42, new int[]{CENTER_IN_PARENT}).setImageResource(R.drawable.ic_nav_back);


        // The title fills the rest of the row after the back button, stays on one line and ends in
        // an ellipsis when it is too long.
        titleText = addFreeView(new FreeTextView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{CENTER_VERTICAL}, backButton, new int[]{END_OF});
        titleText.setTextSizeFitResolution(SdStyle.textSize(35f));
        titleText.setTextColor(Color.WHITE);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setLetterSpacing(0.02f);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(titleText, 8, 0, 0, 0);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
