/*
 * Shows a photo under a square crop frame that the user can move or resize by touch, and reports
 * the cropped part of the bitmap. setImageBitmap scales the photo into the layout and, after a
 * delay, places the frame at the photo's top-left, sized to the photo's shorter side. The touch
 * listener follows a gesture from press to release. Moves preview the frame through moveCropImage
 * and resizeCropImage, and the release commits left, top, width and height, clamps them to the
 * photo and passes getCroppedBitmap to the listener. getCroppedBitmap converts the frame's
 * position and size on screen into bitmap pixels.
 */
package com.velmenix.sounddetection.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.views.FreeLayout;

public class CropView extends FreeLayout {
    private ImageView photoImage;
    private ImageView cropImage;

    /**
     * Source bitmap that getCroppedBitmap cuts from, so it must be set before any crop.
     */
    private Bitmap src;

    /**
     * The frame's committed top-left corner in this layout's coordinates; a drag in progress adds
     * offset_x and offset_y to it without changing it.
     */
    private int left = 0;
    private int top = 0;
    /**
     * The frame's committed side lengths; resizing keeps the two equal.
     */
    private int width = 0;
    private int height = 0;

    private OnCropListener mOnCropListener;

    public CropView(Context context) {
        super(context);
        photoImage = addFreeView(new ImageView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{CENTER_IN_PARENT});
        cropImage = addFreeView(new ImageView(context), 240, 240);
        cropImage.setImageResource(R.drawable.photo_crop_frame);
        cropImage.setVisibility(View.INVISIBLE);

        setListener();
    }

    private void setListener() {
        cropImage.setOnTouchListener(new OnTouchListener() {
            // Chosen on press and kept for the whole gesture: true drags the frame, false resizes
            // it.
            boolean isMove;
            int ori_x;
            int ori_y;
            int offset_x = 0;
            int offset_y = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The deltas use raw screen coordinates because the frame moves under the
                    // finger, which would shift any coordinates taken relative to the frame.
                    ori_x = (int) event.getRawX();
                    ori_y = (int) event.getRawY();
                    offset_x = 0;
                    offset_y = 0;
                    // A press beyond 80% of the frame's width and height, in the frame's own
                    // coordinates, starts a resize. For example, a frame 240 wide resizes for x >
                    // 192.
                    if (event.getX() > cropImage.getWidth() * 8 / 10 && event.getY() > cropImage.getHeight() * 8 / 10) {
                        //resize
                        isMove = false;
                    } else {
                        isMove = true;
                    }
                } else if (isMove) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        int cur_x = (int) event.getRawX();
                        int cur_y = (int) event.getRawY();
                        offset_x = cur_x - ori_x;
                        offset_y = cur_y - ori_y;
                        // Only the preview moves here; left and top change on release.
                        moveCropImage(left + offset_x, top + offset_y);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        left += offset_x;
                        top += offset_y;

                        // Applies the same clamp as moveCropImage, so the stored position matches
                        // where the frame is drawn and stays inside the photo.
                        left = left <= photoImage.getLeft() ? photoImage.getLeft() : left;
                        left = left >= photoImage.getRight() - cropImage.getWidth() ? photoImage.getRight() - cropImage.getWidth() : left;
                        top = top <= photoImage.getTop() ? photoImage.getTop() : top;
                        top = top >= photoImage.getBottom() - cropImage.getHeight() ? photoImage.getBottom() - cropImage.getHeight() : top;

                        moveCropImage(left, top);
                        offset_x = 0;
                        offset_y = 0;

                        if (mOnCropListener != null) {
                            mOnCropListener.onCrop(getCroppedBitmap());
                        }
                    }
                } else {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        int cur_x = (int) event.getRawX();
                        int cur_y = (int) event.getRawY();
                        offset_x = cur_x - ori_x;
                        offset_y = cur_y - ori_y;
                        resizeCropImage(width + offset_x, height + offset_y);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        width += offset_x;
                        height += offset_y;

                        // Limits the committed size so the frame can't reach past the photo's
                        // right or bottom edge from its current corner.
                        width = Math.min(photoImage.getRight() - cropImage.getLeft(), width);
                        height = Math.min(photoImage.getBottom() - cropImage.getTop(), height);

                        int mSize = Math.min(width, height);
                        // A drag past the frame's top-left corner leaves the frame as drawn.
                        if (mSize <= 0) mSize = cropImage.getWidth();
                        width = height = mSize;
                        resizeCropImage(mSize, mSize);
                        offset_x = 0;
                        offset_y = 0;

                        if (mOnCropListener != null) {
                            mOnCropListener.onCrop(getCroppedBitmap());
                        }
                    }
                }
                // Consuming every event keeps the move and release events coming to this listener
                // after the press.
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        src = bitmap;
        cropImage.setVisibility(View.INVISIBLE);
        // A square bitmap takes the width branch.
        int targetSize = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
        photoImage.setImageBitmap(bitmap);
        if (targetSize == bitmap.getWidth()) {
            // Photos that are wider or square are shown 640 wide, and taller ones 720 high,
            // keeping the aspect ratio: 1600x1200 becomes 640x480 and 900x1200 becomes 540x720.
            setFreeView(photoImage, 640, bitmap.getHeight() * 640 / bitmap.getWidth(), new int[]{CENTER_IN_PARENT});
        } else {
            setFreeView(photoImage, bitmap.getWidth() * 720 / bitmap.getHeight(), 720, new int[]{CENTER_IN_PARENT});
        }
        // Photo bounds are known only after layout, so the frame is positioned from a run delayed
        // by 500 ms rather than at once.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                left = photoImage.getLeft();
                top = photoImage.getTop();
                cropImage.setVisibility(View.VISIBLE);
                int size = photoImage.getWidth() > photoImage.getHeight() ? photoImage.getHeight() : photoImage.getWidth();
                width = height = size;
                resizeCropImage(size, size);
                moveCropImage(left, top);
            }
        }, 500);
    }

    public Bitmap getCroppedBitmap() {
        // Scales on-screen distances by bitmap width over shown width: a photo 1280 pixels wide
        // shown 640 wide turns a frame 100 right of the photo's left edge into a 200-pixel offset.
        // It needs setImageBitmap and a laid-out photo first, because it divides by the photo's
        // shown size.
        int leftOffest = (left - photoImage.getLeft()) * src.getWidth() / photoImage.getWidth();
        int topOffest = (top - photoImage.getTop()) * src.getHeight() / photoImage.getHeight();
        int width = cropImage.getWidth() * src.getWidth() / photoImage.getWidth();
        int height = cropImage.getHeight() * src.getHeight() / photoImage.getHeight();
        return Bitmap.createBitmap(src, leftOffest, topOffest, width, height);
    }

    /**
     * Limits each side to the space between the frame's current corner and the photo's right and
     * bottom edges, then takes the smaller side so the frame stays square; the new size applies at
     * the next layout.
     */
    private void resizeCropImage(int newwidth, int newheight) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropImage.getLayoutParams();
        int tNewWidth = Math.min(photoImage.getRight() - cropImage.getLeft(), newwidth);
        int tNewHeight = Math.min(photoImage.getBottom() - cropImage.getTop(), newheight);
        int mSize = Math.min(tNewWidth, tNewHeight);
        // A frame of no size can't be drawn or cropped, so it keeps its last size.
        if (mSize <= 0) return;
        params.width = mSize;
        params.height = mSize;
        cropImage.requestLayout();
    }

    private void moveCropImage(int newleft, int newtop) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropImage.getLayoutParams();
        // Keeps the frame fully inside the photo, using the frame's size from the last layout.
        newleft = newleft <= photoImage.getLeft() ? photoImage.getLeft() : newleft;
        newleft = newleft >= photoImage.getRight() - cropImage.getWidth() ? photoImage.getRight() - cropImage.getWidth() : newleft;
        newtop = newtop <= photoImage.getTop() ? photoImage.getTop() : newtop;
        newtop = newtop >= photoImage.getBottom() - cropImage.getHeight() ? photoImage.getBottom() - cropImage.getHeight() : newtop;

        params.leftMargin = newleft;
        params.topMargin = newtop;
        cropImage.requestLayout();
    }

    public void setOnCropListener(OnCropListener onCropListener) {
        mOnCropListener = onCropListener;
    }

    public interface OnCropListener {
        void onCrop(Bitmap bitmap);
    }
}
