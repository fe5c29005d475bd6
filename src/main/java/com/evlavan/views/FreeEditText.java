package com.evlavan.views;

import android.content.Context;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * A EditText whose text size is given in design units, scaled by screen width like FreeLayout.
 */
public class FreeEditText extends EditText {
    public FreeEditText(Context context) {
        super(context);
    }

    public void setTextSizeFitResolution(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getResources().getDisplayMetrics().widthPixels / FreeLayout.DESIGN_WIDTH);
    }
}
