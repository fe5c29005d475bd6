/*
 * Lists the locally stored gauge records and maintenance entries in one RecyclerView, and opens a
 * detail pane for a chosen record from which it can be uploaded or deleted. setView rebuilds the
 * list from both databases on create and on every resume. onRecordClick stores the chosen record
 * in recordComplex, fills the detail layout and swaps which of the two panes is visible, and the
 * upload and delete buttons then act on that field. finish is overridden so that leaving the
 * detail pane returns to the list instead of closing the screen, and maintenance entries go to the
 * export screen through the static SdModel.maintain.
 */
package com.velmenix.sounddetection;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.easyinternet.EasyResponseObject;
import com.evlavan.easyinternet.EasyResponseObjectParser;
import com.evlavan.easyinternet.OnEasyApiCallbackListener;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.model.InspectDatabase;
import com.velmenix.sounddetection.model.RecordDatabase;
import com.velmenix.sounddetection.model.SdModel;
import com.velmenix.sounddetection.model.api.SdApiHelper;
import com.velmenix.sounddetection.model.api.entity.DataUploaObj;
import com.velmenix.sounddetection.model.local.Maintain;
import com.velmenix.sounddetection.model.local.RecordComplex;
import com.velmenix.sounddetection.ui.RecordDetailFormat;
import com.velmenix.sounddetection.ui.SdStyle;
import com.velmenix.sounddetection.ui.adapter.ManagementAdapter;
import com.velmenix.sounddetection.ui.dialog.EasyAlertDialog;
import com.velmenix.sounddetection.ui.dialog.EasyConfirmDialog;
import com.velmenix.sounddetection.ui.layout.SdManagementLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SdManagementActivity extends SdBaseActivity implements View.OnClickListener, ManagementAdapter.OnManagementItemClickListener {

    private View backButton;
    private RecyclerView indexList;
    /**
     * Shown and hidden as a pair with indexList; whether it is shown decides what finish does.
     */
    public FreeLayout detailLayout;
    public FreeTextView uploadButton, deleteButton;

    private SdManagementLayout sdManagementLayout;

    /**
     * Record currently open in the detail pane; null until a record is clicked, and upload and
     * delete ignore clicks while it is null or its _id is -1.
     */
    private RecordComplex recordComplex;
    /**
     * Suggestion as stored when the record was opened, kept apart because suggestionEdit is
     * cleared on open; upload merges the edit text with it.
     */
    private String recordSuggestion;
    /**
     * At least one integer digit and exactly two decimals: 3.14159 gives "3.14", 0.5 gives "0.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("##0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the layout must exist before findView copies its child views, and setView
        // and setListener use those copies.
        setLayout();
        findView();
        setView();
        setListener();
    }

    @Override
    protected void onResumeCall() {
        super.onResumeCall();
        // Rebuilding here lets the list match the databases again after returning from another
        // screen.
        setView();
    }

    private void setLayout() {
        sdManagementLayout = new SdManagementLayout(this);
        setContentView(sdManagementLayout);

        // The base top bar is hidden and the layout's own backButton is used instead.
        setTopLayoutVisibility(View.GONE);
        getWindow().setStatusBarColor(SdStyle.COLOR_PRIMARY);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void findView() {
        backButton = sdManagementLayout.backButton;
        indexList = sdManagementLayout.indexList;
        detailLayout = sdManagementLayout.detailLayout;
        uploadButton = sdManagementLayout.uploadButton;
        deleteButton = sdManagementLayout.deleteButton;
    }

    /**
     * Item order is HEADER, record group title, records or EMPTY, maintenance group title, entries
     * or EMPTY; e.g. 2 records and no entries give 6 items, and each call installs a fresh
     * adapter.
     */
    private void setView() {
        ArrayList<RecordComplex> recordComplexes = new RecordDatabase(SdManagementActivity.this).getRecordComplexes();
        ArrayList<Maintain> maintainList = new InspectDatabase(SdManagementActivity.this).getMaintains();
        ArrayList<Object> items = new ArrayList<>();
        items.add(ManagementAdapter.HEADER);
        items.add(new ManagementAdapter.GroupTitle("器差檢測", recordComplexes.size(), R.drawable.ic_records_drop, SdStyle.COLOR_TINT));
        items.addAll(recordComplexes);
        if (recordComplexes.isEmpty()) items.add(ManagementAdapter.EMPTY);
        items.add(new ManagementAdapter.GroupTitle("測站／雨量計定期維護", maintainList.size(), R.drawable.ic_records_tool, 0xFFEEF1F0));
        items.addAll(maintainList);
        if (maintainList.isEmpty()) items.add(ManagementAdapter.EMPTY);
        indexList.setAdapter(new ManagementAdapter(this, items, this));
    }

    private void setListener() {
        backButton.setOnClickListener(SdManagementActivity.this);
        uploadButton.setOnClickListener(SdManagementActivity.this);
        deleteButton.setOnClickListener(SdManagementActivity.this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            finish();
        } else if (v.equals(uploadButton)) {
            if (recordComplex == null || recordComplex._id == -1) return;
            // The suggestion is written into the record before encodeForUpload so the upload
            // carries the edited text.
            recordComplex.suggestion = RecordDetailFormat.suggestionForUpload(
                    sdManagementLayout.suggestionEdit.getText().toString(), recordSuggestion);
            // The reply may come after another record was opened; it concerns this one.
            final RecordComplex uploading = recordComplex;
            SdApiHelper.getInstance(SdManagementActivity.this).apiDataUpload(recordComplex.encodeForUpload(), new OnEasyApiCallbackListener() {
                @Override
                public void onDone(EasyResponseObject easyApiResponseObject) {
                    try {
                        DataUploaObj dataUploaObj = new DataUploaObj();
                        EasyResponseObjectParser.startParsing(easyApiResponseObject.getBody(), dataUploaObj);
                        // Only an errno of "200" counts as success; any other value shows errmsg
                        // and leaves the record stored.
                        if ("200".equalsIgnoreCase(dataUploaObj.errno)) {
                            // Deletes the captured record, then rebuilds the list and returns to
                            // it even if another record was opened meanwhile.
                            new RecordDatabase(activity).delete(uploading);
                            setView();
                            indexList.setVisibility(View.VISIBLE);
                            detailLayout.setVisibility(View.GONE);
                            EasyAlertDialog.showSlef(activity, "查核資料已上傳完成");
                        } else {
                            EasyAlertDialog.showSlef(activity, dataUploaObj.errmsg);
                        }
                    } catch (Exception e) {
                        // Parse failures take the same path as request failures, so both show the
                        // generic failure dialog.
                        onExceptionHandle(e);
                    }
                }

                @Override
                public boolean onExceptionHandle(Exception e) {
                    // The record stays on the phone for another try.
                    e.printStackTrace();
                    EasyAlertDialog.showSlef(activity, "上傳失敗，請稍後再試");
                    return true;
                }
            });
        } else if (v.equals(deleteButton)) {
            if (recordComplex == null || recordComplex._id == -1) return;
            EasyConfirmDialog.showSlef(activity, "確定要刪除這筆紀錄嗎？刪除後無法復原", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Deletes whatever recordComplex holds when the positive button is
                            // pressed, then shows the rebuilt list.
                            new RecordDatabase(activity).delete(recordComplex);
                            setView();
                            indexList.setVisibility(View.VISIBLE);
                            detailLayout.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void finish() {
        // Back from the detail pane only returns to the list; isShown is false once the pane is
        // GONE, so a second back closes the screen.
        if (detailLayout.isShown()) {
            indexList.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
        } else {
            super.finish();
        }
    }

    @Override
    public void onRecordClick(RecordComplex item) {
        recordComplex = item;
        // Saved before the edit box is cleared so the stored suggestion is not lost at upload.
        recordSuggestion = item.suggestion;
        sdManagementLayout.suggestionEdit.setText("");

        sdManagementLayout.setStation(recordComplex.station, recordComplex.lat, recordComplex.lng);
        sdManagementLayout.setInfo(recordComplex.temperature, recordComplex.pressure, recordComplex.moisture,
                RecordDetailFormat.gaugeLabel(recordComplex.model, recordComplex.sn), recordComplex.fcd_c7);

        // The loop below reads indices 0 to 9, so each list needs at least ten entries or get
        // throws IndexOutOfBoundsException.
        ArrayList<Float> beforeLeftList = recordComplex.getSeconds(recordComplex.beforeLeft);
        ArrayList<Float> beforeRightList = recordComplex.getSeconds(recordComplex.beforeRight);
        ArrayList<Float> afterLeftList = recordComplex.getSeconds(recordComplex.afterLeft);
        ArrayList<Float> afterRightList = recordComplex.getSeconds(recordComplex.afterRight);
        float beforeLeft = 0, beforeRight = 0, afterLeft = 0, afterRight = 0;

        // Cleared first so reopening a record does not append to the previous record's rows.
        sdManagementLayout.clearRecordRows();
        for (int i = 0 ; i < 10 ; i++) {
            sdManagementLayout.addRecordRow(i, decimalFormat.format(beforeLeftList.get(i))
                    , decimalFormat.format(beforeRightList.get(i))
                    , decimalFormat.format(afterLeftList.get(i))
                    , decimalFormat.format(afterRightList.get(i)));
            beforeLeft += beforeLeftList.get(i);
            beforeRight += beforeRightList.get(i);
            afterLeft += afterLeftList.get(i);
            afterRight += afterRightList.get(i);
        }
        // Dividing by the fixed 10 gives the mean of the ten shown rows, e.g. a sum of 12.34
        // becomes 1.234 and displays "1.23".
        beforeLeft /= 10;
        beforeRight /= 10;
        afterLeft /= 10;
        afterRight /= 10;
        sdManagementLayout.setAverages(decimalFormat.format(beforeLeft), decimalFormat.format(beforeRight)
                , decimalFormat.format(afterLeft), decimalFormat.format(afterRight));
        sdManagementLayout.setForce(recordComplex.beforeForce, recordComplex.afterForce);

        // Each offset travels with a flag telling whether it falls outside the record's own upper
        // and lower limits.
        sdManagementLayout.setOffset(recordComplex.beforeOffset
                , RecordDetailFormat.isOffsetOutOfRange(recordComplex.beforeOffset, recordComplex.upperLimit, recordComplex.lowerLimit)
                , recordComplex.afterOffset
                , RecordDetailFormat.isOffsetOutOfRange(recordComplex.afterOffset, recordComplex.upperLimit, recordComplex.lowerLimit));
        sdManagementLayout.showDetailTop();

        indexList.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMaintainClick(Maintain maintain) {
        // The entry reaches the export screen through the static field, set before the start
        // because createIntent takes only the activity.
        SdModel.maintain = maintain;
        Intent intent = SdMaintainExportActivity.createIntent(activity);
        startActivity(intent);
    }
}
