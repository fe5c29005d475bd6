/*
 * Builds another page of the same maintenance form: a titled top row over a scrolling column that
 * alternates images with check groups, adds a block of photo instructions, and ends with a button.
 * The four check groups take their items from SdModel.maintain entries, and every one hides its
 * text part, so only the section headings and the items show. As in the C layout, each view is
 * anchored BELOW the one created before it, so creation order fixes screen order.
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

public class SdMaintainFormDLayout extends FreeLayout {
    public GreenTopRow topRow;
    public FreeTextView nextText;

    /**
     * Of these four groups, only uploadPhotoCheckView sits directly in the scroll layout rather
     * than inside a SideTitleLayout.
     */
    public TitleCheckGroupView deviceOverviewView1,
            localCheckView1,
            uploadPhotoCheckView,
            noteCheckView;

    public SdMaintainFormDLayout(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        topRow = addFreeView(new GreenTopRow(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topRow.setTitle("測站/雨量計定期維護");

        FreeLayout contentLayout = addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                topRow, new int[]{RelativeLayout.BELOW});
        FreeLayout scrollLayout = contentLayout.addFreeScrollView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The bottom padding of 80 leaves space after the button, which is the last view in the
        // scrolled content.
        setPadding(scrollLayout, 0, 0, 0, 80);

        ImageView catalogImage = scrollLayout.addFreeView(new ImageView(context), LayoutParams.MATCH_PARENT, 80,
                new int[]{RelativeLayout.CENTER_HORIZONTAL});
        catalogImage.setScaleType(ScaleType.FIT_CENTER);
        catalogImage.setImageResource(R.drawable.d);
        setMargin(catalogImage, 0, 40, 0, 0);

        SideTitleLayout sideTitle1 = scrollLayout.addFreeView(new SideTitleLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                catalogImage, new int[]{RelativeLayout.BELOW});
        sideTitle1.setTitle(SdModel.maintain.deviceOverview1.title);
        setMargin(sideTitle1, 0, 40, 0, 0);

        deviceOverviewView1 = sideTitle1.contentLayout.addFreeView(new TitleCheckGroupView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The text part is hidden and no subtitle is ever set, unlike the C layout, where each
        // group shows its model entry's subTitle.
        deviceOverviewView1.showText(false);
        deviceOverviewView1.setTitleWidth(1);
        deviceOverviewView1.setItems(SdModel.maintain.deviceOverview1);

        // Images between sections get a top margin of 60 rather than the 40 used for sections,
        // which gives more space before each new block.
        ImageView image = scrollLayout.addFreeView(new ImageView(context), LayoutParams.MATCH_PARENT, 80,
                new int[]{RelativeLayout.CENTER_HORIZONTAL}, sideTitle1, new int[]{RelativeLayout.BELOW});
        image.setScaleType(ScaleType.FIT_CENTER);
        image.setImageResource(R.drawable.e);
        setMargin(image, 0, 60, 0, 0);

        SideTitleLayout sideTitle2 = scrollLayout.addFreeView(new SideTitleLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                image, new int[]{RelativeLayout.BELOW});
        sideTitle2.setTitle(SdModel.maintain.localCheck1.title);
        setMargin(sideTitle2, 0, 40, 0, 0);

        localCheckView1 = sideTitle2.contentLayout.addFreeView(new TitleCheckGroupView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        localCheckView1.showText(false);
        localCheckView1.setTitleWidth(1);
        localCheckView1.setItems(SdModel.maintain.localCheck1);

        // The image variable is reused for each new picture. This works only because sideTitle2
        // already took the earlier image as its anchor before the variable is reassigned.
        image = scrollLayout.addFreeView(new ImageView(context), LayoutParams.MATCH_PARENT, 80,
                new int[]{RelativeLayout.CENTER_HORIZONTAL}, sideTitle2, new int[]{RelativeLayout.BELOW});
        image.setScaleType(ScaleType.FIT_CENTER);
        image.setImageResource(R.drawable.f);
        setMargin(image, 0, 60, 0, 0);

        // The instruction text uses embedded line breaks: an item about taking surrounding
        // panorama photos and an item about updating station exposure, each followed by a ※ note.
        // The side padding of 20 keeps the text off the screen edges.
        FreeTextView text = scrollLayout.addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                image, new int[]{RelativeLayout.BELOW});
        text.setTextSizeFitResolution(45f);
        text.setTextColor(Color.BLACK);
        text.setText("有拍攝週邊全景照\n" +
                "※請利用魚眼單眼相機或微型360°全景鏡頭相機，拍攝360°全景照（球形圖）及全景照展開圖\n" +
                "\n   更新測站顯露度\n" +
                "※請選用其中具代表性位置雨量筒顯露度（如果同時有數個雨量計）\n"
        );
        setPadding(text, 20, 20, 20, 0);

        // This group is anchored to the text block, so any change in the length of that text moves
        // everything below it.
        uploadPhotoCheckView = scrollLayout.addFreeView(new TitleCheckGroupView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                text, new int[]{RelativeLayout.BELOW});
        uploadPhotoCheckView.showText(false);
        uploadPhotoCheckView.setTitleWidth(1);
        uploadPhotoCheckView.setItems(SdModel.maintain.uploadPhoto1);

        image = scrollLayout.addFreeView(new ImageView(context), LayoutParams.MATCH_PARENT, 80,
                new int[]{RelativeLayout.CENTER_HORIZONTAL}, uploadPhotoCheckView, new int[]{RelativeLayout.BELOW});
        image.setScaleType(ScaleType.FIT_CENTER);
        image.setImageResource(R.drawable.g);
        setMargin(image, 0, 60, 0, 0);

        SideTitleLayout sideTitle3 = scrollLayout.addFreeView(new SideTitleLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                image, new int[]{RelativeLayout.BELOW});
        sideTitle3.setTitle(SdModel.maintain.noteEdit.title);
        setMargin(sideTitle3, 0, 40, 0, 0);

        noteCheckView = sideTitle3.contentLayout.addFreeView(new TitleCheckGroupView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        noteCheckView.showText(false);
        noteCheckView.setTitleWidth(1);
        noteCheckView.setItems(SdModel.maintain.noteEdit);

        // The button is anchored below the third section, so a view inserted after sideTitle3
        // needs this anchor re-pointed.
        nextText = scrollLayout.addFreeView(new FreeTextView(context), 700, 100,
                new int[]{RelativeLayout.CENTER_HORIZONTAL}, sideTitle3, new int[]{RelativeLayout.BELOW});
        nextText.setBackgroundResource(R.drawable.round_blue_background);
        nextText.setTextColor(Color.WHITE);
        nextText.setGravity(Gravity.CENTER);
        nextText.setTextSizeFitResolution(40f);
        // The label means "preview" rather than the C layout's "next page".
        nextText.setText("預覽");
        setMargin(nextText, 0, 20, 0, 0);
    }
}
