/*
 * Displays a read-only label and value side by side, the value placed to the end of the label with
 * a start padding of 20; both wrap their content unless setTitleWidth fixes the label width.
 */
package com.velmenix.sounddetection.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.evlavan.utils.MonitorUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

/**
 * 標題文字視圖
 */

public class TitleTextView extends FreeLayout {
    public FreeTextView titleText;
    public FreeTextView textView;

    public TitleTextView(Context context) {
        super(context);
        FreeLayout baseLayout = addFreeView(new FreeLayout(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleText = baseLayout.addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleText.setTextSizeFitResolution(45);
        titleText.setTextColor(Color.BLACK);
        titleText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        textView = baseLayout.addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                titleText, new int[]{RelativeLayout.END_OF});
        textView.setTextSizeFitResolution(45);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        setPadding(textView, 20, 0, 0, 0);
    }

    public void setTitle(CharSequence charSequence) {
        titleText.setText(charSequence);
    }

    public void setText(CharSequence charSequence) {
        textView.setText(charSequence);
    }

    /**
     * Scales the width with resizeByMonitor against DESIGN_WIDTH and writes it into the existing
     * layout params; requestLayout applies it, and the value moves with the label's new end edge.
     */
    public void setTitleWidth(int width) {
        titleText.getLayoutParams().width = MonitorUtils.resizeByMonitor(getContext(), width, FreeLayout.DESIGN_WIDTH);
        titleText.requestLayout();
    }

    /**
     * The constructor sets end and vertical-centre gravity; this replaces it wholesale, so pass
     * both parts if both are still wanted.
     */
    public void setTitleGravity(int gravity) {
        titleText.setGravity(gravity);
    }
}
