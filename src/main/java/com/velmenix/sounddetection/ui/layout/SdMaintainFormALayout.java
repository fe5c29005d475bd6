/*
 * Builds the first page of a station and rain-gauge periodic maintenance form: a white screen with
 * a fixed top bar and a scrolling column beneath it. The column stacks a title image, seven
 * labelled text rows whose titles come from SdModel.maintain, five single-line edit rows prefilled
 * from a comma-separated executor note, and a centred next-page button. Every row is anchored
 * below the one created just before it, so construction order fixes screen order. The model is
 * read only once, when the constructor runs, and the rows are kept in public fields.
 */
package com.velmenix.sounddetection.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.model.SdModel;
import com.velmenix.sounddetection.ui.view.GreenTopRow;
import com.velmenix.sounddetection.ui.view.TitleEditView;
import com.velmenix.sounddetection.ui.view.TitleTextView;

/**
 * The public fields are the only references this class keeps to its rows; the title image and the
 * scroll and content layouts are locals and cannot be reached through this object later.
 */
public class SdMaintainFormALayout extends FreeLayout {
    public GreenTopRow topRow;
    public TitleTextView stationNameText;
    public TitleTextView stationNumberText;
    public TitleTextView adminText;
    public TitleTextView contactText;
    public TitleTextView setupText;
    public TitleTextView lastChangedText;
    public TitleTextView changedContentText;
    public TitleEditView executorEdit1;
    public TitleEditView executorEdit2;
    public TitleEditView executorEdit3;
    public TitleEditView executorEdit4;
    public TitleEditView executorEdit5;
    public FreeTextView nextText;


    public SdMaintainFormALayout(Context context) {
        super(context);
        this.setBackgroundColor(Color.WHITE);

        //Setup Top
        topRow = this.addFreeView(new GreenTopRow(context), ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.WRAP_CONTENT);
        topRow.setTitle("測站/雨量計定期維護");

        //ScrollView
        FreeLayout contentLayout = this.addFreeView(new FreeLayout(context), ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.MATCH_PARENT, topRow, new int[]{RelativeLayout.BELOW});
        FreeLayout scrollLayout = contentLayout.addFreeScrollView(new FreeLayout(context), ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.MATCH_PARENT);

        // Only one padding side is non-zero, giving the scrolled column 80 units of extra room
        // beyond its rows.
        setPadding(scrollLayout,0,0,0,80);

        //標題圖片
        ImageView titleImage = scrollLayout.addFreeView(new ImageView(context), ViewGroup.LayoutParams.MATCH_PARENT ,80, new int[]{RelativeLayout.CENTER_HORIZONTAL});
        titleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        titleImage.setImageResource(R.drawable.a);
        setMargin(titleImage,0,40,0,0);

        //測站名稱
        stationNameText = scrollLayout.addFreeView(new TitleTextView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT, titleImage, new int[]{RelativeLayout.BELOW});
        // The title is copied from the model at construction, so later changes to SdModel.maintain
        // do not show until a new layout is built.
        stationNameText.setTitle(SdModel.maintain.stationName.title);
        stationNameText.setTitleWidth(250);
        setMargin(stationNameText,0,40,0,0);

        //測站編號
        stationNumberText = scrollLayout.addFreeView(new TitleTextView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT, stationNameText, new int[]{RelativeLayout.BELOW});
        stationNumberText.setTitle(SdModel.maintain.stationNumber.title);
        stationNumberText.setTitleWidth(250);
        setMargin(stationNumberText,0,40,0,0);

        //管轄單位/權責單位
        adminText = scrollLayout.addFreeView(new TitleTextView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT, stationNumberText, new int[]{RelativeLayout.BELOW});
        adminText.setTitle(SdModel.maintain.admin.title);
        adminText.setTitleWidth(250);
        setMargin(adminText,0,40,0,0);

        //聯絡人/聯絡電話
        contactText = scrollLayout.addFreeView(new TitleTextView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT, adminText, new int[]{RelativeLayout.BELOW});
        contactText.setTitle(SdModel.maintain.contact.title);
        contactText.setTitleWidth(250);
        setMargin(contactText,0,40,0,0);

        //設置日期
        setupText = scrollLayout.addFreeView(new TitleTextView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT, contactText, new int[]{RelativeLayout.BELOW});
        setupText.setTitle(SdModel.maintain.setup.title);
        setupText.setTitleWidth(250);
        setMargin(setupText,0,40,0,0);

        //上次變更
        lastChangedText = scrollLayout.addFreeView(new TitleTextView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT, setupText, new int[]{RelativeLayout.BELOW});
        lastChangedText.setTitle(SdModel.maintain.lastChanged.title);
        lastChangedText.setTitleWidth(250);
        setMargin(lastChangedText,0,40,0,0);

        //變更內容
        changedContentText = scrollLayout.addFreeView(new TitleTextView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT, lastChangedText, new int[]{RelativeLayout.BELOW});
        changedContentText.setTitle(SdModel.maintain.changedContent.title);
        changedContentText.setTitleWidth(250);
        setMargin(changedContentText,0,40,0,0);

        //以逗號切割
        String[] executors = new String[0];
        // TextUtils.isEmpty is true for both null and "", so a missing note leaves all five edit
        // rows blank. For "A,B" the split gives ["A","B"], filling rows 1 and 2 and leaving 3 to 5
        // empty. Parts are not trimmed, so "A, B" puts " B" in row 2, and trailing empty parts are
        // dropped by split.
        if (!TextUtils.isEmpty(SdModel.maintain.executor.note))
            executors = SdModel.maintain.executor.note.split(",");

        //執行人員
        executorEdit1 = scrollLayout.addFreeView(new TitleEditView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT, changedContentText, new int[]{RelativeLayout.BELOW});
        executorEdit1.setTitle(SdModel.maintain.executor.title);
        executorEdit1.setTitleWidth(250);
        executorEdit1.setTitleGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        executorEdit1.setEditWidth(450);
        executorEdit1.setEditGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Index 0 is read only when at least one part exists; otherwise the row starts empty.
        executorEdit1.setText(executors.length > 0 ? executors[0] : "");
        // setSingleLine keeps each entry on one line, so Enter cannot add a line break inside a
        // name.
        executorEdit1.editText.setSingleLine();
        setMargin(executorEdit1,0,40,0,0);

        //執行人員2
        executorEdit2 = scrollLayout.addFreeView(new TitleEditView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT, executorEdit1, new int[]{RelativeLayout.BELOW});
        executorEdit2.setTitleWidth(250);
        executorEdit2.setTitleGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        executorEdit2.setEditWidth(450);
        executorEdit2.setEditGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // This is the same guard shifted by one: with two parts, length 2 > 1 selects
        // executors[1], and with one part the row starts empty.
        executorEdit2.setText(executors.length > 1 ? executors[1] : "");
        executorEdit2.editText.setSingleLine();
        setMargin(executorEdit2,0,40,0,0);

        //執行人員3
        executorEdit3 = scrollLayout.addFreeView(new TitleEditView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT, executorEdit2, new int[]{RelativeLayout.BELOW});
        executorEdit3.setTitleWidth(250);
        executorEdit3.setTitleGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        executorEdit3.setEditWidth(450);
        executorEdit3.setEditGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        executorEdit3.setText(executors.length > 2 ? executors[2] : "");
        executorEdit3.editText.setSingleLine();
        setMargin(executorEdit3,0,40,0,0);

        //執行人員4
        executorEdit4 = scrollLayout.addFreeView(new TitleEditView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT, executorEdit3, new int[]{RelativeLayout.BELOW});
        executorEdit4.setTitleWidth(250);
        executorEdit4.setTitleGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        executorEdit4.setEditWidth(450);
        executorEdit4.setEditGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        executorEdit4.setText(executors.length > 3 ? executors[3] : "");
        executorEdit4.editText.setSingleLine();
        setMargin(executorEdit4,0,40,0,0);

        //執行人員5
        executorEdit5 = scrollLayout.addFreeView(new TitleEditView(context), ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT, executorEdit4, new int[]{RelativeLayout.BELOW});
        executorEdit5.setTitleWidth(250);
        executorEdit5.setTitleGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        executorEdit5.setEditWidth(450);
        executorEdit5.setEditGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // This last slot reads index 4, so a note with six or more parts shows only its first
        // five.
        executorEdit5.setText(executors.length > 4 ? executors[4] : "");
        executorEdit5.editText.setSingleLine();
        setMargin(executorEdit5,0,40,0,0);

        //下一頁
        nextText = scrollLayout.addFreeView(new FreeTextView(context), 700 ,100, new int[]{RelativeLayout.CENTER_HORIZONTAL}, executorEdit5, new int[]{RelativeLayout.BELOW});
        nextText.setBackgroundResource(R.drawable.round_blue_background);
        nextText.setTextColor(Color.WHITE);
        nextText.setGravity(Gravity.CENTER);
        nextText.setTextSizeFitResolution(40);
        nextText.setText("下一頁");
        setMargin(nextText,0,20,0,0);
    }
}
