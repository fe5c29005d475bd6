/*
 * Adapts PlistObj.Plist entries to PlistItem rows. initView builds a row and setView refills it
 * with the entry at that position plus a flag marking the final row.
 */
package com.velmenix.sounddetection.ui.adapter;

import android.content.Context;

import com.evlavan.views.FreeAdapter;
import com.velmenix.sounddetection.model.api.entity.PlistObj;
import com.velmenix.sounddetection.ui.adapter.item.PlistItem;

import java.util.ArrayList;

public class PlistAdapter extends FreeAdapter<PlistObj.Plist, PlistItem> {
    public PlistAdapter(Context context, ArrayList<PlistObj.Plist> arrayList) {
        super(context, arrayList);
    }

    @Override
    public PlistItem initView(int position) {
        return new PlistItem(getContext());
    }

    @Override
    public void setView(int position, PlistItem plistItem) {
        // The flag is true only at getCount() - 1: row 4 of 5, or row 0 when there is one item.
        plistItem.setPlist(getItem(position), position == getCount() - 1);
    }
}
