package com.velmenix.sounddetection.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A question with OK and Cancel; the listener hears BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
public class EasyConfirmDialog {
    public static Dialog showSlef(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        return new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("確定", onClickListener).setNegativeButton("取消", onClickListener).show();
    }
}
