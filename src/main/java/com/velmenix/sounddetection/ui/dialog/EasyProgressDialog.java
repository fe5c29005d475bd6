package com.velmenix.sounddetection.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with an optional message. dismissSelf closes the one shown last.
 */
public class EasyProgressDialog {
    private static Dialog current;

    public static Dialog showSelf(Context context, String message) {
        current = ProgressDialog.show(context, null, message);
        return current;
    }

    public static void dismissSelf() {
        if (current != null && current.isShowing()) current.dismiss();
        current = null;
    }
}
