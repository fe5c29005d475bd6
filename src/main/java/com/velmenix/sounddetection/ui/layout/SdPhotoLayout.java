/*
 * Stacks three full-screen panes in one FreeLayout for picking a photo: a four-column photo grid,
 * a camera preview with a shutter button, and a crop screen with cancel and choose buttons and a
 * crop view. Only the grid starts visible and the other two are GONE. The owning screen switches
 * panes by changing visibility on the public pane fields and wires the buttons itself. Panes added
 * later draw above earlier ones, so crop covers camera, which covers the grid.
 */
package com.velmenix.sounddetection.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.easycamera.CameraView;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.velmenix.sounddetection.ui.SdStyle;
import com.velmenix.sounddetection.ui.view.CropView;

public class SdPhotoLayout extends FreeLayout {

    public FreeLayout gridLayout,cropLayout,cameraLayout;
    public GridView photoGrid;
    public CameraView cameraView;
    public Button takePhotoButton;
    public CropView cropView;
    public FreeTextButton cancelButton,chooseButton;

    public SdPhotoLayout(Context context) {
        super(context);

        //gridView
        gridLayout = addFreeView(new FreeLayout(context),LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        gridLayout.setBackgroundColor(Color.WHITE);
        photoGrid = gridLayout.addFreeView(new GridView(context),LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        photoGrid.setNumColumns(4);

        //cameraView
        cameraLayout = addFreeView(new FreeLayout(context),LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        cameraLayout.setBackgroundColor(Color.WHITE);
        cameraLayout.setVisibility(GONE);
        cameraView = cameraLayout.addFreeView(new CameraView(context),LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // Square 135-unit shutter pinned bottom-center; the bottom margin lifts it 15 units off
        // the edge.
        takePhotoButton = cameraLayout.addFreeView(new Button(context),135,135,new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.CENTER_HORIZONTAL});
        takePhotoButton.setBackgroundResource(R.drawable.profile_placeholder_setting_2x);
        setMargin(takePhotoButton,0,0,0,15);

        //cropView
        cropLayout = addFreeView(new FreeLayout(context),LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        cropLayout.setBackgroundColor(0xFF4A4A4A);
        cropLayout.setVisibility(GONE);

        // With no placement rules this button sits at the pane's top-start corner.
        cancelButton = cropLayout.addFreeView(new FreeTextButton(context),375,140);
        cancelButton.setTextSizeFitResolution(40);
        cancelButton.setText("取消");
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setBackgroundColor(Color.TRANSPARENT);

        // Anchored RIGHT_OF cancelButton, so the two 375-wide buttons form a row along the top of
        // the crop pane.
        chooseButton = cropLayout.addFreeView(new FreeTextButton(context),375,140,cancelButton,new int[]{RelativeLayout.RIGHT_OF});
        chooseButton.setTextSizeFitResolution(40);
        chooseButton.setText("選擇");
        chooseButton.setTextColor(SdStyle.COLOR_PRIMARY);
        chooseButton.setGravity(Gravity.CENTER);
        chooseButton.setBackgroundColor(Color.TRANSPARENT);

        // The crop area spans DESIGN_WIDTH, is 833 units tall and is centered in the pane,
        // independent of the button row above it.
        cropView = cropLayout.addFreeView(new CropView(context),DESIGN_WIDTH,833,new int[]{RelativeLayout.CENTER_IN_PARENT});
    }
}
