/*
 * Builds one list row for a PlistObj.Plist entry: a green tile holding a drop icon at the start, a
 * chevron at the end, and a bold title above a monospace serial between them, with a thin divider
 * under the row. The constructor lays out the views once, and setPlist only fills the two texts
 * and sets the divider's visibility, so the same row can be refilled for different entries.
 */
package com.velmenix.sounddetection.ui.adapter.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.model.api.entity.PlistObj;
import com.velmenix.sounddetection.ui.SdStyle;

public class PlistItem extends FreeLayout {

    public FreeTextView titleText;
    public FreeTextView snText;

    private View divider;

    public PlistItem(Context context) {
        super(context);
        setBackgroundResource(R.drawable.list_row_bg);

        FreeLayout row = addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, 123);
        setPadding(row, 31, 0, 31, 0);

        FreeLayout tile = row.addFreeView(new FreeLayout(context), 77, 77, new int[]{RelativeLayout.CENTER_VERTICAL});
        tile.setBackgroundResource(R.drawable.icon_tile_green_bg);
        ImageView dropIcon = tile.addFreeView(new ImageView(context), 42, 42, new int[]{RelativeLayout.CENTER_IN_PARENT});
        dropIcon.setImageResource(R.drawable.ic_station_drop);

        ImageView chevron = row.addFreeView(new ImageView(context), 35, 35, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_END});
        chevron.setImageResource(R.drawable.ic_station_chevron);

        // MATCH_PARENT width combined with END_OF the tile and START_OF the chevron makes the text
        // column fill exactly the gap between the two icons, so long text is cut there by the
        // ellipsis rather than running under the chevron.
        LinearLayout textLayout = row.addFreeView(new LinearLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.CENTER_VERTICAL}, tile, new int[]{RelativeLayout.END_OF}, chevron, new int[]{RelativeLayout.START_OF});
        textLayout.setOrientation(LinearLayout.VERTICAL);
        row.setMargin(textLayout, 27, 0, 12, 0);

        titleText = addFreeLinearView(textLayout, new FreeTextView(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleText.setTextSizeFitResolution(SdStyle.largeTextSize(31));
        titleText.setTextColor(Color.rgb(24, 33, 31));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        setSingleLineEllipsize(titleText);

        snText = addFreeLinearView(textLayout, new FreeTextView(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        snText.setTextSizeFitResolution(SdStyle.largeTextSize(25));
        snText.setTextColor(Color.rgb(91, 104, 102));
        snText.setTypeface(Typeface.MONOSPACE);
        setSingleLineEllipsize(snText);
        setMargin(snText, 0, 4, 0, 0);

        divider = addFreeView(new View(context), LayoutParams.MATCH_PARENT, 1, row, new int[]{RelativeLayout.BELOW});
        // Forces the divider to exactly one pixel after addFreeView has sized it, so it stays a
        // hairline on any screen.
        divider.getLayoutParams().height = 1;
        divider.setBackgroundColor(Color.rgb(235, 238, 237));
        // The start margin lines the divider up with the text column: 31 row padding + 77 tile +
        // 27 text margin = 135.
        setMargin(divider, 135, 0, 0, 0);
    }

    public void setPlist(PlistObj.Plist plist, boolean last) {
        titleText.setText(plist.title);
        snText.setText(plist.p_sn);
        // INVISIBLE rather than GONE keeps the divider's one-pixel height, so the last row is as
        // tall as the others while showing no line.
        divider.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
    }

    private void setSingleLineEllipsize(FreeTextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

}
