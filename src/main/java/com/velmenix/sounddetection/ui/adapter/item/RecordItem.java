/*
 * Renders one measurement record as a shadowed card: station name and date on the first line, a
 * large serial and a coloured result badge on the second, and a chevron at the end.
 * setRecordComplex fills the texts, then derives the badge from the record's numbers: it parses
 * resolution and offset, turns the left and right timing readings into a percentage difference
 * through computeContainerOffset, resolves the limits through MeasureUtils, and passes all of
 * these to MeasureUtils.getResultAndSuggestion. setResult maps the returned result text to a
 * ResultStyle kind, which drives the badge's colour, tinted background and icon.
 */
package com.velmenix.sounddetection.ui.adapter.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.model.api.entity.PlistObj;
import com.velmenix.sounddetection.model.local.RecordComplex;
import com.velmenix.sounddetection.ui.ResultStyle;
import com.velmenix.sounddetection.ui.SdStyle;
import com.velmenix.sounddetection.utils.MeasureUtils;

import java.util.ArrayList;

public class RecordItem extends FreeLayout {

    public FreeLayout cardLayout;
    public FreeTextView dateText;
    public FreeTextView stationText;
    public FreeTextView serialText;
    public FreeTextView resultText;

    public RecordItem(Context context) {
        super(context);
        setPadding(this, 31, 8, 31, 11);
        // Turning off clipping lets the card's elevation shadow spread into this outer padding
        // instead of being cut off at the card's edge.
        setClipToPadding(false);
        setClipChildren(false);

        cardLayout = addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cardLayout.setBackgroundResource(R.drawable.card_item_bg);
        cardLayout.setClickable(true);
        setCardShadow(cardLayout);
        setPadding(cardLayout, 31, 31, 31, 31);

        ImageView chevron = cardLayout.addFreeView(new ImageView(context), 35, 35, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_END});
        chevron.setImageResource(R.drawable.ic_station_chevron);

        LinearLayout contentLayout = cardLayout.addFreeView(new LinearLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_START}, chevron, new int[]{RelativeLayout.START_OF});
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        cardLayout.setMargin(contentLayout, 0, 0, 23, 0);

        FreeLayout titleRow = addFreeLinearView(contentLayout, new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // dateText is built before stationText because stationText's START_OF rule needs the
        // dateText view as its anchor; the date keeps its full width and the station name
        // ellipsizes in front of it.
        dateText = titleRow.addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_END});
        dateText.setTextSizeFitResolution(SdStyle.largeTextSize(27));
        dateText.setTextColor(Color.rgb(60, 72, 70));
        dateText.setTypeface(Typeface.MONOSPACE);
        dateText.setSingleLine(true);

        stationText = titleRow.addFreeView(new FreeTextView(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_START}, dateText, new int[]{RelativeLayout.START_OF});
        stationText.setTextSizeFitResolution(SdStyle.largeTextSize(35));
        stationText.setTextColor(Color.rgb(24, 33, 31));
        stationText.setTypeface(Typeface.DEFAULT_BOLD);
        setSingleLineEllipsize(stationText);
        titleRow.setMargin(stationText, 0, 0, 23, 0);

        LinearLayout resultRow = addFreeLinearView(contentLayout, new LinearLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        resultRow.setOrientation(LinearLayout.HORIZONTAL);
        resultRow.setGravity(Gravity.CENTER_VERTICAL);
        setMargin(resultRow, 0, 19, 0, 0);

        // Zero width with the extra 1 gives serialText the width left over after the wrap-content
        // result badge, so a long serial is ellipsized instead of pushing the badge off the card.
        serialText = addFreeLinearView(resultRow, new FreeTextView(context), 0, LayoutParams.WRAP_CONTENT, 1);
        serialText.setTextSizeFitResolution(SdStyle.largeTextSize(35) * 1.35f);
        serialText.setTextColor(Color.rgb(24, 33, 31));
        serialText.setTypeface(Typeface.DEFAULT_BOLD);
        setSingleLineEllipsize(serialText);
        setMargin(serialText, 0, 0, 23, 0);

        resultText = addFreeLinearView(resultRow, new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        resultText.setTextSizeFitResolution(SdStyle.largeTextSize(25));
        resultText.setTypeface(Typeface.DEFAULT_BOLD);
        resultText.setSingleLine(true);
        setPadding(resultText, 19, 8, 19, 8);
    }

    public void setRecordComplex(RecordComplex recordComplex) {
        dateText.setText(recordComplex.date);
        stationText.setText(recordComplex.station);
        serialText.setText(recordComplex.sn);

        // Parsed outside the try, so a missing or malformed resolution throws out of this method
        // rather than switching to the after values.
        float resolution = Float.parseFloat(recordComplex.resolution);
        float offset;
        float containOffsetValue;
        // Use the "before" measurements; fall back to the "after" ones if they cannot be parsed
        try {
            // Any exception here, whether from a null or unparsable beforeOffset or from a bad
            // entry in the before lists, sends the whole computation to the after fields; those
            // are not guarded, so if they fail too the exception leaves setRecordComplex.
            offset = Float.parseFloat(recordComplex.beforeOffset);
            containOffsetValue = computeContainerOffset(
                    recordComplex,
                    recordComplex.convertToArrayList(recordComplex.beforeLeft),
                    recordComplex.convertToArrayList(recordComplex.beforeRight)
            );
        } catch (Exception e) {
            offset = Float.parseFloat(recordComplex.afterOffset);
            containOffsetValue = computeContainerOffset(
                    recordComplex,
                    recordComplex.convertToArrayList(recordComplex.afterLeft),
                    recordComplex.convertToArrayList(recordComplex.afterRight)
            );
        }

        // The two limits are passed on in the order resolveLimits returns them.
        float[] limits = MeasureUtils.resolveLimits(recordComplex.upperLimit, recordComplex.lowerLimit);
        Pair<String, String> pair = MeasureUtils.getResultAndSuggestion(
                resolution,
                offset,
                containOffsetValue,
                limits[0],
                limits[1]
        );
        // Only the result text reaches the row; the suggestion in pair.second is not displayed
        // here.
        setResult(pair.first);
    }

    /**
     * Restyles every part of the badge on each call, including clearing the icon, so a reused row
     * never keeps the previous record's look.
     */
    private void setResult(String result) {
        int kind = ResultStyle.kindOf(result);
        int color = ResultStyle.color(kind);
        resultText.setText(ResultStyle.plainLabel(result));
        resultText.setTextColor(color);

        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(toPx(23));
        background.setColor(ResultStyle.lightColor(kind));
        resultText.setBackground(background);

        // 0 marks "no icon": CALIBRATE and NOTICE get a warning icon, PASS gets a check, and every
        // other kind gets none.
        int iconRes = 0;
        if (kind == ResultStyle.CALIBRATE || kind == ResultStyle.NOTICE) {
            iconRes = R.drawable.ic_warning;
        } else if (kind == ResultStyle.PASS) {
            iconRes = R.drawable.ic_check;
        }
        Drawable icon = null;
        if (iconRes != 0) {
            // mutate() gives this view its own drawable state, so tinting it does not recolour
            // other uses of the same resource; setBounds is needed because
            // setCompoundDrawablesRelative draws drawables at their existing bounds.
            icon = getContext().getDrawable(iconRes).mutate();
            icon.setTint(color);
            icon.setBounds(0, 0, toPx(27), toPx(27));
        }
        // A null icon here removes any icon left over from an earlier result.
        resultText.setCompoundDrawablesRelative(icon, null, null, null);
        resultText.setCompoundDrawablePadding(toPx(10));
    }

    // Percentage difference between the right and left averaged amounts
    private float computeContainerOffset(RecordComplex recordComplex,
                                         ArrayList<String> leftSeconds,
                                         ArrayList<String> rightSeconds) {
        // Each reading in seconds becomes an amount via area(c314) × fcd_c7 × seconds / 3600; for
        // example, if area × fcd_c7 is 36, a 100-second reading gives 36 × 100 / 3600 = 1.
        float leftMlSum = 0f;
        float leftSecondSum = 0f;
        for (int i = 0; i < leftSeconds.size(); i++) {
            String value = leftSeconds.get(i);
            float fcd_c7 = Float.parseFloat(recordComplex.fcd_c7);
            float seconds = Float.parseFloat(value);
            float ml = PlistObj.area(recordComplex.c314) * fcd_c7 * seconds / 3600;
            leftMlSum += ml;
            leftSecondSum += seconds;
        }
        // The sum is divided by a fixed 10 whatever the list size; with ten readings this is their
        // mean.
        float leftAvg = leftMlSum / 10f;
        float rightMlSum = 0f;
        float rightSecondSum = 0f;
        for (int i = 0; i < rightSeconds.size(); i++) {
            String value = rightSeconds.get(i);
            float fcd_c7 = Float.parseFloat(recordComplex.fcd_c7);
            float seconds = Float.parseFloat(value);
            float ml = PlistObj.area(recordComplex.c314) * fcd_c7 * seconds / 3600;
            rightMlSum += ml;
            rightSecondSum += seconds;
        }
        float rightAvg = rightMlSum / 10f;

        float fcd_c7 = Float.parseFloat(recordComplex.fcd_c7);
        float resolution = Float.parseFloat(recordComplex.resolution);
        float offset = Math.abs(rightAvg - leftAvg);
        float mean = (rightAvg + leftAvg) / 2f;
        // Example: leftAvg = 10 and rightAvg = 11 give |11 - 10| / 10.5 * 100 ≈ 9.52. When both
        // sides are 0, float division gives NaN rather than throwing.
        return offset / mean * 100f;
    }

    /**
     * Elevation applies on every supported level, but shadow colours can only be set from Android
     * P (API 28), where these setters were added; older devices keep the default shadow colour.
     */
    private void setCardShadow(FreeLayout layout) {
        layout.setElevation(toPx(8));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int shadowColor = Color.rgb(43, 112, 149);
            layout.setOutlineSpotShadowColor(shadowColor);
            layout.setOutlineAmbientShadowColor(shadowColor);
        }
    }

    private void setSingleLineEllipsize(FreeTextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Scales a design value by screen width / picSize and adds 0.5 before truncating, which rounds
     * to nearest: with a 1080-pixel width and a picSize of 720, 23 gives 34.5 + 0.5 = 35.
     */
    private int toPx(int value) {
        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        return (int) (screenWidth * value / picSize + 0.5f);
    }

}
