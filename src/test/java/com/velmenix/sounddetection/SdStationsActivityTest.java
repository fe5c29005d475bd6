/*
 * Covers the station screens: the list fetched from the stub service and sorted nearest first,
 * search, a station's detail view with its gauges, and the add-station form with its checks and
 * GPS handling. The layout field is set by openStations, or by hand in the permission test, and
 * the titleAt helper reads list items through it. The list adapter is only waited on before
 * reading, since it is null until the list has loaded.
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
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import com.velmenix.sounddetection.model.api.entity.PlistObj;
import com.velmenix.sounddetection.ui.layout.SdStationAddLayout;
import com.velmenix.sounddetection.ui.layout.SdStationsLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.service.ServiceTestRunner;

@RunWith(ServiceTestRunner.class)
public class SdStationsActivityTest {
    private SdStationsLayout layout;

    @Before
    public void standByTheUniversity() {
        Screens.standByTheUniversity();
    }

    /**
     * Logs in, starts the list screen and waits until its list has an adapter.
     */
    private SdStationsActivity openStations(String tel, String password) {
        Screens.login(tel, password);
        SdStationsActivity stations = Screens.start(SdStationsActivity.class);
        layout = Screens.find(stations.getWindow().getDecorView(), SdStationsLayout.class);
        Screens.waitFor(() -> layout.plistList.getAdapter() != null);
        return stations;
    }

    private String titleAt(int position) {
        return ((PlistObj.Plist) layout.plistList.getAdapter().getItem(position)).title;
    }

    @Test
    public void listComesFromTheServiceNearestFirst() {
        openStations(TEL, PASSWORD);
        assertEquals("共 3 站", layout.plistCountText.getText().toString());
        // Items marked nearby carry the (鄰近) suffix and come first; the third has no suffix.
        assertEquals("臺大氣象站 (鄰近)", titleAt(0));
        assertEquals("新店碧潭站 (鄰近)", titleAt(1));
        assertEquals("三峽大埔站", titleAt(2));
        assertEquals(View.VISIBLE, layout.addButton.getVisibility());
    }

    @Test
    public void locationIsAskedForOnceAndWithoutItTheListComesUnsorted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Screens.login(TEL, PASSWORD);
        SdStationsActivity first = Screens.start(SdStationsActivity.class);
        assertEquals("請授權以下GPS權限，我們不會將您的定位資訊移做他用", Screens.latestDialogMessage());
        // Cancelling the location question still loads the list, but unsorted and with no nearby
        // suffix on its first title.
        Screens.latestDialog().cancel();
        layout = Screens.find(first.getWindow().getDecorView(), SdStationsLayout.class);
        Screens.waitFor(() -> layout.plistList.getAdapter() != null);
        assertEquals("臺大氣象站", titleAt(0));

        // The first dialog is dismissed, so if the second start shows none, latestDialog still
        // points at it and reports it is not showing, proving the question is asked only once.
        Screens.latestDialog().dismiss();
        SdStationsActivity second = Screens.start(SdStationsActivity.class);
        assertFalse(Screens.latestDialog().isShowing());
        layout = Screens.find(second.getWindow().getDecorView(), SdStationsLayout.class);
        Screens.waitFor(() -> layout.plistList.getAdapter() != null);
    }

    @Test
    public void searchNarrowsTheListByTitleOrSerial() {
        openStations(TEL, PASSWORD);
        layout.searchInput.setText("碧潭");
        assertEquals("共 1 站", layout.plistCountText.getText().toString());
        // Serials are shown in upper case (A011), so the lower-case query shows that serial search
        // ignores case.
        layout.searchInput.setText("a013");
        assertEquals("三峽大埔站", titleAt(0));

        layout.searchInput.setText("不存在");
        // With no match the list is hidden and the empty view shown.
        assertEquals(View.GONE, layout.plistList.getVisibility());
        assertEquals(View.VISIBLE, layout.plistEmptyLayout.getVisibility());
    }

    @Test
    public void placeOpensWithItsGaugesAndBackReturnsToTheList() {
        SdStationsActivity stations = openStations(TEL, PASSWORD);
        // Tapping a station switches to its detail: name, serial, owner, a count of 2 gauges, and
        // the add button gone.
        layout.plistList.performItemClick(null, 0, 0);
        assertEquals("臺大氣象站", layout.stationNameText.getText().toString());
        assertEquals("A011", layout.stationSnText.getText().toString());
        assertEquals("經濟部水利署第十河川分署", layout.ownerText.getText().toString());
        assertEquals("共 2 具", layout.stationCountText.getText().toString());
        assertEquals(View.GONE, layout.addButton.getVisibility());

        layout.stationList.performItemClick(null, 1, 1);
        Intent prepare = shadowOf(stations).getNextStartedActivity();
        assertEquals(SdDetectionPrepareActivity.class.getName(), prepare.getComponent().getClassName());

        // Back ends in finish() on the phone.
        stations.finish();
        assertEquals(View.VISIBLE, layout.plistLayout.getVisibility());
        assertFalse(stations.isFinishing());
        stations.finish();
        assertTrue(stations.isFinishing());
    }

    @Test
    public void testAccountGetsNoAddButton() {
        openStations("test", "test");
        // The test account's add button is INVISIBLE, not GONE as on the detail view.
        assertEquals(View.INVISIBLE, layout.addButton.getVisibility());
    }

    @Test
    public void newStationIsSavedAndAppearsInTheRefetchedList() {
        // The other seeded account, whose company's list no other test reads.
        SdStationsActivity stations = openStations("0922333444", "gauge123");
        layout.addButton.performClick();
        Intent addIntent = shadowOf(stations).getNextStartedActivity();
        SdStationAddActivity add = Robolectric.buildActivity(SdStationAddActivity.class, addIntent).setup().get();
        SdStationAddLayout form = Screens.find(add.getWindow().getDecorView(), SdStationAddLayout.class);
        // The form opens with the account's company and the current position already filled.
        assertEquals("臺北市政府工務局", form.companyEdit.getText().toString());
        assertEquals("25.017", form.latEdit.getText().toString());
        assertEquals("121.54", form.lngEdit.getText().toString());

        form.nameEdit.setText("公館新站");
        form.addressEdit.setText("臺北市羅斯福路四段1號");
        form.addButton.performClick();
        Screens.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // The form's result is handed back by hand; the refetched list should hold 2 stations, the
        // new one first and marked nearby.
        shadowOf(stations).receiveResult(addIntent, Activity.RESULT_OK, null);
        Screens.waitFor(() -> layout.plistList.getAdapter().getCount() == 2);
        assertEquals("公館新站 (鄰近)", titleAt(0));
    }

    @Test
    public void emptyNameShowsItsToastAndSendsNothing() {
        Screens.login(TEL, PASSWORD);
        SdStationAddActivity add = Screens.start(SdStationAddActivity.class);
        SdStationAddLayout form = Screens.find(add.getWindow().getDecorView(), SdStationAddLayout.class);
        form.addressEdit.setText("臺北市羅斯福路四段1號");
        form.addButton.performClick();

        // An empty name is refused on the device with a toast, and the form stays open.
        assertEquals("測站名稱不可為空", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void refusedSaveShowsTheServiceMessageAndKeepsTheForm() {
        Screens.login(TEL, PASSWORD);
        SdStationAddActivity add = Screens.start(SdStationAddActivity.class);
        SdStationAddLayout form = Screens.find(add.getWindow().getDecorView(), SdStationAddLayout.class);
        form.nameEdit.setText("公館新站");
        form.addressEdit.setText("臺北市羅斯福路四段1號");
        // A comma in the latitude is sent on; the service's error shows in a dialog and the form
        // stays open.
        form.latEdit.setText("25,017");
        form.addButton.performClick();
        Screens.waitFor(() -> "經緯度格式錯誤".equals(Screens.latestDialogMessage()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void gpsOffOffersTheLocationSettings() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Screens.login(TEL, PASSWORD);
        ActivityController<SdStationAddActivity> controller = Robolectric.buildActivity(SdStationAddActivity.class).setup();
        SdStationAddActivity add = controller.get();
        SdStationAddLayout form = Screens.find(add.getWindow().getDecorView(), SdStationAddLayout.class);
        // With GPS off the latitude stays empty and exactly one dialog is shown, offering the
        // location settings.
        assertEquals("", form.latEdit.getText().toString());

        assertEquals(1, ShadowDialog.getShownDialogs().size());

        Screens.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(add).getNextStartedActivity().getAction());
        // The positive button starts exactly one intent, the location settings; a second read
        // finds nothing.
        assertNull(shadowOf(add).getNextStartedActivity());

        // Back from the settings with GPS on, the coordinates fill.
        controller.pause().stop();
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        controller.restart().start().resume();
        assertEquals("25.017", form.latEdit.getText().toString());
    }
}
