/*
 * Form for adding a new station with a name, an address and a latitude and longitude read from the
 * device location; the company field is prefilled from the login but is not sent. setView runs a
 * GPS check, and onResumeCall runs it again, so coming back to the page repeats the check. The
 * check either asks the user to turn GPS on, asks for location permission, or fills the coordinate
 * fields. Saving checks that no field is empty, then calls apiPlistSave with a progress dialog.
 * Only a reply with errno "200" sets RESULT_OK and closes the page.
 */
package com.velmenix.sounddetection;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evlavan.easyinternet.EasyResponseObject;
import com.evlavan.easyinternet.EasyResponseObjectParser;
import com.evlavan.easyinternet.OnEasyApiCallbackListener;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.model.SdModel;
import com.velmenix.sounddetection.model.api.SdApiHelper;
import com.velmenix.sounddetection.model.api.entity.DataUploaObj;
import com.velmenix.sounddetection.ui.dialog.EasyAlertDialog;
import com.velmenix.sounddetection.ui.dialog.EasyProgressDialog;
import com.velmenix.sounddetection.ui.layout.SdStationAddLayout;

/**
 * 新增測站 頁面
 */
public class SdStationAddActivity extends SdBaseActivity implements View.OnClickListener {
    // 申請權限代號
    private static final int MY_PERMISSIONS_REQUEST = 0x02;
    /* Layout */
    private SdStationAddLayout sdStationAddLayout;
    /* View */
    private FreeEditText nameEdit;
    private FreeEditText companyEdit;
    private FreeEditText addressEdit;
    private FreeEditText latEdit;
    private FreeEditText lngEdit;
    private FreeTextView addButton;

    /*------------------------------------------------------------------------------------*/
    /*                                          Override                                  */
    /*------------------------------------------------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayout must come before findView, which reads its views from the layout that
        // setLayout creates.
        setLayout();
        findView();
        setView();
        setListener();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(addButton)) {
            saveNewStation();
        }
    }

    @Override
    protected void onResumeCall() {
        super.onResumeCall();
        // The check runs again on each resume, so after GPS is turned on in system settings,
        // coming back fills the coordinates.
        detectGps();
    }

    /*------------------------------------------------------------------------------------*/
    /*                                          Set-ups                                   */
    /*------------------------------------------------------------------------------------*/
    private void setLayout() {
        sdStationAddLayout = new SdStationAddLayout(this);
        setContentView(sdStationAddLayout);
        useGreenTopRow(sdStationAddLayout.topRow);
    }

    private void findView() {
        nameEdit    = sdStationAddLayout.nameEdit;
        companyEdit = sdStationAddLayout.companyEdit;
        addressEdit = sdStationAddLayout.addressEdit;
        latEdit     = sdStationAddLayout.latEdit;
        lngEdit     = sdStationAddLayout.lngEdit;
        addButton   = sdStationAddLayout.addButton;
    }

    private void setView() {
        // The login may be null here, so the company is only prefilled when it exists.
        if ( SdModel.getLoginAuth(this) != null ) {
            companyEdit.setText(SdModel.getLoginAuth(this).user.company);
        }
        // The first GPS check runs during onCreate, after the coordinate fields are in place.
        detectGps();
    }

    private void setListener() {
        addButton.setOnClickListener(this);
    }

    // 檢查gps
    private void detectGps() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        try {
            // Any exception from the provider check leaves gps_enabled false, so the user sees the
            // turn-on-GPS dialog.
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        if (!gps_enabled) {
            // The dialog button only opens the system location settings; the coordinates are
            // filled by a later check after the user returns.
            EasyAlertDialog.showSlef(activity, "請先開啟GPS功能，" +
                    "我們不會將您的定位資訊移做他用", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
        } else {
            askLocation();
        }
    }

    // 詢問GPS
    private void askLocation() {
        final String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION};
        // If the fine location permission is already granted, the fields are filled at once
        // without a dialog.
        if ( checkPermission(permissions) ) {

            try {
                // updateLocation and mLocation come from the base class; if mLocation is still
                // null, the NullPointerException is caught and printed and the fields stay as they
                // were.
                updateLocation();
                latEdit.setText(String.valueOf(mLocation.getLatitude()));
                lngEdit.setText(String.valueOf(mLocation.getLongitude()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // The permission request waits until the user taps the explanation dialog.
            EasyAlertDialog.showSlef(activity, "請授權以下GPS權限，" +
                    "我們不會將您的定位資訊移做他用", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The runnable repeats the same fill as the granted branch, with the same
                    // catch for a missing location.
                    checkAndRequestPermission(permissions, MY_PERMISSIONS_REQUEST, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                updateLocation();
                                latEdit.setText(String.valueOf(mLocation.getLatitude()));
                                lngEdit.setText(String.valueOf(mLocation.getLongitude()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }

    private void saveNewStation() {

        // The values are read raw and not trimmed, so a field holding only spaces passes the empty
        // checks below.
        String title = nameEdit.getEditableText().toString();
        String address = addressEdit.getEditableText().toString();
        String lat = latEdit.getEditableText().toString();
        String lng = lngEdit.getEditableText().toString();
        // The checks run in order and only the first failure is shown; with both name and address
        // empty, only the name message appears.
        if( TextUtils.isEmpty(title) ) {
            Toast.makeText(this, "測站名稱不可為空", Toast.LENGTH_LONG).show();
        } else if( TextUtils.isEmpty(address) ) {
            Toast.makeText(this, "地址不可為空", Toast.LENGTH_LONG).show();
        } else if( TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng) ) {
            Toast.makeText(this, "經緯度不可為空", Toast.LENGTH_LONG).show();
        } else {

            // The progress dialog stays up until one of the two callbacks dismisses it.
            EasyProgressDialog.showSelf(SdStationAddActivity.this, "");
            SdApiHelper.getInstance(this).apiPlistSave(
                    title, address, lat, lng,
                    new OnEasyApiCallbackListener() {
                        @Override
                        public void onDone(EasyResponseObject easyResponseObject) {

                            // Only errno "200" returns RESULT_OK and closes the page; any other
                            // reply shows the server's errmsg and keeps the form. The stations
                            // list refetches on return.
                            EasyProgressDialog.dismissSelf();
                            DataUploaObj reply = new DataUploaObj();
                            try {
                                // If parsing throws, reply keeps its default fields, and the errno
                                // test below decides the outcome.
                                EasyResponseObjectParser.startParsing(easyResponseObject.getBody(), reply);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // "200".equalsIgnoreCase(null) is false, so a reply with no errno
                            // counts as a failure and shows errmsg.
                            if (!"200".equalsIgnoreCase(reply.errno)) {
                                EasyAlertDialog.showSlef(activity, reply.errmsg);
                                return;
                            }

                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public boolean onExceptionHandle(Exception e) {
                            // The spinner goes and the form stays for another try.
                            EasyProgressDialog.dismissSelf();
                            EasyAlertDialog.showSlef(activity, "儲存失敗，請稍後再試");
                            return true;
                        }
                    });
        }
    }

}
