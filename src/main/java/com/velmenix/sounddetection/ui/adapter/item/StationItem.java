/*
 * Shows one station as a card: the manufacturer above a monospace serial with a chevron at the top
 * end, a row of two chips for resolution and model, a divider, then three equal columns that each
 * pair a fixed label with a date. The constructor builds this tree and keeps the value views in
 * fields; setStation only writes text into them, replacing null or empty fields with a dash so
 * every slot shows something.
 */
package com.velmenix.sounddetection.ui.adapter.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.model.api.entity.PlistObj;
import com.velmenix.sounddetection.ui.SdStyle;

public class StationItem extends FreeLayout {

    /**
     * Shown wherever a station field is null or empty, since TextUtils.isEmpty treats both alike.
     */
    private static final String EMPTY_VALUE = "—";

    public FreeTextView mfgText;
    public FreeTextView snText;
    public FreeTextView resolutionText;
    public FreeTextView modelText;
    public FreeTextView purchdateText;
	public FreeTextView lastdetectText;
	public FreeTextView lastcheckText;

    public StationItem(Context context) {
        super(context);
        setBackgroundResource(R.drawable.card_item_bg);

        LinearLayout cardLayout = addFreeView(new LinearLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cardLayout.setOrientation(LinearLayout.VERTICAL);
        setPadding(cardLayout, 31, 31, 31, 31);

        FreeLayout titleRow = addFreeLinearView(cardLayout, new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Pinned to the top end of the title row and nudged down by 12, rather than centred on the
        // two title lines.
        ImageView chevron = titleRow.addFreeView(new ImageView(context), 38, 38, new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_END});
        chevron.setImageResource(R.drawable.ic_station_chevron);
        titleRow.setMargin(chevron, 0, 12, 0, 0);

        // START_OF the chevron keeps the title column clear of it, and the 23 end margin adds the
        // gap between them.
        LinearLayout titleLayout = titleRow.addFreeView(new LinearLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_START}, chevron, new int[]{RelativeLayout.START_OF});
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleRow.setMargin(titleLayout, 0, 0, 23, 0);

        mfgText = addFreeLinearView(titleLayout, new FreeTextView(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mfgText.setTextSizeFitResolution(SdStyle.largeTextSize(25));
        mfgText.setTextColor(Color.rgb(91, 104, 102));
        setSingleLineEllipsize(mfgText);

        snText = addFreeLinearView(titleLayout, new FreeTextView(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        snText.setTextSizeFitResolution(SdStyle.largeTextSize(35));
        snText.setTextColor(Color.rgb(24, 33, 31));
        snText.setTypeface(Typeface.MONOSPACE);
        setSingleLineEllipsize(snText);
        setMargin(snText, 0, 8, 0, 0);

        LinearLayout chipRow = addFreeLinearView(cardLayout, new LinearLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        chipRow.setOrientation(LinearLayout.HORIZONTAL);
        setMargin(chipRow, 0, 27, 0, 0);

        resolutionText = createChip(chipRow, R.drawable.chip_green_bg, Color.rgb(43, 112, 149));
        modelText = createChip(chipRow, R.drawable.chip_gray_bg, Color.rgb(60, 72, 70));
        // Only the second chip gets a start margin, which puts a gap of 15 between the two chips.
        setMargin(modelText, 15, 0, 0, 0);

        View divider = addFreeLinearView(cardLayout, new View(context), LayoutParams.MATCH_PARENT, 1);
        // Forces a one-pixel hairline regardless of how addFreeView sized it.
        divider.getLayoutParams().height = 1;
        divider.setBackgroundColor(Color.rgb(235, 238, 237));
        setMargin(divider, 0, 27, 0, 0);

        LinearLayout dateRow = addFreeLinearView(cardLayout, new LinearLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dateRow.setOrientation(LinearLayout.HORIZONTAL);
        setMargin(dateRow, 0, 27, 0, 0);

        // createDateColumn returns the value view, not the column; the column is reached below
        // through getParent().
        purchdateText = createDateColumn(dateRow, "購入日期");
        lastdetectText = createDateColumn(dateRow, "最近校驗");
        lastcheckText = createDateColumn(dateRow, "最近查核");
        // Margins go on the columns, not on the text views, so the gap of 15 sits between columns;
        // the first column has none.
        setMargin((View) lastdetectText.getParent(), 15, 0, 0, 0);
        setMargin((View) lastcheckText.getParent(), 15, 0, 0, 0);
    }

    public void setStation(PlistObj.Station station) {
        mfgText.setText(valueOrEmpty(station.mfg));
        snText.setText(valueOrEmpty(station.sn));
        // The " mm" unit is appended only to a real value, so an empty resolution shows the bare
        // dash.
        resolutionText.setText(chipText("分辨力　",
                TextUtils.isEmpty(station.resolution) ? EMPTY_VALUE : station.resolution + " mm"));
		// The model chip takes its value from station.title.
		modelText.setText(chipText("型號　", valueOrEmpty(station.title)));
        purchdateText.setText(valueOrEmpty(station.purchdate));
        lastdetectText.setText(valueOrEmpty(station.lastdetect));
        lastcheckText.setText(valueOrEmpty(station.lastcheck));
    }

    /**
     * Chips size to their text; the single-line ellipsis only trims when the row runs out of
     * width.
     */
    private FreeTextView createChip(LinearLayout chipRow, int backgroundRes, int textColor) {
        FreeTextView chip = addFreeLinearView(chipRow, new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        chip.setTextSizeFitResolution(SdStyle.largeTextSize(25));
        chip.setTextColor(textColor);
        chip.setBackgroundResource(backgroundRes);
        setSingleLineEllipsize(chip);
        setPadding(chip, 19, 8, 19, 8);
        return chip;
    }

    private FreeTextView createDateColumn(LinearLayout dateRow, String label) {
        // Zero width with the extra 1 shares the row equally among the three columns, so each
        // label and value ellipsizes within its third.
        LinearLayout column = addFreeLinearView(dateRow, new LinearLayout(getContext()), 0, LayoutParams.WRAP_CONTENT, 1);
        column.setOrientation(LinearLayout.VERTICAL);

        FreeTextView labelText = addFreeLinearView(column, new FreeTextView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        labelText.setTextSizeFitResolution(SdStyle.largeTextSize(23));
        labelText.setTextColor(Color.rgb(91, 104, 102));
        labelText.setText(label);
        setSingleLineEllipsize(labelText);

        FreeTextView valueText = addFreeLinearView(column, new FreeTextView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        valueText.setTextSizeFitResolution(SdStyle.largeTextSize(27));
        valueText.setTextColor(Color.rgb(24, 33, 31));
        valueText.setTypeface(Typeface.MONOSPACE);
        setSingleLineEllipsize(valueText);
        setMargin(valueText, 0, 4, 0, 0);
        return valueText;
    }

    // Label in the default font, value in monospace
    private CharSequence chipText(String prefix, String value) {
        SpannableString text = new SpannableString(prefix + value);
        // The span starts at prefix.length(), so the label, including its full-width space, keeps
        // the default font and everything after it is monospace; EXCLUSIVE_EXCLUSIVE keeps the
        // span from growing if text is inserted at either end.
        text.setSpan(new TypefaceSpan("monospace"), prefix.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    private String valueOrEmpty(String value) {
        return TextUtils.isEmpty(value) ? EMPTY_VALUE : value;
    }

    /**
     * Keeps the text on one line and cuts any overflow with a trailing ellipsis.
     */
    private void setSingleLineEllipsize(FreeTextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

}
