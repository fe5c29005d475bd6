/*
 * Builds the periodic maintenance export screen: a green title bar above a scrolling area whose
 * vertical column holds titled sections, followed by an offline notice, a delete/save-on-phone
 * button row and an upload button. The section content containers are returned by addGroupLayout
 * and kept in public fields for callers to fill; section titles are read from SdModel.maintain
 * during construction, so that model must be populated before this layout is built. showDeleteOnly
 * switches the button row from its default save button to a full-width delete button.
 */
package com.velmenix.sounddetection.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.model.SdModel;
import com.velmenix.sounddetection.ui.view.GreenTopRow;
import com.velmenix.sounddetection.ui.view.SideTitleLayout;

public class SdMaintainExportLayout extends FreeLayout {

    public GreenTopRow topRow;
    public LinearLayout linearLayout;
    public LinearLayout sideTitleLayoutA;
    public LinearLayout sideTitleLayoutB1;
    public LinearLayout sideTitleLayoutB5;
    public LinearLayout sideTitleLayoutB11;
    public LinearLayout sideTitleLayoutC1;
    public LinearLayout sideTitleLayoutC7;
    public LinearLayout sideTitleLayoutC10;
    public LinearLayout sideTitleLayoutD;
    public LinearLayout sideTitleLayoutE;
    public LinearLayout sideTitleLayoutF;
    public LinearLayout sideTitleLayoutG;
    public FreeTextView uploadFailText, cacheText, uploadText;
    public FreeTextView deleteText;
    public LinearLayout cacheButtonLayout;
    /**
     * Kept so addGroupLayout can create views after the constructor has set it.
     */
    private Context context;

    public SdMaintainExportLayout(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(Color.WHITE);

        topRow = addFreeView(new GreenTopRow(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topRow.setTitle("測站/雨量計定期維護");

        // Fills the space below the title bar and holds the scrolling content.
        FreeLayout middleParent = addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, topRow, new int[]{BELOW});

        FreeLayout scrollLayout = middleParent.addFreeScrollView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 80-unit bottom padding keeps the upload button clear of the screen edge when
        // scrolled to the end.
        setPadding(scrollLayout, 30, 0, 30, 80);

        // Holds every group section; the notice and buttons below are anchored under it, so they
        // follow all sections even though the sections are added later in the constructor.
        linearLayout = scrollLayout.addFreeView(new LinearLayout(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{CENTER_HORIZONTAL});
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        setPadding(linearLayout, 0, 20, 0, 20);

        // Hidden by default; the button row is positioned below it whether or not it is shown.
        uploadFailText = scrollLayout.addFreeView(new FreeTextView(context), 700, LayoutParams.WRAP_CONTENT, new int[]{CENTER_HORIZONTAL},
                linearLayout, new int[]{BELOW});
        uploadFailText.setTextColor(Color.RED);
        uploadFailText.setGravity(Gravity.CENTER_VERTICAL);
        uploadFailText.setTextSizeFitResolution(36);
        uploadFailText.setText("目前連不上網路\n資料已暫存於手機\n等網路連線後，再上傳");
        uploadFailText.setVisibility(View.GONE);
        setPadding(uploadFailText, 0, 20, 0, 0);

        cacheButtonLayout = scrollLayout.addFreeView(new LinearLayout(context), 700, 100, new int[]{CENTER_HORIZONTAL},
                uploadFailText, new int[]{BELOW});
        cacheButtonLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The 190-unit delete button starts hidden, with a 20-unit end margin separating it from
        // the save button.
        deleteText = addFreeLinearView(cacheButtonLayout, new FreeTextView(context), 190, 100);
        deleteText.setBackgroundResource(R.drawable.round_background_red);
        deleteText.setTextColor(Color.WHITE);
        deleteText.setGravity(Gravity.CENTER);
        deleteText.setTextSizeFitResolution(40);
        deleteText.setText("刪除");
        deleteText.setVisibility(View.GONE);
        setMargin(deleteText, 0, 0, 20, 0);

        // Zero width with weight 1 makes the save button take whatever remains of the 700-unit
        // row, which is the whole row while the delete button is gone.
        cacheText = addFreeLinearView(cacheButtonLayout, new FreeTextView(context), 0, 100, 1);
        cacheText.setBackgroundResource(R.drawable.round_blue_background);
        cacheText.setTextColor(Color.WHITE);
        cacheText.setGravity(Gravity.CENTER);
        cacheText.setTextSizeFitResolution(40);
        cacheText.setText("儲存於手機");

        uploadText = scrollLayout.addFreeView(new FreeTextView(context), 700, 100, new int[]{CENTER_HORIZONTAL},
                cacheButtonLayout, new int[]{BELOW});
        uploadText.setBackgroundResource(R.drawable.round_blue_background);
        uploadText.setTextColor(Color.WHITE);
        uploadText.setGravity(Gravity.CENTER);
        uploadText.setTextSizeFitResolution(40);
        uploadText.setText("上傳");
        setMargin(uploadText, 0, 20, 0, 0);

        // Sections are appended in call order, so this sequence is the on-screen order A, B, C, D,
        // E, F, G.
        sideTitleLayoutA = addGroupLayout(R.drawable.a, "站點");

        sideTitleLayoutB1 = addGroupLayout(R.drawable.b, SdModel.maintain.environment1.title);
        // Passing -1 skips the group image, so sections B5 and B11 sit under the single group B
        // image shown above B1; the C sections are handled the same way.
        sideTitleLayoutB5 = addGroupLayout(-1, SdModel.maintain.environment5.title);
        sideTitleLayoutB11 = addGroupLayout(-1, SdModel.maintain.environment11.title);

        sideTitleLayoutC1 = addGroupLayout(R.drawable.c, SdModel.maintain.device1.title);
        sideTitleLayoutC7 = addGroupLayout(-1, SdModel.maintain.device7.title);
        sideTitleLayoutC10 = addGroupLayout(-1, SdModel.maintain.device10.title);

        sideTitleLayoutD = addGroupLayout(R.drawable.d, SdModel.maintain.deviceOverview1.title);

        sideTitleLayoutE = addGroupLayout(R.drawable.e, SdModel.maintain.localCheck1.title);

        sideTitleLayoutF = addGroupLayout(R.drawable.f, SdModel.maintain.uploadPhoto1.title);

        sideTitleLayoutG = addGroupLayout(R.drawable.g, SdModel.maintain.noteEdit.title);
    }

    /**
     * Swaps the save button for the delete button and gives delete the weighted zero-width layout
     * the save button had, so delete fills the full row.
     */
    public void showDeleteOnly() {
        cacheText.setVisibility(GONE);
        deleteText.setVisibility(VISIBLE);
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) deleteText.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.weight = 1;
        // Both the relative end margin and the right margin are cleared so the 20-unit gap from
        // the constructor is gone whichever margin the layout resolves; setLayoutParams then
        // applies the change.
        layoutParams.setMarginEnd(0);
        layoutParams.rightMargin = 0;
        deleteText.setLayoutParams(layoutParams);
    }

    // Adds an optional group image and a titled section; returns the section's content container
    private LinearLayout addGroupLayout(int groupIconRes, String title) {
        ImageView groupIconView;
        // -1 is the sentinel for no group image; any other value is treated as a drawable resource
        // id.
        if (groupIconRes != -1) {
            groupIconView = addFreeLinearView(linearLayout, new ImageView(context), LayoutParams.MATCH_PARENT, 80);
            groupIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            groupIconView.setImageResource(groupIconRes);
            setMargin(groupIconView, 0, 40, 0, 0);
        }
        SideTitleLayout sideTitleLayout = addFreeLinearView(linearLayout,
                new SideTitleLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sideTitleLayout.setTitle(title);
        setMargin(sideTitleLayout, 0, 40, 0, 0);

        // This local shadows the linearLayout field: the returned column lives inside the
        // section's contentLayout, not in the main section list.
        LinearLayout linearLayout = sideTitleLayout.contentLayout.addFreeView(
                new LinearLayout(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        return linearLayout;
    }
}
