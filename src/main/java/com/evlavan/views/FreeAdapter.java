package com.evlavan.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over an ArrayList: initView makes a row view, setView binds the item at a
 * position to it. Row views are reused.
 */
public abstract class FreeAdapter<T, V extends View> extends BaseAdapter {
    private final Context context;
    private final ArrayList<T> arrayList;
    protected int picSize = FreeLayout.DESIGN_WIDTH;

    public FreeAdapter(Context context, ArrayList<T> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    public abstract V initView(int position);

    public abstract void setView(int position, V view);

    public Context getContext() {
        return context;
    }

    public void setPicSize(int picSize) {
        this.picSize = picSize;
    }

    @Override
    public int getCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public T getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        V view = convertView == null ? initView(position) : (V) convertView;
        setView(position, view);
        return view;
    }
}
