/*
 * Builds the detection-run screen in code and switches it between a timing view and a result view.
 * The constructor stacks a top bar, a colored header, a scrolling middle and a fixed bottom button
 * bar. It then calls showReady and showTimingMode, so at first only the timer card, the record
 * table and the start button show. Callers fill the table row by row through addRowBackground,
 * addIndexText and addValueText, and move the timer badge through showReady, showRunning and
 * showFinished. showResultMode swaps in the metric cards, result card and result buttons;
 * setMetric and showResult fill them, and markExcludedRows greys the first two value rows.
 */
package com.velmenix.sounddetection.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.model.api.entity.PlistObj;
import com.velmenix.sounddetection.ui.ResultStyle;
import com.velmenix.sounddetection.ui.SdStyle;

/**
 * The fixed views are created once in the constructor and never replaced. The show methods only
 * change their text, colors and visibility, so the public view fields stay valid while the layout
 * lives; only table rows are added later.
 */
public class SdDetectionProcessLayout extends FreeLayout {
    /**
     * Serves as the table card's side margin and as the horizontal padding of its title,
     * column-header, data and average rows, so every row starts its columns at the same x
     * position.
     */
    private static final int TABLE_PADDING = 31;
    /**
     * The index column plus two value columns (100 + 263 + 263 = 626 units) set the width of the
     * header titles, data cells and average cells, so each column lines up from header to average
     * row.
     */
    private static final int INDEX_WIDTH = 100;
    private static final int VALUE_WIDTH = 263;
    /**
     * Shared by the background stripes, index cells, value cells and average row. Changing it in
     * only one place makes the text rows drift away from their stripes.
     */
    public static final int ROW_HEIGHT = 76;
    private static final int COLOR_ROW_LINE = 0xFFEBEEED;
    private static final int COLOR_ROW_ALT = 0xFFF7F9F8;
    private static final int COLOR_INDEX = 0xFF66726F;
    private static final int COLOR_RED = 0xFFB42318;
    private static final int COLOR_HEADER_SUB = SdStyle.COLOR_ON_PRIMARY_SUB;
    /**
     * Public view fields let the owning screen attach click listeners, set texts and toggle button
     * visibility directly.
     */
    public FreeLayout backButton;
    public FreeTextView headerTitle;
    public FreeTextView deviceTitle;
    public FreeTextView timeTitle;
    public View statusDot;
    private FreeTextView topTitle;
    public FreeTextView statusBadge;
    private LinearLayout headerLayout;
    /**
     * A primary-colored band under the top of the scroll view, so the first card appears to hang
     * off the header; it is hidden in result mode.
     */
    private View headerExtension;
    private FreeLayout timerCard;
    private LinearLayout resultCard;
    private FreeLayout tableTitleRow;
    private LinearLayout averageRow;
    private LinearLayout metricsLayout;
    private ScrollView scrollView;
    private LinearLayout resultHeader;
    private View resultDot;
    private FreeTextView resultLabel;
    private FreeTextView resultText;
    private FreeTextView suggestionText;
    private FreeTextView excludedNote;
    /**
     * indexLayout, leftLayout and rightLayout are vertical columns holding one cell per record,
     * while itemLayout holds the matching row stripes drawn underneath them.
     */
    public LinearLayout indexLayout;
    public LinearLayout leftLayout;
    public LinearLayout rightLayout;
    public LinearLayout itemLayout;
    public FreeTextView leftTitle;
    public FreeTextView rightTitle;
    public FreeTextView timeLabel;
    public FreeTextView offsetText;
    public FreeTextView forceText;
    public FreeTextView containOffsetText;
    public FreeTextView resolutionText;
    public FreeTextView leftAvgText;
    public FreeTextView rightAvgText;
    public FreeTextView startButton;
    public FreeTextView stopButton;
    public FreeTextView continueButton;
    public FreeTextView clearButton;
    public FreeTextView countingButton;
    public FreeTextView restartButton;
    public FreeTextView resetButton;
    public FreeTextView deleteButton;
    public FreeTextView saveButton;
    public LinearLayout buttonLayout;

    public SdDetectionProcessLayout(Context context) {
        super(context);
        setBackgroundColor(SdStyle.COLOR_BACKGROUND);

        LinearLayout root = addFreeView(new LinearLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        root.setOrientation(LinearLayout.VERTICAL);
        createTopRow(root);
        createHeader(root);

        // Weight 1 with zero height makes this container take all height left between the header
        // and the bottom bar.
        FreeLayout centerContainer = addFreeLinearView(root, new FreeLayout(context), LayoutParams.MATCH_PARENT, 0, 1);
        headerExtension = centerContainer.addFreeView(new View(context), LayoutParams.MATCH_PARENT, 96);
        headerExtension.setBackgroundColor(SdStyle.COLOR_PRIMARY);
        // Added after headerExtension in the same container, so the scroll view is drawn over the
        // band and cards slide across it when scrolled.
        scrollView = centerContainer.addFreeView(new ScrollView(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setClipToPadding(false);

        LinearLayout scrollContent = new LinearLayout(context);
        scrollContent.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(scrollContent, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The 23-unit bottom padding leaves a gap under the last card, and clipToPadding false
        // lets children draw into that padding rather than being cut at it.
        setPadding(scrollContent, 0, 0, 0, 23);
        scrollContent.setClipToPadding(false);

        // This call order fixes the vertical order of the cards: timer, metrics, result, table,
        // then the excluded note.
        createTimerCard(scrollContent);
        createMetrics(scrollContent);
        createResultCard(scrollContent);
        createTableCard(scrollContent);
        createExcludedNote(scrollContent);
        // The bottom bar goes into root after the center container, not into the scroll content,
        // so it stays pinned below the scroll area.
        createBottomBar(root);

        // timeTitle gets its text size only in showReady or showFinished, so showReady must run
        // here. showTimingMode then hides the result-only views and buttons.
        showReady();
        showTimingMode();//default start mode

    }

    /**
     * Lays out the back button at the start, the connection dot at the end, and the title between
     * them.
     */
    private void createTopRow(LinearLayout root) {
        FreeLayout topRow = addFreeLinearView(root, new FreeLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topRow.setBackgroundColor(SdStyle.COLOR_PRIMARY);
        setPadding(topRow, 23, 12, 23, 0);

        backButton = topRow.addFreeView(new FreeLayout(getContext()), 85, 85, new int[]{RelativeLayout.CENTER_VERTICAL});
        backButton.setBackgroundResource(R.drawable.nav_back_bg);
        backButton.setClickable(true);
        backButton.setContentDescription("返回");
        ImageView backIcon = backButton.addFreeView(new ImageView(getContext()), 42, 42, new int[]{RelativeLayout.CENTER_IN_PARENT});
        backIcon.setImageResource(R.drawable.ic_nav_back);

        // statusWrap must exist before topTitle is added, because the title's START_OF rule refers
        // to it.
        FreeLayout statusWrap = topRow.addFreeView(new FreeLayout(getContext()), 85, 85,
                new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_END});
        statusDot = statusWrap.addFreeView(new View(getContext()), 54, 54, new int[]{RelativeLayout.CENTER_IN_PARENT});
        statusDot.setBackgroundResource(R.drawable.status_dot_red);
        statusDot.setContentDescription("連線狀態");

        // Anchoring END_OF the back button and START_OF the status wrapper keeps a long
        // single-line title between the two icons.
        topTitle = topRow.addFreeView(new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                new int[]{RelativeLayout.CENTER_VERTICAL}, backButton, new int[]{RelativeLayout.END_OF},
                statusWrap, new int[]{RelativeLayout.START_OF});
        topRow.setMargin(topTitle, 8, 0, 0, 0);
        topTitle.setTextSizeFitResolution(SdStyle.largeTitleSize(35));
        topTitle.setTextColor(Color.WHITE);
        topTitle.setTypeface(Typeface.DEFAULT_BOLD);
        topTitle.setLetterSpacing(0.02f);
        topTitle.setSingleLine(true);
    }

    /**
     * Shares the primary color with the top row, so the two read as one header block;
     * showResultMode hides it.
     */
    private void createHeader(LinearLayout root) {
        headerLayout = addFreeLinearView(root, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setBackgroundColor(SdStyle.COLOR_PRIMARY);
        setPadding(headerLayout, 54, 8, 54, 23);

        headerTitle = addFreeLinearView(headerLayout, new FreeTextView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerTitle.setTextSizeFitResolution(SdStyle.largeTitleSize(50));
        headerTitle.setTextColor(Color.WHITE);
        headerTitle.setTypeface(Typeface.DEFAULT_BOLD);
        headerTitle.setLetterSpacing(0.02f);
        headerTitle.setSingleLine(true);

        deviceTitle = addFreeLinearView(headerLayout, new FreeTextView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Device text is 1.3 times the 24-unit text size, limited to two lines with an ellipsis at
        // the end.
        deviceTitle.setTextSizeFitResolution(SdStyle.largeTextSize(24) * 1.3f);
        deviceTitle.setTextColor(Color.WHITE);
        deviceTitle.setTypeface(Typeface.MONOSPACE);
        deviceTitle.setMaxLines(2);
        deviceTitle.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(deviceTitle, 0, 8, 0, 0);
    }

    /**
     * Joins four station fields with "/" and adds "mm" after the resolution, giving
     * mfg/title/resolutionmm/sn. String concatenation prints "null" for any null field, and a null
     * station throws.
     */
    public static String deviceLabel(PlistObj.Station station) {
        return station.mfg + "/" + station.title + "/" + station.resolution + "mm/" + station.sn;
    }

    /**
     * Sets the mode heading and the device line; the device line keeps the monospace white style
     * from createHeader except for its prefix.
     */
    public void setDevice(boolean isAutoMode, String deviceName) {
        headerTitle.setText(isAutoMode ? "自動檢測" : "手動檢測");

        // The prefix ends in a full-width space, so it is four characters long. Both spans cover
        // exactly those four characters, giving the label sans-serif in the sub color while the
        // device name keeps the monospace white style.
        String titlePrefix = "查核件　";
        SpannableString deviceTitleText = new SpannableString(titlePrefix + deviceName);
        deviceTitleText.setSpan(new TypefaceSpan("sans-serif"), 0, titlePrefix.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        deviceTitleText.setSpan(new ForegroundColorSpan(COLOR_HEADER_SUB), 0, titlePrefix.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        deviceTitle.setText(deviceTitleText);
    }

    private void createTimerCard(LinearLayout root) {
        timerCard = addFreeLinearView(root, new FreeLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        timerCard.setBackgroundResource(R.drawable.card_bg_16);
        setPadding(timerCard, 38, 23, 31, 23);
        setMargin(timerCard, 31, 0, 31, 0);
        // setOutlineSpotShadowColor and setOutlineAmbientShadowColor exist only from API 28, hence
        // the version check; older devices draw the elevation shadow in the default color.
        timerCard.setElevation(dp2px(getContext(), 4));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            timerCard.setOutlineSpotShadowColor(SdStyle.COLOR_PRIMARY);
            timerCard.setOutlineAmbientShadowColor(SdStyle.COLOR_PRIMARY);
        }

        // The badge is added first and pinned to the end, because leftInfoLayout is placed
        // START_OF it and needs the badge to exist.
        statusBadge = timerCard.addFreeView(new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_END});
        statusBadge.setTextSizeFitResolution(SdStyle.largeTextSize(23));
        statusBadge.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        statusBadge.setSingleLine(true);
        setPadding(statusBadge, 19, 8, 19, 8);

        LinearLayout leftInfoLayout = timerCard.addFreeView(new LinearLayout(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                new int[]{RelativeLayout.ALIGN_PARENT_START}, statusBadge, new int[]{RelativeLayout.START_OF});
        leftInfoLayout.setOrientation(LinearLayout.VERTICAL);

        timeLabel = addFreeLinearView(leftInfoLayout, new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeLabel.setTextSizeFitResolution(SdStyle.largeTextSize(25));
        timeLabel.setTextColor(SdStyle.COLOR_TEXT_SUB);

        // No text size is set here; showReady sets 62 units for the running clock and showFinished
        // sets 29 for the final duration.
        timeTitle = addFreeLinearView(leftInfoLayout, new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeTitle.setTextColor(SdStyle.COLOR_TEXT);
        timeTitle.setTypeface(Typeface.MONOSPACE);
        setMargin(timeTitle, 0, 4, 0, 0);
    }

    /**
     * The card stacks a title row, a column-header row, a data area and an average row.
     * clipToOutline clips the stripes and the tinted average row to the card background's outline.
     */
    private void createTableCard(LinearLayout root) {
        LinearLayout tableCard = addFreeLinearView(root, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tableCard.setOrientation(LinearLayout.VERTICAL);
        tableCard.setBackgroundResource(R.drawable.card_bg_16);
        tableCard.setClipToOutline(true);
        setMargin(tableCard, TABLE_PADDING, 15, TABLE_PADDING, 0);

        tableTitleRow = addFreeLinearView(tableCard, new FreeLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setPadding(tableTitleRow, TABLE_PADDING, 27, TABLE_PADDING, 19);
        FreeTextView recordCountText = tableTitleRow.addFreeView(new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_END});
        recordCountText.setTextSizeFitResolution(SdStyle.largeTextSize(23));
        recordCountText.setTextColor(SdStyle.COLOR_TEXT_SUB);
        recordCountText.setText("共 12 次");
        FreeTextView tableTitle = tableTitleRow.addFreeView(new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_START});
        tableTitle.setTextSizeFitResolution(SdStyle.largeTextSize(29));
        tableTitle.setTextColor(SdStyle.COLOR_TEXT);
        tableTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tableTitle.setText("斗杯載量紀錄");

        LinearLayout titleRow = addFreeLinearView(tableCard, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setBackgroundColor(SdStyle.COLOR_BACKGROUND);
        setPadding(titleRow, TABLE_PADDING, 19, TABLE_PADDING, 19);
        createTableTitle(titleRow, INDEX_WIDTH, Gravity.START).setText("次");
        leftTitle = createTableTitle(titleRow, VALUE_WIDTH, Gravity.END);
        leftTitle.setText("左杯時距 (秒)");
        rightTitle = createTableTitle(titleRow, VALUE_WIDTH, Gravity.END);
        rightTitle.setText("右杯時距 (秒)");

        // dataLayout holds two children at the same origin, both full width and wrap height. Row i
        // of the stripes in itemLayout therefore sits directly beneath row i of the text columns.
        FreeLayout dataLayout = addFreeLinearView(tableCard, new FreeLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        itemLayout = dataLayout.addFreeView(new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        // itemLayout gets a visible 1-pixel divider color, so the lines between stripes show. The
        // text columns use a transparent divider of the same size to keep the same offsets.
        setRowDivider(itemLayout, COLOR_ROW_LINE);

        // Added after itemLayout so the text columns are drawn on top of the stripes.
        LinearLayout dataRow = dataLayout.addFreeView(new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dataRow.setOrientation(LinearLayout.HORIZONTAL);
        setPadding(dataRow, TABLE_PADDING, 0, TABLE_PADDING, 0);
        indexLayout = createColumn(dataRow, INDEX_WIDTH);
        leftLayout = createColumn(dataRow, VALUE_WIDTH);
        rightLayout = createColumn(dataRow, VALUE_WIDTH);

        // averageRow must be assigned before the createAverageText calls below, because that
        // helper adds its text into this field.
        averageRow = addFreeLinearView(tableCard, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, ROW_HEIGHT);
        averageRow.setOrientation(LinearLayout.HORIZONTAL);
        averageRow.setGravity(Gravity.CENTER_VERTICAL);
        averageRow.setBackgroundColor(SdStyle.COLOR_TINT);
        setPadding(averageRow, TABLE_PADDING, 0, TABLE_PADDING, 0);
        // The label first gets the helper's 27-unit size and color, then is overridden to 23 units
        // bold.
        FreeTextView averageLabel = createAverageText(INDEX_WIDTH, Gravity.START);
        averageLabel.setTextSizeFitResolution(SdStyle.largeTextSize(23));
        averageLabel.setTypeface(Typeface.DEFAULT_BOLD);
        averageLabel.setText("平均");
        leftAvgText = createAverageText(VALUE_WIDTH, Gravity.END);
        rightAvgText = createAverageText(VALUE_WIDTH, Gravity.END);
    }

    /**
     * Adds one fixed-width cell to averageRow, combining the given horizontal gravity with
     * vertical centering.
     */
    private FreeTextView createAverageText(int width, int gravity) {
        FreeTextView text = addFreeLinearView(averageRow, new FreeTextView(getContext()), width, LayoutParams.WRAP_CONTENT);
        text.setGravity(gravity | Gravity.CENTER_VERTICAL);
        text.setTextSizeFitResolution(SdStyle.largeTextSize(27));
        text.setTextColor(SdStyle.COLOR_PRIMARY);
        text.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        text.setSingleLine(true);
        return text;
    }

    private void createExcludedNote(LinearLayout root) {
        excludedNote = addFreeLinearView(root, new FreeTextView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        excludedNote.setTextSizeFitResolution(SdStyle.largeTextSize(22));
        excludedNote.setTextColor(SdStyle.COLOR_TEXT_SUB);
        excludedNote.setText("第 1、2 次不計入平均（顯示為時距秒數）");
        setMargin(excludedNote, 39, 12, 39, 0);
    }

    /**
     * Builds a two-by-two grid of metric cards and keeps only their value views for setMetric and
     * showResult to fill.
     */
    private void createMetrics(LinearLayout root) {
        metricsLayout = addFreeLinearView(root, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        metricsLayout.setOrientation(LinearLayout.VERTICAL);
        setMargin(metricsLayout, 31, 31, 31, 0);

        LinearLayout firstMetricRow = addFreeLinearView(metricsLayout, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        firstMetricRow.setOrientation(LinearLayout.HORIZONTAL);
        // With baseline alignment off, the two cards align by their tops instead of by the
        // baseline of their first text.
        firstMetricRow.setBaselineAligned(false);

        offsetText = createMetricCard(firstMetricRow, "相對器差", false);
        forceText = createMetricCard(firstMetricRow, "實測器示雨強", true);

        LinearLayout secondMetricRow = addFreeLinearView(metricsLayout, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        secondMetricRow.setOrientation(LinearLayout.HORIZONTAL);
        secondMetricRow.setBaselineAligned(false);
        setMargin(secondMetricRow, 0, 23, 0, 0);

        containOffsetText = createMetricCard(secondMetricRow, "左-右載量差", false);
        resolutionText = createMetricCard(secondMetricRow, "分辨力", true);
    }

    /**
     * Width 0 with weight 1 splits the row evenly between its two cards, and only the second card
     * gets the 23-unit gap. The label view is not kept; the returned value view is what callers
     * fill.
     */
    private FreeTextView createMetricCard(LinearLayout row, String label, boolean addLeftMargin) {
        LinearLayout card = addFreeLinearView(row, new LinearLayout(getContext()), 0, LayoutParams.WRAP_CONTENT, 1);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundResource(R.drawable.card_bg_16);
        setPadding(card, 31, 23, 23, 23);
        if (addLeftMargin) {
            setMargin(card, 23, 0, 0, 0);
        }

        FreeTextView labelText = addFreeLinearView(card, new FreeTextView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        labelText.setTextSizeFitResolution(SdStyle.largeTextSize(23));
        labelText.setTextColor(SdStyle.COLOR_TEXT_SUB);
        labelText.setSingleLine(true);
        labelText.setText(label);

        FreeTextView valueText = addFreeLinearView(card, new FreeTextView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        valueText.setTextSizeFitResolution(SdStyle.largeTextSize(40));
        valueText.setTextColor(SdStyle.COLOR_TEXT);
        valueText.setTypeface(Typeface.MONOSPACE);
        valueText.setSingleLine(true);
        setMargin(valueText, 0, 8, 0, 0);
        return valueText;
    }

    /**
     * The header row, dot, label and result text get their colors only in showResult; the
     * suggestion text sits below the header.
     */
    private void createResultCard(LinearLayout root) {
        resultCard = addFreeLinearView(root, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        resultCard.setOrientation(LinearLayout.VERTICAL);
        resultCard.setBackgroundResource(R.drawable.card_bg_16);
        resultCard.setClipToOutline(true);
        setMargin(resultCard, 31, 23, 31, 0);

        resultHeader = addFreeLinearView(resultCard, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        resultHeader.setOrientation(LinearLayout.HORIZONTAL);
        resultHeader.setGravity(Gravity.CENTER_VERTICAL);
        setPadding(resultHeader, 31, 23, 31, 23);

        // The dot has no background until showResult gives it an oval in the result color.
        resultDot = addFreeLinearView(resultHeader, new View(getContext()), 62, 62);

        LinearLayout resultLabels = addFreeLinearView(resultHeader, new LinearLayout(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        resultLabels.setOrientation(LinearLayout.VERTICAL);
        setMargin(resultLabels, 23, 0, 0, 0);

        resultLabel = addFreeLinearView(resultLabels, new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        resultLabel.setTextSizeFitResolution(SdStyle.largeTextSize(23));
        resultLabel.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        resultLabel.setText("結果");

        resultText = addFreeLinearView(resultLabels, new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        resultText.setTextSizeFitResolution(SdStyle.largeTextSize(35));
        resultText.setTypeface(Typeface.DEFAULT_BOLD);
        resultText.setSingleLine(true);

        suggestionText = addFreeLinearView(resultCard, new FreeTextView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        suggestionText.setTextSizeFitResolution(SdStyle.largeTextSize(27));
        suggestionText.setTextColor(0xFF3C4846);
        suggestionText.setLineSpacing(0f, 1.4f);
        setPadding(suggestionText, 31, 23, 31, 27);
    }

    /**
     * Adds one fixed-width, single-line column heading; the width matches the data column beneath
     * it.
     */
    private FreeTextView createTableTitle(LinearLayout titleRow, int width, int gravity) {
        FreeTextView title = addFreeLinearView(titleRow, new FreeTextView(getContext()), width, LayoutParams.WRAP_CONTENT);
        title.setGravity(gravity);
        title.setTextSizeFitResolution(SdStyle.largeTextSize(23));
        title.setTextColor(SdStyle.COLOR_TEXT_SUB);
        title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        title.setSingleLine(true);
        return title;
    }

    /**
     * The transparent divider gives each text column the same 1-pixel gaps as the striped
     * itemLayout, so cells stay level with their stripes.
     */
    private LinearLayout createColumn(LinearLayout row, int width) {
        LinearLayout column = addFreeLinearView(row, new LinearLayout(getContext()), width, LayoutParams.WRAP_CONTENT);
        column.setOrientation(LinearLayout.VERTICAL);
        setRowDivider(column, Color.TRANSPARENT);
        return column;
    }

    /**
     * In a vertical LinearLayout the 1x1 drawable's height makes a 1-pixel line before the first
     * child and between children, with none after the last. Three rows therefore take 3 ×
     * ROW_HEIGHT + 3 pixels in every column.
     */
    private void setRowDivider(LinearLayout view, int color) {
        GradientDrawable rowDivider = new GradientDrawable();
        rowDivider.setColor(color);
        rowDivider.setSize(1, 1);
        view.setDividerDrawable(rowDivider);
        view.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    /**
     * Adds one stripe per record: index 0 white, 1 alternate color, 2 white. Callers must add
     * exactly one stripe per row alongside its cells, or stripes and text fall out of step.
     */
    public void addRowBackground(int index) {
        View rowLayout = addFreeLinearView(itemLayout, new View(getContext()), LayoutParams.MATCH_PARENT, ROW_HEIGHT);
        rowLayout.setBackgroundColor(index % 2 != 0 ? COLOR_ROW_ALT : Color.WHITE);
    }

    /**
     * Shows the zero-based index as a one-based count, so index 0 is displayed as "1".
     */
    public void addIndexText(int index) {
        FreeTextView indexText = addFreeLinearView(indexLayout, new FreeTextView(getContext()), INDEX_WIDTH, ROW_HEIGHT);
        indexText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        indexText.setTextSizeFitResolution(SdStyle.largeTextSize(29));
        indexText.setTextColor(COLOR_INDEX);
        indexText.setTypeface(Typeface.MONOSPACE);
        indexText.setText(String.valueOf(index + 1));
    }

    /**
     * Appends an empty cell to the given column (leftLayout or rightLayout) and returns it for the
     * caller to fill, then schedules a scroll so the new row comes into view.
     */
    public FreeTextView addValueText(LinearLayout column) {
        FreeTextView valueText = addFreeLinearView(column, new FreeTextView(getContext()), VALUE_WIDTH, ROW_HEIGHT);
        valueText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        valueText.setTextSizeFitResolution(SdStyle.largeTextSize(29));
        valueText.setTextColor(SdStyle.COLOR_TEXT);
        valueText.setTypeface(Typeface.MONOSPACE);
        scrollToShow(valueText);
        return valueText;
    }

    /**
     * Posted to the scroll view's queue so the check runs later, once the new view has had its
     * layout pass; before that its drawing rect would be empty.
     */
    private void scrollToShow(View view) {
        scrollView.post(() -> {
            Rect rect = new Rect();
            view.getDrawingRect(rect);
            // Converts the view's rect into the scroll view's content coordinates so it can be
            // compared with the scroll offset.
            scrollView.offsetDescendantRectToMyCoords(view, rect);
            int scrollBottom = scrollView.getScrollY() + scrollView.getHeight();
            // Only scrolls down, never up. Example: rect.bottom 1500, scrollY 200 and height 1000
            // give scrollBottom 1200, so the view scrolls to 500 and the row's bottom meets the
            // visible bottom edge.
            if (rect.bottom > scrollBottom) {
                scrollView.smoothScrollTo(0, rect.bottom - scrollView.getHeight());
            }
        });
    }

    private void createBottomBar(LinearLayout root) {
        View line = addFreeLinearView(root, new View(getContext()), LayoutParams.MATCH_PARENT, 1);
        // Sets the height after the helper call so the divider line stays exactly one pixel,
        // whatever height addFreeLinearView applied.
        line.getLayoutParams().height = 1;
        line.setBackgroundColor(0xFFE1E6E4);

        buttonLayout = addFreeLinearView(root, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setBaselineAligned(false);
        buttonLayout.setBackgroundColor(Color.WHITE);
        setPadding(buttonLayout, 31, 19, 31, 31);

        // Buttons sit left to right in creation order and share width by weight. A weight-1 button
        // next to a 1.6 one gets 1/2.6 of the width, minus the 19-unit margin given to the second
        // and third button of each group.
        startButton = createBarButton(1, "開始", R.drawable.primary_button_bg, Color.WHITE);
        startButton.setLetterSpacing(.2f);

        stopButton = createBarButton(1, "停止", R.drawable.process_stop_button_bg, Color.WHITE);
        continueButton = createBarButton(1.6f, "繼續", R.drawable.primary_button_bg, Color.WHITE);
        setMargin(continueButton, 19, 0, 0, 0);

        clearButton = createBarButton(1, null, R.drawable.outline_button_bg, SdStyle.COLOR_PRIMARY);
        clearButton.setText(withIcon(R.drawable.ic_trash, "清除"));
        countingButton = createBarButton(1.6f, "開始計算", R.drawable.primary_button_bg, Color.WHITE);
        setMargin(countingButton, 19, 0, 0, 0);

        restartButton = createBarButton(1, "重測", R.drawable.outline_button_bg, SdStyle.COLOR_PRIMARY);

        resetButton = createBarButton(1, null, R.drawable.outline_button_bg, SdStyle.COLOR_PRIMARY);
        resetButton.setText(withIcon(R.drawable.ic_refresh, "重測"));

        deleteButton = createBarButton(1, "刪除", R.drawable.process_outline_red_bg, COLOR_RED);
        setMargin(deleteButton, 19, 0, 0, 0);
        saveButton = createBarButton(1.6f, "儲存並離開", R.drawable.primary_button_bg, Color.WHITE);
        setMargin(saveButton, 19, 0, 0, 0);

        // Start, reset, delete and save stay visible here; the constructor's showTimingMode call
        // then hides the last three, leaving only start.
        stopButton.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        countingButton.setVisibility(View.GONE);
        restartButton.setVisibility(View.GONE);
    }

    /**
     * Width 0 plus weight sizes each button from its share of the bar, with a fixed height of 100.
     * A null text leaves the button empty so the caller can set icon text built by withIcon.
     */
    private FreeTextView createBarButton(float weight, String text, int backgroundRes, int textColor) {
        FreeTextView button = addFreeLinearView(buttonLayout, new FreeTextView(getContext()), 0, 100, weight);
        button.setGravity(Gravity.CENTER);
        button.setTextSizeFitResolution(SdStyle.largeTextSize(30));
        button.setTextColor(textColor);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setBackgroundResource(backgroundRes);
        button.setSingleLine(true);
        if (text != null) button.setText(text);
        return button;
    }

    private CharSequence withIcon(int drawableId, String text) {
        // mutate gives this use its own drawable state, so changes to it do not carry over to
        // other users of the same resource.
        Drawable drawable = getContext().getDrawable(drawableId).mutate();
        // Scales the 30-unit text size by screen width over picSize. For instance, with 30 units,
        // a 1080-pixel-wide screen and picSize 720, the icon is 45 pixels square.
        int iconSize = (int) (SdStyle.largeTextSize(30) * getResources().getDisplayMetrics().widthPixels / picSize);
        drawable.setBounds(0, 0, iconSize, iconSize);

        // The ImageSpan replaces the first of the two leading spaces, and the second space is the
        // gap between icon and text.
        SpannableString spannable = new SpannableString("  " + text);
        spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Resets the timer card to its idle look: the large 62-unit clock and a grey "待開始" badge.
     */
    public void showReady() {
        timeLabel.setText("計時碼錶");
        timeTitle.setTextSizeFitResolution(SdStyle.largeTextSize(62));
        timeTitle.setTextColor(SdStyle.COLOR_TEXT);
        setBadge("待開始", SdStyle.COLOR_TEXT_SUB, R.drawable.process_badge_gray_bg, false);
    }

    /**
     * Leaves timeTitle's size unchanged, so the clock keeps the 62-unit size from showReady. The
     * stop button is filled red in auto mode and red-outlined in manual mode.
     */
    public void showRunning(boolean isAutoMode) {
        timeLabel.setText("計時碼錶");
        timeTitle.setTextColor(SdStyle.COLOR_PRIMARY);
        setBadge("檢測中", SdStyle.COLOR_PRIMARY, R.drawable.process_badge_green_bg, false);

        if (isAutoMode) {
            stopButton.setBackgroundResource(R.drawable.process_stop_button_bg);
            stopButton.setTextColor(Color.WHITE);
        } else {
            stopButton.setBackgroundResource(R.drawable.process_outline_red_bg);
            stopButton.setTextColor(COLOR_RED);
        }
    }

    /**
     * Shrinks the clock text to 29 units, replaces it with the final duration, and gives the badge
     * a check icon.
     */
    public void showFinished(String duration) {
        timeLabel.setText("檢測時間");
        timeTitle.setTextSizeFitResolution(SdStyle.largeTextSize(29));
        timeTitle.setTextColor(SdStyle.COLOR_TEXT);
        timeTitle.setText(duration);
        setBadge("已完成", SdStyle.COLOR_PRIMARY, R.drawable.process_badge_green_bg, true);
    }

    /**
     * Uses the icon text only when showCheck is set; otherwise it sets the plain string.
     */
    private void setBadge(String text, int textColor, int backgroundRes, boolean showCheck) {
        statusBadge.setTextColor(textColor);
        statusBadge.setBackgroundResource(backgroundRes);
        statusBadge.setText(showCheck ? withIcon(R.drawable.ic_check, text) : text);
    }

    public void showResultMode(boolean isBefore) {
        String modeText = isBefore ? "・清理前" : "・清理後";
        SpannableString titleText = new SpannableString("檢測結果" + modeText);
        // "檢測結果" is four characters, so spans from index 4 cover only the "・清理前" or "・清理後" suffix,
        // drawing it at 70% size in the sub color.
        titleText.setSpan(new RelativeSizeSpan(0.7f), 4, titleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setSpan(new ForegroundColorSpan(COLOR_HEADER_SUB), 4, titleText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        topTitle.setText(titleText);

        // Hides the timing-only views before showing the result group.
        headerLayout.setVisibility(View.GONE);
        headerExtension.setVisibility(View.GONE);
        timerCard.setVisibility(View.GONE);
        // This also makes resultCard visible again, so showResult(null) must be called after this
        // method for the card to stay hidden.
        setResultViewsVisibility(View.VISIBLE);

        startButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        countingButton.setVisibility(View.GONE);
        restartButton.setVisibility(View.GONE);
        resetButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        // Jumps back to the top, because the table may have been scrolled down while rows were
        // added.
        scrollView.scrollTo(0, 0);
    }


    /**
     * Restores the timing view. It does not touch the start, stop, continue, clear, counting or
     * restart buttons, so callers choose which of those show.
     */
    public void showTimingMode() {
        topTitle.setText(R.string.app_name);
        headerLayout.setVisibility(View.VISIBLE);
        headerExtension.setVisibility(View.VISIBLE);
        timerCard.setVisibility(View.VISIBLE);
        setResultViewsVisibility(View.GONE);
        resetButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
    }

    /**
     * The column-header row and data columns are not in this group, so the table body shows in
     * both modes; only its title row, average row and the cards around it toggle.
     */
    private void setResultViewsVisibility(int visibility) {
        metricsLayout.setVisibility(visibility);
        resultCard.setVisibility(visibility);
        tableTitleRow.setVisibility(visibility);
        averageRow.setVisibility(visibility);
        excludedNote.setVisibility(visibility);
    }

    /**
     * Renders the unit smaller and paler than the number. For "1.25" and "%" the spans cover index
     * 4 to 5, drawing "%" at 60% size in the sub color.
     */
    public void setMetric(TextView textView, String value, String unit) {
        SpannableString spannable = new SpannableString(value + unit);
        spannable.setSpan(new RelativeSizeSpan(0.6f), value.length(), spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(SdStyle.COLOR_TEXT_SUB), value.length(), spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    public void showResult(String resultHtml, String suggestionHtml) {
        // A null result hides the whole result card and leaves every other view untouched.
        if (resultHtml == null) {
            resultCard.setVisibility(View.GONE);
            return;
        }

        int resultKind = ResultStyle.kindOf(resultHtml);
        int resultColor = ResultStyle.color(resultKind);
        resultHeader.setBackgroundColor(ResultStyle.lightColor(resultKind));

        // A new oval drawable is built on each call, so the dot always matches the current result
        // color.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(resultColor);
        resultDot.setBackground(circle);

        resultLabel.setTextColor(resultColor);
        resultText.setTextColor(resultColor);
        resultText.setText(ResultStyle.plainLabel(resultHtml));
        // The relative-offset value takes the result color unless the result kind is UNKNOWN, in
        // which case it uses the normal text color.
        offsetText.setTextColor(resultKind == ResultStyle.UNKNOWN ? SdStyle.COLOR_TEXT : resultColor);

        // A null suggestion becomes an empty string, which leaves the suggestion text blank.
        SpannableStringBuilder suggestionSpannable = new SpannableStringBuilder(Html.fromHtml(suggestionHtml == null ? "" : suggestionHtml));
        int suggestionSpanEnd = suggestionSpannable.length();
        // Each color span from the HTML is replaced over the same range with the result color and
        // bold. Text without color spans keeps its plain style.
        ForegroundColorSpan[] foregroundSpans = suggestionSpannable.getSpans(0, suggestionSpanEnd, ForegroundColorSpan.class);
        for (ForegroundColorSpan foregroundSpan : foregroundSpans) {
            int start = suggestionSpannable.getSpanStart(foregroundSpan);
            int end = suggestionSpannable.getSpanEnd(foregroundSpan);
            suggestionSpannable.removeSpan(foregroundSpan);
            suggestionSpannable.setSpan(new ForegroundColorSpan(resultColor), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            suggestionSpannable.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        suggestionText.setText(suggestionSpannable);
    }

    /**
     * Greys the first two cells of the left and right value columns; the index column keeps its
     * color.
     */
    public void markExcludedRows() {
        LinearLayout[] dataColumns = new LinearLayout[]{leftLayout, rightLayout};
        for (LinearLayout dataColumn : dataColumns) {
            // Math.min guards tables with fewer than two rows. Dividers are not children, so child
            // 0 is the first value cell added by addValueText.
            for (int i = 0; i < Math.min(2, dataColumn.getChildCount()); i++) {
                TextView child = (TextView) dataColumn.getChildAt(i);
                child.setTextColor(0xFF9AA5A3);
            }
        }
    }
}
