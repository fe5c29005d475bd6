/*
 * Builds the screen shown before a detection run, entirely in code. It has a fixed top row and
 * header, then a scrolling column with an environment card, an FCD card, a two-option clean
 * segment and the start buttons. The constructor calls the create methods in on-screen order,
 * since each one appends to a vertical LinearLayout. Views that other code must fill or attach
 * listeners to are kept in public fields, and the rest stay local. Button selection is shown
 * through state-dependent color and background resources. setModel writes the header's model line.
 */
package com.velmenix.sounddetection.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.ui.SdStyle;

public class SdDetectionPrepareLayout extends FreeLayout {

    /**
     * The array order fixes indexes: weatherButtons[i] shows WEATHER_LABELS[i], and the array
     * length sets how many buttons are built.
     */
    public static final String[] WEATHER_LABELS = {"晴", "陰", "雨", "其它"};

    /**
     * Palette for this screen; most entries alias SdStyle values so the header, cards and text
     * share one scheme.
     */
    private static final int COLOR_PAGE            = SdStyle.COLOR_BACKGROUND;
    private static final int COLOR_HEADER_BG       = SdStyle.COLOR_PRIMARY;
    private static final int COLOR_TITLE           = Color.WHITE;
    private static final int COLOR_SUBTITLE        = SdStyle.COLOR_ON_PRIMARY_SUB;
    private static final int COLOR_LABEL           = 0xFF3C4846;
    private static final int COLOR_VALUE           = SdStyle.COLOR_TEXT;
    private static final int COLOR_HINT            = SdStyle.COLOR_TEXT_SUB;


    public FreeTextView stationNameText;
    public FreeTextView stationSnText;
    public FreeTextView modelText;
    /**
     * Gets the red status drawable in createTopRow; it holds no text, so its state is shown only
     * through this background.
     */
    public View         statusDot;

    public FreeLayout   backButton;
    public FreeEditText temperatureEdit;
    public FreeEditText moistureEdit;
    public FreeEditText pressureEdit;
    /**
     * Sized from WEATHER_LABELS when the field is initialized, before the constructor body runs
     * createEnvironmentCard to fill each slot.
     */
    public FreeTextView[] weatherButtons = new FreeTextView[WEATHER_LABELS.length];

    /**
     * Styled like an input box (input background, clickable) but it is a text view, so its value
     * is set only in code.
     */
    public FreeTextView fcd_snText;

    /**
     * Right-aligned value in the read-only FCD flow row; its label is kept to the start side of
     * it.
     */
    public FreeTextView fcd_c7Text;

    public FreeTextView beforeCleanButton;
    public FreeTextView afterCleanButton;
    /**
     * setClickable(true) is on these containers; the icon and label inside them are plain views.
     */
    public FreeLayout   autoButton;
    public FreeLayout   manualButton;
    public FreeLayout   autoUsbButton;


    public SdDetectionPrepareLayout(Context context) {
        super(context);

        setBackgroundColor(COLOR_PAGE);

        // The root column gives the top row and header their own height, then gives content height
        // 0 with weight 1, so content takes all leftover height and only the part inside it
        // scrolls.
        LinearLayout root = addFreeView(
                new LinearLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        root.setOrientation(LinearLayout.VERTICAL);

        createTopRow(root);
        createHeader(root);

        FreeLayout content = addFreeLinearView(
                root, new FreeLayout(context), LayoutParams.MATCH_PARENT, 0, 1f);
        // A header-colored strip of height 96 sits behind the top of the scroll view, which is
        // added next and so is drawn above it. Because pageColumn has no top padding, the first
        // card overlaps this strip, and the header color carries on behind that card.
        content.addFreeView(new View(context), LayoutParams.MATCH_PARENT, 96).setBackgroundColor(COLOR_HEADER_BG);

        ScrollView scrollView = content.addFreeView(
                new ScrollView(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.setVerticalScrollBarEnabled(false);
        // clipToPadding false, here and on pageColumn, lets children draw into the padding areas
        // instead of being cut at them.
        scrollView.setClipToPadding(false);
        LinearLayout pageColumn = new LinearLayout(context);
        pageColumn.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pageColumn, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Padding is 31 on the sides and bottom, and 0 on top, so the first card starts right at
        // the strip.
        setPadding(pageColumn, 31, 0, 31, 31);
        pageColumn.setClipToPadding(false);

        // Each create method appends to pageColumn, so this call order is the top-to-bottom order
        // on screen.
        createEnvironmentCard(pageColumn);
        createFcdCard(pageColumn);
        createCleanSegment(pageColumn);
        createActionButtons(pageColumn);
    }

    private void createTopRow(LinearLayout root) {
        FreeLayout topRow = addFreeLinearView(
                root, new FreeLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topRow.setBackgroundColor(COLOR_HEADER_BG);
        setPadding(topRow, 23, 12, 23, 0);

        // The back button is an 85x85 clickable container, with its icon as a separate 42x42
        // ImageView centered inside.
        backButton = topRow.addFreeView(new FreeLayout(getContext()), 85, 85,
                new int[]{RelativeLayout.CENTER_VERTICAL});
        backButton.setBackgroundResource(R.drawable.nav_back_bg);
        backButton.setClickable(true);
        backButton.setContentDescription("返回");
        ImageView backIcon = backButton.addFreeView(
                new ImageView(getContext()), 42, 42, new int[]{RelativeLayout.CENTER_IN_PARENT});
        backIcon.setImageResource(R.drawable.ic_nav_back);

        // statusCircle must exist before the title, because the title's START_OF rule references
        // it. Together with END_OF backButton, this bounds the title between the two 85x85
        // squares.
        FreeLayout statusCircle = topRow.addFreeView(
                new FreeLayout(getContext()), 85, 85,
                new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_END});
        statusDot = statusCircle.addFreeView(
                new View(getContext()), 54, 54, new int[]{RelativeLayout.CENTER_IN_PARENT});
        statusDot.setBackgroundResource(R.drawable.status_dot_red);
        statusDot.setContentDescription("連線狀態");

        FreeTextView titleText = topRow.addFreeView(
                new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                new int[]{RelativeLayout.CENTER_VERTICAL}, backButton, new int[]{RelativeLayout.END_OF},
                statusCircle, new int[]{RelativeLayout.START_OF});
        titleText.setTextSizeFitResolution(SdStyle.textSize(35));
        titleText.setTextColor(COLOR_TITLE);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setLetterSpacing(0.02f);
        titleText.setSingleLine(true);
        titleText.setText(R.string.app_name);
        topRow.setMargin(titleText, 8, 0, 0, 0);
    }

    private void createHeader(LinearLayout root) {
        LinearLayout header = addFreeLinearView(
                root, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setBackgroundColor(COLOR_HEADER_BG);
        setPadding(header, 54, 19, 54, 23);

        LinearLayout stationRow = addFreeLinearView(
                header, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        stationRow.setOrientation(LinearLayout.HORIZONTAL);
        stationRow.setGravity(Gravity.CENTER_VERTICAL);

        FreeTextView stationLabel = addFreeLinearView(
                stationRow, new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        stationLabel.setTextSizeFitResolution(SdStyle.textSize(27));
        stationLabel.setTextColor(COLOR_SUBTITLE);
        stationLabel.setText("測站");

        // Single line with an end ellipsis; it holds no text until other code sets it.
        stationNameText = addFreeLinearView(
                stationRow, new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        stationNameText.setTextSizeFitResolution(SdStyle.textSize(27));
        stationNameText.setTextColor(COLOR_TITLE);
        stationNameText.setTypeface(Typeface.DEFAULT_BOLD);
        stationNameText.setSingleLine(true);
        stationNameText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(stationNameText, 19, 0, 0, 0);

        // The serial chip reverses the header colors: header-colored monospace text on the
        // chip_sn_bg drawable, with padding of 15 and 6.
        stationSnText = addFreeLinearView(
                stationRow, new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        stationSnText.setTextSizeFitResolution(SdStyle.textSize(25));
        stationSnText.setTextColor(COLOR_HEADER_BG);
        stationSnText.setTypeface(Typeface.MONOSPACE);
        stationSnText.setBackgroundResource(R.drawable.chip_sn_bg);
        stationSnText.setSingleLine(true);
        setPadding(stationSnText, 15, 6, 15, 6);
        setMargin(stationSnText, 19, 0, 0, 0);

        modelText = addFreeLinearView(
                header, new FreeTextView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        modelText.setTextSizeFitResolution(SdStyle.textSize(24));
        modelText.setTextColor(COLOR_SUBTITLE);
        modelText.setTypeface(Typeface.MONOSPACE);
        // Up to two lines, then cut with an ellipsis; setModel supplies the text.
        modelText.setMaxLines(2);
        modelText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(modelText, 0, 15, 0, 0);
    }

    // 設定表頭的廠牌資訊
    public void setModel(String model) {
        // The prefix is three characters (two characters plus a full-width space), so the spans
        // cover indices 0 to 2. For example, model "AB" gives a 5-character string: indices 0 to 2
        // get sans-serif and the 0xD9C9DDE9 color, and indices 3 to 4 keep modelText's monospace
        // face and COLOR_SUBTITLE. A null model is appended as the text "null" by string
        // concatenation.
        String prefix = "廠牌　";
        int prefixColor = 0xD9C9DDE9;
        SpannableString span = new SpannableString(prefix + model);
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the spans from growing over text inserted at their edges.
        span.setSpan(new TypefaceSpan("sans-serif"), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(prefixColor), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        modelText.setText(span);
    }
    
    private void createEnvironmentCard(LinearLayout pageColumn) {
        // Only this card passes true, so it alone gets elevation and a tinted shadow.
        LinearLayout environmentCard = createCard(pageColumn, true);
        createCardTitle(environmentCard, R.drawable.ic_cloud, "環境");

        LinearLayout weatherRow = addFreeLinearView(
                environmentCard, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        weatherRow.setOrientation(LinearLayout.HORIZONTAL);
        setMargin(weatherRow, 0, 15, 0, 0);
        // Each button has width 0 and weight 1, so the four share the row equally. The 15 left
        // margin is set only from the second button on, which puts gaps between buttons and none
        // at the row edges.
        for (int i = 0; i < WEATHER_LABELS.length; i++) {
            FreeTextView weatherButton = addFreeLinearView(
                    weatherRow, new FreeTextView(getContext()), 0, 72, 1f);
            weatherButton.setGravity(Gravity.CENTER);
            weatherButton.setTextSizeFitResolution(SdStyle.textSize(29));
            // The text color comes from a color state list and the background from
            // weather_option_bg, so a button's look follows its view state with no recoloring
            // here.
            weatherButton.setTextColor(getContext().getColorStateList(R.color.weather_option_text));
            weatherButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            weatherButton.setBackgroundResource(R.drawable.weather_option_bg);
            weatherButton.setText(WEATHER_LABELS[i]);
            if (i > 0) {
                setMargin(weatherButton, 15, 0, 0, 0);
            }
            weatherButtons[i] = weatherButton;
        }

        // Each returned edit is the numeric field of a labeled row, appended below the weather row
        // in this order.
        temperatureEdit = createNumberRow(environmentCard, "氣溫", "°C");
        moistureEdit    = createNumberRow(environmentCard, "濕度", "%");
        pressureEdit    = createNumberRow(environmentCard, "氣壓", "hPa");
    }

    private void createFcdCard(LinearLayout pageColumn) {
        LinearLayout fcdCard = createCard(pageColumn, false);
        setMargin(fcdCard, 0, 15, 0, 0);
        createCardTitle(fcdCard, R.drawable.ic_station_drop, "流量校正器 FCD");

        // createFieldRow returns the row with its label at the start; the value view is added to
        // that same row at the end, sized 327x76 like the number boxes.
        FreeLayout snRow = createFieldRow(fcdCard, "持有 FCD 序號");
        fcd_snText = snRow.addFreeView(
                new FreeTextView(getContext()), 327, 76, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_END});
        fcd_snText.setBackgroundResource(R.drawable.login_input_bg);
        fcd_snText.setClickable(true);
        fcd_snText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        fcd_snText.setTextSizeFitResolution(SdStyle.textSize(35));
        fcd_snText.setTextColor(COLOR_VALUE);
        fcd_snText.setTypeface(Typeface.MONOSPACE);
        fcd_snText.setSingleLine(true);
        fcd_snText.setEllipsize(TextUtils.TruncateAt.END);
        setPadding(fcd_snText, 27, 0, 27, 0);

        FreeLayout flowRow = addFreeLinearView(
                fcdCard, new FreeLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        flowRow.setBackgroundResource(R.drawable.readonly_row_bg);
        setPadding(flowRow, 27, 15, 27, 15);
        setMargin(flowRow, 0, 15, 0, 0);
        // Created before flowLabel because the label's START_OF rule anchors to it. The value
        // keeps its wrapped width at the end, and the label fills the space to its start, with a
        // gap of 23.
        fcd_c7Text = flowRow.addFreeView(new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_END});
        fcd_c7Text.setTextSizeFitResolution(SdStyle.textSize(38));
        fcd_c7Text.setTextColor(COLOR_VALUE);
        fcd_c7Text.setTypeface(Typeface.MONOSPACE);
        fcd_c7Text.setSingleLine(true);

        FreeTextView flowLabel = flowRow.addFreeView(
                new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_START},
                fcd_c7Text, new int[]{RelativeLayout.START_OF});
        flowLabel.setTextSizeFitResolution(SdStyle.textSize(27));
        flowLabel.setTextColor(COLOR_LABEL);
        // Only the suffix gets the hint color: the span runs from prefix.length() to the end,
        // which is 6 to 12 for this 12-character text.
        String prefix = "FCD 流率";
        String suffix = "（參考雨強）";
        SpannableString span = new SpannableString(prefix + suffix);
        span.setSpan(new ForegroundColorSpan(COLOR_HINT), prefix.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        flowLabel.setText(span);
        flowRow.setMargin(flowLabel, 0, 0, 23, 0);
    }

    private void createCleanSegment(LinearLayout pageColumn) {
        LinearLayout segmentTrack = addFreeLinearView(
                pageColumn, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        segmentTrack.setOrientation(LinearLayout.HORIZONTAL);
        segmentTrack.setBackgroundResource(R.drawable.segment_track_bg);
        // Track padding of 8, plus the 8 margin before afterCleanButton, gives equal gaps around
        // and between the two halves.
        setPadding(segmentTrack, 8, 8, 8, 8);
        setMargin(segmentTrack, 0, 15, 0, 0);

        beforeCleanButton = createSegmentButton(segmentTrack, "清理前");
        afterCleanButton  = createSegmentButton(segmentTrack, "清理後");
        // The margin is set here because createSegmentButton applies none.
        setMargin(afterCleanButton, 8, 0, 0, 0);
    }

    /**
     * Width 0 with weight 1 splits the track evenly between the segment buttons. State-based text
     * color and background let the chosen one look different.
     */
    private FreeTextView createSegmentButton(LinearLayout parent, String text) {
        FreeTextView button = addFreeLinearView(
                parent, new FreeTextView(getContext()), 0, 72, 1f);
        button.setGravity(Gravity.CENTER);
        button.setTextSizeFitResolution(SdStyle.textSize(29));
        button.setTextColor(getContext().getColorStateList(R.color.segment_option_text));
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setBackgroundResource(R.drawable.segment_option_bg);
        button.setText(text);
        return button;
    }

    private void createActionButtons(LinearLayout pageColumn) {
        LinearLayout actionColumn = addFreeLinearView(
                pageColumn, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        actionColumn.setOrientation(LinearLayout.VERTICAL);
        setMargin(actionColumn, 0, 19, 0, 0);

        LinearLayout firstActionRow = addFreeLinearView(
                actionColumn, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        firstActionRow.setOrientation(LinearLayout.HORIZONTAL);

        // The wireless and manual buttons share the first row at weight 1 each, with a 19 gap set
        // on manualButton. The wired button is added to the column itself at full width, 19 below
        // that row.
        autoButton = createActionButton(firstActionRow, 0, 1f, "自動檢測　無線",
                R.drawable.ic_wifi, R.drawable.outline_button_bg, COLOR_HEADER_BG);
        manualButton = createActionButton(firstActionRow, 0, 1f, "手動檢測",
                R.drawable.ic_hand, R.drawable.outline_button_bg, COLOR_HEADER_BG);
        setMargin(manualButton, 19, 0, 0, 0);

        autoUsbButton = createActionButton(actionColumn, ViewGroup.LayoutParams.MATCH_PARENT, -1f, "自動檢測　有線",
                R.drawable.ic_plug, R.drawable.usb_button_bg, COLOR_TITLE);
        setMargin(autoUsbButton, 0, 19, 0, 0);
    }

    private FreeLayout createActionButton(LinearLayout parent,
                                           int width,
                                           float weight,
                                           String text,
                                           int iconRes,
                                           int backgroundRes,
                                           int textColor) {
        // The button is a clickable container of height 100, with a centered icon-plus-label row
        // inside. Width and weight go to addFreeLinearView as given. The label text is also the
        // content description, so accessibility services read the same words.
        FreeLayout button = addFreeLinearView(
                parent, new FreeLayout(getContext()), width, 100, weight);
        button.setBackgroundResource(backgroundRes);
        button.setClickable(true);
        button.setContentDescription(text);
        LinearLayout content = button.addFreeView(
                new LinearLayout(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                new int[]{RelativeLayout.CENTER_IN_PARENT});
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        ImageView image = addFreeLinearView(
                content, new ImageView(getContext()), 35, 35);
        image.setImageResource(iconRes);
        FreeTextView textView = addFreeLinearView(
                content, new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setTextSizeFitResolution(SdStyle.textSize(29));
        textView.setTextColor(textColor);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setSingleLine(true);
        textView.setText(text);
        setMargin(textView, 15, 0, 0, 0);
        return button;
    }

    private LinearLayout createCard(LinearLayout pageColumn, boolean withElevation) {
        // Each card is a vertical column with the card_bg_16 background and padding of 31 by 23;
        // elevation is optional.
        LinearLayout card = addFreeLinearView(
                pageColumn, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundResource(R.drawable.card_bg_16);
        setPadding(card, 31, 23, 31, 23);
        if (withElevation) {
            // The elevation is 4 dp converted to pixels. Shadow colors can only be set from API 28
            // (VERSION_CODES.P), so older devices keep the default shadow color.
            card.setElevation(dp2px(getContext(), 4.0f));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                card.setOutlineSpotShadowColor(COLOR_HEADER_BG);
                card.setOutlineAmbientShadowColor(COLOR_HEADER_BG);
            }
        }
        return card;
    }

    private void createCardTitle(LinearLayout card, int iconRes, String title) {
        LinearLayout titleRow = addFreeLinearView(
                card, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = addFreeLinearView(
                titleRow, new ImageView(getContext()), 38, 38);
        icon.setImageResource(iconRes);
        FreeTextView titleText = addFreeLinearView(
                titleRow, new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleText.setTextSizeFitResolution(SdStyle.textSize(29));
        titleText.setTextColor(COLOR_VALUE);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setText(title);
        setMargin(titleText, 15, 0, 0, 0);
    }

    private FreeLayout createFieldRow(LinearLayout parent, String label) {
        // The returned row holds only the start-aligned label; callers add the value view at the
        // end of the same row. The top margin of 15 spaces consecutive rows.
        FreeLayout row = addFreeLinearView(
                parent, new FreeLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setMargin(row, 0, 15, 0, 0);
        FreeTextView labelText = row.addFreeView(
                new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_START});
        labelText.setTextSizeFitResolution(SdStyle.textSize(27));
        labelText.setTextColor(COLOR_LABEL);
        labelText.setText(label);
        return row;
    }

    private FreeEditText createNumberRow(LinearLayout parent, String label, String unit) {
        FreeLayout row = createFieldRow(parent, label);
        // An input-styled box holds the unit at its end and the edit text in the rest.
        FreeLayout box = row.addFreeView(
                new FreeLayout(getContext()), 327, 76, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_END});
        box.setBackgroundResource(R.drawable.login_input_bg);
        // The box takes on its children's drawable states, such as the edit text's focus, so its
        // login_input_bg background can react to them. The edit text's own background is
        // transparent.
        box.setAddStatesFromChildren(true);

        // The unit is created first so the edit text's START_OF rule can anchor to it. Its fixed
        // width of 54 keeps the edit area the same width in all three rows, whatever the unit's
        // length.
        FreeTextView unitText = box.addFreeView(
                new FreeTextView(getContext()), 54, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_END});
        unitText.setTextSizeFitResolution(SdStyle.textSize(25));
        unitText.setTextColor(COLOR_HINT);
        unitText.setSingleLine(true);
        unitText.setText(unit);
        box.setMargin(unitText, 0, 0, 27, 0);

        FreeEditText editText = box.addFreeView(
                new FreeEditText(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                new int[]{RelativeLayout.ALIGN_PARENT_START}, unitText, new int[]{RelativeLayout.START_OF});
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        editText.setTextSizeFitResolution(SdStyle.textSize(35));
        editText.setTextColor(COLOR_VALUE);
        editText.setTypeface(Typeface.MONOSPACE);
        editText.setSingleLine(true);
        // Accepts digits and a decimal point; the signed flag is not set.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Padding is cleared so that only the margins of 27 and 15, set below, place the text
        // inside the box.
        editText.setPadding(0, 0, 0, 0);
        box.setMargin(editText, 27, 0, 15, 0);
        return editText;
    }

    private int toPx(int value) {
        return (int) ((float) (getResources().getDisplayMetrics().widthPixels * value) / picSize + 0.5f);
    }

}
