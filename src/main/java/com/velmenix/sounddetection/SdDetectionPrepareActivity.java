/*
 * Collects the field conditions for one detection run at a chosen site and station, then starts
 * the detection screen. The site and station arrive as Intent extras, and `setView` copies their
 * identifiers into the shared `recordComplex`. The user picks the weather, a bottle and a
 * before/after-clean mode. Temperature, humidity and pressure are typed in or filled from the
 * first environment readings. The manual, auto and auto-USB buttons validate these inputs, copy
 * them into `recordComplex`, stop Bluetooth and start `SdDetectionProcessActivity`. A successful
 * result is decoded back into the same `recordComplex`, saved to `RecordDatabase`, and then either
 * the after-clean run is offered or the user returns to the menu.
 */
package com.velmenix.sounddetection;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.utils.LogUtils;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeTextView;
import com.evlavan.views.dialog.DialogBuilder;
import com.velmenix.sounddetection.model.RecordDatabase;
import com.velmenix.sounddetection.model.SdModel;
import com.velmenix.sounddetection.model.api.entity.LoginAuthObj;
import com.velmenix.sounddetection.model.api.entity.PlistObj;
import com.velmenix.sounddetection.model.local.RecordComplex;
import com.velmenix.sounddetection.ui.SdStyle;
import com.velmenix.sounddetection.ui.dialog.EasyAlertDialog;
import com.velmenix.sounddetection.ui.dialog.EasySingleSelectDialog;
import com.velmenix.sounddetection.ui.layout.SdDetectionPrepareLayout;
import com.velmenix.sounddetection.ui.layout.SdDetectionProcessLayout;
import com.velmenix.sounddetection.utils.NearbyLocation;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SdDetectionPrepareActivity extends SdBluetoothBaseActivity implements View.OnClickListener {
    /**
     * Indexed in the same order as `weatherButtons`: the button at position i stores
     * `WEATHER_VALUES[i]` in `recordComplex.weather`.
     */
    private static final String[] WEATHER_VALUES = {"晴", "陰", "雨", "其他"};
    /**
     * Extra keys shared by `createIntent` (which writes them) and `onCreate` (which reads them
     * back).
     */
    private static final String EXTRA_PLIST = "plist";
    private static final String EXTRA_STATION = "station";

    private SdDetectionPrepareLayout sdDetectionPrepareLayout;
    private View backButton;
    private View statusDot;
    private FreeTextView stationNameText;
    private FreeTextView stationSnText;
    private FreeTextView[] weatherButtons;
    private FreeEditText temperatureEdit;
    private FreeEditText moistureEdit;
    private FreeEditText pressureEdit;
    private FreeTextView fcd_snText;
    private FreeTextView fcd_c7Text;
    private FreeTextView beforeCleanButton;
    private FreeTextView afterCleanButton;
    private View manualButton;
    private View autoButton;
    private View autoUsbButton;

    private PlistObj.Plist targetPlist;
    private PlistObj.Station targetStation;
    /**
     * True while the "before clean" button is selected. It is passed to the detection screen and
     * read by `afterSaved`.
     */
    private boolean isBefore = true;
    /**
     * Counts environment readings that were applied to the input fields. Once it passes 2, later
     * readings are ignored, so the user's edits are no longer overwritten.
     */
    private int detectCount = 0;
    /**
     * A single record that collects every value for the run. After a successful detection it is
     * overwritten with the returned data and reused for any follow-up after-clean run.
     */
    private RecordComplex recordComplex = new RecordComplex();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetPlist = (PlistObj.Plist) getIntent().getSerializableExtra(EXTRA_PLIST);
        targetStation = (PlistObj.Station) getIntent().getSerializableExtra(EXTRA_STATION);
        // Both extras are missing when the screen is rebuilt without its launch Intent. Returning
        // right after `finish()` keeps `setLayout` and the other setup steps from dereferencing
        // null targets.
        if (targetPlist == null || targetStation == null) {
            Toast.makeText(this, "畫面已重新載入，請重新選擇測站", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setLayout();
        findView();
        setView();
        setListener();
    }

    @Override
    protected String[] getTargetBluetoothName() {
        // Device names that the Bluetooth base class uses to pick the adapter to connect to.
        return new String[]{"HC05", "HC-05", "HC06", "HC-06"};
    }

    @Override
    protected void onLocalBluetoothStatusUpdate() {
        // Status updates can arrive before `findView` has run, or after `onCreate` finished early,
        // so a null dot is skipped.
        if (statusDot == null) {
            return;
        }
        // The dot is green at full opacity only when connected. Every other listed state is red,
        // and opacity drops from 0.8 (connecting) to 0.2 (disconnecting). Any state not listed
        // leaves the dot unchanged.
        switch (getConnectionStateEnum()) {
            case isConnected:
                statusDot.setBackgroundResource(R.drawable.status_dot_green);
                statusDot.setAlpha(1.0f);
                break;
            case isConnecting:
                statusDot.setBackgroundResource(R.drawable.status_dot_red);
                statusDot.setAlpha(0.8f);
                break;
            case isToScan:
                statusDot.setBackgroundResource(R.drawable.status_dot_red);
                statusDot.setAlpha(0.6f);
                break;
            case isScanning:
                statusDot.setBackgroundResource(R.drawable.status_dot_red);
                statusDot.setAlpha(0.4f);
                break;
            case isDisconnecting:
                statusDot.setBackgroundResource(R.drawable.status_dot_red);
                statusDot.setAlpha(0.2f);
                break;
        }
    }

    @Override
    protected void onLocalBluetoothRead(String msg) {
    }

    @Override
    protected void onLocalBluetoothWrite(String msg) {
    }

    @Override
    protected void onTictocRead() {
    }

    @Override
    protected void onEnvironmentRead(String humi, String temp, String dewT, String airPressure) {
        // Readings are applied only while detectCount is 0, 1 or 2, so at most three successful
        // readings fill the fields.
        if (detectCount > 2) {
            return;
        }
        try {
            // Formats to one decimal place, for example a temperature of "23.46" is shown as
            // "23.5".
            DecimalFormat df = new DecimalFormat("#####.0");
            if (temperatureEdit != null) {
                temperatureEdit.setText(df.format(Float.parseFloat(temp)));
            }
            if (moistureEdit != null) {
                moistureEdit.setText(df.format(Float.parseFloat(humi)));
            }
            if (pressureEdit != null) {
                pressureEdit.setText(df.format(Float.parseFloat(airPressure)));
            }
            // Counted only if all three values parsed. A null or non-numeric value throws into the
            // catch, so the count stays the same, but any field already set by then keeps its new
            // text.
            detectCount++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLayout() {
        sdDetectionPrepareLayout = new SdDetectionPrepareLayout(this);
        setContentView(sdDetectionPrepareLayout);
        // Hides the top bar that the base activity provides, because this layout draws its own
        // header with a back button.
        setTopLayoutVisibility(View.GONE);
        getWindow().setStatusBarColor(SdStyle.COLOR_PRIMARY);
    }

    private void findView() {
        backButton = sdDetectionPrepareLayout.backButton;
        statusDot = sdDetectionPrepareLayout.statusDot;
        stationNameText = sdDetectionPrepareLayout.stationNameText;
        stationSnText = sdDetectionPrepareLayout.stationSnText;
        weatherButtons = sdDetectionPrepareLayout.weatherButtons;
        temperatureEdit = sdDetectionPrepareLayout.temperatureEdit;
        moistureEdit = sdDetectionPrepareLayout.moistureEdit;
        pressureEdit = sdDetectionPrepareLayout.pressureEdit;
        fcd_snText = sdDetectionPrepareLayout.fcd_snText;
        fcd_c7Text = sdDetectionPrepareLayout.fcd_c7Text;
        beforeCleanButton = sdDetectionPrepareLayout.beforeCleanButton;
        afterCleanButton = sdDetectionPrepareLayout.afterCleanButton;
        manualButton = sdDetectionPrepareLayout.manualButton;
        autoButton = sdDetectionPrepareLayout.autoButton;
        autoUsbButton = sdDetectionPrepareLayout.autoUsbButton;
    }

    private void setView() {
        // `stripNearbyMark` is applied to both the stored station name and the displayed name, so
        // the two always match.
        recordComplex.station = NearbyLocation.stripNearbyMark(targetPlist.title);
        recordComplex.pid = targetPlist.pid;
        recordComplex.model = targetStation.mfg;
        stationNameText.setText(NearbyLocation.stripNearbyMark(targetPlist.title));
        stationSnText.setText(targetPlist.p_sn);
        sdDetectionPrepareLayout.setModel(SdDetectionProcessLayout.deviceLabel(targetStation));
        // Applies the default before-clean selection to the two mode buttons.
        updateCleanButtons();
    }

    private void setListener() {
        backButton.setOnClickListener(this);
        for (FreeTextView button : weatherButtons) {
            button.setOnClickListener(this);
        }
        fcd_snText.setOnClickListener(this);
        beforeCleanButton.setOnClickListener(this);
        afterCleanButton.setOnClickListener(this);
        manualButton.setOnClickListener(this);
        autoButton.setOnClickListener(this);
        autoUsbButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(backButton)) {
            onBackPressed();
            return;
        }
        // `indexOfWeather` returns -1 for any view that is not a weather button. That keeps the
        // branch exclusive with the others, and the second call returns the same index.
        if (indexOfWeather(view) >= 0) {
            int index = indexOfWeather(view);
            for (int i = 0; i < weatherButtons.length; i++) {
                weatherButtons[i].setSelected(i == index);
            }
            // Only one weather button is selected at a time. The chosen label is stored right
            // away, and the start buttons check it later.
            recordComplex.weather = WEATHER_VALUES[index];
        } else if (view.equals(fcd_snText)) {
            ArrayList<String> fcdSnList = new ArrayList<>();
            // The dialog rows are built in the same order as `bottles`, so the position the user
            // selects maps straight back to the matching bottle entry.
            ArrayList<LoginAuthObj.Bottle> bottles = SdModel.getLoginAuth(this).getBottle();
            for (int i = 0; i < bottles.size(); i++) {
                fcdSnList.add("序號:" + bottles.get(i).fcd_sn + ", 雨強:" + bottles.get(i).fcd_c7);
            }
            EasySingleSelectDialog.showSlef(this, "FCD", fcdSnList, new EasySingleSelectDialog.OnSingleSelectClickListener() {
                @Override
                public void onSingleSelectClick(int position) {
                    fcd_snText.setText(bottles.get(position).fcd_sn);
                    fcd_c7Text.setText(bottles.get(position).fcd_c7);
                }
            });
        } else if (view.equals(beforeCleanButton)) {
            isBefore = true;
            updateCleanButtons();
        } else if (view.equals(afterCleanButton)) {
            isBefore = false;
            updateCleanButtons();
        } else if (view.equals(manualButton) || view.equals(autoButton) || view.equals(autoUsbButton)) {
            boolean isAuto;
            boolean isUsb;
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            // The adapter is null on devices without Bluetooth, and then both checks are skipped.
            // When Bluetooth is off, the permission request comes first, and the enable request is
            // shown only once permission is held.
            if (btAdapter != null && !btAdapter.isEnabled() && !hasBluetoothPermission()) {
                requestBluetoothPermission(true);
                return;
            }
            if (btAdapter != null && !btAdapter.isEnabled()) {
                Toast.makeText(activity, "請先開啟藍芽功能", Toast.LENGTH_LONG).show();
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivity(enableBtIntent);
                return;
            }
            // Rejects a weather value that is empty or exactly "??".
            if (TextUtils.isEmpty(recordComplex.weather) || "??".equals(recordComplex.weather)) {
                EasyAlertDialog.showSlef(activity, "請選擇天氣");
                return;
            }
            try {
                // An empty or non-numeric value shows the same alert, because `Float.parseFloat`
                // throws into the catch. The accepted range is 0 to 50 inclusive, so for example
                // "55" or "-3" is rejected.
                if (TextUtils.isEmpty(temperatureEdit.getText())) {
                    EasyAlertDialog.showSlef(activity, "請輸入實際溫度");
                    return;
                }
                float temp = Float.parseFloat(temperatureEdit.getText().toString());
                if (temp > 50 || temp < 0) {
                    EasyAlertDialog.showSlef(activity, "請輸入實際溫度");
                    return;
                }
            } catch (Exception e) {
                EasyAlertDialog.showSlef(activity, "請輸入實際溫度");
                return;
            }
            try {
                if (TextUtils.isEmpty(moistureEdit.getText())) {
                    EasyAlertDialog.showSlef(activity, "請輸入實際濕度");
                    return;
                }
                // Humidity is accepted from 0 to 100 inclusive, with the same alert for empty,
                // non-numeric or out-of-range input.
                float humi = Float.parseFloat(moistureEdit.getText().toString());
                if (humi > 100 || humi < 0) {
                    EasyAlertDialog.showSlef(activity, "請輸入實際濕度");
                    return;
                }
            } catch (Exception e) {
                EasyAlertDialog.showSlef(activity, "請輸入實際濕度");
                return;
            }
            try {
                // Pressure is only checked for emptiness. Its text is not parsed here.
                if (TextUtils.isEmpty(pressureEdit.getText())) {
                    EasyAlertDialog.showSlef(activity, "請輸入實際氣壓值");
                    return;
                }
            } catch (Exception e) {
                EasyAlertDialog.showSlef(activity, "請輸入實際氣壓值");
                return;
            }
            try {
                if (TextUtils.isEmpty(fcd_c7Text.getText())) {
                    EasyAlertDialog.showSlef(activity, "請輸入滴定瓶資料，且必須為數字");
                    return;
                }
                // This parse only validates the text. The value itself is copied as text further
                // down.
                Float.parseFloat(fcd_c7Text.getText().toString());
            } catch (Exception e) {
                EasyAlertDialog.showSlef(activity, "請輸入滴定瓶資料，且必須為數字");
                return;
            }
            try {
                // The station's resolution must be present and must parse as a float before
                // detection can start.
                if (TextUtils.isEmpty(targetStation.resolution)) {
                    EasyAlertDialog.showSlef(activity, "此機器無分辨力，無法計算");
                    return;
                }
                Float.parseFloat(targetStation.resolution);
            } catch (Exception e) {
                EasyAlertDialog.showSlef(activity, "此機器無分辨力，無法計算");
                return;
            }
            // All checks have passed at this point, so the form and station values are copied into
            // the shared record.
            recordComplex.lat = targetPlist.lat;
            recordComplex.lng = targetPlist.lng;
            recordComplex.temperature = temperatureEdit.getText().toString();
            recordComplex.moisture = moistureEdit.getText().toString();
            recordComplex.pressure = pressureEdit.getText().toString();
            recordComplex.fcd_sn = fcd_snText.getText().toString();
            recordComplex.fcd_c7 = fcd_c7Text.getText().toString();
            // Looks up the bottle limits using the serial number shown on screen, not the one from
            // the dialog selection.
            setBottleLimits(recordComplex, fcd_snText.getText().toString());
            recordComplex.resolution = targetStation.resolution;
            recordComplex.sn = targetStation.sn;
            recordComplex.c314 = targetStation.c314;
            isAuto = view.equals(autoButton) || view.equals(autoUsbButton);
            isUsb = view.equals(autoUsbButton);
            // The type code is "1" for manual, "2" for auto without USB and "3" for auto over USB.
            recordComplex.detectionType = "1";
            if (isAuto) {
                if (!isUsb) {
                    recordComplex.detectionType = "2";
                } else {
                    recordComplex.detectionType = "3";
                }
            }
            // Bluetooth is stopped before the detection screen opens.
            stopBluetooth();
            startActivityForResult(SdDetectionProcessActivity.createIntent(this, isAuto, isUsb, isBefore, recordComplex, targetStation), new EasyBaseFragmentActivity.OnActivityResultCall() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // RESULT_OK carries the updated record as JSON under "recordComplex".
                    // RESULT_FIRST_USER means return straight to the menu. Any other result, such
                    // as a cancel, leaves this screen as it is.
                    if (resultCode == RESULT_OK) {
                        String recordJson = data.getStringExtra("recordComplex");
                        // Decoding into the existing object keeps the fields set here and replaces
                        // those that the detection screen returned.
                        recordComplex.decode(recordJson);
                        LogUtils.v("ActivityBase", "[onActivityResult] recordComplex -> " + recordComplex.encode());
                        new RecordDatabase(activity).createOrUpdate(recordComplex);
                        afterSaved();
                    } else if (resultCode == RESULT_FIRST_USER) {
                        backToMainMenu();
                    }
                }
            });
            overridePendingTransition(R.anim.trans_bottom_in, R.anim.none);
        }
    }

    private void afterSaved() {
        // The after-clean follow-up is offered only after a before-clean run and when
        // `afterOffset` is exactly "??". Choosing to continue only switches the mode, and the user
        // then presses a start button again.
        if (isBefore && "??".equals(recordComplex.afterOffset)) {
            DialogBuilder.showCheckDialog(activity, null, "已儲存。要繼續檢測「清理後」嗎？", "繼續檢測", "回主功能表", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        isBefore = false;
                        updateCleanButtons();
                    } else {
                        backToMainMenu();
                    }
                }
            });
        } else {
            backToMainMenu();
        }
    }

    private void backToMainMenu() {
        Intent intent = new Intent(this, SdMenuActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing menu instance forward and removes the
        // activities above it. This screen also finishes itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_right_out);
    }

    /**
     * A linear scan by `equals` that returns the button's position, or -1 when the view is not a
     * weather button.
     */
    private int indexOfWeather(View view) {
        for (int i = 0; i < weatherButtons.length; i++) {
            if (view.equals(weatherButtons[i])) {
                return i;
            }
        }
        return -1;
    }

    private void updateCleanButtons() {
        // Exactly one of the two mode buttons is selected and raised by 1dp, and the other sits
        // flat.
        beforeCleanButton.setSelected(isBefore);
        afterCleanButton.setSelected(!isBefore);
        beforeCleanButton.setElevation(isBefore ? dp2px(1) : 0);
        afterCleanButton.setElevation(!isBefore ? dp2px(1) : 0);
    }

    private float dp2px(float dp) {
        // Converts dp to pixels using the screen density, for example 1dp at density 3.0 gives
        // 3.0px.
        return dp * getResources().getDisplayMetrics().density;
    }

    private void setBottleLimits(RecordComplex recordComplex, String fcdSn) {
        // Both limits are reset first, so a bottle without a match, or missing login data, leaves
        // "??" rather than the limits of an earlier run.
        recordComplex.upperLimit = "??";
        recordComplex.lowerLimit = "??";
        LoginAuthObj loginAuthObj = SdModel.getLoginAuth(this);
        if (loginAuthObj == null) {
            return;
        }
        for (LoginAuthObj.Bottle bottle : loginAuthObj.getBottle()) {
            // The first bottle whose `fcd_sn` matches wins. An empty limit on that bottle is also
            // stored as "??".
            if (bottle.fcd_sn != null && bottle.fcd_sn.equals(fcdSn)) {
                recordComplex.upperLimit = TextUtils.isEmpty(bottle.upper_limit) ? "??" : bottle.upper_limit;
                recordComplex.lowerLimit = TextUtils.isEmpty(bottle.lower_limit) ? "??" : bottle.lower_limit;
                return;
            }
        }
    }

    /**
     * Builds the Intent this screen expects. Both objects travel as serializable extras under the
     * keys that `onCreate` reads.
     */
    public static Intent createIntent(Context context, PlistObj.Plist targetPlist, PlistObj.Station targetStation) {
        Intent intent = new Intent(context, SdDetectionPrepareActivity.class);
        intent.putExtra(EXTRA_PLIST, targetPlist);
        intent.putExtra(EXTRA_STATION, targetStation);
        return intent;
    }
}
