/*
 * Robolectric tests of the upload screen for measurement records. Before each test the seeded
 * account logs in, two records are stored in RecordDatabase and the upload screen is opened. open
 * finds a station's row and clicks its card, which swaps the list for that record's detail, and
 * finish() swaps the detail back. The tests check the row count, the detail, the fields the stub
 * service receives, which record leaves the database after an upload or delete, and the message
 * shown on a refused upload.
 */
package com.velmenix.sounddetection;

import static com.velmenix.sounddetection.Screens.PASSWORD;
import static com.velmenix.sounddetection.Screens.TEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.DialogInterface;
import android.view.View;

import com.velmenix.sounddetection.model.RecordDatabase;
import com.velmenix.sounddetection.model.SdModel;
import com.velmenix.sounddetection.model.local.RecordComplex;
import com.velmenix.sounddetection.ui.adapter.item.RecordItem;
import com.velmenix.sounddetection.ui.layout.SdManagementLayout;
import com.velmenix.sounddetection.ui.layout.SdMenuLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubs.service.ServiceTestRunner;

@RunWith(ServiceTestRunner.class)
public class SdManagementActivityTest {
    private SdManagementActivity upload;
    private SdManagementLayout layout;

    @Before
    public void storeTwoRecordsAndOpenTheUploadScreen() {
        SdProfileActivity profile = Screens.login(TEL, PASSWORD);
        RecordDatabase records = new RecordDatabase(profile);
        // The two records differ in station, interval seconds and offset, so each can be told
        // apart in the list, in the detail and in what is sent.
        records.createOrUpdate(record("臺大氣象站", "16.00", "0.91"));
        records.createOrUpdate(record("新店碧潭站", "17.50", "-9.20"));
        upload = Screens.start(SdManagementActivity.class);
        layout = Screens.find(upload.getWindow().getDecorView(), SdManagementLayout.class);
    }

    /**
     * Builds a record with ten copies of one interval value; the same list is passed as both the
     * left and the right intervals.
     */
    private static RecordComplex record(String station, String seconds, String offset) {
        RecordComplex record = new RecordComplex();
        record.station = station;
        record.fcd_c7 = "108.11";
        record.upperLimit = "2";
        record.lowerLimit = "-8";
        ArrayList<String> intervals = new ArrayList<>(Collections.nCopies(10, seconds));
        record.setBeforeLeft(intervals);
        record.setBeforeRight(intervals);
        record.beforeForce = "109.1";
        record.beforeOffset = offset;
        record.suggestion = "無";
        return record;
    }

    private void open(String station) {
        // The rows already shown are used as they are, without running what waits on the looper.
        if (layout.indexList.getChildCount() == 0) Screens.waitFor(() -> layout.indexList.getChildCount() > 0);
        // Only RecordItem rows are matched, so other children of the list are never clicked; with
        // no row showing the station, the test fails.
        for (int i = 0; i < layout.indexList.getChildCount(); i++) {
            View row = layout.indexList.getChildAt(i);
            if (row instanceof RecordItem && Screens.hasText(row, station)) {
                ((RecordItem) row).cardLayout.performClick();
                return;
            }
        }
        fail("no row for " + station);
    }

    @Test
    public void recordsShowWithTheirCountAndOneOpensWithItsDetail() {
        Screens.waitFor(() -> layout.indexList.getChildCount() > 0);
        // The list shows the count of the two stored records.
        assertTrue(Screens.hasText(layout.indexList, "2 筆"));

        open("新店碧潭站");
        assertEquals(View.VISIBLE, layout.detailLayout.getVisibility());
        assertEquals(View.GONE, layout.indexList.getVisibility());
        // "10" and "17.50" come from the ten copies of the interval value, "-9.20" is the offset,
        // and fcd_c7 is shown with its unit.
        assertTrue(Screens.hasText(layout.detailLayout, "10"));
        assertTrue(Screens.hasText(layout.detailLayout, "17.50"));
        assertTrue(Screens.hasText(layout.detailLayout, "-9.20"));
        assertTrue(Screens.hasText(layout.detailLayout, "108.11 mm/h"));

        // Back ends in finish() on the phone: from the detail it returns to the list.
        upload.finish();
        assertEquals(View.VISIBLE, layout.indexList.getVisibility());
    }

    @Test
    public void uploadReachesTheServiceAndTheRecordLeavesThePhone() {
        // The count is taken first, so the check holds whatever the stub service already held for
        // uid "101".
        int before = ServiceTestRunner.service.uploadedRecords("101").size();
        open("臺大氣象站");
        // The suggestion holds a newline, which must arrive at the service as a single space.
        layout.suggestionEdit.setText("建議更換\n斗杯");
        layout.uploadButton.performClick();
        Screens.waitFor(() -> "查核資料已上傳完成".equals(Screens.latestDialogMessage()));

        List<Map<String, String>> held = ServiceTestRunner.service.uploadedRecords("101");
        assertEquals(before + 1, held.size());
        Map<String, String> sent = held.get(held.size() - 1);
        assertEquals("臺大氣象站", sent.get("station"));
        assertEquals("0.91", sent.get("before_offset"));
        assertEquals("建議更換 斗杯", sent.get("suggestion"));
        // Only the uploaded record leaves the database, and the screen returns to the list.
        assertEquals(1, new RecordDatabase(upload).getRecordComplexes().size());
        assertEquals(View.VISIBLE, layout.indexList.getVisibility());
        SdMenuActivity menu = Screens.start(SdMenuActivity.class);
        // The menu then counts the one record left as waiting to be uploaded.
        assertEquals("1 筆資料待上傳", Screens.find(menu.getWindow().getDecorView(), SdMenuLayout.class).pendingText.getText().toString());
    }

    @Test
    public void suggestionTypedOnOneRecordStaysWithIt() {
        open("新店碧潭站");
        // The suggestion is typed on the second record only, so the first must still send its own
        // stored suggestion.
        layout.suggestionEdit.setText("建議更換斗杯");
        upload.finish();
        open("臺大氣象站");
        layout.uploadButton.performClick();
        Screens.waitFor(() -> "查核資料已上傳完成".equals(Screens.latestDialogMessage()));

        List<Map<String, String>> held = ServiceTestRunner.service.uploadedRecords("101");
        assertEquals("臺大氣象站", held.get(held.size() - 1).get("station"));
        // The first record is sent with its stored suggestion, not the text typed on the second
        // record.
        assertEquals("無", held.get(held.size() - 1).get("suggestion"));
    }

    @Test
    public void replyAfterAnotherRecordWasOpenedRemovesTheUploadedOne() {
        open("臺大氣象站");
        // The upload is started and another record is opened before the reply arrives.
        layout.uploadButton.performClick();
        upload.finish();
        open("新店碧潭站");
        Screens.waitFor(() -> "查核資料已上傳完成".equals(Screens.latestDialogMessage()));

        List<RecordComplex> left = new RecordDatabase(upload).getRecordComplexes();
        // The reply removes the record that was uploaded, not the one open when the reply came.
        assertEquals(1, left.size());
        assertEquals("新店碧潭站", left.get(0).station);
    }

    @Test
    public void deleteAsksThenRemovesTheRecord() {
        open("新店碧潭站");
        layout.deleteButton.performClick();
        // The record is only removed once the confirm dialog's positive button is pressed.
        Screens.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        List<RecordComplex> left = new RecordDatabase(upload).getRecordComplexes();
        assertEquals(1, left.size());
        assertEquals("臺大氣象站", left.get(0).station);
    }

    @Test
    public void refusedUploadKeepsTheRecordAndShowsTheMessage() {
        // An invalid access token makes the service refuse the upload.
        SdModel.putAccessToken(upload, "not-a-token");
        open("臺大氣象站");
        layout.uploadButton.performClick();
        Screens.waitFor(() -> Screens.latestDialogMessage() != null);

        assertEquals("請先登入", Screens.latestDialogMessage());
        // A refused upload removes nothing: both stored records remain.
        assertEquals(2, new RecordDatabase(upload).getRecordComplexes().size());
    }
}
