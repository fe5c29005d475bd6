/*
 * Adapts RecordComplex entries to RecordItem rows. initView builds a row and setView refills it
 * with the record at that position; ManagementAdapter uses the same RecordItem view for its record
 * rows.
 */
package com.velmenix.sounddetection.ui.adapter;

import android.content.Context;

import com.evlavan.views.FreeAdapter;
import com.velmenix.sounddetection.model.local.RecordComplex;
import com.velmenix.sounddetection.ui.adapter.item.RecordItem;

import java.util.ArrayList;

public class RecordAdapter extends FreeAdapter<RecordComplex, RecordItem> {
    public RecordAdapter(Context context, ArrayList<RecordComplex> arrayList) {
        super(context, arrayList);
    }

    @Override
    public RecordItem initView(int position) {
        return new RecordItem(getContext());
    }

    @Override
    public void setView(int position, RecordItem recordItem) {
        recordItem.setRecordComplex(getItem(position));
    }
}
