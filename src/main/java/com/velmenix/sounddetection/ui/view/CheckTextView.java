/*
 * A row with a state icon beside a text label that works as a toggle. setSelected always re-runs
 * setCheckType, which picks the icon for the current type and state. It also colours the text
 * SdStyle.COLOR_PRIMARY when selected and black otherwise. The wrapped click listener flips the
 * selection before passing the click on.
 */
package com.velmenix.sounddetection.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.ui.SdStyle;

public class CheckTextView extends FreeLayout {
    public static final int CHECK_TYPE_CHECK = 0;
    public static final int CHECK_TYPE_RADIO = 1;
    public static final int CHECK_TYPE_SELECTOR = 2;
    public static final int NOTE_TYPE_NONE = 20;
    public static final int NOTE_TYPE_EDIT_ONLY = 21;
    public static final int NOTE_TYPE_PHOTO_ONLY = 22;
    public static final int NOTE_TYPE_EDIT_AND_PHOTO = 23;
    public FreeTextView textView;
    public ImageView checkedIcon;
    /**
     * Radio style by default; setCheckType changes it, and the style is applied again on every
     * selection change.
     */
    private int checkType = CHECK_TYPE_RADIO;

    public CheckTextView(Context context) {
        super(context);

        FreeLayout baseLayout = addFreeView(new FreeLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        checkedIcon = baseLayout.addFreeView(new ImageView(context), 45, 45);
        checkedIcon.setImageResource(android.R.drawable.radiobutton_off_background);
        // Placed after the end of the icon inside the inner layout, with a padding of 20 before
        // the text.
        textView = baseLayout.addFreeView(new FreeTextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, checkedIcon, new int[]{END_OF});
        textView.setTextSizeFitResolution(45);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        setPadding(textView, 20, 0, 0, 0);

        // Runs setCheckType once so the icon and text colour match the unselected state from the
        // start.
        setSelected(false);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setCheckType(checkType);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // The caller's listener runs after the toggle, so isSelected() inside it already reports
        // the new state; every click toggles, even in radio style.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(!isSelected());
                onClickListener.onClick(v);
            }
        });
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
        // CHECK_TYPE_SELECTOR, or any other value, leaves the icon as it was and only updates the
        // text colour.
        if (this.checkType == CHECK_TYPE_RADIO) {
            checkedIcon.setImageResource(isSelected() ? android.R.drawable.radiobutton_on_background : android.R.drawable.radiobutton_off_background);
        } else if (this.checkType == CHECK_TYPE_CHECK) {
            checkedIcon.setImageResource(isSelected() ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        }
        setTextColor(isSelected() ? SdStyle.COLOR_PRIMARY : Color.BLACK);
    }

    public void setTextSizeFitResolution(int size) {
        textView.setTextSizeFitResolution(size);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public CharSequence getText() {
        return textView.getText();
    }
}
