/*
 * Builds the main menu screen in code as a scrolling vertical column. The column holds a colored
 * title header, a content area with two grid cards and a one-row list group, a flexible spacer, an
 * upload card and a footer. Sizes are given as design units to the FreeLayout helpers. Each of the
 * three private builders starts from the icon square that createIconTile makes and positions its
 * label against it. The public fields expose the clickable cards, the two text buttons and the two
 * status texts, so the owner can attach listeners and fill in text this constructor leaves empty.
 */
package com.velmenix.sounddetection.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.ui.SdStyle;

public class SdMenuLayout extends FreeLayout {

    /**
     * Cards and the row come back from the builders already clickable, so callers only need to
     * attach click listeners.
     */
    public FreeLayout measureButton, historyButton, maintainButton;
    public FreeTextView uploadButton, logoutButton;
    /**
     * The constructor never sets text on these two; the owner fills in the pending summary and the
     * version string.
     */
    public FreeTextView pendingText, versionText;

    public SdMenuLayout(Context context) {
        super(context);
        setBackgroundColor(SdStyle.COLOR_BACKGROUND);

        ScrollView scroll = addFreeView(
                new ScrollView(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Fill-viewport stretches the root to at least the visible height, which lets the weighted
        // content area and spacer below share the leftover space; without it the sync card and
        // footer would not be pushed to the bottom.
        scroll.setFillViewport(true);
        scroll.setVerticalScrollBarEnabled(false);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(root, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        FreeLayout header = addFreeLinearView(root,
                new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        header.setBackgroundColor(SdStyle.COLOR_PRIMARY);
        setPadding(header, 46, 38, 46, 108);

        FreeTextView title = header.addFreeView(
                new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                new int[]{RelativeLayout.CENTER_HORIZONTAL});
        title.setTextSizeFitResolution(SdStyle.largeTitleSize(46));
        title.setTextColor(Color.WHITE);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setLetterSpacing(0.02f);
        title.setText(R.string.app_name);

        // Height 0 with weight 1 makes the content column take all height the header leaves inside
        // the root.
        LinearLayout content = addFreeLinearView(root,
                new LinearLayout(context), LayoutParams.MATCH_PARENT, 0, 1f);
        content.setOrientation(LinearLayout.VERTICAL);
        setPadding(content, 31, 46, 31, 0);

        FreeTextView sectionTitle = addFreeLinearView(content,
                new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sectionTitle.setTextSizeFitResolution(SdStyle.largeTextSize(29));
        sectionTitle.setTextColor(SdStyle.COLOR_TEXT_SUB);
        sectionTitle.setTypeface(Typeface.create(
                "sans-serif-medium", Typeface.NORMAL));
        sectionTitle.setText("作業項目");
        setPadding(sectionTitle, 8, 0, 8, 0);

        LinearLayout topGrid = addFreeLinearView(content,
                new LinearLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topGrid.setOrientation(LinearLayout.HORIZONTAL);
        setMargin(topGrid, 0, 23, 0, 0);

        measureButton = createGridCard(topGrid, R.drawable.ic_menu_drop, "1 器差檢測");
        maintainButton = createGridCard(topGrid, R.drawable.ic_menu_tool, "2 測站維護");
        // The gap goes only on the second card's start, so the two weight-1 cards split the
        // remaining row width equally.
        setMargin(maintainButton, 23, 0, 0, 0);

        LinearLayout queryGroup = addFreeLinearView(content,
                new LinearLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        queryGroup.setOrientation(LinearLayout.VERTICAL);
        queryGroup.setBackgroundResource(R.drawable.card_bg_16);
        // Clipping to the outline of the group's background drawable keeps the row's own
        // background inside the group's shape.
        queryGroup.setClipToOutline(true);
        setMargin(queryGroup, 0, 23, 0, 0);

        historyButton = createListRow(queryGroup, R.drawable.ic_menu_search, "3 測站或儀器記錄查詢");

        // Weighted empty spacer that absorbs spare height, pushing the sync card and footer to the
        // bottom; when the content is taller than the screen it shrinks to zero and the page
        // scrolls instead.
        addFreeLinearView(content, new View(context), LayoutParams.MATCH_PARENT, 0, 1f);

        FreeLayout syncCard = addFreeLinearView(content,
                new FreeLayout(context), LayoutParams.MATCH_PARENT, 139);
        syncCard.setBackgroundResource(R.drawable.card_bg_16);
        syncCard.setElevation(dp2px(context, 4));
        // The shadow color setters exist only from API 28, so older devices keep the default
        // shadow tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            syncCard.setOutlineSpotShadowColor(SdStyle.COLOR_PRIMARY);
            syncCard.setOutlineAmbientShadowColor(SdStyle.COLOR_PRIMARY);
        }
        setPadding(syncCard, 35, 0, 35, 0);
        setMargin(syncCard, 0, 23, 0, 0);

        FreeLayout tile = createIconTile(syncCard, 77,
                R.drawable.icon_tile_orange_bg, R.drawable.ic_menu_upload, 42,
                new int[]{RelativeLayout.CENTER_VERTICAL});

        // Created before syncText because syncText is placed between the tile and this button and
        // takes both as anchors.
        uploadButton = syncCard.addFreeView(
                new FreeTextView(context), LayoutParams.WRAP_CONTENT, 77,
                new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_END});
        uploadButton.setGravity(Gravity.CENTER);
        uploadButton.setTextSizeFitResolution(SdStyle.largeTextSize(27));
        uploadButton.setTextColor(Color.WHITE);
        uploadButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        uploadButton.setText("上傳");
        uploadButton.setBackgroundResource(R.drawable.primary_button_bg);
        setPadding(uploadButton, 31, 0, 31, 0);

        // Match-parent width is narrowed by END_OF the tile and START_OF the upload button, so
        // long text wraps in the gap instead of running under the button.
        LinearLayout syncText = syncCard.addFreeView(
                new LinearLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                new int[]{RelativeLayout.CENTER_VERTICAL}, tile, new int[]{RelativeLayout.END_OF},
                uploadButton, new int[]{RelativeLayout.START_OF});
        syncText.setOrientation(LinearLayout.VERTICAL);
        // The start and end margins leave 27 units between the text column and both the tile and
        // the button.
        syncCard.setMargin(syncText, 27, 0, 27, 0);

        pendingText = addFreeLinearView(syncText,
                new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pendingText.setTextSizeFitResolution(SdStyle.largeTextSize(29));
        pendingText.setTextColor(SdStyle.COLOR_TEXT);
        pendingText.setTypeface(Typeface.DEFAULT_BOLD);

        FreeTextView pendingHint = addFreeLinearView(syncText,
                new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pendingHint.setTextSizeFitResolution(SdStyle.largeTextSize(23));
        pendingHint.setTextColor(SdStyle.COLOR_TEXT_SUB);
        pendingHint.setText("完成查核後請於有網路時上傳");
        setMargin(pendingHint, 0, 4, 0, 0);

        FreeLayout footer = addFreeLinearView(content,
                new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setPadding(footer, 8, 0, 8, 38);
        setMargin(footer, 0, 23, 0, 0);

        logoutButton = footer.addFreeView(
                new FreeTextView(context), LayoutParams.WRAP_CONTENT, 85,
                new int[]{RelativeLayout.ALIGN_PARENT_START, RelativeLayout.CENTER_VERTICAL});
        logoutButton.setGravity(Gravity.CENTER_VERTICAL);
        logoutButton.setTextSizeFitResolution(SdStyle.largeTextSize(27));
        logoutButton.setTextColor(SdStyle.COLOR_TEXT_SUB);
        logoutButton.setText("離開");

        Drawable logoutIcon = context.getDrawable(R.drawable.ic_menu_logout);
        // Compound drawable bounds are raw pixels, not design units, so toPx converts the 35-unit
        // icon size and the 12-unit gap by hand to match the scaled sizes elsewhere.
        int iconSize = toPx(35);
        // setCompoundDrawablesRelative draws the drawable at its current bounds, so the bounds
        // must be set before the call or the icon is drawn at whatever size the drawable already
        // has.
        logoutIcon.setBounds(0, 0, iconSize, iconSize);
        logoutButton.setCompoundDrawablesRelative(logoutIcon, null, null, null);
        logoutButton.setCompoundDrawablePadding(toPx(12));
        footer.setPadding(logoutButton, 8, 0, 8, 0);

        // Created before labText so it can serve as that label's START_OF anchor.
        versionText = footer.addFreeView(
                new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                new int[]{RelativeLayout.ALIGN_PARENT_END, RelativeLayout.CENTER_VERTICAL});
        versionText.setTextSizeFitResolution(SdStyle.largeTextSize(23));
        versionText.setTextColor(0xFF9AA5A3);
        versionText.setTypeface(Typeface.MONOSPACE);

        // START_OF versionText puts this label just left of the version, so both sit together
        // against the footer's end edge, opposite the logout button.
        FreeTextView labText = footer.addFreeView(
                new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                new int[]{RelativeLayout.CENTER_VERTICAL}, versionText, new int[]{RelativeLayout.START_OF});
        labText.setTextSizeFitResolution(SdStyle.largeTextSize(23));
        labText.setTextColor(0xFF9AA5A3);
        labText.setText("範例研究中心");
        footer.setMargin(labText, 0, 0, 8, 0);
    }

    /**
     * Adds a card of fixed height 254 and width 0 with weight 1, so it takes an equal share of the
     * row. The icon tile sits at the card's top-start, since an empty rules array gives it no
     * placement rule, and the label goes BELOW the tile with a 27-unit gap.
     */
    private FreeLayout createGridCard(LinearLayout parent, int icon, String label) {
        FreeLayout card = addFreeLinearView(parent,
                new FreeLayout(getContext()), 0, 254, 1f);
        card.setBackgroundResource(R.drawable.card_item_bg);
        card.setClickable(true);
        setPadding(card, 31, 35, 31, 35);

        FreeLayout tile = createIconTile(card, 85,
                R.drawable.icon_tile_green_bg, icon, 46, new int[0]);

        FreeTextView text = card.addFreeView(
                new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                tile, new int[]{RelativeLayout.BELOW});
        text.setTextSizeFitResolution(SdStyle.largeTextSize(31));
        text.setTextColor(SdStyle.COLOR_TEXT);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setText(label);
        card.setMargin(text, 0, 27, 0, 0);
        return card;
    }

    /**
     * Adds a full-width row of height 123 with the tile at the start and a chevron at the end,
     * both vertically centered. The label is stretched between them. The arrow is created first
     * because the label anchors START_OF it.
     */
    private FreeLayout createListRow(LinearLayout parent, int icon, String label) {
        FreeLayout row = addFreeLinearView(parent,
                new FreeLayout(getContext()), LayoutParams.MATCH_PARENT, 123);
        row.setBackgroundResource(R.drawable.list_row_bg);
        row.setClickable(true);
        setPadding(row, 31, 0, 31, 0);

        FreeLayout tile = createIconTile(row, 77,
                R.drawable.icon_tile_gray_bg, icon, 42, new int[]{RelativeLayout.CENTER_VERTICAL});

        ImageView arrow = row.addFreeView(
                new ImageView(getContext()), 35, 35,
                new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_END});
        arrow.setImageResource(R.drawable.ic_chevron_right);

        FreeTextView text = row.addFreeView(
                new FreeTextView(getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                new int[]{RelativeLayout.CENTER_VERTICAL}, tile, new int[]{RelativeLayout.END_OF},
                arrow, new int[]{RelativeLayout.START_OF});
        text.setTextSizeFitResolution(SdStyle.largeTextSize(29));
        text.setTextColor(SdStyle.COLOR_TEXT);
        text.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        text.setText(label);
        row.setMargin(text, 27, 0, 12, 0);
        return row;
    }

    /**
     * Adds a square of size by size units with the given background, using rules to place it in
     * parent, and centers an iconSize by iconSize image inside it. For example, the grid cards
     * pass 85 and 46.
     */
    private FreeLayout createIconTile(FreeLayout parent, int size, int bg, int icon, int iconSize, int[] rules) {
        FreeLayout tile = parent.addFreeView(
                new FreeLayout(getContext()), size, size, rules);
        tile.setBackgroundResource(bg);
        ImageView image = tile.addFreeView(
                new ImageView(getContext()), iconSize, iconSize, new int[]{RelativeLayout.CENTER_IN_PARENT});
        image.setImageResource(icon);
        return tile;
    }

    /**
     * Converts design units to pixels by width ratio: v times the screen width, divided by
     * picSize, plus 0.5 before truncation to round to nearest. On a screen twice as wide as
     * picSize, 35 maps to 70 and 12 to 24.
     */
    private int toPx(int v) {
        return (int) ((float) (getResources().getDisplayMetrics().widthPixels * v) / picSize + .5f);
    }
}
