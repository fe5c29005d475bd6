/*
 * Builds one page of the station and rain-gauge periodic maintenance form on a white screen: a
 * titled top row, then a scrolling column holding an image, three titled sections of check groups
 * and a button at the end. Every group's subtitle and items come from the shared static
 * SdModel.maintain entries, so the page shows whatever those entries hold when the constructor
 * runs. Views are chained with RelativeLayout BELOW rules, each anchored to the view created just
 * before it, so the order of creation and anchoring is the order on screen.
 */
package com.velmenix.sounddetection.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.model.SdModel;
import com.velmenix.sounddetection.ui.view.GreenTopRow;
import com.velmenix.sounddetection.ui.view.SideTitleLayout;
import com.velmenix.sounddetection.ui.view.TitleCheckGroupView;

/**
 * All work happens in the constructor; the public fields keep the check groups and button
 * reachable after it returns, and nothing in this class reads them again.
 */
public class SdMaintainFormCLayout extends FreeLayout {
    public GreenTopRow topRow;
    /**
     * Sixteen groups: the first twelve sit in the first section, the next three in the second, and
     * deviceView10 alone in the third.
     */
    public TitleCheckGroupView deviceView1, deviceView1_1, deviceView1_2, deviceView2, deviceView3_1, deviceView3_2, deviceView3_3,
        deviceView4_1, deviceView4_2, deviceView4_3, deviceView5, deviceView6, deviceView7, deviceView8, deviceView9, deviceView10;
    public FreeTextView nextText;

    public SdMaintainFormCLayout(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // The top row wraps its height, and everything else is placed below it.
        topRow = addFreeView(new GreenTopRow(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topRow.setTitle("測站/雨量計定期維護");

        // Filling the remaining height below topRow lets the scroll view inside take exactly the
        // space the header leaves.
        FreeLayout contentLayout = addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                topRow, new int[]{RelativeLayout.BELOW});
        // All form content goes into this scrolled layout, so the form can grow past the screen
        // height.
        FreeLayout scrollLayout = contentLayout.addFreeScrollView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The bottom padding of 80 leaves room after the button, which is the last view in the
        // scrolled content.
        setPadding(scrollLayout, 0, 0, 0, 80);

        // The image is full width and 80 high; FIT_CENTER scales it to fit inside that box,
        // keeping its aspect ratio and without cropping.
        ImageView catalogImage = scrollLayout.addFreeView(new ImageView(context), LayoutParams.MATCH_PARENT, 80,
                new int[]{RelativeLayout.CENTER_HORIZONTAL});
        catalogImage.setScaleType(ScaleType.FIT_CENTER);
        catalogImage.setImageResource(R.drawable.c);
        setMargin(catalogImage, 0, 40, 0, 0);

        // The first section sits under the image. Its heading is taken from device1.title, so the
        // first entry of a section also names that section; device7 and device10 do the same
        // below.
        SideTitleLayout sideTitle1 = scrollLayout.addFreeView(new SideTitleLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                catalogImage, new int[]{RelativeLayout.BELOW});
        sideTitle1.setTitle(SdModel.maintain.device1.title);
        setMargin(sideTitle1, 0, 40, 0, 0);

        // The first group of a section is added with no anchor or margin, so it starts at the top
        // of the section's content layout. Every later group is anchored BELOW the previous one
        // with a top margin of 40.
        deviceView1 = sideTitle1.contentLayout.addFreeView(new TitleCheckGroupView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deviceView1.setTitleWidth(1);
        deviceView1.setText(SdModel.maintain.device1.subTitle);
        deviceView1.setItems(SdModel.maintain.device1);

        // Each anchor must be the group created just before. To insert a group, point it at its
        // predecessor and re-point the following group at the new one; otherwise two views sit
        // BELOW the same anchor and overlap.
        deviceView1_1 = sideTitle1.contentLayout.addFreeView(new TitleCheckGroupView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                deviceView1, new int[]{RelativeLayout.BELOW});
        deviceView1_1.setTitleWidth(1);
        deviceView1_1.setText(SdModel.maintain.device1_1.subTitle);
        deviceView1_1.setItems(SdModel.maintain.device1_1);
        setMargin(deviceView1_1, 0, 40, 0, 0);

        deviceView1_2 = sideTitle1.contentLayout.addFreeView(new TitleCheckGroupView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                deviceView1_1, new int[]{RelativeLayout.BELOW});
        deviceView1_2.setTitleWidth(1);
        deviceView1_2.setText(SdModel.maintain.device1_2.subTitle);
        deviceView1_2.setItems(SdModel.maintain.device1_2);
        setMargin(deviceView1_2, 0, 40, 0, 0);

        deviceView2 = sideTitle1.contentLayout.addFreeView(new TitleCheckGroupView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                deviceView1_2, new int[]{RelativeLayout.BELOW});
        deviceView2.setTitleWidth(1);
        deviceView2.setText(SdModel.maintain.device2.subTitle);
        deviceView2.setItems(SdModel.maintain.device2);
        setMargin(deviceView2, 0, 40, 0, 0);

        deviceView3_1 = sideTitle1.contentLayout.addFreeView(new TitleCheckGroupView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                deviceView2, new int[]{RelativeLayout.BELOW});
        deviceView3_1.setTitleWidth(1);
        deviceView3_1.setText(SdModel.maintain.device3_1.subTitle);
        deviceView3_1.setItems(SdModel.maintain.device3_1);
        setMargin(deviceView3_1, 0, 40, 0, 0);

        deviceView3_2 = sideTitle1.contentLayout.addFreeView(new TitleCheckGroupView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                deviceView3_1, new int[]{RelativeLayout.BELOW});
        deviceView3_2.setTitleWidth(1);
        deviceView3_2.setText(SdModel.maintain.device3_2.subTitle);
        deviceView3_2.setItems(SdModel.maintain.device3_2);
        setMargin(deviceView3_2, 0, 40, 0, 0);

        deviceView3_3 = sideTitle1.contentLayout.addFreeView(new TitleCheckGroupView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                deviceView3_2, new int[]{RelativeLayout.BELOW});
        deviceView3_3.setTitleWidth(1);
        deviceView3_3.setText(SdModel.maintain.device3_3.subTitle);
        deviceView3_3.setItems(SdModel.maintain.device3_3);
        setMargin(deviceView3_3, 0, 40, 0, 0);

        deviceView4_1 = sideTitle1.contentLayout.addFreeView(new TitleCheckGroupView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                deviceView3_3, new int[]{RelativeLayout.BELOW});
        deviceView4_1.setTitleWidth(1);
        deviceView4_1.setText(SdModel.maintain.device4_1.subTitle);
        deviceView4_1.setItems(SdModel.maintain.device4_1);
        setMargin(deviceView4_1, 0, 40, 0, 0);

        deviceView4_2 = sideTitle1.contentLayout.addFreeView(new TitleCheckGroupView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                deviceView4_1, new int[]{RelativeLayout.BELOW});
        deviceView4_2.setTitleWidth(1);
        deviceView4_2.setText(SdModel.maintain.device4_2.subTitle);
        deviceView4_2.setItems(SdModel.maintain.device4_2);
        setMargin(deviceView4_2, 0, 40, 0, 0);

        deviceView4_3 = sideTitle1.contentLayout.addFreeView(new TitleCheckGroupView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                deviceView4_2, new int[]{RelativeLayout.BELOW});
        deviceView4_3.setTitleWidth(1);
        deviceView4_3.setText(SdModel.maintain.device4_3.subTitle);
        deviceView4_3.setItems(SdModel.maintain.device4_3);
        setMargin(deviceView4_3, 0, 40, 0, 0);

        deviceView5 = sideTitle1.contentLayout.addFreeView(new TitleCheckGroupView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                deviceView4_3, new int[]{RelativeLayout.BELOW});
        deviceView5.setTitleWidth(1);
        deviceView5.setText(SdModel.maintain.device5.subTitle);
        deviceView5.setItems(SdModel.maintain.device5);
        setMargin(deviceView5, 0, 40, 0, 0);

        deviceView6 = sideTitle1.contentLayout.addFreeView(new TitleCheckGroupView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                deviceView5, new int[]{RelativeLayout.BELOW});
        deviceView6.setTitleWidth(1);
        deviceView6.setText(SdModel.maintain.device6.subTitle);
        deviceView6.setItems(SdModel.maintain.device6);
        setMargin(deviceView6, 0, 40, 0, 0);

        // The second section is anchored BELOW the whole first section layout, so its position
        // follows however tall the twelve groups above make sideTitle1.
        SideTitleLayout sideTitle2 = scrollLayout.addFreeView(new SideTitleLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                sideTitle1, new int[]{RelativeLayout.BELOW});
        sideTitle2.setTitle(SdModel.maintain.device7.title);
        setMargin(sideTitle2, 0, 40, 0, 0);

        // This starts the second section's own chain, again with no anchor or margin.
        deviceView7 = sideTitle2.contentLayout.addFreeView(new TitleCheckGroupView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deviceView7.setTitleWidth(1);
        deviceView7.setText(SdModel.maintain.device7.subTitle);
        deviceView7.setItems(SdModel.maintain.device7);

        deviceView8 = sideTitle2.contentLayout.addFreeView(new TitleCheckGroupView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                deviceView7, new int[]{RelativeLayout.BELOW});
        deviceView8.setTitleWidth(1);
        deviceView8.setText(SdModel.maintain.device8.subTitle);
        deviceView8.setItems(SdModel.maintain.device8);
        setMargin(deviceView8, 0, 40, 0, 0);

        deviceView9 = sideTitle2.contentLayout.addFreeView(new TitleCheckGroupView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                deviceView8, new int[]{RelativeLayout.BELOW});
        deviceView9.setTitleWidth(1);
        deviceView9.setText(SdModel.maintain.device9.subTitle);
        deviceView9.setItems(SdModel.maintain.device9);
        setMargin(deviceView9, 0, 40, 0, 0);

        // The third section holds a single group and, like the second, is placed below the section
        // before it.
        SideTitleLayout sideTitle3 = scrollLayout.addFreeView(new SideTitleLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                sideTitle2, new int[]{RelativeLayout.BELOW});
        sideTitle3.setTitle(SdModel.maintain.device10.title);
        setMargin(sideTitle3, 0, 40, 0, 0);

        deviceView10 = sideTitle3.contentLayout.addFreeView(new TitleCheckGroupView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deviceView10.setTitleWidth(1);
        // Unlike every other group here, deviceView10 is given no subtitle text. Its text part is
        // set to View.GONE, so it also takes up no space.
        deviceView10.setTextVisibility(GONE);
        deviceView10.setItems(SdModel.maintain.device10);

        // The button is 700 by 100. The first rule array centres it in the parent, and the second
        // array with its anchor puts it under the third section.
        nextText = scrollLayout.addFreeView(new FreeTextView(context), 700, 100,
                new int[]{RelativeLayout.CENTER_HORIZONTAL}, sideTitle3, new int[]{RelativeLayout.BELOW});
        nextText.setBackgroundResource(R.drawable.round_blue_background);
        nextText.setTextColor(Color.WHITE);
        nextText.setGravity(Gravity.CENTER);
        nextText.setTextSizeFitResolution(40f);
        // The label means "next page"; the D layout uses the same button style with a different
        // label.
        nextText.setText("下一頁");
        setMargin(nextText, 0, 20, 0, 0);
    }
}
