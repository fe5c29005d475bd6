package com.velmenix.sounddetection.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with one OK button.
 */
public class EasyAlertDialog {
    public static Dialog showSlef(Context context, String message) {
        return showSlef(context, message, null);
    }

    /**
     * The listener, when given, hears the OK button.
     */
    public static Dialog showSlef(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton("確定", onClickListener).show();
    }
}
