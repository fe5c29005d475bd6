/*
 * Lists nearby stations to start a maintenance record. setView loads saved maintains from
 * InspectDatabase and starts NearbyLocation. Each location result stores the coordinates and
 * requests the station list from the server. A successful reply is kept in plistObj and shown
 * filtered by the search box. Picking a station replaces SdModel.maintain with a new record seeded
 * from that station and opens form A; permission results and teardown are passed to
 * NearbyLocation.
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
import com.velmenix.sounddetection.model.InspectDatabase;
import com.velmenix.sounddetection.model.SdModel;
import com.velmenix.sounddetection.model.api.SdApiHelper;
import com.velmenix.sounddetection.model.api.entity.PlistObj;
import com.velmenix.sounddetection.model.local.Maintain;
import com.velmenix.sounddetection.ui.SdStyle;
import com.velmenix.sounddetection.ui.adapter.PlistAdapter;
import com.velmenix.sounddetection.ui.dialog.EasyAlertDialog;
import com.velmenix.sounddetection.ui.layout.SdStationsLayout;
import com.velmenix.sounddetection.utils.NearbyLocation;

import java.util.ArrayList;
import java.util.Date;

public class SdMaintainStationsActivity extends SdBaseActivity implements View.OnClickListener {

    // Local variable
    private String lat;
    /**
     * Coordinates as strings, written by the location callback just before each server request.
     */
    private String lng;
    /**
     * Station picked most recently; used only to seed the new record.
     */
    private PlistObj.Plist plist;
    /**
     * Last reply whose errno was 200; stays null until then, which makes updatePlistList return at
     * once.
     */
    private PlistObj plistObj;
    /**
     * Saved maintenance records, read from the database in setView and again on every resume.
     */
    private ArrayList<Maintain> maintainList = new ArrayList<>();

    // View object
    private SdStationsLayout sdStationsLayout;

    private View backButton;
    private FreeEditText searchInput;
    private FreeTextView plistCountText;
    private ListView plistList;
    private LinearLayout plistEmptyLayout;

    // Helpers
    private NearbyLocation nearbyLocation;
    private InspectDatabase inspectDatabase;

    // ----------------------- Activity override START ---------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setLayout();
        this.findView();
        this.setView();
        this.setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so on first launch the records are read twice:
        // once in setView and once here.
        inspectDatabase = new InspectDatabase(this);
        maintainList = inspectDatabase.getMaintains();
    }

    // ----------------------- Activity override END ----------------------------

    private void setLayout() {
        sdStationsLayout = new SdStationsLayout(this);
        this.setContentView(sdStationsLayout);
        // Switches the shared stations layout to its maintenance variant; the base top bar is
        // hidden and the status bar takes the primary color instead.
        sdStationsLayout.setMaintainMode();

        setTopLayoutVisibility(View.GONE);
        getWindow().setStatusBarColor(SdStyle.COLOR_PRIMARY);
    }

    private void findView() {
        backButton = sdStationsLayout.backButton;
        searchInput = sdStationsLayout.searchInput;
        plistCountText = sdStationsLayout.plistCountText;
        plistList = sdStationsLayout.plistList;
        plistEmptyLayout = sdStationsLayout.plistEmptyLayout;
    }

    private void setView() {
        inspectDatabase = new InspectDatabase(this);
        maintainList = inspectDatabase.getMaintains();

        // Each callback stores the coordinates and fetches stations for them, so the list stays
        // empty until a location arrives.
        nearbyLocation = new NearbyLocation(this, (lat, lng) -> {
            this.lat = lat;
            this.lng = lng;
            getStationsFromServer();
        });
        nearbyLocation.start();
    }

    private void setListener() {
        backButton.setOnClickListener(this);

        searchInput.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence s,
                            int start,
                            int count,
                            int after
                    ) {
                    }

                    @Override
                    public void onTextChanged(
                            CharSequence s,
                            int start,
                            int before,
                            int count
                    ) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Refilters on every edit; before the first successful server reply this
                        // does nothing.
                        updatePlistList();
                    }
                }
        );

        plistList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> adapterView,
                            View view,
                            int position,
                            long id
                    ) {
                        try {
                            // The item comes from the adapter set in updatePlistList, so position
                            // indexes the filtered list, not the full one.
                            PlistObj.Plist selectedPlist = (PlistObj.Plist) plistList.getItemAtPosition(position);

                            if (selectedPlist == null) {
                                return;
                            }

                            plist = selectedPlist;
                            // A new record keyed by the current time in milliseconds replaces any
                            // record in progress. Each field below gets exactly one target item,
                            // which form A reads back with get(0).
                            SdModel.maintain = new Maintain(String.valueOf(new Date().getTime()));
                            SdModel.maintain.setPid(plist.pid);
                            // The nearby mark is stripped so the stored name is the plain station
                            // title.
                            SdModel.maintain.stationName.targetItems.add(NearbyLocation.stripNearbyMark(plist.title));
                            SdModel.maintain.stationNumber.targetItems.add(plist.p_sn);
                            SdModel.maintain.admin.targetItems.add(plist.owner_uid);
                            SdModel.maintain.contact.targetItems.add(plist.getContact());
                            SdModel.maintain.setup.targetItems.add(plist.setupdate);
                            SdModel.maintain.lastChanged.targetItems.add(plist.lastupdate);
                            SdModel.maintain.changedContent.targetItems.add(plist.updateinfo);

                            Intent intent = SdMaintainFormAActivity.createIntent(activity);
                            startActivity(intent);

                        } catch (Exception e) {
                            // A failure leaves the user on the list, though SdModel.maintain may
                            // already have been replaced.
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    @Override
    public void onClick(View view) {
        if (view.equals(backButton)) {
            onBackPressed();
        }
    }

    // ----------------------- Logical functions -------------------------------

    @Override
    public void
    onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // NearbyLocation sees the result first; only requests it does not claim go on to the base
        // class.
        if (nearbyLocation != null && nearbyLocation.onRequestPermissionsResult(requestCode, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        if (nearbyLocation != null) {
            // Stops the location work started in setView before the activity is torn down.
            nearbyLocation.cancel();
        }

        super.onDestroy();
    }

    // ----------------------- APIs ---------------------------------------------

    private void getStationsFromServer() {
        SdApiHelper.getInstance(this)
                .apiPlist(
                        lat,
                        lng,
                        new OnEasyApiCallbackListener() {
                            @Override
                            public void onDone(EasyResponseObject response) {
                                try {
                                    PlistObj plistObj = new PlistObj();
                                    // The reply's "i" key is renamed to "stations" before parsing,
                                    // so the parser fills the field of that name.
                                    EasyResponseObjectParser.startParsing(response.getBody().replace("\"i\":", "\"stations\":"), plistObj);
                                    // An error reply shows the server's message and keeps the
                                    // list as it was.
                                    if (!"200".equalsIgnoreCase(plistObj.errno)) {
                                        EasyAlertDialog.showSlef(activity, plistObj.errmsg);
                                        return;
                                    }
                                    // Only a reply with errno "200" replaces the stored list;
                                    // errno is compared as a string, ignoring case.
                                    SdMaintainStationsActivity.this.plistObj = plistObj;

                                    updatePlistList();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A parse failure or a missing body shows a fixed message and
                                    // also keeps the previous list.
                                    EasyAlertDialog.showSlef(activity, "無法取得測站資料，請稍後再試");
                                }
                            }
                        }
                );
    }

    private void updatePlistList() {
        if (plistObj == null) {
            return;
        }

        // The current search text picks which stations are listed; an empty box passes an empty
        // string.
        ArrayList<PlistObj.Plist> plists = plistObj.list(searchInput.getEditableText().toString());

        // A new adapter is set on each call rather than updating the previous one.
        plistList.setAdapter(new PlistAdapter(activity, plists));

        // Count of the filtered stations, e.g. 3 matches shows 3 inside the fixed label.
        plistCountText.setText("共 " + plists.size() + " 站");
        // Exactly one of the list and the empty view is shown: zero matches hides the list and
        // shows the empty layout.
        plistList.setVisibility(plists.isEmpty() ? View.GONE : View.VISIBLE);
        plistEmptyLayout.setVisibility(plists.isEmpty() ? View.VISIBLE : View.GONE);
    }

}
