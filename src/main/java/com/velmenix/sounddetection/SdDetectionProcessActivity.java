/*
 * Runs one timed measurement screen in which successive ticks, either from the Bluetooth tick
 * callback in auto mode or from the continue button in manual mode, are written alternately into a
 * left and a right column of twelve rows each. The start, stop, counting, save and reset actions
 * move the screen through the step constants and decide which buttons are visible. Counting turns
 * rows 2 to 11 of each column from seconds into ml, derives averages, offset, force and force
 * offset, and writes them into the RecordComplex that arrived encoded in the launching Intent.
 * Saving returns that object encoded as the activity result. The nested TimerTask drives the
 * on-screen clock from a background thread.
 */
package com.velmenix.sounddetection;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Pair;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.utils.LogUtils;
import com.evlavan.utils.MonitorUtils;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.model.api.entity.PlistObj;
import com.velmenix.sounddetection.model.local.Record;
import com.velmenix.sounddetection.model.local.RecordComplex;
import com.velmenix.sounddetection.ui.SdStyle;
import com.velmenix.sounddetection.ui.dialog.EasyAlertDialog;
import com.velmenix.sounddetection.ui.dialog.EasyConfirmDialog;
import com.velmenix.sounddetection.ui.layout.SdDetectionProcessLayout;
import com.velmenix.sounddetection.utils.MeasureUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Extends the Bluetooth base activity so that its connection and tick callbacks reach this screen,
 * and listens to every button itself through onClick.
 */
public class SdDetectionProcessActivity extends SdBluetoothBaseActivity implements View.OnClickListener {
    /**
     * Result code sent back when the user confirms deleting the measurement, so the caller can
     * tell a deliberate discard from a save (RESULT_OK) or a plain back press.
     */
    public static final int RESULT_DELETED = RESULT_FIRST_USER;
    private static final String EXTRA_STATION = "station";
    /**
     * Screen phases. Only addRecord reads step, and it accepts ticks only while step is
     * STEP_START.
     */
    private static final int STEP_READY = 0;
    private static final int STEP_START = 1;
    private static final int STEP_STOP = 2;
    private static final int STEP_FINISH = 3;

    private FreeTextView navSimulateText;
    private SdDetectionProcessLayout sdDetectionProcessLayout;
    private View statusDot;

    private FreeTextView deviceTitle;
    private FreeTextView timeTitle;
    private FreeTextView leftTitle;
    private FreeTextView rightTitle;
    private LinearLayout itemLayout;
    private LinearLayout indexLayout;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private LinearLayout buttonLayout;

    private FreeTextView startButton;
    private FreeTextView stopButton;
    private FreeTextView continueButton;
    private FreeTextView clearButton;
    private FreeTextView countingButton;
    private FreeTextView restartButton;
    private FreeTextView leftAvgText;
    private FreeTextView rightAvgText;
    private FreeTextView containOffsetText;
    private FreeTextView resolutionText;
    private FreeTextView forceText;
    private FreeTextView offsetText;
    private FreeTextView resetButton;
    private FreeTextView deleteButton;
    private FreeTextView saveButton;

    /**
     * Current phase, set by the start, stop, continue, counting, restart and reset actions.
     */
    private int step = STEP_READY;
    private PlistObj.Station targetStation;
    /**
     * Which column the next tick goes into; each tick flips it, so rows fill left, right, left,
     * right and so on.
     */
    private boolean isLeft = true;
    /**
     * Time of the last accepted auto tick, used to ignore auto ticks that arrive less than 1500 ms
     * apart.
     */
    private long lastAddTime = 0;
    private TimerTask timerTask;


    /**
     * Start of the timing run; the first record in each column measures its interval from here.
     */
    private Date fromDate = new Date();
    /**
     * Date and time range text of the run, copied into recordComplex when counting.
     */
    private String recordTimeText = "";
    private RecordComplex recordComplex = new RecordComplex();
    /**
     * One-decimal format used for ml values, averages and force, e.g. 101.42 becomes "101.4".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("##0.0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The station supplies the area factor used in counting, so the screen cannot work without
        // it.
        targetStation = (PlistObj.Station) getIntent().getSerializableExtra(EXTRA_STATION);
        // Measurement state lives only in fields and views and is not saved, so a recreated
        // activity cannot resume a run and closes with a notice instead.
        if (savedInstanceState != null || targetStation == null) {
            Toast.makeText(this, "檢測已中斷，請重新開始檢測", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        MonitorUtils.keepScreenOn(this);
        setLayout();
        findView();
        setView();
        setListener();
    }

    /**
     * Builds the whole view tree in code; the status dot shows Bluetooth state and is hidden but
     * keeps its space in manual mode.
     */
    private void setLayout() {
        setTopLayoutVisibility(View.GONE);

        getWindow().setStatusBarColor(SdStyle.COLOR_PRIMARY);

        // This view is created hidden and never added to the layout here, so its simulate click
        // only happens if it is shown elsewhere.
        navSimulateText = new FreeTextView(this);
        navSimulateText.setVisibility(View.GONE);

        sdDetectionProcessLayout = new SdDetectionProcessLayout(this);
        setContentView(sdDetectionProcessLayout);

        statusDot = sdDetectionProcessLayout.statusDot;
        statusDot.setVisibility(isAuto() ? View.VISIBLE : View.INVISIBLE);
    }

    private void findView() {
        deviceTitle = sdDetectionProcessLayout.deviceTitle;
        timeTitle = sdDetectionProcessLayout.timeTitle;
        leftTitle = sdDetectionProcessLayout.leftTitle;
        rightTitle = sdDetectionProcessLayout.rightTitle;
        itemLayout = sdDetectionProcessLayout.itemLayout;
        indexLayout = sdDetectionProcessLayout.indexLayout;
        leftLayout = sdDetectionProcessLayout.leftLayout;
        rightLayout = sdDetectionProcessLayout.rightLayout;
        buttonLayout = sdDetectionProcessLayout.buttonLayout;

        startButton = sdDetectionProcessLayout.startButton;
        stopButton = sdDetectionProcessLayout.stopButton;
        continueButton = sdDetectionProcessLayout.continueButton;
        clearButton = sdDetectionProcessLayout.clearButton;
        countingButton = sdDetectionProcessLayout.countingButton;
        restartButton = sdDetectionProcessLayout.restartButton;
        leftAvgText = sdDetectionProcessLayout.leftAvgText;
        rightAvgText = sdDetectionProcessLayout.rightAvgText;
        containOffsetText = sdDetectionProcessLayout.containOffsetText;
        resolutionText = sdDetectionProcessLayout.resolutionText;
        forceText = sdDetectionProcessLayout.forceText;
        offsetText = sdDetectionProcessLayout.offsetText;
        resetButton = sdDetectionProcessLayout.resetButton;
        deleteButton = sdDetectionProcessLayout.deleteButton;
        saveButton = sdDetectionProcessLayout.saveButton;
    }

    /**
     * Replaces the default recordComplex with the one decoded from the Intent, then draws the
     * twelve row backgrounds and index labels that both columns fill.
     */
    private void setView() {
        recordComplex = getRecordComplexFromBundle();
        sdDetectionProcessLayout.setDevice(
                isAuto(), SdDetectionProcessLayout.deviceLabel(targetStation));
        timeTitle.setText(TimerTask.ZERO_CLOCK);

        for (int i = 0; i < 12; i++) {
            sdDetectionProcessLayout.addRowBackground(i);
            sdDetectionProcessLayout.addIndexText(i);
        }
    }

    private void setListener() {
        navSimulateText.setOnClickListener(this);
        sdDetectionProcessLayout.backButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        countingButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(sdDetectionProcessLayout.backButton)) {
            onBackPressed();
        } else if (v.equals(navSimulateText)) {
            simulate();
        } else if (v.equals(startButton)) {
            // Starting always begins on the left column with a fresh start time and a new clock
            // thread.
            step = STEP_START;
            isLeft = true;
            fromDate = new Date();
            timeTitle.setText(TimerTask.ZERO_CLOCK);

            timerTask = new TimerTask(fromDate, timeTitle);
            timerTask.start();

            startButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
            // In auto mode ticks come from onTictocRead, so the manual continue button is hidden.
            continueButton.setVisibility(isAuto() ? View.GONE : View.VISIBLE);
            sdDetectionProcessLayout.showRunning(isAuto());
        } else if (v.equals(stopButton)) {
            step = STEP_STOP;
            timerTask.stop();
            recordTimeText = timerTask.getFromToText();
            // Right after stop the clock thread may still finish one sleep and update its end
            // time; reading the range again after 100 ms picks up that final value for both the
            // record and the display.
            timeTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordTimeText = timerTask.getFromToText();
                    sdDetectionProcessLayout.showFinished(timerTask.getDisplayFromToText());
                }
            }, 100);

            stopButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
            countingButton.setVisibility(View.VISIBLE);
        } else if (v.equals(continueButton)) {
            step = STEP_START;
            long current = (new Date()).getTime();
            // The button's tag holds the time of the last accepted press; presses within 500 ms of
            // it are ignored, so a double tap adds one record.
            long last = continueButton.getTag() == null ? 0 : (long) continueButton.getTag();
            if (current - last > 500) {
                //click
                try {
                    Vibrator vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                continueButton.setTag(current);
                addRecord();
            }

        } else if (v.equals(clearButton)) {
            // Clearing empties both columns and returns to the ready display, offering restart
            // rather than start.
            EasyConfirmDialog.showSlef(activity, "確定要清除嗎?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        isLeft = true;
                        fromDate = new Date();
                        sdDetectionProcessLayout.showReady();

                        timeTitle.setText(TimerTask.ZERO_CLOCK);
                        clearButton.setVisibility(View.GONE);
                        countingButton.setVisibility(View.GONE);
                        restartButton.setVisibility(View.VISIBLE);

                        leftLayout.removeAllViews();
                        rightLayout.removeAllViews();
                    }
                }
            });
        } else if (v.equals(countingButton)) {
            counting();
        } else if (v.equals(restartButton) ||
                v.equals(resetButton)) {
            step = STEP_READY;
            reset();
        } else if (v.equals(saveButton)) {
            save();
        } else if (v.equals(deleteButton)) {
            EasyConfirmDialog.showSlef(activity, "確定要刪除這次檢測結果嗎？（不會儲存）", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        //delete
                        setResult(RESULT_DELETED);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Adds one timed row to the current column, and stops the run automatically once both columns
     * hold twelve rows.
     */
    private void addRecord() {
        if (step != STEP_START) {
            return;
        }

        long current = (new Date()).getTime();
        // Auto ticks are throttled to one per 1500 ms; manual presses are already throttled to 500
        // ms in onClick.
        if (isAuto() && current - lastAddTime < 1500) {
            return;
        }

        lastAddTime = current;
        Record record = new Record(new Date(), new ArrayList<>());
        if (isAuto()) {
            // Shakes the status dot so the user sees each accepted auto tick.
            statusDot.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        }
        if (isLeft) {
            // A full column takes no more rows, but isLeft still flips below.
            if (leftLayout.getChildCount() < 12) {
                FreeTextView recordText = sdDetectionProcessLayout.addValueText(leftLayout);
                recordText.setTag(record);
                // The reference date is the latest record in the opposite column, or the start
                // time when that column is empty, so each value is the interval since the previous
                // tick on either side.
                Date last = (rightLayout.getChildCount() == 0) ? fromDate
                        : ((Record) rightLayout.getChildAt(rightLayout.getChildCount() - 1).getTag()).date;
                recordText.setText(record.getSecond(last));
            }
        } else {
            if (rightLayout.getChildCount() < 12) {
                FreeTextView recordText = sdDetectionProcessLayout.addValueText(rightLayout);
                recordText.setTag(record);
                Date last = (leftLayout.getChildCount() == 0) ? fromDate
                        : ((Record) leftLayout.getChildAt(leftLayout.getChildCount() - 1).getTag()).date;
                recordText.setText(record.getSecond(last));
            }
        }

        // With alternating ticks, the 24th accepted tick fills both columns and triggers stop
        // through the button's own click path.
        isLeft = !isLeft;
        if (leftLayout.getChildCount() == 12 && rightLayout.getChildCount() == 12) {
            stopButton.performClick();
        }
    }

    /**
     * Converts the recorded seconds into volumes and quality figures; both columns must be full,
     * otherwise an alert is shown and nothing changes.
     */
    private void counting() {
        if (leftLayout.getChildCount() != 12 || rightLayout.getChildCount() != 12) {
            EasyAlertDialog.showSlef(this, "資料必須填滿12次");
            return;
        }

        step = STEP_FINISH;
        // Column titles switch from seconds to ml because the rows are rewritten in place below.
        leftTitle.setText("左斗 (ml)");
        rightTitle.setText("右斗 (ml)");
        sdDetectionProcessLayout.showResultMode(isBefore());

        ArrayList<String> leftSeconds = new ArrayList<>();
        float leftMlSum = 0f;
        float leftSecondSum = 0f;
        // Rows 0 and 1 are skipped and only rows 2 to 11 count. Each interval becomes ml as
        // area(c314) × fcd_c7 × seconds / 3600; if area returned 200 and fcd_c7 were "112", 16.3 s
        // would give 200 × 112 × 16.3 / 3600 ≈ 101.4.
        for (int i = 2; i < leftLayout.getChildCount(); i++) {
            String second = ((TextView) leftLayout.getChildAt(i)).getText().toString();
            leftSeconds.add(second);
            float fcd_c7 = Float.parseFloat(recordComplex.fcd_c7);
            float second_f = Float.parseFloat(second);
            float ml = PlistObj.area(targetStation.c314) * fcd_c7 * second_f / 3600f;
            leftMlSum += ml;
            leftSecondSum += second_f;
            ((TextView) leftLayout.getChildAt(i)).setText(decimalFormat.format(ml));
        }
        // The raw seconds, not the ml values, are stored, under the before or after slot chosen by
        // the Intent flag.
        if (isBefore()) {
            recordComplex.setBeforeLeft(leftSeconds);
        } else {
            recordComplex.setAfterLeft(leftSeconds);
        }
        // Divides by 10 because exactly ten rows, 2 through 11, are summed.
        float leftAvg = leftMlSum / 10;
        leftAvgText.setText(decimalFormat.format(leftAvg));

        ArrayList<String> rightSeconds = new ArrayList<>();
        float rightMlSum = 0f;
        float rightSecondSum = 0f;
        for (int i = 2; i < rightLayout.getChildCount(); i++) {
            String second = ((TextView) rightLayout.getChildAt(i)).getText().toString();
            rightSeconds.add(second);
            float fcd_c7 = Float.parseFloat(recordComplex.fcd_c7);
            float second_f = Float.parseFloat(second);
            float ml = PlistObj.area(targetStation.c314) * fcd_c7 * second_f / 3600f;
            rightMlSum += ml;
            rightSecondSum += second_f;
            ((TextView) rightLayout.getChildAt(i)).setText(decimalFormat.format(ml));
        }
        if (isBefore()) {
            recordComplex.setBeforeRight(rightSeconds);
        } else {
            recordComplex.setAfterRight(rightSeconds);
        }
        float rightAvg = rightMlSum / 10;
        rightAvgText.setText(decimalFormat.format(rightAvg));

        float fcd_c7 = Float.parseFloat(recordComplex.fcd_c7);
        float resolution = Float.parseFloat(recordComplex.resolution);
        // The averages are read back from their one-decimal text, so offset figures use the
        // rounded values the user sees.
        float roundedRightAvg = Float.parseFloat(rightAvgText.getText().toString());
        float roundedLeftAvg = Float.parseFloat(leftAvgText.getText().toString());
        DecimalFormat offsetDecimalFormat = new DecimalFormat("##0.0");

        float offset = Math.abs(roundedRightAvg - roundedLeftAvg);
        // Offset as a percent of the mean of both averages; left 101.4 and right 99.0 give offset
        // 2.4 and 2.4 / 100.2 × 100 ≈ 2.4%.
        float offsetRatio = (offset / ((roundedRightAvg + roundedLeftAvg) / 2)) * 100;

        sdDetectionProcessLayout.setMetric(containOffsetText, decimalFormat.format(offset), " ml (" + offsetDecimalFormat.format(offsetRatio) + "%)");
        sdDetectionProcessLayout.setMetric(resolutionText, String.valueOf(resolution), " mm");
        // Twenty intervals, ten per column, each worth resolution mm, divided by their total time
        // in hours gives mm/h; resolution 0.5 and 320 s total give 20 × 0.5 / (320 / 3600) =
        // 112.5.
        float force = 20 * resolution / ((leftSecondSum + rightSecondSum) / 3600);
        sdDetectionProcessLayout.setMetric(forceText, decimalFormat.format(force), " mm/h");
        if (isBefore()) {
            recordComplex.beforeForce = decimalFormat.format(force);
        } else {
            recordComplex.afterForce = decimalFormat.format(force);
        }

        DecimalFormat allDecimalFormat = new DecimalFormat("##0.00");
        // Percent difference of force from fcd_c7 with two decimals; force 112.5 against 112 gives
        // "0.45".
        float forceOffset = ((force - fcd_c7) / fcd_c7) * 100;
        sdDetectionProcessLayout.setMetric(offsetText, allDecimalFormat.format(forceOffset), "%");
        if (isBefore()) {
            recordComplex.beforeOffset = allDecimalFormat.format(forceOffset);
        } else {
            recordComplex.afterOffset = allDecimalFormat.format(forceOffset);
        }

        recordComplex.recordTime = recordTimeText;

        //SHOW RESULT
        float[] limits = MeasureUtils.resolveLimits(recordComplex.upperLimit, recordComplex.lowerLimit);
        // Limits come from the record's upper and lower limit fields, and the result text and
        // suggestion come from resolution, force offset and offset ratio; a null pair shows empty
        // result texts.
        Pair<String, String> resultAndSuggestion = MeasureUtils.getResultAndSuggestion(
                Float.parseFloat(recordComplex.resolution),
                forceOffset, offsetRatio, limits[0], limits[1]
        );
        sdDetectionProcessLayout.markExcludedRows();
        sdDetectionProcessLayout.showResult(resultAndSuggestion == null ? null : resultAndSuggestion.first,
                resultAndSuggestion == null ? null : resultAndSuggestion.second);
    }

    /**
     * Hands the updated record back to the caller encoded as a string, under the same key
     * createIntent uses.
     */
    private void save() {
        Intent data = new Intent();
        data.putExtra("recordComplex", recordComplex.encode());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Returns to the initial ready state: restores the seconds titles that counting replaced,
     * empties both columns and all result texts, and shows only the start button.
     */
    private void reset() {
        isLeft = true;
        fromDate = new Date();

        leftTitle.setText("左杯時距 (秒)");
        rightTitle.setText("右杯時距 (秒)");
        sdDetectionProcessLayout.showReady();

        timeTitle.setText(TimerTask.ZERO_CLOCK);
        leftLayout.removeAllViews();
        rightLayout.removeAllViews();

        leftAvgText.setText("");
        rightAvgText.setText("");
        containOffsetText.setText("");
        forceText.setText("");
        offsetText.setText("");

        sdDetectionProcessLayout.showTimingMode();
        startButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        countingButton.setVisibility(View.GONE);
        restartButton.setVisibility(View.GONE);
    }

    /**
     * Fills both columns with twelve fixed values each, sets fcd_c7, then stops so the counting
     * button appears; step is not changed here.
     */
    private void simulate() {
        addSimulateData(leftLayout, "5.2");
        addSimulateData(leftLayout, "12.4");
        addSimulateData(leftLayout, "15.6");
        addSimulateData(leftLayout, "16.3");
        addSimulateData(leftLayout, "16.3");
        addSimulateData(leftLayout, "16.3");
        addSimulateData(leftLayout, "16.3");
        addSimulateData(leftLayout, "16.6");
        addSimulateData(leftLayout, "16.3");
        addSimulateData(leftLayout, "16.3");
        addSimulateData(leftLayout, "16.3");
        addSimulateData(leftLayout, "16.0");

        addSimulateData(rightLayout, "4.5");
        addSimulateData(rightLayout, "16.0");
        addSimulateData(rightLayout, "16.3");
        addSimulateData(rightLayout, "15.3");
        addSimulateData(rightLayout, "16.3");
        addSimulateData(rightLayout, "15.3");
        addSimulateData(rightLayout, "16.3");
        addSimulateData(rightLayout, "15.3");
        addSimulateData(rightLayout, "15.6");
        addSimulateData(rightLayout, "16.3");
        addSimulateData(rightLayout, "15.6");
        addSimulateData(rightLayout, "16.0");

        recordComplex.fcd_c7 = "112";

        stopButton.performClick();
    }

    /**
     * Adds a row with the given text and no Record tag, so such rows are usable by counting but
     * not as a reference in addRecord.
     */
    private void addSimulateData(LinearLayout layout, String s) {
        FreeTextView recordText = sdDetectionProcessLayout.addValueText(layout);
        recordText.setText(s);
    }

    @Override
    public void onBackPressed() {
        // A visible save button means a result is on screen and not yet saved, so leaving asks for
        // confirmation first.
        if (saveButton.isShown()) {
            EasyConfirmDialog.showSlef(activity, "資料尚未儲存，確定要離開嗎?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        SdDetectionProcessActivity.super.onBackPressed();
                    }
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The clock's thread loops until stopped, so it ends with the screen.
        if (timerTask != null) timerTask.stop();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.trans_bottom_out);
    }

    @Override
    protected String[] getTargetBluetoothName() {
        return new String[]{"HC05", "HC-05", "HC06", "HC-06"};
    }

    @Override
    protected void onLocalBluetoothStatusUpdate() {
        if (statusDot == null) {
            return;
        }

        // Connected shows green at full opacity; every other listed state shows red with opacity
        // falling from 0.8 down to 0.2 through connecting, to-scan, scanning and disconnecting.
        switch (getConnectionStateEnum()) {
            case isConnected:
                statusDot.setBackgroundResource(R.drawable.status_dot_green);
                statusDot.setAlpha(1f);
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
    protected void onLocalBluetoothRead(String message) {
        LogUtils.v("ActivityBase", "[onLocalBluetoothRead] message -> " + message);
    }

    @Override
    protected void onLocalBluetoothWrite(String message) {

    }

    @Override
    protected void onTictocRead() {
        LogUtils.v("ActivityBase", "[onTictocRead]");
        if (isAuto()) {
            addRecord();
        }
    }

    @Override
    protected void onEnvironmentRead(String humidity, String temperature, String dewPointTemperature, String pressure) {

    }

    /**
     * Flag read from the launching Intent on every call; a missing extra counts as true. The same
     * holds for isUsb and isBefore.
     */
    public boolean isAuto() {
        return getIntent().getBooleanExtra("isAuto", true);
    }

    public boolean isUsb() {
        return getIntent().getBooleanExtra("isUsb", true);
    }

    public boolean isBefore() {
        return getIntent().getBooleanExtra("isBefore", true);
    }

    /**
     * Mirrors createIntent: the id travels as its own extra and is given to the constructor before
     * the encoded fields are decoded into the object.
     */
    public RecordComplex getRecordComplexFromBundle() {
        long _id = getIntent().getLongExtra("recordComplex_id", -1);
        String encode = getIntent().getStringExtra("recordComplex");
        return new RecordComplex(_id).decode(encode);
    }

    /**
     * Builds the launch Intent with every extra this activity reads; the record is passed encoded,
     * so the caller's object is not shared with this screen.
     */
    public static Intent createIntent(Context context, boolean isAuto, boolean isUsb, boolean isBefore, RecordComplex recordComplex, PlistObj.Station station) {
        LogUtils.v("SdDetectionProcessActivity", "[createIntent] recordComplex -> " + recordComplex.encode());
        Intent intent = new Intent(context, SdDetectionProcessActivity.class);
        intent.putExtra("isAuto", isAuto);
        intent.putExtra("isUsb", isUsb);
        intent.putExtra("isBefore", isBefore);
        intent.putExtra("recordComplex_id", recordComplex._id);
        intent.putExtra("recordComplex", recordComplex.encode());
        intent.putExtra(EXTRA_STATION, station);
        return intent;
    }

    /**
     * Drives a running clock on a TextView from a background thread and reports the run's start
     * and end times.
     */
    public static class TimerTask {
        public static final String ZERO_CLOCK = "00'00.00\"";

        private TextView textView;
        /**
         * Shared between the clock thread and the UI thread; volatile so that stop is seen by the
         * running loop.
         */
        private volatile boolean isStart = false;
        private Date from;
        private Date now;
        private Activity activity;

        public TimerTask(Date from, TextView textView) {
            // The TextView must belong to an Activity, since UI updates go through runOnUiThread.
            this.activity = (Activity) textView.getContext();
            this.textView = textView;

            this.from = from;
            // Set at creation so the range texts have an end time even before the first tick.
            this.now = new Date();
        }

        /**
         * Each call starts a new thread that ticks every 10 ms until stop; calling start twice
         * runs two loops on the same fields.
         */
        public void start() {
            isStart = true;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (isStart) {
                            Thread.sleep(10);
                            now = new Date();

                            // Splits elapsed time into parts; 3,725,340 ms gives hour 1, minute 2,
                            // second 5 and hundredths 34, which the scaling turns into 20, shown
                            // as 1:02'05.20".
                            long milliseconds = now.getTime() - from.getTime();
                            int hour = (int) (milliseconds / 1000 / 60 / 60);
                            int minute = (int) (milliseconds / 1000 / 60 - (hour * 60));
                            int second = (int) (milliseconds / 1000 - (hour * 60 * 60) - (minute * 60));
                            int millisecond = (int) (milliseconds / 10 - (hour * 60 * 60 * 100) - (minute * 60 * 100) - (second * 100));
                            // hundredths scaled to a 0..59 range
                            millisecond = millisecond * 60 / 100;

                            final String clockString = formatClock(hour, minute, second, millisecond);
                            // The text is built on the worker thread and only setText runs on the
                            // UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    textView.setText(clockString);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        public void stop() {
            isStart = false;
        }

        /**
         * Date of the start followed by start and end times, e.g. "yyyy/MM/dd HH:mm:ss~HH:mm:ss";
         * stored in the record.
         */
        public String getFromToText() {
            SimpleDateFormat ymd = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss");
            return ymd.format(from) + " " + hms.format(from) + "~" + hms.format(now);
        }

        /**
         * Same content for display, with a full-width space and a spaced tilde.
         */
        public String getDisplayFromToText() {
            SimpleDateFormat ymd = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss");
            return ymd.format(from) + "　" + hms.format(from) + " ~ " + hms.format(now);
        }

        /**
         * Two-digit minute, second and fraction; the hour is prefixed only when above zero, so
         * runs under an hour keep the ZERO_CLOCK shape.
         */
        public static String formatClock(int hour, int minute, int second, int millisecond) {
            DecimalFormat decimalFormat = new DecimalFormat("00");

            String s = decimalFormat.format(minute) + "'" + decimalFormat.format(second) + "." + decimalFormat.format(millisecond) + "\"";
            if (hour > 0) {
                s = hour + ":" + s;
            }

            return s;
        }
    }
}
