/*
 * Shows a label followed by a 400-wide text value, with a thin grey line beneath the value
 * starting where the value starts. The value is display-only here: callers set it, read it back
 * with getText, and can resize both columns.
 */
package com.velmenix.sounddetection.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

/**
 * 標題選單視圖
 */

public class TitleSelectView extends FreeLayout {
    public FreeTextView titleText;
    public FreeTextView textView;

    public TitleSelectView(Context context) {
        super(context);
        FreeLayout baseLayout = addFreeView(new FreeLayout(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleText = baseLayout.addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleText.setTextSizeFitResolution(50);
        titleText.setTextColor(Color.BLACK);
        titleText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        textView = baseLayout.addFreeView(new FreeTextView(context), 400, LayoutParams.WRAP_CONTENT,
                titleText, new int[]{RelativeLayout.END_OF});
        textView.setTextSizeFitResolution(50);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        setPadding(textView, 20, 0, 20, 0);

        // A 2-high strip below textView, aligned to its start; its width is fixed at 400 and does
        // not follow setTextWidth.
        FreeTextView line = baseLayout.addFreeView(new FreeTextView(context), 400, 2,
                textView, new int[] { RelativeLayout.BELOW, RelativeLayout.ALIGN_START });
        line.setBackgroundColor(0xFFD0D0D0);
    }

    public void setTitleWidth(int width) {
        setFreeView(titleText, width, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Passes the END_OF anchor again along with the new width, so the value stays to the end of
     * the title.
     */
    public void setTextWidth(int width) {
        setFreeView(textView, width, LayoutParams.WRAP_CONTENT, titleText, new int[]{RelativeLayout.END_OF});
    }

    public void setTitle(CharSequence charSequence) {
        titleText.setText(charSequence);
    }

    public void setText(CharSequence charSequence) {
        textView.setText(charSequence);
    }

    public String getText() {
        return textView.getText().toString();
    }
}
