/*
 * Main menu routing to the station list for measuring, the pending-upload management screen, a
 * history web page and the maintenance station list. Logging out and leaving both ask for
 * confirmation first. finish is overridden to show the leave prompt, so paths that must really
 * close call SdMenuActivity.super.finish to skip it. On every resume the count of locally pending
 * entries is recomputed and the upload button is shown only when there is something to upload or
 * the count cannot be read.
 */
package com.velmenix.sounddetection;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.utils.PhoneUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.model.InspectDatabase;
import com.velmenix.sounddetection.model.RecordDatabase;
import com.velmenix.sounddetection.model.api.SdApiHelper;
import com.velmenix.sounddetection.ui.SdStyle;
import com.velmenix.sounddetection.ui.dialog.EasyConfirmDialog;
import com.velmenix.sounddetection.ui.layout.SdMenuLayout;

public class SdMenuActivity extends SdBaseActivity implements View.OnClickListener {

    private FreeLayout measureButton, historyButton, maintainButton;
    private FreeTextView logoutButton, pendingText, uploadButton, versionText;

    private SdMenuLayout sdMenuLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayout();
        findView();
        setView();
        setListener();
    }

    private void setLayout() {
        getNavBackButton().setVisibility(View.GONE);
        setTopLayoutVisibility(View.GONE);
        getWindow().setStatusBarColor(SdStyle.COLOR_PRIMARY);

        sdMenuLayout = new SdMenuLayout(this);
        setContentView(sdMenuLayout);
    }

    private void findView() {
        measureButton = sdMenuLayout.measureButton;
        historyButton = sdMenuLayout.historyButton;
        maintainButton = sdMenuLayout.maintainButton;
        logoutButton = sdMenuLayout.logoutButton;
        pendingText = sdMenuLayout.pendingText;
        uploadButton = sdMenuLayout.uploadButton;
        versionText = sdMenuLayout.versionText;
    }

    private void setView() {
        // Set once in onCreate; a version name of 1.2.0 displays "v1.2.0".
        versionText.setText("v" + PhoneUtils.getCurrentVersionName(activity));
    }

    private void setListener() {
        measureButton.setOnClickListener(SdMenuActivity.this);
        historyButton.setOnClickListener(SdMenuActivity.this);
        logoutButton.setOnClickListener(SdMenuActivity.this);
        maintainButton.setOnClickListener(SdMenuActivity.this);
        uploadButton.setOnClickListener(SdMenuActivity.this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(measureButton)) {
            startActivity(new Intent(SdMenuActivity.this, SdStationsActivity.class));
            // Every forward navigation uses the same right-in, left-out slide.
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_left_out);
        } else if (v.equals(uploadButton)) {
            // The upload button only opens the management screen; uploads happen there one record
            // at a time.
            startActivity(new Intent(SdMenuActivity.this, SdManagementActivity.class));
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_left_out);
        } else if (v.equals(historyButton)) {
            // History is shown as a web page rather than read from the local databases.
            Intent intent = SdWebViewActivity.createIntent(SdMenuActivity.this, true
                    , "測站或儀器記錄" , "https://gauge-records.example/app/history");
            startActivity(intent);
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_left_out);
        } else if (v.equals(maintainButton)) {
            startActivity(new Intent(SdMenuActivity.this, SdMaintainStationsActivity.class));
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_left_out);
        } else if (v.equals(logoutButton)) {
            EasyConfirmDialog.showSlef(activity, "確定要登出嗎?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Log out before opening the splash screen so it starts with no
                            // session.
                            SdApiHelper.getInstance(activity).logout();
                            Intent intent = new Intent(activity, SdSplashActivity.class);
                            // If a splash instance is already in the task, the activities above it
                            // are finished instead of stacking a new copy on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            // super.finish bypasses the overridden prompt, and the zero transition
                            // closes without animation.
                            SdMenuActivity.super.finish();
                            overridePendingTransition(0, 0);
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
        // Any call to finish, including the default back handling, asks before closing; only the
        // positive button really finishes.
        EasyConfirmDialog.showSlef(activity, "確定要離開APP嗎?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        SdMenuActivity.super.finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounted on each resume so returning from management reflects uploads and deletions
        // made there.
        updatePendingCount();
    }

    /**
     * Counts pending entries from both tables, e.g. 2 records plus 1 maintenance entry shows 3. If
     * either read throws, the count is unknown: the text says so and the upload button stays.
     */
    private void updatePendingCount() {
        int pending;
        try {
            pending = new RecordDatabase(this).getRecordComplexes().size()
                    + new InspectDatabase(this).getMaintains().size();
        } catch (Exception e) {
            e.printStackTrace();
            pendingText.setText("無法讀取待上傳資料");
            uploadButton.setVisibility(View.VISIBLE);
            return;
        }
        // A count of 0 shows the all-uploaded text and hides the button; 3 shows "3 筆資料待上傳" with
        // the button visible.
        pendingText.setText(pending > 0 ? pending + " 筆資料待上傳" : "資料已全部上傳");
        uploadButton.setVisibility(pending > 0 ? View.VISIBLE : View.GONE);
    }
}
