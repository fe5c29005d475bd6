/*
 * Builds the add-station form as one chain of views, each title anchored below the previous input
 * and each input below its title. Because of this chain, adding or removing a field means
 * re-pointing the next view's BELOW anchor. The company and both coordinate inputs are created
 * disabled, so only the name and address are editable, while code can still set text on all five.
 * The save button sits in a centered wrapper under the last coordinate field.
 */
package com.velmenix.sounddetection.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.ui.view.GreenTopRow;

/**
 * 「新增測站」畫面的 layout。
 * 頂部綠色標題列下依序為測站名稱、所屬單位、地址與兩個座標欄位，最後是儲存按鈕。
 * 所屬單位與兩個座標欄位為停用狀態（不可編輯）。控制器透過這些 public 欄位取值。
 */
public class SdStationAddLayout extends FreeLayout {
    public GreenTopRow topRow;
    public FreeEditText nameEdit;
    // 停用的所屬單位欄位
    public FreeEditText companyEdit;
    public FreeEditText addressEdit;
    // 停用的座標欄位
    public FreeEditText latEdit;
    public FreeEditText lngEdit;
    // 儲存按鈕
    public FreeTextView addButton;

    public SdStationAddLayout(Context context) {
        super(context);

        setFreeLayoutFF();
        setBackgroundColor(Color.WHITE);

        // 頂部綠色列 + 標題（app_name）
        topRow = addFreeView(new GreenTopRow(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topRow.setTitle(context.getString(R.string.app_name));

        // 測站名稱標題：接在頂部綠色列下方
        FreeTextView nameTitle = addFreeView(new FreeTextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, 80, topRow, new int[]{BELOW});
        nameTitle.setText("測站名稱");
        nameTitle.setTextSizeFitResolution(45f);
        nameTitle.setTextColor(Color.BLACK);
        // The title's width wraps its text, so END gravity only matters for the 80-unit height's
        // vertical centering and the 15-unit end padding. The text reads left to right starting at
        // the 30-unit start margin.
        nameTitle.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        setPadding(nameTitle,0,0,15,0);
        // The first title has a top margin of 15, while later titles use 25 to add space after the
        // input above them.
        setMargin(nameTitle,30,15,0,0);

        // 測站名稱輸入
        nameEdit = addFreeView(new FreeEditText(context), 600, 80, nameTitle, new int[]{BELOW});
        nameEdit.setBackgroundResource(R.drawable.rect_input);
        nameEdit.setTextSizeFitResolution(45f);
        nameEdit.setTextColor(Color.BLACK);
        nameEdit.setGravity(Gravity.CENTER_VERTICAL);
        nameEdit.setText("");
        nameEdit.setSingleLine(true);
        setPadding(nameEdit,20,0,20,0);
        setMargin(nameEdit,30,0,0,0);

        // 所屬單位標題
        FreeTextView companyTitle = addFreeView(new FreeTextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, 80, nameEdit, new int[]{BELOW});
        companyTitle.setText("所屬單位");
        companyTitle.setTextSizeFitResolution(45f);
        companyTitle.setTextColor(Color.BLACK);
        companyTitle.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        setPadding(companyTitle,0,0,15,0);
        setMargin(companyTitle,30,25,0,0);

        // 所屬單位（停用）
        companyEdit = addFreeView(new FreeEditText(context), 600, 80, companyTitle, new int[]{BELOW});
        companyEdit.setBackgroundResource(R.drawable.rect_input);
        companyEdit.setTextSizeFitResolution(45f);
        companyEdit.setTextColor(Color.BLACK);
        companyEdit.setGravity(Gravity.CENTER_VERTICAL);
        companyEdit.setText("");
        companyEdit.setSingleLine(true);
        // setEnabled(false) stops the user from focusing or typing in this field. setText from
        // code still works, so the value must come from elsewhere.
        companyEdit.setEnabled(false);
        setPadding(companyEdit,20,0,20,0);
        setMargin(companyEdit,30,0,0,0);

        // 地址標題
        FreeTextView addressTitle = addFreeView(new FreeTextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, 80, companyEdit, new int[]{BELOW});
        addressTitle.setText("地址");
        addressTitle.setTextSizeFitResolution(45f);
        addressTitle.setTextColor(Color.BLACK);
        addressTitle.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        setPadding(addressTitle,0,0,15,0);
        setMargin(addressTitle,30,25,0,0);

        // 地址輸入
        addressEdit = addFreeView(new FreeEditText(context), 600, 80, addressTitle, new int[]{BELOW});
        addressEdit.setBackgroundResource(R.drawable.rect_input);
        addressEdit.setTextSizeFitResolution(45f);
        addressEdit.setTextColor(Color.BLACK);
        addressEdit.setGravity(Gravity.CENTER_VERTICAL);
        addressEdit.setText("");
        addressEdit.setSingleLine(true);
        setPadding(addressEdit,20,0,20,0);
        setMargin(addressEdit,30,0,0,0);

        // 第一個座標欄位標題
        FreeTextView latTitle = addFreeView(new FreeTextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, 80, addressEdit, new int[]{BELOW});
        latTitle.setText("座標-緯度");
        latTitle.setTextSizeFitResolution(45f);
        latTitle.setTextColor(Color.BLACK);
        latTitle.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        setPadding(latTitle,0,0,15,0);
        setMargin(latTitle,30,25,0,0);

        // 第一個座標欄位（停用）
        latEdit = addFreeView(new FreeEditText(context), 600, 80, latTitle, new int[]{BELOW});
        latEdit.setBackgroundResource(R.drawable.rect_input);
        latEdit.setTextSizeFitResolution(45f);
        latEdit.setTextColor(Color.BLACK);
        latEdit.setGravity(Gravity.CENTER_VERTICAL);
        latEdit.setText("");
        latEdit.setSingleLine(true);
        // Disabled like companyEdit, so this coordinate can only be filled from code.
        latEdit.setEnabled(false);
        setPadding(latEdit,20,0,20,0);
        setMargin(latEdit,30,0,0,0);

        // 第二個座標欄位標題
        FreeTextView lngTitle = addFreeView(new FreeTextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, 80, latEdit, new int[]{BELOW});
        lngTitle.setText("座標-經度");
        lngTitle.setTextSizeFitResolution(45f);
        lngTitle.setTextColor(Color.BLACK);
        lngTitle.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        setPadding(lngTitle,0,0,15,0);
        setMargin(lngTitle,30,25,0,0);

        // 第二個座標欄位（停用）
        lngEdit = addFreeView(new FreeEditText(context), 600, 80, lngTitle, new int[]{BELOW});
        lngEdit.setBackgroundResource(R.drawable.rect_input);
        lngEdit.setTextSizeFitResolution(45f);
        lngEdit.setTextColor(Color.BLACK);
        lngEdit.setGravity(Gravity.CENTER_VERTICAL);
        lngEdit.setText("");
        lngEdit.setSingleLine(true);
        // Disabled like the first coordinate field.
        lngEdit.setEnabled(false);
        setPadding(lngEdit,20,0,20,0);
        setMargin(lngEdit,30,0,0,0);

        // 水平置中的儲存按鈕
        FreeLayout addBtnLayout = addFreeView(new FreeLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{CENTER_HORIZONTAL}, lngEdit, new int[]{BELOW});
        setMargin(addBtnLayout,0,50,0,0);
        // No placement rules are given, so the 250 x 80 button sits at the wrapper's origin and
        // defines the wrapper's size.
        addButton = addBtnLayout.addFreeView(new FreeTextView(context), 250, 80);
        addButton.setGravity(Gravity.CENTER);
        addButton.setTextSizeFitResolution(40f);
        addButton.setTextColor(Color.WHITE);
        addButton.setText("儲存");
        addButton.setBackgroundResource(R.drawable.round_blue_background);

    }
}
