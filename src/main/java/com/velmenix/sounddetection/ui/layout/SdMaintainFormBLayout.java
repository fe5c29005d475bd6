/*
 * Builds the second page of the same maintenance form: a white screen with the same top bar and a
 * scrolling column holding a title image, three titled sections of check-group rows, and a centred
 * next-page button. Each of the twelve check groups takes its subtitle and item list from the
 * matching environment entry of SdModel.maintain, read once when the constructor runs. Sections
 * are chained below one another, and inside a section rows are chained below one another, so
 * creation order sets the visual order.
 */
package com.velmenix.sounddetection.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.model.SdModel;
import com.velmenix.sounddetection.ui.view.GreenTopRow;
import com.velmenix.sounddetection.ui.view.SideTitleLayout;
import com.velmenix.sounddetection.ui.view.TitleCheckGroupView;

/**
 * Only the top bar, the twelve check groups and the button are kept in fields; the three section
 * layouts are locals, so their titles cannot be changed through this object after construction.
 */
public class SdMaintainFormBLayout extends FreeLayout {
    public GreenTopRow topRow;
    /**
     * Fields 1 to 12 map one-to-one to environment1 to environment12 in the model, split across
     * the three sections as 4, 6 and 2 rows.
     */
    public TitleCheckGroupView environmentView1;
    public TitleCheckGroupView environmentView2;
    public TitleCheckGroupView environmentView3;
    public TitleCheckGroupView environmentView4;
    public TitleCheckGroupView environmentView5;
    public TitleCheckGroupView environmentView6;
    public TitleCheckGroupView environmentView7;
    public TitleCheckGroupView environmentView8;
    public TitleCheckGroupView environmentView9;
    public TitleCheckGroupView environmentView10;
    public TitleCheckGroupView environmentView11;
    public TitleCheckGroupView environmentView12;
    public FreeTextView nextText;

    public SdMaintainFormBLayout(Context context) {
        super(context);
        this.setBackgroundColor(Color.WHITE);

        //TopRow
        topRow = this.addFreeView(new GreenTopRow(context), ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.WRAP_CONTENT);
        topRow.setTitle("測站/雨量計定期維護");

        //ScrollView
        FreeLayout contentLayout = this.addFreeView(new FreeLayout(context), ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.MATCH_PARENT, topRow, new int[]{RelativeLayout.BELOW});
        // The scroll view sits in a layout placed below topRow, so the bar stays outside the
        // scrolled sections.
        FreeLayout scrollLayout = contentLayout.addFreeScrollView(new FreeLayout(context), ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.MATCH_PARENT);

        setPadding(scrollLayout,0,0,0,80);

        //標題圖片
        ImageView titleImage = scrollLayout.addFreeView(new ImageView(context), ViewGroup.LayoutParams.MATCH_PARENT ,80, new int[]{RelativeLayout.CENTER_HORIZONTAL});
        titleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // This header uses R.drawable.b where the first page uses R.drawable.a; the rest of the
        // header setup matches.
        titleImage.setImageResource(R.drawable.b);
        setMargin(titleImage,0,40,0,0);

        //環境1
        SideTitleLayout environment1 = scrollLayout.addFreeView(new SideTitleLayout(context), ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.WRAP_CONTENT, titleImage, new int[]{RelativeLayout.BELOW});
        environment1.setTitle(SdModel.maintain.environment1.title);
        setMargin(environment1,0,40,0,0);

        // The first row in a section's contentLayout gets no anchor and no margin, so it sits at
        // the top of that section; the rows after it are placed BELOW their predecessor with a
        // margin.
        environmentView1 = environment1.contentLayout.addFreeView(new TitleCheckGroupView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT);
        // All twelve check groups use the same title width of 1, so changing it on one row alone
        // would make that row differ from the rest.
        environmentView1.setTitleWidth(1);
        environmentView1.setText(SdModel.maintain.environment1.subTitle);
        // setItems receives the whole model entry, not just its subtitle, so the row's choices
        // come from that entry.
        environmentView1.setItems(SdModel.maintain.environment1);

        environmentView2 = environment1.contentLayout.addFreeView(new TitleCheckGroupView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT, environmentView1, new int[]{RelativeLayout.BELOW});
        environmentView2.setTitleWidth(1);
        environmentView2.setText(SdModel.maintain.environment2.subTitle);
        environmentView2.setItems(SdModel.maintain.environment2);
        setMargin(environmentView2,0,40,0,0);

        environmentView3 = environment1.contentLayout.addFreeView(new TitleCheckGroupView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT, environmentView2, new int[]{RelativeLayout.BELOW});
        environmentView3.setTitleWidth(1);
        environmentView3.setText(SdModel.maintain.environment3.subTitle);
        environmentView3.setItems(SdModel.maintain.environment3);
        setMargin(environmentView3,0,40,0,0);

        environmentView4 = environment1.contentLayout.addFreeView(new TitleCheckGroupView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT, environmentView3, new int[]{RelativeLayout.BELOW});
        environmentView4.setTitleWidth(1);
        environmentView4.setText(SdModel.maintain.environment4.subTitle);
        environmentView4.setItems(SdModel.maintain.environment4);
        setMargin(environmentView4,0,40,0,0);

        //環境2
        SideTitleLayout environment2 = scrollLayout.addFreeView(new SideTitleLayout(context), ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.WRAP_CONTENT, environment1, new int[]{RelativeLayout.BELOW});
        environment2.setTitle(SdModel.maintain.environment5.title);
        setMargin(environment2,0,40,0,0);

        // Rows 5 to 10 go into the second section, and row 5 again starts its section with no
        // anchor.
        environmentView5 = environment2.contentLayout.addFreeView(new TitleCheckGroupView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT);
        environmentView5.setTitleWidth(1);
        environmentView5.setText(SdModel.maintain.environment5.subTitle);
        environmentView5.setItems(SdModel.maintain.environment5);

        environmentView6 = environment2.contentLayout.addFreeView(new TitleCheckGroupView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT, environmentView5, new int[]{RelativeLayout.BELOW});
        environmentView6.setTitleWidth(1);
        environmentView6.setText(SdModel.maintain.environment6.subTitle);
        environmentView6.setItems(SdModel.maintain.environment6);
        setMargin(environmentView6,0,40,0,0);

        environmentView7 = environment2.contentLayout.addFreeView(new TitleCheckGroupView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT, environmentView6, new int[]{RelativeLayout.BELOW});
        environmentView7.setTitleWidth(1);
        environmentView7.setText(SdModel.maintain.environment7.subTitle);
        environmentView7.setItems(SdModel.maintain.environment7);
        setMargin(environmentView7,0,40,0,0);

        environmentView8 = environment2.contentLayout.addFreeView(new TitleCheckGroupView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT, environmentView7, new int[]{RelativeLayout.BELOW});
        environmentView8.setTitleWidth(1);
        environmentView8.setText(SdModel.maintain.environment8.subTitle);
        environmentView8.setItems(SdModel.maintain.environment8);
        setMargin(environmentView8,0,40,0,0);

        environmentView9 = environment2.contentLayout.addFreeView(new TitleCheckGroupView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT, environmentView8, new int[]{RelativeLayout.BELOW});
        environmentView9.setTitleWidth(1);
        environmentView9.setText(SdModel.maintain.environment9.subTitle);
        environmentView9.setItems(SdModel.maintain.environment9);
        setMargin(environmentView9,0,40,0,0);

        environmentView10 = environment2.contentLayout.addFreeView(new TitleCheckGroupView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT, environmentView9, new int[]{RelativeLayout.BELOW});
        environmentView10.setTitleWidth(1);
        environmentView10.setText(SdModel.maintain.environment10.subTitle);
        environmentView10.setItems(SdModel.maintain.environment10);
        setMargin(environmentView10,0,40,0,0);

        //環境3
        SideTitleLayout environment3 = scrollLayout.addFreeView(new SideTitleLayout(context), ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.WRAP_CONTENT, environment2, new int[]{RelativeLayout.BELOW});
        environment3.setTitle(SdModel.maintain.environment11.title);
        setMargin(environment3,0,40,0,0);

        environmentView11 = environment3.contentLayout.addFreeView(new TitleCheckGroupView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT);
        environmentView11.setTitleWidth(1);
        environmentView11.setText(SdModel.maintain.environment11.subTitle);
        environmentView11.setItems(SdModel.maintain.environment11);

        // Row 12 is the last row in its section; another row here would be anchored BELOW
        // environmentView12.
        environmentView12 = environment3.contentLayout.addFreeView(new TitleCheckGroupView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT, environmentView11, new int[]{RelativeLayout.BELOW});
        environmentView12.setTitleWidth(1);
        environmentView12.setText(SdModel.maintain.environment12.subTitle);
        environmentView12.setItems(SdModel.maintain.environment12);
        setMargin(environmentView12,0,40,0,0);

        // The button is anchored to the third section layout, not to environmentView12, so rows
        // added inside that section move it down without any change to this anchor; a fourth
        // section would need the anchor moved to it.
        nextText = scrollLayout.addFreeView(new FreeTextView(context), 700 ,100, new int[]{RelativeLayout.CENTER_HORIZONTAL}, environment3, new int[]{RelativeLayout.BELOW});
        nextText.setBackgroundResource(R.drawable.round_blue_background);
        nextText.setTextColor(Color.WHITE);
        nextText.setGravity(Gravity.CENTER);
        nextText.setTextSizeFitResolution(40);
        nextText.setText("下一頁");
        setMargin(nextText,0,20,0,0);
    }
}
