/*
 * Builds a rain-gauge station picker screen entirely in code, stacking a fixed top bar above two
 * panels: a searchable station list and a detail panel for one station's gauges. The constructor
 * adds both panels to one vertical LinearLayout with height 0 and weight 1, and the detail panel
 * starts GONE, so whichever panel is visible takes all the height below the bar. The public fields
 * are the hooks a caller uses to fill text, attach adapters and listeners, and switch panels by
 * toggling visibility. setMaintainMode rewrites three views, so it relies on the constructor
 * having created them first.
 */
package com.velmenix.sounddetection.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.ui.SdStyle;

public class SdStationsLayout extends FreeLayout {
    /**
     * Alias used only by createHeaderLabel, so every label in the detail header shares one color.
     */
    private static final int COLOR_HEADER_SUB = SdStyle.COLOR_ON_PRIMARY_SUB;
    /**
     * These two stay private because only setMaintainMode changes them after construction.
     */
    private FreeTextView topTitleText;
    private FreeTextView plistEmptyHint;

    /**
     * Click targets exposed without listeners; the caller must attach them.
     */
    public FreeLayout backButton;
    public FreeTextView addButton;

    /**
     * plistLayout and stationLayout are sibling weighted panels; showing one and hiding the other
     * is how the screen switches between picking a station and viewing its gauges.
     */
    public LinearLayout plistLayout;
    public FreeEditText searchInput;
    public ListView plistList;
    public LinearLayout plistEmptyLayout;
    /**
     * Left without text here; the caller is expected to set the count.
     */
    public FreeTextView plistCountText;

    public LinearLayout stationLayout;
    public FreeTextView stationNameText;
    public FreeTextView stationSnText;
    public FreeTextView ownerText;
    public ListView stationList;
    public FreeTextView stationCountText;

    public SdStationsLayout(Context context) {
        super(context);
        setBackgroundColor(SdStyle.COLOR_BACKGROUND);

        // Sizes other than MATCH_PARENT and WRAP_CONTENT are in design units.
        LinearLayout content = addFreeView(new LinearLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        content.setOrientation(LinearLayout.VERTICAL);

        // Children of a vertical LinearLayout stack in call order, so this order fixes bar, list
        // panel, detail panel from top to bottom.
        createTopRow(content);
        createPlistLayout(content);
        createStationLayout(content);
    }

    private void createTopRow(LinearLayout content) {
        FreeLayout topRow = addFreeLinearView(content, new FreeLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topRow.setBackgroundColor(SdStyle.COLOR_PRIMARY);
        // Top padding only, so the bar's height is the 12-unit inset plus its tallest child, the
        // 85-unit back button.
        setPadding(topRow, 23, 12, 23, 0);

        // An 85×85 square at the row's start, with a 42-unit icon centered inside it.
        backButton = topRow.addFreeView(new FreeLayout(getContext()), 85/*width*/, 85/*height*/, new int[]{CENTER_VERTICAL});
        backButton.setBackgroundResource(R.drawable.nav_back_bg);
        backButton.setClickable(true);
        backButton.setContentDescription("返回");
        ImageView backIcon = backButton.addFreeView(new ImageView(getContext()), 42, 42, new int[]{CENTER_IN_PARENT});
        backIcon.setImageResource(R.drawable.ic_nav_back);

        // Anchored to the row's end; its width wraps the text plus the start icon and the 19/27
        // horizontal padding.
        addButton = topRow.addFreeView(new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT/*width*/, 69/*height*/, new int[]{CENTER_VERTICAL, ALIGN_PARENT_END});
        addButton.setGravity(Gravity.CENTER);
        addButton.setTextSizeFitResolution(SdStyle.largeTextSize(27));
        addButton.setTextColor(Color.WHITE);
        addButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        addButton.setText("新增");
        addButton.setBackgroundResource(R.drawable.nav_add_button_bg);
        // A 35-unit icon placed before the text, with an 8-unit gap.
        setCompoundIcon(addButton, R.drawable.ic_nav_plus, 35, 8);
        setPadding(addButton, 19, 0, 27, 0);
        topRow.setMargin(addButton, 0, 0, 8, 0);

        // Constrained to lie after the back button and before the add button. If the add button is
        // hidden, the title can extend further toward the end.
        topTitleText = topRow.addFreeView(
                new FreeTextView(getContext()),
                LayoutParams.WRAP_CONTENT/*width*/, LayoutParams.WRAP_CONTENT/*height*/, new int[]{CENTER_VERTICAL},
                backButton, new int[]{END_OF},
                addButton, new int[]{START_OF});
        topTitleText.setTextSizeFitResolution(SdStyle.largeTitleSize(35));
        topTitleText.setTextColor(Color.WHITE);
        topTitleText.setTypeface(Typeface.DEFAULT_BOLD);
        topTitleText.setLetterSpacing(0.02f);
        // Single line, so a long name cannot grow the bar's height.
        topTitleText.setSingleLine(true);
        topTitleText.setText(R.string.app_name);
        topRow.setMargin(topTitleText, 8, 0, 0, 0);
    }

    private void createPlistLayout(LinearLayout content) {
        // Height 0 with weight 1 gives this panel all the space left under the top bar while the
        // detail panel is GONE.
        plistLayout = addFreeLinearView(content, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, 0, 1);
        plistLayout.setOrientation(LinearLayout.VERTICAL);

        FreeLayout topRow = addFreeLinearView(plistLayout, new FreeLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topRow.setBackgroundColor(SdStyle.COLOR_PRIMARY);
        // The 138-unit bottom padding leaves a band of primary color that the search card below
        // partly covers.
        setPadding(topRow, 54, 19, 54, 138);

        FreeTextView titleText = topRow.addFreeView(new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT/*width*/, LayoutParams.WRAP_CONTENT/*height*/);
        titleText.setTextSizeFitResolution(SdStyle.largeTitleSize(50));
        titleText.setTextColor(Color.WHITE);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setLetterSpacing(0.02f);
        titleText.setText("選取雨量站");

        FreeLayout searchCard = addFreeLinearView(plistLayout, new FreeLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        searchCard.setBackgroundResource(R.drawable.card_bg_16);
        setCardShadow(searchCard);
        // The -100 top margin pulls the card up into that band. Of the 138 units of padding, 100
        // are overlapped, leaving 38 units of color visible above the card.
        setMargin(searchCard, 31, -100, 31, 0);
        setPadding(searchCard, 23, 19, 23, 19);

        FreeLayout searchRow = searchCard.addFreeView(new FreeLayout(getContext()), LayoutParams.MATCH_PARENT, 92);
        searchRow.setBackgroundResource(R.drawable.login_input_bg);
        // Lets the row's background drawable take on the focused or pressed state of the input
        // inside it, so the whole field reacts to focus.
        searchRow.setAddStatesFromChildren(true);

        ImageView searchIcon = searchRow.addFreeView(new ImageView(getContext()), 38, 38, new int[]{CENTER_VERTICAL, ALIGN_PARENT_START});
        searchIcon.setImageResource(R.drawable.ic_station_search);
        searchRow.setMargin(searchIcon, 27, 0, 0, 0);

        // Fills the row to the right of the search icon, between the 19 and 27 unit margins.
        searchInput = searchRow.addFreeView(
                new FreeEditText(getContext()),
                LayoutParams.MATCH_PARENT/*width*/, LayoutParams.MATCH_PARENT/*height*/, searchIcon, new int[]{END_OF});
        searchInput.setBackgroundColor(Color.TRANSPARENT);
        searchInput.setTextSizeFitResolution(SdStyle.largeTextSize(31));
        searchInput.setTextColor(SdStyle.COLOR_TEXT);
        searchInput.setHint("搜尋站名或編號");
        searchInput.setHintTextColor(0xFF66726F);
        searchInput.setGravity(Gravity.CENTER_VERTICAL);
        searchInput.setSingleLine(true);
        // Clears the EditText's default padding so the row's margins alone set the text position.
        searchInput.setPadding(0, 0, 0, 0);
        searchRow.setMargin(searchInput, 19, 0, 27, 0);

        FreeLayout plistTitleRow = addFreeLinearView(plistLayout, new FreeLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setPadding(plistTitleRow, 38, 27, 38, 15);

        FreeTextView listTitleText = plistTitleRow.addFreeView(new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{CENTER_VERTICAL, ALIGN_PARENT_START});
        listTitleText.setTextSizeFitResolution(SdStyle.largeTextSize(25));
        listTitleText.setTextColor(0xFF3C4846);
        listTitleText.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        listTitleText.setText("雨量站");

        // Pinned to the end of the title row, opposite the list title.
        plistCountText = plistTitleRow.addFreeView(new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{CENTER_VERTICAL, ALIGN_PARENT_END});
        plistCountText.setTextSizeFitResolution(SdStyle.largeTextSize(23));
        plistCountText.setTextColor(SdStyle.COLOR_TEXT_SUB);

        // Weighted to take the rest of the list panel's height. The 62-unit bottom padding keeps
        // the card clear of the screen edge.
        LinearLayout plistArea = addFreeLinearView(plistLayout, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, 0, 1);
        plistArea.setOrientation(LinearLayout.VERTICAL);
        setPadding(plistArea, 31, 0, 31, 62);

        // The card wraps its content, so a short list yields a short card. Clipping to its outline
        // trims list rows to the card's rounded background.
        LinearLayout plistCard = addFreeLinearView(plistArea, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        plistCard.setOrientation(LinearLayout.VERTICAL);
        plistCard.setBackgroundResource(R.drawable.card_bg_16);
        plistCard.setClipToOutline(true);

        // The list and the empty layout share the card. The empty layout starts GONE, and the
        // caller is expected to show one or the other.
        plistList = addFreeLinearView(plistCard, new ListView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // With no divider and a transparent selector, rows touch and taps leave no highlight
        // beyond what the row views draw.
        plistList.setDivider(null);
        plistList.setSelector(android.R.color.transparent);
        plistList.setVerticalScrollBarEnabled(false);

        plistEmptyLayout = addFreeLinearView(plistCard, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        plistEmptyLayout.setOrientation(LinearLayout.VERTICAL);
        plistEmptyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        plistEmptyLayout.setVisibility(View.GONE);
        setPadding(plistEmptyLayout, 31, 77, 31, 77);

        FreeTextView plistEmptyTitle = addFreeLinearView(plistEmptyLayout, new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        plistEmptyTitle.setTextSizeFitResolution(SdStyle.largeTextSize(29));
        plistEmptyTitle.setTextColor(SdStyle.COLOR_TEXT);
        plistEmptyTitle.setTypeface(Typeface.DEFAULT_BOLD);
        plistEmptyTitle.setText("找不到符合的雨量站");

        plistEmptyHint = addFreeLinearView(plistEmptyLayout, new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        plistEmptyHint.setTextSizeFitResolution(SdStyle.largeTextSize(25));
        plistEmptyHint.setTextColor(SdStyle.COLOR_TEXT_SUB);
        plistEmptyHint.setGravity(Gravity.CENTER_HORIZONTAL);
        // The hint points to the 新增 button at the top right, which is why setMaintainMode replaces
        // it once that button is hidden.
        plistEmptyHint.setText("請檢查站名或編號，或點右上角「新增」");
        setMargin(plistEmptyHint, 0, 12, 0, 0);
    }

    /**
     * Switches the screen to maintenance wording: it hides the add button and drops the hint's
     * reference to it. No method restores the normal texts or the button, so the change lasts for
     * the life of this layout.
     */
    public void setMaintainMode() {
        topTitleText.setText("測站/雨量計定期維護");
        addButton.setVisibility(View.GONE);
        plistEmptyHint.setText("請檢查站名或編號");
    }

    private void createStationLayout(LinearLayout content) {
        // Starts GONE, so only the list panel shows at first. It is weighted the same way, so it
        // fills the same space when shown.
        stationLayout = addFreeLinearView(content, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, 0, 1);
        stationLayout.setOrientation(LinearLayout.VERTICAL);
        stationLayout.setVisibility(View.GONE);

        LinearLayout topCard = addFreeLinearView(stationLayout, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topCard.setOrientation(LinearLayout.VERTICAL);
        topCard.setBackgroundColor(SdStyle.COLOR_PRIMARY);
        setPadding(topCard, 54, 19, 54, 38);

        LinearLayout stationRow = addFreeLinearView(topCard, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        stationRow.setOrientation(LinearLayout.HORIZONTAL);
        stationRow.setGravity(Gravity.CENTER_VERTICAL);
        // Each header row reads label, value, and in this row a serial chip, laid out
        // horizontally.
        createHeaderLabel(stationRow, "測站");

        stationNameText = addFreeLinearView(stationRow, new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        stationNameText.setTextSizeFitResolution(SdStyle.largeTextSize(27));
        stationNameText.setTextColor(Color.WHITE);
        stationNameText.setTypeface(Typeface.DEFAULT_BOLD);
        // Wraps its content and ellipsizes at the end, so the chip after it stays beside the name.
        setSingleLineEllipsize(stationNameText);
        setMargin(stationNameText, 19, 0, 0, 0);

        stationSnText = addFreeLinearView(stationRow, new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        stationSnText.setTextSizeFitResolution(SdStyle.largeTextSize(25));
        stationSnText.setTextColor(SdStyle.COLOR_PRIMARY);
        stationSnText.setTypeface(Typeface.MONOSPACE);
        stationSnText.setBackgroundResource(R.drawable.chip_sn_bg);
        stationSnText.setSingleLine(true);
        setPadding(stationSnText, 15, 6, 15, 6);
        setMargin(stationSnText, 19, 0, 0, 0);

        LinearLayout ownerRow = addFreeLinearView(topCard, new LinearLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ownerRow.setOrientation(LinearLayout.HORIZONTAL);
        ownerRow.setGravity(Gravity.CENTER_VERTICAL);
        setMargin(ownerRow, 0, 15, 0, 0);
        createHeaderLabel(ownerRow, "觀測單位");

        // Width 0 with weight 1 gives the owner text whatever width the label leaves, so long text
        // is cut with an ellipsis instead of overflowing.
        ownerText = addFreeLinearView(ownerRow, new FreeTextView(getContext()), 0, LayoutParams.WRAP_CONTENT, 1);
        ownerText.setTextSizeFitResolution(SdStyle.largeTextSize(27));
        ownerText.setTextColor(Color.WHITE);
        setSingleLineEllipsize(ownerText);
        setMargin(ownerText, 19, 0, 0, 0);

        // FreeLayout lets its children overlap. The 85-unit primary-colored strip is added first
        // and the list after it, so the list's header card is drawn over the strip's lower part.
        FreeLayout contentLayout = addFreeLinearView(stationLayout, new FreeLayout(getContext()), LayoutParams.MATCH_PARENT, 0, 1);
        View contentTop = contentLayout.addFreeView(new View(getContext()), LayoutParams.MATCH_PARENT, 85);
        contentTop.setBackgroundColor(SdStyle.COLOR_PRIMARY);

        stationList = contentLayout.addFreeView(new ListView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        stationList.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // A transparent divider with a height gives a 23-unit gap between items. toPx is needed
        // because setDividerHeight takes raw pixels, unlike the helpers that take design units.
        stationList.setDividerHeight(toPx(23));
        stationList.setSelector(android.R.color.transparent);
        stationList.setVerticalScrollBarEnabled(false);
        // Lets rows scroll through the 62-unit bottom padding instead of being clipped above it.
        stationList.setClipToPadding(false);
        setPadding(stationList, 31, 0, 31, 62);

        // The header is wrapped so that its 12-unit bottom padding, with padding clipping turned
        // off, leaves room for the card's elevation shadow.
        FreeLayout headerWrapper = new FreeLayout(getContext());
        setPadding(headerWrapper, 0, 0, 0, 12);
        headerWrapper.setClipToPadding(false);

        FreeLayout stationsCard = headerWrapper.addFreeView(new FreeLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        stationsCard.setBackgroundResource(R.drawable.card_bg_16);
        setCardShadow(stationsCard);
        setPadding(stationsCard, 31, 27, 31, 27);

        // A 69-unit tile holding a centered 38-unit icon, placed at the card's start.
        FreeLayout iconBackground = stationsCard.addFreeView(new FreeLayout(getContext()), 69, 69, new int[]{CENTER_VERTICAL});
        iconBackground.setBackgroundResource(R.drawable.icon_tile_green_bg);

        ImageView stationsIcon = iconBackground.addFreeView(new ImageView(getContext()), 38, 38, new int[]{CENTER_IN_PARENT});
        stationsIcon.setImageResource(R.drawable.ic_station_drop);

        // Created before the title because the title's START_OF rule needs this view as its
        // anchor.
        stationCountText = stationsCard.addFreeView(new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{CENTER_VERTICAL, ALIGN_PARENT_END});
        stationCountText.setTextSizeFitResolution(SdStyle.largeTextSize(23));
        stationCountText.setTextColor(SdStyle.COLOR_TEXT_SUB);

        // Placed between the icon tile and the count. Together with the single-line ellipsize,
        // this keeps a long title from running under the count.
        FreeTextView stationsTitleText = stationsCard.addFreeView(
                new FreeTextView(getContext()),
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{CENTER_VERTICAL},
                iconBackground, new int[]{END_OF},
                stationCountText, new int[]{START_OF});
        stationsTitleText.setTextSizeFitResolution(SdStyle.largeTextSize(29));
        stationsTitleText.setTextColor(SdStyle.COLOR_TEXT);
        stationsTitleText.setTypeface(Typeface.DEFAULT_BOLD);
        stationsTitleText.setText("請點選要查核的雨量計");
        setSingleLineEllipsize(stationsTitleText);
        stationsCard.setMargin(stationsTitleText, 23, 0, 12, 0);

        // Added as a non-selectable header, so it scrolls with the rows. ListView item positions
        // count the header, so adapter position 0 is list position 1.
        stationList.addHeaderView(headerWrapper, null, false);
    }

    /**
     * Builds the muted label that starts each header row in the detail panel.
     */
    private void createHeaderLabel(LinearLayout parent, String text) {
        FreeTextView label = addFreeLinearView(parent, new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        label.setTextSizeFitResolution(SdStyle.largeTextSize(27));
        label.setTextColor(COLOR_HEADER_SUB);
        label.setText(text);
    }

    /**
     * Elevation is 4 dp converted through dp2px, not a design unit. Shadow tint APIs exist only
     * from API 28, so older devices keep the default shadow color.
     */
    private void setCardShadow(View view) {
        view.setElevation(dp2px(getContext(), 4));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setOutlineSpotShadowColor(SdStyle.COLOR_PRIMARY);
            view.setOutlineAmbientShadowColor(SdStyle.COLOR_PRIMARY);
        }
    }

    private void setSingleLineEllipsize(FreeTextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Bounds must be set by hand because setCompoundDrawablesRelative uses the drawable's current
     * bounds. The relative start slot puts the icon on the leading side in both LTR and RTL.
     */
    private void setCompoundIcon(FreeTextView textView, int iconRes, int iconSize, int padding) {
        Drawable icon = getContext().getDrawable(iconRes);
        int size = toPx(iconSize);
        icon.setBounds(0, 0, size, size);
        textView.setCompoundDrawablesRelative(icon, null, null, null);
        textView.setCompoundDrawablePadding(toPx(padding));
    }

    // Scales a design-size value to the current screen width.
    private int toPx(int designPx) {
        // Scales linearly by widthPixels / picSize and adds 0.5 before truncating, which rounds to
        // the nearest pixel. For example, if widthPixels is half of picSize, 85 becomes 42.5 + 0.5
        // = 43.
        return (int) ((float) (getResources().getDisplayMetrics().widthPixels * designPx) / picSize + 0.5f);
    }
}
