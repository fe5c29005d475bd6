package com.evlavan.views;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;

/**
 * A Button whose text size is given in design units, scaled by screen width like FreeLayout.
 */
public class FreeTextButton extends Button {
    public FreeTextButton(Context context) {
        super(context);
    }

    public void setTextSizeFitResolution(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getResources().getDisplayMetrics().widthPixels / FreeLayout.DESIGN_WIDTH);
    }
}
