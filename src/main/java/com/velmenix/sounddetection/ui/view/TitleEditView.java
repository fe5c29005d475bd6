/*
 * Lays out a single-line editable field to the end of a label, with the label at width 200 and the
 * field at 300 as passed to addFreeView. Callers resize either part and read or write the field
 * through plain setters. Field width and height changes go through resizeByMonitor against
 * FreeLayout.DESIGN_WIDTH followed by requestLayout, while setTitleWidth uses FreeLayout's
 * setFreeView instead.
 */
package com.velmenix.sounddetection.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.utils.MonitorUtils;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

/**
 * 標題輸入框視圖
 */

public class TitleEditView extends FreeLayout {
    public FreeTextView titleText;
    public FreeEditText editText;

    public TitleEditView(Context context) {
        super(context);
        FreeLayout baseLayout = addFreeView(new FreeLayout(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleText = baseLayout.addFreeView(new FreeTextView(context), 200, LayoutParams.WRAP_CONTENT);
        titleText.setTextSizeFitResolution(50);
        titleText.setTextColor(Color.BLACK);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        editText = baseLayout.addFreeView(new FreeEditText(context), 300, LayoutParams.WRAP_CONTENT,
                titleText, new int[]{RelativeLayout.END_OF});
        editText.setBackgroundResource(R.drawable.rect_input);
        editText.setTextSizeFitResolution(50);
        editText.setTextColor(Color.BLACK);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setSingleLine(true);
        setPadding(editText, 20, 0, 20, 0);
    }

    /**
     * Applies the label size again through setFreeView, keeping its height wrapping content.
     */
    public void setTitleWidth(int width) {
        setFreeView(titleText, width, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Same effect as setEditWidth: scales the width and writes it into the field's existing layout
     * params.
     */
    public void setTextWidth(int width) {
        editText.getLayoutParams().width = MonitorUtils.resizeByMonitor(getContext(), width, FreeLayout.DESIGN_WIDTH);
        editText.requestLayout();
    }

    public void setEditWidth(int width) {
        editText.getLayoutParams().width = MonitorUtils.resizeByMonitor(getContext(), width, FreeLayout.DESIGN_WIDTH);
        editText.requestLayout();
    }

    /**
     * The height is scaled against DESIGN_WIDTH, the same base used for the widths.
     */
    public void setEditHeight(int height) {
        editText.getLayoutParams().height = MonitorUtils.resizeByMonitor(getContext(), height, FreeLayout.DESIGN_WIDTH);
        editText.requestLayout();
    }

    public void setTitleGravity(int gravity) {
        titleText.setGravity(gravity);
    }
    public void setEditGravity(int gravity) {
        editText.setGravity(gravity);
    }

    public void setTitle(CharSequence charSequence) {
        titleText.setText(charSequence);
    }

    public void setText(CharSequence charSequence) {
        editText.setText(charSequence);
    }

    /**
     * Reads the live field contents, so it reflects edits made since setText.
     */
    public String getText() {
        return editText.getText().toString();
    }

    public FreeEditText getEditText(){
        return editText;
    }
}
