/*
 * Adapts PlistObj.Station entries to StationItem rows. initView builds a fresh row and setView
 * refills a given row through setStation with the station at that position.
 */
package com.velmenix.sounddetection.ui.adapter;

import android.content.Context;

import com.evlavan.views.FreeAdapter;
import com.velmenix.sounddetection.model.api.entity.PlistObj;
import com.velmenix.sounddetection.ui.adapter.item.StationItem;

import java.util.ArrayList;

public class StationAdapter extends FreeAdapter<PlistObj.Station, StationItem> {
    public StationAdapter(Context context, ArrayList<PlistObj.Station> arrayList) {
        super(context, arrayList);
    }

    @Override
    public StationItem initView(int position) {
        return new StationItem(getContext());
    }

    @Override
    public void setView(int position, StationItem stationItem) {
        stationItem.setStation(getItem(position));
    }
}
