package com.evlavan.views.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Plain AlertDialogs: a message with OK, a question with two answers, a list to pick one from.
 */
public class DialogBuilder {
    public static AlertDialog showSimpleDialog(Activity activity, String message) {
        return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("確定", null).show();
    }

    /**
     * The listener hears BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    public static AlertDialog showCheckDialog(Activity activity, String title, String message, String positive,
                                              String negative, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(positive, listener).setNegativeButton(negative, listener).show();
    }

    /**
     * The listener hears the index of the tapped item.
     */
    public static AlertDialog showSingleSelectDialog(Activity activity, String title, String[] items,
                                                     DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(activity).setTitle(title).setItems(items, listener).show();
    }
}
