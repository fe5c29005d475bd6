/*
 * Two-level station browser in one activity: a searchable list of stations near the device, and
 * for a chosen station a list of its instruments. NearbyLocation supplies a latitude and
 * longitude, and its callback triggers getStationsFromServer. A successful reply is cached in
 * plistObj, and updatePlistList filters that cache on every fetch and on every change to the
 * search text. Tapping a station swaps the two layouts and remembers the station in plist. Tapping
 * an instrument then opens SdDetectionPrepareActivity with both. finish is overridden so that
 * leaving the detail view returns to the list first. The add button is hidden in the detail view
 * and invisible for test accounts.
 */
package com.velmenix.sounddetection;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evlavan.easyinternet.EasyResponseObject;
import com.evlavan.easyinternet.EasyResponseObjectParser;
import com.evlavan.easyinternet.OnEasyApiCallbackListener;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.model.SdModel;
import com.velmenix.sounddetection.model.api.SdApiHelper;
import com.velmenix.sounddetection.model.api.entity.PlistObj;
import com.velmenix.sounddetection.ui.SdStyle;
import com.velmenix.sounddetection.ui.adapter.PlistAdapter;
import com.velmenix.sounddetection.ui.adapter.StationAdapter;
import com.velmenix.sounddetection.ui.dialog.EasyAlertDialog;
import com.velmenix.sounddetection.ui.layout.SdStationsLayout;
import com.velmenix.sounddetection.utils.NearbyLocation;

import java.util.ArrayList;

/**
 * 測站清單 頁面
 */
public class SdStationsActivity extends SdBaseActivity implements View.OnClickListener {


    /* Layout */
    private SdStationsLayout sdStationsLayout;
    /* View */
    private View backButton;
    private FreeTextView addButton;

    private LinearLayout plistLayout;
    private FreeEditText searchInput;
    private FreeTextView plistCountText;
    private ListView plistList;
    private LinearLayout plistEmptyLayout;

    private LinearLayout stationLayout;
    private FreeTextView stationNameText;
    private FreeTextView stationSnText;
    private FreeTextView ownerText;
    private FreeTextView stationCountText;
    private ListView stationList;
    /* Values */
    private PlistObj plistObj;
    /**
     * Both coordinates are set by the NearbyLocation callback and reused by each later fetch,
     * including the one after adding a station.
     */
    private String lat;
    private String lng;
    /**
     * The station chosen from the list, which the instrument click reads when it builds the next
     * intent.
     */
    private PlistObj.Plist plist;
    private NearbyLocation nearbyLocation;

    /*------------------------------------------------------------------------------------*/
    /*                                          Override                                  */
    /*------------------------------------------------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout();
        findView();
        setView();
        setListener();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            // Back goes through the overridden finish, so from the detail view it returns to the
            // list instead of closing.
            onBackPressed();

        } else if (v.equals(addButton)) {
            Intent intent = new Intent(this, SdStationAddActivity.class);
            // The list is fetched again whatever the result code, using the last known lat and
            // lng.
            startActivityForResult(intent, new EasyBaseFragmentActivity.OnActivityResultCall() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                    // This also runs when the user backs out of the add page without saving.
                    getStationsFromServer();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // NearbyLocation gets the permission result first; when it returns true the request was
        // its own and super is skipped.
        if (nearbyLocation != null && nearbyLocation.onRequestPermissionsResult(requestCode, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        if (nearbyLocation != null) {
            nearbyLocation.cancel();
        }
        super.onDestroy();
    }

    /*------------------------------------------------------------------------------------*/
    /*                                          Set-ups                                   */
    /*------------------------------------------------------------------------------------*/
    private void setLayout() {
        sdStationsLayout = new SdStationsLayout(this);
        setContentView(sdStationsLayout);
        setTopLayoutVisibility(View.GONE);
        getWindow().setStatusBarColor(SdStyle.COLOR_PRIMARY);
    }

    private void findView() {
        backButton        = sdStationsLayout.backButton;
        addButton         = sdStationsLayout.addButton;

        plistLayout       = sdStationsLayout.plistLayout;
        searchInput       = sdStationsLayout.searchInput;
        plistCountText    = sdStationsLayout.plistCountText;
        plistList         = sdStationsLayout.plistList;
        plistEmptyLayout  = sdStationsLayout.plistEmptyLayout;

        stationLayout     = sdStationsLayout.stationLayout;
        stationNameText   = sdStationsLayout.stationNameText;
        stationSnText     = sdStationsLayout.stationSnText;
        ownerText         = sdStationsLayout.ownerText;
        stationCountText  = sdStationsLayout.stationCountText;
        stationList       = sdStationsLayout.stationList;
    }

    private void setView() {
        // Runs before any station is chosen, so the add button starts with the list-view rule.
        updateAddButtonVisibility();

        //-- use gps --
        nearbyLocation = new NearbyLocation(this, (lat, lng) -> {
            this.lat = lat;
            this.lng = lng;
            getStationsFromServer();
        });
        nearbyLocation.start();
    }

    private void setListener() {
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-filters the cached reply on the device; no server call is made.
                updatePlistList();
            }
        });

        //-- 測站 列表 click --
        plistList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // A null item is ignored, and any exception in this handler is printed,
                    // leaving the view unchanged.
                    PlistObj.Plist plist = (PlistObj.Plist) plistList.getItemAtPosition(position);
                    if (plist == null) {
                        return;
                    }
                    SdStationsActivity.this.plist = plist;
                    plistLayout.setVisibility(View.GONE);
                    stationLayout.setVisibility(View.VISIBLE);
                    // After the swap the detail layout is visible, so this hides the add button.
                    updateAddButtonVisibility();
                    //--- top_deck=> 測站 ---
                    stationNameText.setText(NearbyLocation.stripNearbyMark(plist.title));
                    stationSnText.setText(plist.p_sn);
                    // The owner shown is the logged-in user's company, not a field of the chosen
                    // station.
                    ownerText.setText(SdModel.getLoginAuth(activity).user.company);

                    //--- station_list => 測候站 ---
                    ArrayList<PlistObj.Station> stations = plist.getStations("");
                    // The count text shows the number of instruments; three instruments give "共 3
                    // 具".
                    stationCountText.setText("共 " + stations.size() + " 具");
                    stationList.setAdapter(new StationAdapter(activity, stations));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //-- 測候站 click --
        stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // --- params ---
                PlistObj.Station station = (PlistObj.Station) stationList.getItemAtPosition(position);
                // Uses the station stored by the earlier list click together with the tapped
                // instrument.
                Intent intent = SdDetectionPrepareActivity.createIntent(activity, plist, station);
                startActivity(intent);
            }
        });
    }

    private void getStationsFromServer() {
        SdApiHelper.getInstance(this).apiPlist(lat, lng, new OnEasyApiCallbackListener() {
            @Override
            public void onDone(EasyResponseObject easyResponseObject) {
                try {
                    // Every occurrence of the exact text "i": in the body is renamed before
                    // parsing, so {"i":[...]} becomes {"stations":[...]}; a string value
                    // containing that text is renamed too.
                    String json = easyResponseObject.getBody().replace("\"i\":", "\"stations\":");
                    PlistObj plistObj = new PlistObj();
                    EasyResponseObjectParser.startParsing(json, plistObj);
                    // An error reply shows the server's message and keeps the list as it was.
                    if (!"200".equalsIgnoreCase(plistObj.errno)) {
                        EasyAlertDialog.showSlef(activity, plistObj.errmsg);
                        return;
                    }

                    //--- to list ---
                    SdStationsActivity.this.plistObj = plistObj;
                    updatePlistList();

                } catch (Exception e) {

                    // Any parse error or other exception shows a generic load-failure alert.
                    e.printStackTrace();
                    EasyAlertDialog.showSlef(activity, "無法取得測站資料，請稍後再試");
                }
            }
        });
    }

    private void updatePlistList() {
        if( plistObj == null ) {
            return;
        }
        // Filters with the current search text, so a new fetch keeps the user's search applied.
        ArrayList<PlistObj.Plist> plists = plistObj.list(searchInput.getEditableText().toString());
        plistList.setAdapter(new PlistAdapter(activity, plists));
        plistCountText.setText("共 " + plists.size() + " 站");
        // An empty result hides the list and shows the empty-state layout instead.
        plistList.setVisibility(plists.isEmpty() ? View.GONE : View.VISIBLE);
        plistEmptyLayout.setVisibility(plists.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void updateAddButtonVisibility() {
        // The button is GONE in the detail view. For test accounts it is INVISIBLE, which hides it
        // but keeps its space in the layout.
        if (stationLayout.getVisibility() == View.VISIBLE) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(SdApiHelper.getInstance(this).isTestAccount()
                    ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * 攔截 finish（back 鍵會進這裡）：
     * 若現在是測候站頁 → 回測站清單頁；否則才真正 finish 整個 Activity。
     */
    @Override
    public void finish() {
        // isShown is true only while the detail layout and its parents are visible, so the first
        // finish from the detail view only swaps back to the list.
        if (stationLayout.isShown()) {
            plistLayout.setVisibility(View.VISIBLE);
            stationLayout.setVisibility(View.GONE);
            updateAddButtonVisibility();
        } else {
            super.finish();
        }
    }
}
