/*
 * Drives the prepare and process screens end to end with a paired reader. Each test logs in, picks
 * a place and gauge from the stations list, fills the environment form, and follows the run screen
 * through timing, counting, saving or leaving. Reader lines are written into the shadow socket's
 * input and show up on screen once the main looper runs through Screens.waitFor. The process
 * screen's result is handed back to the prepare screen by hand with receiveResult, since nothing
 * delivers it here.
 */
package com.velmenix.sounddetection;

import static com.velmenix.sounddetection.Screens.PASSWORD;
import static com.velmenix.sounddetection.Screens.TEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmenix.sounddetection.model.RecordDatabase;
import com.velmenix.sounddetection.model.local.RecordComplex;
import com.velmenix.sounddetection.service.val.ConnectionStateEnum;
import com.velmenix.sounddetection.ui.layout.SdDetectionPrepareLayout;
import com.velmenix.sounddetection.ui.layout.SdDetectionProcessLayout;
import com.velmenix.sounddetection.ui.layout.SdMenuLayout;
import com.velmenix.sounddetection.ui.layout.SdStationsLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubs.service.ServiceTestRunner;

/**
 * The prepare and process screens with the reader: Robolectric's Bluetooth shadows stand in for the
 * paired HC-05, and the test feeds its lines.
 */
@RunWith(ServiceTestRunner.class)
public class SdDetectionTest {
    /**
     * The only bonded device. Its shadow socket is where send writes reader lines.
     */
    private BluetoothDevice reader;
    /**
     * Held so stopTheLinks can end the links even when a test fails partway through.
     */
    private SdDetectionPrepareActivity prepare;
    private SdDetectionProcessActivity process;
    private SdDetectionPrepareLayout form;

    @Before
    public void pairTheReader() {
        // Places the phone at the first station, then allows Bluetooth and bonds one device named
        // HC-05.
        Screens.standByTheUniversity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        reader = ShadowBluetoothDevice.newInstance("00:21:13:00:AB:CD");
        shadowOf(reader).setName("HC-05");
        shadowOf(adapter).setBondedDevices(Collections.singleton(reader));
    }

    /**
     * Ends the screens' links, whose threads would otherwise read the next test's reader.
     */
    @After
    public void stopTheLinks() {
        if (prepare != null) prepare.stopBluetooth();
        if (process != null) process.stopBluetooth();
    }

    /**
     * Logs in and picks a gauge of a place on the stations list, as the app does.
     */
    private void openPrepare(int place, int gauge) {
        // Logs in first, so the stations list can load. The list is filled from a reply, hence the
        // wait for its adapter.
        Screens.login(TEL, PASSWORD);
        SdStationsActivity stations = Screens.start(SdStationsActivity.class);
        SdStationsLayout list = Screens.find(stations.getWindow().getDecorView(), SdStationsLayout.class);
        Screens.waitFor(() -> list.plistList.getAdapter() != null);
        // Passes the same value as position and id. place and gauge count from 0.
        list.plistList.performItemClick(null, place, place);
        // The gauge list's first row is its header.
        list.stationList.performItemClick(null, gauge + 1, gauge + 1);
        prepare = Screens.next(stations, SdDetectionPrepareActivity.class);
        form = Screens.find(prepare.getWindow().getDecorView(), SdDetectionPrepareLayout.class);
    }

    /**
     * Ends each line with CR LF so it arrives as one whole line.
     */
    private void send(String line) throws Exception {
        shadowOf(reader.createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder()
                .write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
    }

    private void fillValidForm() {
        // Uses values inside the ranges the prepare checks accept, and picks the first bottle from
        // the dialog.
        form.weatherButtons[0].performClick();
        form.temperatureEdit.setText("24.8");
        form.moistureEdit.setText("65.2");
        form.pressureEdit.setText("1013.3");
        form.fcd_snText.performClick();
        shadowOf(Screens.latestDialog()).clickOnItem(0);
    }

    private SdDetectionProcessActivity startProcess(android.view.View button) {
        button.performClick();
        // Also sets the field that stopTheLinks uses.
        process = Screens.next(prepare, SdDetectionProcessActivity.class);
        return process;
    }

    @Test
    public void readerFillsTheEnvironmentFromItsFirstThreeReadings() throws Exception {
        openPrepare(0, 0);
        // Place 0, gauge 0 is expected to be this station with serial A011.
        assertEquals("臺大氣象站", form.stationNameText.getText().toString());
        assertEquals("A011", form.stationSnText.getText().toString());
        Screens.waitFor(() -> prepare.getConnectionStateEnum() == ConnectionStateEnum.isConnected);
        // The status dot is fully opaque while the link is connected.
        assertEquals(1f, form.statusDot.getAlpha(), 0);

        // Fields are humidity, temperature, a third value and pressure. 1013.26 is shown as
        // 1013.3, and the third value fills none of the checked fields.
        send("E,65.2,24.8,17.9,1013.26");
        Screens.waitFor(() -> form.pressureEdit.getText().length() > 0);
        assertEquals("24.8", form.temperatureEdit.getText().toString());
        assertEquals("65.2", form.moistureEdit.getText().toString());
        assertEquals("1013.3", form.pressureEdit.getText().toString());

        send("E,70.0,25.0,18.0,1012.0");
        send("E,71.0,26.0,19.0,1011.0");
        // Two more readings make three, so the third reading's temperature, 26.0, is the last one
        // shown.
        Screens.waitFor(() -> form.pressureEdit.getText().toString().equals("1011.0"));
        send("E,99.0,40.0,30.0,999.0");
        // The fourth reading must not change the form. The sleep gives the read thread time, and
        // waitFor(() -> true) runs the looper once to apply anything it posted.
        Thread.sleep(300);
        Screens.waitFor(() -> true);
        assertEquals("26.0", form.temperatureEdit.getText().toString());

        prepare.stopBluetooth();
        assertEquals(ConnectionStateEnum.isNull, prepare.getConnectionStateEnum());
    }

    @Test
    public void bottleChoiceFillsSerialAndIntensity() {
        openPrepare(0, 0);
        form.fcd_snText.performClick();
        // The second bottle fills both the serial and the intensity field.
        shadowOf(Screens.latestDialog()).clickOnItem(1);
        assertEquals("B22", form.fcd_snText.getText().toString());
        assertEquals("95.60", form.fcd_c7Text.getText().toString());
    }

    @Test
    public void checksStopTheRunInOrderWithTheirAlerts() {
        // Place 1, gauge 1 has a machine that fails the last check, so a fully valid form still
        // stops there.
        openPrepare(1, 1);
        // Each press shows the alert for the first failing check. The field is then corrected and
        // the next alert appears: weather, temperature, humidity, pressure, bottle, then the
        // machine.
        form.manualButton.performClick();
        assertEquals("請選擇天氣", Screens.latestDialogMessage());
        form.weatherButtons[2].performClick();
        assertTrue(form.weatherButtons[2].isSelected());
        // 51 is rejected and 0 is accepted; humidity 101 is rejected and 100 is accepted.
        form.temperatureEdit.setText("51");
        form.manualButton.performClick();
        assertEquals("請輸入實際溫度", Screens.latestDialogMessage());
        form.temperatureEdit.setText("0");
        form.moistureEdit.setText("101");
        form.manualButton.performClick();
        assertEquals("請輸入實際濕度", Screens.latestDialogMessage());
        form.moistureEdit.setText("100");
        form.manualButton.performClick();
        assertEquals("請輸入實際氣壓值", Screens.latestDialogMessage());
        form.pressureEdit.setText("1000");
        form.manualButton.performClick();
        assertEquals("請輸入滴定瓶資料，且必須為數字", Screens.latestDialogMessage());
        form.fcd_snText.performClick();
        shadowOf(Screens.latestDialog()).clickOnItem(0);
        form.manualButton.performClick();
        assertEquals("此機器無分辨力，無法計算", Screens.latestDialogMessage());
        // No check passed through to the process screen.
        assertNull(shadowOf(prepare).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void manualRunCountsSavesAndRaisesThePendingCount() {
        openPrepare(0, 0);
        fillValidForm();
        startProcess(form.manualButton);
        // Manual runs carry detectionType "1"; the auto run below carries "2".
        assertEquals("1", new RecordComplex().decode(process.getIntent().getStringExtra("recordComplex")).detectionType);
        SdDetectionProcessLayout run = Screens.find(process.getWindow().getDecorView(), SdDetectionProcessLayout.class);
        // On a 720 px wide phone the table's right column still ends inside its row.
        LinearLayout titleRow = (LinearLayout) run.rightTitle.getParent();
        assertTrue(run.rightTitle.getRight() <= titleRow.getWidth() - titleRow.getPaddingRight());

        // 24 presses fill 12 rows on each side, after which counting is offered.
        pressContinue(run, 24);
        Screens.waitFor(() -> run.countingButton.isShown());
        assertEquals(12, run.leftLayout.getChildCount());
        assertEquals(12, run.rightLayout.getChildCount());

        // Known intervals: the first two rows of a side are not counted.
        setSeconds(run.leftLayout, "3.00", "16.00");
        setSeconds(run.rightLayout, "3.00", "17.00");
        run.countingButton.performClick();
        // A counted left row set to 16.00 is shown as 15.1 after counting, and the right side's
        // 17.00 averages to 16.0.
        assertEquals("15.1", ((TextView) run.leftLayout.getChildAt(2)).getText().toString());
        assertEquals("15.1", run.leftAvgText.getText().toString());
        assertEquals("16.0", run.rightAvgText.getText().toString());
        // The 0.9 ml gap between sides gives the containment line; flow 109.1 mm/h and offset
        // 0.91% give the pass text.
        assertEquals("0.9 ml (5.8%)", run.containOffsetText.getText().toString());
        assertEquals("109.1 mm/h", run.forceText.getText().toString());
        assertEquals("0.91%", run.offsetText.getText().toString());
        assertTrue(Screens.hasText(process.getWindow().getDecorView(), "合格"));

        run.saveButton.performClick();
        assertTrue(process.isFinishing());
        // Hands the process screen's result code and data to the prepare screen.
        shadowOf(prepare).receiveResult(process.getIntent(), shadowOf(process).getResultCode(),
                shadowOf(process).getResultIntent());
        assertEquals("已儲存。要繼續檢測「清理後」嗎？", Screens.latestDialogMessage());
        Screens.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Answering yes moves the form to the after-cleaning stage.
        assertTrue(form.afterCleanButton.isSelected());

        List<RecordComplex> records = new RecordDatabase(prepare).getRecordComplexes();
        assertEquals(1, records.size());
        // Stored as before-cleaning values, without units.
        assertEquals("109.1", records.get(0).beforeForce);
        assertEquals("0.91", records.get(0).beforeOffset);
        assertEquals("臺大氣象站", records.get(0).station);
        SdMenuActivity menu = Screens.start(SdMenuActivity.class);
        // The menu counts the one saved record as pending upload.
        assertEquals("1 筆資料待上傳", Screens.find(menu.getWindow().getDecorView(), SdMenuLayout.class).pendingText.getText().toString());
    }

    @Test
    public void autoRunTakesItsRowsFromTheReadersTicks() throws Exception {
        // Paired only once the prepare screen is left, so the process screen's link is the one
        // that opens the reader's socket.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        openPrepare(0, 0);
        fillValidForm();
        form.autoButton.performClick();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(reader));
        process = Screens.next(prepare, SdDetectionProcessActivity.class);
        // The auto button starts a run of type "2".
        assertEquals("2", new RecordComplex().decode(process.getIntent().getStringExtra("recordComplex")).detectionType);
        SdDetectionProcessLayout run = Screens.find(process.getWindow().getDecorView(), SdDetectionProcessLayout.class);
        Screens.waitFor(() -> process.getConnectionStateEnum() == ConnectionStateEnum.isConnected);

        run.startButton.performClick();
        // In an auto run the start button leaves no continue button; rows come from reader ticks.
        assertFalse(run.continueButton.isShown());
        // The second tick comes within 1.5 s of the first and is dropped.
        send("T");
        send("T");
        // The first tick fills one left row.
        Screens.waitFor(() -> run.leftLayout.getChildCount() == 1);
        // Waits past the 1.5 s window, so the next tick is accepted.
        Thread.sleep(1600);
        send("T");
        // The second accepted tick goes to the right side, and the left still has one row.
        Screens.waitFor(() -> run.rightLayout.getChildCount() == 1);
        assertEquals(1, run.leftLayout.getChildCount());
    }

    @Test
    public void countingNeedsTwelveRowsASideAndClearStartsOver() {
        openPrepare(0, 0);
        fillValidForm();
        SdDetectionProcessLayout run = Screens.find(startProcess(form.manualButton).getWindow().getDecorView(),
                SdDetectionProcessLayout.class);
        // Three presses give far fewer than 12 rows a side, so counting refuses.
        pressContinue(run, 3);
        run.stopButton.performClick();
        run.countingButton.performClick();
        assertEquals("資料必須填滿12次", Screens.latestDialogMessage());

        run.clearButton.performClick();
        // Confirming the clear empties the rows.
        Screens.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, run.leftLayout.getChildCount());
        run.restartButton.performClick();
        // Restart brings back the start button for a new run.
        assertTrue(run.startButton.isShown());
    }

    @Test
    public void unsavedResultAsksBeforeLeavingAndDeleteReturnsToTheMenu() {
        openPrepare(0, 0);
        fillValidForm();
        startProcess(form.manualButton);
        SdDetectionProcessLayout run = Screens.find(process.getWindow().getDecorView(), SdDetectionProcessLayout.class);
        pressContinue(run, 24);
        Screens.waitFor(() -> run.countingButton.isShown());
        run.countingButton.performClick();

        // A counted but unsaved result makes back ask first instead of closing.
        process.onBackPressed();
        assertEquals("資料尚未儲存，確定要離開嗎?", Screens.latestDialogMessage());
        assertFalse(process.isFinishing());

        run.deleteButton.performClick();
        Screens.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(process.isFinishing());
        // Delete gives a result with no data. The prepare screen then opens the menu and saves
        // nothing.
        shadowOf(prepare).receiveResult(process.getIntent(), shadowOf(process).getResultCode(), null);
        assertEquals(SdMenuActivity.class.getName(), shadowOf(prepare).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, new RecordDatabase(prepare).getRecordComplexes().size());
    }

    @Test
    public void leavingWhileTimingStopsTheClock() {
        openPrepare(0, 0);
        fillValidForm();
        form.manualButton.performClick();
        ActivityController<SdDetectionProcessActivity> screen = Robolectric.buildActivity(SdDetectionProcessActivity.class,
                shadowOf(prepare).getNextStartedActivity()).setup();
        process = screen.get();
        // Records the clock threads that already exist, so only the one this start creates is
        // watched.
        Set<Thread> earlier = clocks();
        Screens.find(process.getWindow().getDecorView(), SdDetectionProcessLayout.class).startButton.performClick();
        // Waits until a clock thread not seen before is running.
        Screens.waitFor(() -> !earlier.containsAll(clocks()));
        Set<Thread> clock = clocks();
        clock.removeAll(earlier);

        process.onBackPressed();
        // Runs the remaining lifecycle steps, then waits up to 10 s for every new clock thread to
        // end.
        screen.pause().stop().destroy();
        Screens.waitFor(() -> clock.stream().noneMatch(Thread::isAlive));
    }

    /**
     * The threads in a process screen's clock loop.
     */
    private static Set<Thread> clocks() {
        // Matches by class-name prefix, so frames of classes nested in TimerTask count too.
        Set<Thread> clocks = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : entry.getValue()) {
                if (frame.getClassName().startsWith(SdDetectionProcessActivity.TimerTask.class.getName())) clocks.add(entry.getKey());
            }
        }
        return clocks;
    }

    /**
     * Starts the clock and presses "continue"; presses within 500 ms are ignored, so each press
     * here stands 500 ms after the last.
     */
    private static void pressContinue(SdDetectionProcessLayout run, int times) {
        // Starts the clock, then presses continue as many times as asked. Even and odd presses
        // fill the two sides, so 24 presses give 12 rows each.
        run.startButton.performClick();
        for (int i = 0; i < times; i++) {
            // Clearing the tag before each press is what lets back-to-back presses through the 500
            // ms rule.
            run.continueButton.setTag(null);
            run.continueButton.performClick();
        }
    }

    /**
     * Writes excluded into the first two rows of a column and counted into every other row.
     */
    private static void setSeconds(LinearLayout column, String excluded, String counted) {
        for (int i = 0; i < column.getChildCount(); i++) {
            ((TextView) column.getChildAt(i)).setText(i < 2 ? excluded : counted);
        }
    }
}
