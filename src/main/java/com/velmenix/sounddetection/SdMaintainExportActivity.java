package com.velmenix.sounddetection;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.easyinternet.EasyResponseObject;
import com.evlavan.easyinternet.EasyResponseObjectParser;
import com.evlavan.easyinternet.OnEasyApiCallbackListener;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.model.InspectDatabase;
import com.velmenix.sounddetection.model.SdModel;
import com.velmenix.sounddetection.model.api.SdApiHelper;
import com.velmenix.sounddetection.model.api.entity.InspectSaveObj;
import com.velmenix.sounddetection.model.local.Maintain;
import com.velmenix.sounddetection.model.local.MaintainCheck;
import com.velmenix.sounddetection.ui.dialog.EasyAlertDialog;
import com.velmenix.sounddetection.ui.dialog.EasyConfirmDialog;
import com.velmenix.sounddetection.ui.dialog.EasyProgressDialog;
import com.velmenix.sounddetection.ui.layout.SdMaintainExportLayout;
import com.velmenix.sounddetection.ui.view.TitleSelectView;

/**
 * Summary of SdModel.maintain in sections A to G. It can be kept on the phone, deleted when it is
 * already stored, or uploaded with its photos.
 */
public class SdMaintainExportActivity extends SdBaseActivity implements View.OnClickListener {

    // View object
    private SdMaintainExportLayout sdMaintainExportLayout;

    private FreeTextView cacheText, deleteText, uploadText, uploadFailText;

    // The entry shown; read once, since SdModel.maintain is shared between screens.
    private Maintain maintain;

    // ----------------------- Activity override START ---------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        maintain = SdModel.maintain;

        setLayout();
        findView();
        setView();
        setListener();
    }

    // ----------------------- Activity override END ----------------------------

    private void setLayout() {
        sdMaintainExportLayout = new SdMaintainExportLayout(this);
        this.setContentView(sdMaintainExportLayout);

        this.useGreenTopRow(sdMaintainExportLayout.topRow);
    }

    private void findView() {
        cacheText = sdMaintainExportLayout.cacheText;
        deleteText = sdMaintainExportLayout.deleteText;
        uploadText = sdMaintainExportLayout.uploadText;
        uploadFailText = sdMaintainExportLayout.uploadFailText;
    }

    private void setView() {
        // A: the place and who went along
        addRow(sdMaintainExportLayout.sideTitleLayoutA, maintain.stationName.title,
                TextUtils.join("、", maintain.stationName.targetItems));
        addRow(sdMaintainExportLayout.sideTitleLayoutA, maintain.executor.title, maintain.executor.note);

        // B: environment 1-4, power 5-10, communication 11-12
        addChecks(sdMaintainExportLayout.sideTitleLayoutB1, maintain.environment1, maintain.environment2,
                maintain.environment3, maintain.environment4);
        addChecks(sdMaintainExportLayout.sideTitleLayoutB5, maintain.environment5, maintain.environment6,
                maintain.environment7, maintain.environment8, maintain.environment9, maintain.environment10);
        addChecks(sdMaintainExportLayout.sideTitleLayoutB11, maintain.environment11, maintain.environment12);

        // C: cleaning 1-6, counting 7-9, logger 10
        addChecks(sdMaintainExportLayout.sideTitleLayoutC1, maintain.device1, maintain.device1_1,
                maintain.device1_2, maintain.device2, maintain.device3_1, maintain.device3_2, maintain.device3_3,
                maintain.device4_1, maintain.device4_2, maintain.device4_3, maintain.device5, maintain.device6);
        addChecks(sdMaintainExportLayout.sideTitleLayoutC7, maintain.device7, maintain.device8, maintain.device9);
        addChecks(sdMaintainExportLayout.sideTitleLayoutC10, maintain.device10);

        // D to G
        addChecks(sdMaintainExportLayout.sideTitleLayoutD, maintain.deviceOverview1);
        addChecks(sdMaintainExportLayout.sideTitleLayoutE, maintain.localCheck1);
        addChecks(sdMaintainExportLayout.sideTitleLayoutF, maintain.uploadPhoto1);
        addChecks(sdMaintainExportLayout.sideTitleLayoutG, maintain.noteEdit);

        // InspectDatabase gives a stored entry its row _id; a new one still holds -1.
        if (maintain._id >= 0) {
            sdMaintainExportLayout.showDeleteOnly();
        }
    }

    private void setListener() {
        cacheText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        uploadText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(cacheText)) {
            new InspectDatabase(activity).createOrUpdate(maintain);
            backToMainMenu();
        } else if (view.equals(deleteText)) {
            EasyConfirmDialog.showSlef(activity, "確定要刪除這筆紀錄嗎？刪除後無法復原", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button deletes.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        new InspectDatabase(activity).delete(maintain);
                        onBackPressed();
                    }
                }
            });
        } else if (view.equals(uploadText)) {
            upload();
        }
    }

    // ----------------------- Logical functions -------------------------------

    // Sends the form; the reply's id is needed before the photos can follow.
    private void upload() {
        uploadFailText.setVisibility(View.GONE);
        EasyProgressDialog.showSelf(activity, "上傳中...");
        SdApiHelper.getInstance(activity).apiInspectSave(maintain, new OnEasyApiCallbackListener() {
            @Override
            public void onDone(EasyResponseObject easyResponseObject) {
                try {
                    InspectSaveObj inspectSaveObj = new InspectSaveObj();
                    EasyResponseObjectParser.startParsing(easyResponseObject.getBody(), inspectSaveObj);
                    if ("200".equalsIgnoreCase(inspectSaveObj.errno)) {
                        maintain.setId(String.valueOf(inspectSaveObj.id));
                        uploadPhoto(0);
                    } else {
                        EasyProgressDialog.dismissSelf();
                        EasyAlertDialog.showSlef(activity, inspectSaveObj.errmsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EasyProgressDialog.dismissSelf();
                }
            }

            @Override
            public boolean onExceptionHandle(Exception e) {
                onUploadFail();
                return true;
            }
        });
    }

    // Sends the photo of the check at position, then the next one; a check without a photo
    // answers onDone(null) at once.
    private void uploadPhoto(final int position) {
        if (position >= maintain.getAllChecks(true).size()) {
            onUploadDone();
            return;
        }
        // A fresh helper for each call, so the previous photo's parameters are not sent again.
        SdApiHelper.getInstance(activity).apiInspectUpload(maintain, position, new OnEasyApiCallbackListener() {
            @Override
            public void onDone(EasyResponseObject easyResponseObject) {
                uploadPhoto(position + 1);
            }

            @Override
            public boolean onExceptionHandle(Exception e) {
                onUploadFail();
                return true;
            }
        });
    }

    private void onUploadDone() {
        // The copy kept on the phone is no longer needed.
        if (maintain._id >= 0) {
            new InspectDatabase(activity).delete(maintain);
        }
        EasyProgressDialog.dismissSelf();
        EasyAlertDialog.showSlef(activity, "維護資料已上傳完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                backToMainMenu();
            }
        });
    }

    // No network: keep the entry on the phone for a later upload.
    private void onUploadFail() {
        EasyProgressDialog.dismissSelf();
        new InspectDatabase(activity).createOrUpdate(maintain);
        uploadFailText.setVisibility(View.VISIBLE);
    }

    private void addChecks(LinearLayout section, MaintainCheck... checks) {
        for (MaintainCheck check : checks) {
            String value = TextUtils.join("、", check.targetItems);
            if (!TextUtils.isEmpty(check.note)) {
                value = TextUtils.isEmpty(value) ? check.note : value + "\n" + check.note;
            }
            addRow(section, check.subTitle, value);
        }
    }

    // One read-only row; the section's content is 500 units wide, so title and value share it.
    private void addRow(LinearLayout section, String title, String value) {
        TitleSelectView row = sdMaintainExportLayout.addFreeLinearView(section, new TitleSelectView(this), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        row.setTitleWidth(200);
        row.setTextWidth(300);
        row.titleText.setTextSizeFitResolution(32);
        row.textView.setTextSizeFitResolution(32);
        row.setTitle(title);
        row.setText(value);
        sdMaintainExportLayout.setMargin(row, 0, 10, 0, 10);
    }

    private void backToMainMenu() {
        Intent intent = new Intent(this, SdMenuActivity.class);
        // Brings back the existing menu and clears the form screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_right_out);
    }

    // ----------------------- Customized listener or functional override  ----------------------

    @Override
    public void onBackPressed() {
        super.finish();
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_right_out);
    }

    // ----------------------- Static functions ---------------------------------

    /**
     * The screen shows SdModel.maintain, which must be set before this intent is started.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SdMaintainExportActivity.class);
    }

}
