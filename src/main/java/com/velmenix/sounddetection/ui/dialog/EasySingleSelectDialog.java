package com.velmenix.sounddetection.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * A titled list; tapping an item closes it and reports the item's position.
 */
public class EasySingleSelectDialog {
    public interface OnSingleSelectClickListener {
        void onSingleSelectClick(int position);
    }

    public static Dialog showSlef(Context context, String title, List<String> items,
                                  final OnSingleSelectClickListener onSingleSelectClickListener) {
        return new AlertDialog.Builder(context).setTitle(title)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onSingleSelectClickListener.onSingleSelectClick(which);
                    }
                }).show();
    }
}
