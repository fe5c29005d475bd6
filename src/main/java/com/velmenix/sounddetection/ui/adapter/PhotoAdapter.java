/*
 * Binds PhotoData items to fixed-size thumbnail tiles and draws them through a PhotoLoader. The
 * isPause flag, set by stopLoading and cleared by startLoading, chooses between cache-only reads
 * and full loads. Each toggle calls notifyDataSetChanged so visible tiles rebind under the new
 * mode. Each tile stacks a placeholder, the photo, a play overlay for videos and a check mark.
 */
package com.velmenix.sounddetection.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.views.FreeAdapter;
import com.evlavan.views.FreeLayout;
import com.velmenix.sounddetection.model.local.PhotoData;
import com.velmenix.sounddetection.model.local.PhotoLoader;

import java.util.ArrayList;

public class PhotoAdapter extends FreeAdapter<PhotoData, PhotoAdapter.PhotoView> {
    private boolean isPause = false;
    private PhotoLoader photoLoader;

    public PhotoAdapter(Context context, ArrayList<PhotoData> arrayList) {
        super(context, arrayList);
        // Sets the adapter's design width to 640, the same value PhotoView passes to setPicSize
        // for itself and its inner layout.
        setPicSize(640);
        photoLoader = new PhotoLoader(context);
    }

    @Override
    public PhotoView initView(int position) {
        PhotoView photoView = new PhotoView(getContext());
        // Wrap-content sizing lets the 160-unit tile inside decide the row's size.
        photoView.setLayoutParams(new AbsListView.LayoutParams(FreeLayout.LayoutParams.WRAP_CONTENT, FreeLayout.LayoutParams.WRAP_CONTENT));
        return photoView;
    }

    @Override
    public void setView(int position, PhotoView photoView) {
        // While paused, only the cache is read; on a cache miss, photoImage is emptied so the
        // placeholder shows instead of the row's previous photo.
        if (isPause) {
            Bitmap bitmap = photoLoader.loadBitmapFromCache(getItem(position).photoPath);
            if (bitmap != null) {
                photoView.photoImage.setImageBitmap(bitmap);
            } else {
                photoView.photoImage.setImageDrawable(null);
            }
        } else {
            photoLoader.displayImage(getItem(position).photoPath, photoView.photoImage, true);
        }
        // Rotation, play overlay and check mark are reset on every bind, so a recycled tile never
        // keeps another item's state.
        photoView.photoImage.setRotation(getItem(position).orientation);
        photoView.videoPlayImage.setVisibility(getItem(position).isVideo() ? View.VISIBLE : View.GONE);
        photoView.checkedIcon.setVisibility(getItem(position).isChecked ? View.VISIBLE : View.GONE);
    }

    public Bitmap getBitmap(int index) {
        // Loads by path through the same PhotoLoader regardless of isPause.
        return photoLoader.loadBitmap(getItem(index).photoPath, false);
    }

    public void stopLoading() {
        // notifyDataSetChanged rebinds the visible tiles so the new mode applies at once, not only
        // to rows bound later.
        isPause = true;
        notifyDataSetChanged();
    }

    public void startLoading() {
        isPause = false;
        notifyDataSetChanged();
    }

    public static class PhotoView extends FreeLayout {
        public ImageView photoImage, videoPlayImage, checkedIcon;

        public PhotoView(Context context) {
            super(context);
            setPicSize(640);

            // One 160-unit square with a 2-unit inset holds every layer.
            FreeLayout layout = addFreeView(new FreeLayout(context), 160, 160);
            layout.setPicSize(640);
            setPadding(layout, 2, 2, 2, 2);

            // Layers stack in add order: placeholder at the bottom, then the photo, the play
            // overlay, and the check mark on top.
            ImageView defaultImage = layout.addFreeView(new ImageView(context), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.MATCH_PARENT);
            defaultImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            defaultImage.setBackgroundResource(R.drawable.placeholder);
            photoImage = layout.addFreeView(new ImageView(context), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.MATCH_PARENT);
            photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            videoPlayImage = layout.addFreeView(new ImageView(context), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.MATCH_PARENT);
            videoPlayImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            videoPlayImage.setImageResource(R.drawable.btn_audio_play);
            videoPlayImage.setVisibility(View.GONE);
            // The 30-unit padding shrinks the play icon inside the full-size overlay.
            setPadding(videoPlayImage, 30, 30, 30, 30);
            // Added without placement rules, so the 35-unit check mark takes the layout's default
            // position over the photo.
            checkedIcon = layout.addFreeView(new ImageView(context), 35, 35);
            checkedIcon.setImageResource(R.drawable.check_pass_icon);
        }
    }
}
