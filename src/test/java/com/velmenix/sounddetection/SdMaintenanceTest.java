/*
 * Robolectric tests of the maintenance flow: pick a place, fill forms A to D, then save or upload
 * the entry from the export screen or reopen it from the upload screen. The forms share the entry
 * being built through SdModel.maintain, and saved entries live in InspectDatabase, which the tests
 * query directly. Each test first runs Screens.standByTheUniversity and logs in with the seeded
 * account. The answeredEntry and photoFile helpers build a finished entry and its photo without
 * the forms, so the export and upload tests can start from the export screen or from the database.
 */
package com.velmenix.sounddetection;

import static com.velmenix.sounddetection.Screens.PASSWORD;
import static com.velmenix.sounddetection.Screens.TEL;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.velmenix.sounddetection.model.InspectDatabase;
import com.velmenix.sounddetection.model.SdModel;
import com.velmenix.sounddetection.model.local.Maintain;
import com.velmenix.sounddetection.model.local.MaintainCheck;
import com.velmenix.sounddetection.model.local.PhotoData;
import com.velmenix.sounddetection.ui.layout.SdMaintainExportLayout;
import com.velmenix.sounddetection.ui.layout.SdMaintainFormALayout;
import com.velmenix.sounddetection.ui.layout.SdMaintainFormBLayout;
import com.velmenix.sounddetection.ui.layout.SdMaintainFormCLayout;
import com.velmenix.sounddetection.ui.layout.SdMaintainFormDLayout;
import com.velmenix.sounddetection.ui.layout.SdManagementLayout;
import com.velmenix.sounddetection.ui.layout.SdMenuLayout;
import com.velmenix.sounddetection.ui.layout.SdStationsLayout;
import com.velmenix.sounddetection.ui.view.CheckTextView;
import com.velmenix.sounddetection.ui.view.TitleCheckGroupView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import stubs.service.InspectionServiceStub;
import stubs.service.ServiceTestRunner;

@RunWith(ServiceTestRunner.class)
public class SdMaintenanceTest {
    private SdProfileActivity profile;

    @Before
    public void logIn() {
        // This runs before the login, and openFormA relies on its search for the place leaving
        // exactly one match.
        Screens.standByTheUniversity();
        profile = Screens.login(TEL, PASSWORD);
    }

    /**
     * Picks the nearest place on the maintenance list and returns form A.
     */
    private SdMaintainFormAActivity openFormA() {
        SdMaintainStationsActivity places = Screens.start(SdMaintainStationsActivity.class);
        SdStationsLayout list = Screens.find(places.getWindow().getDecorView(), SdStationsLayout.class);
        // The list adapter is set asynchronously, so the search text is only typed once the
        // adapter exists.
        Screens.waitFor(() -> list.plistList.getAdapter() != null);
        list.searchInput.setText("臺大");
        // The filter must leave exactly one row, so the click at position 0 picks the expected
        // place and no other.
        assertEquals(1, list.plistList.getAdapter().getCount());
        list.plistList.performItemClick(null, 0, 0);
        return Screens.next(places, SdMaintainFormAActivity.class);
    }

    /**
     * Forms B to D build their layout half a second after they open.
     */
    private static <T extends Activity> T nextForm(Activity from, Class<T> form) {
        T screen = Screens.next(from, form);
        // Idles the main looper for 600 ms, just past the half-second delay, so the form's checks
        // exist before the test looks them up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return screen;
    }

    /**
     * Answers every check of a form with its first choice, through its check box, radio button or
     * selector.
     */
    private static void answerAll(Activity form) {
        for (TitleCheckGroupView check : Screens.findAll(form.getWindow().getDecorView(), TitleCheckGroupView.class)) {
            // Checks with no choices are skipped, as there is nothing to click.
            if (check.radioLayout.getChildCount() == 0) continue;
            View first = check.radioLayout.getChildAt(0);
            first.performClick();
            // A first child that is not a CheckTextView opens a dialog when clicked, and picking
            // its item 0 answers the check.
            if (!(first instanceof CheckTextView)) shadowOf(Screens.latestDialog()).clickOnItem(0);
        }
    }

    /**
     * Returns the first check whose choices include the given text; if none does, it throws an
     * AssertionError naming the choice so the test fails there.
     */
    private static TitleCheckGroupView checkWith(Activity form, String choice) {
        for (TitleCheckGroupView check : Screens.findAll(form.getWindow().getDecorView(), TitleCheckGroupView.class)) {
            if (Screens.hasText(check.radioLayout, choice)) return check;
        }
        throw new AssertionError("no check offers " + choice);
    }

    /**
     * A place's entry as the forms leave it: every check answered with its first choice, b3 with
     * its last choice, a note and a photo file.
     */
    private static Maintain answeredEntry(File photo) {
        // The entry id matches the prefix of the photo file name that photoFile writes.
        Maintain maintain = new Maintain("1765900000000");
        maintain.setPid("27");
        maintain.stationName.targetItems.add("臺大氣象站");
        maintain.executor.note = "王大明";
        // Every check that has choices gets its first choice; checks without choices are left
        // unanswered.
        for (MaintainCheck check : maintain.getAllChecks(true)) {
            if (!check.selectableItems.isEmpty()) check.targetItems.add(check.selectableItems.get(0));
        }
        // environment3 is switched from its first choice to the one at index 1, and the upload
        // test expects that check to arrive as "1" in field b3.
        maintain.environment3.targetItems.clear();
        maintain.environment3.targetItems.add(maintain.environment3.selectableItems.get(1));
        maintain.environment3.note = "圍籬破損";
        maintain.environment3.photoData = new PhotoData("2026-12-17", photo.getAbsolutePath(), 0);
        return maintain;
    }

    private static File photoFile() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "1765900000000_b3.jpg");
        // A few fixed bytes are enough, because the upload test only compares the sent photo byte
        // for byte with this file.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        return photo;
    }

    @Test
    public void pickedPlaceFillsFormAWithItsContactAndExecutors() {
        SdMaintainFormAActivity formA = openFormA();
        SdMaintainFormALayout layout = Screens.find(formA.getWindow().getDecorView(), SdMaintainFormALayout.class);
        View page = formA.getWindow().getDecorView();
        // Form A shows the picked place's name, code and contact without any input.
        assertTrue(Screens.hasText(page, "臺大氣象站"));
        assertTrue(Screens.hasText(page, "A011"));
        assertTrue(Screens.hasText(page, "林志明"));
        // The pid of the picked place is kept on the shared entry the later forms use.
        assertEquals("27", SdModel.maintain.getPid());

        layout.executorEdit1.getEditText().setText("王大明");
        // Executor fields 1 and 3 are filled and field 2 is left empty, so the note holds only the
        // two names joined by one comma, with no empty slot for field 2.
        layout.executorEdit3.getEditText().setText("李小華");
        layout.nextText.performClick();
        assertEquals("王大明,李小華", SdModel.maintain.executor.note);
        nextForm(formA, SdMaintainFormBActivity.class);
    }

    @Test
    public void unansweredCheckStopsNext() {
        SdMaintainFormAActivity formA = openFormA();
        // Form A lets the flow go on with empty executors, so the missing answers are first caught
        // on form B.
        Screens.find(formA.getWindow().getDecorView(), SdMaintainFormALayout.class).nextText.performClick();
        SdMaintainFormBActivity formB = nextForm(formA, SdMaintainFormBActivity.class);

        Screens.find(formB.getWindow().getDecorView(), SdMaintainFormBLayout.class).nextText.performClick();
        // With no check answered, next only raises the alert and starts no form C.
        assertEquals("有資料尚未設定，請確認設定完畢", Screens.latestDialogMessage());
        assertNull(shadowOf(formB).getNextStartedActivity());
    }

    @Test
    public void answeredFormsReachTheExportAndSaveKeepsTheEntry() {
        SdMaintainFormAActivity formA = openFormA();
        Screens.find(formA.getWindow().getDecorView(), SdMaintainFormALayout.class).nextText.performClick();
        SdMaintainFormBActivity formB = nextForm(formA, SdMaintainFormBActivity.class);
        answerAll(formB);
        Screens.find(formB.getWindow().getDecorView(), SdMaintainFormBLayout.class).nextText.performClick();
        SdMaintainFormCActivity formC = nextForm(formB, SdMaintainFormCActivity.class);
        answerAll(formC);
        // The last choice of a check with a note type opens its note field.
        TitleCheckGroupView fittings = checkWith(formC, "無缺失");
        fittings.radioLayout.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, fittings.editText.getVisibility());
        fittings.editText.setText("固定螺絲遺失");
        Screens.find(formC.getWindow().getDecorView(), SdMaintainFormCLayout.class).nextText.performClick();
        SdMaintainFormDActivity formD = nextForm(formC, SdMaintainFormDActivity.class);
        answerAll(formD);
        Screens.find(formD.getWindow().getDecorView(), SdMaintainFormDLayout.class).nextText.performClick();

        SdMaintainExportActivity export = Screens.next(formD, SdMaintainExportActivity.class);
        View page = export.getWindow().getDecorView();
        assertTrue(Screens.hasText(page, "臺大氣象站"));
        // The export page shows the note label, a newline and then the typed note.
        assertTrue(Screens.hasText(page, "備註：請說明缺失（固定縲絲、篩濾網、變形配件…）\n固定螺絲遺失"));
        SdMaintainExportLayout layout = Screens.find(page, SdMaintainExportLayout.class);
        // Saving stores the entry in the database and then starts the menu screen.
        layout.cacheText.performClick();

        List<Maintain> stored = new InspectDatabase(export).getMaintains();
        assertEquals(1, stored.size());
        assertEquals("固定螺絲遺失", stored.get(0).device5.note);
        // The stored check keeps both the typed note and the note type of its choice.
        assertEquals(CheckTextView.NOTE_TYPE_EDIT_ONLY, stored.get(0).device5.noteType);
        assertEquals(SdMenuActivity.class.getName(), shadowOf(export).getNextStartedActivity().getComponent().getClassName());
        SdMenuActivity menu = Screens.start(SdMenuActivity.class);
        // The menu counts the saved entry as waiting to be uploaded.
        assertEquals("1 筆資料待上傳", Screens.find(menu.getWindow().getDecorView(), SdMenuLayout.class).pendingText.getText().toString());
    }

    @Test
    public void storedEntryOpensFromTheUploadScreenWithDeleteOnly() throws Exception {
        // The entry is saved straight into the database, skipping the forms.
        new InspectDatabase(profile).createOrUpdate(answeredEntry(photoFile()));
        // The controller is kept so that the upload screen's lifecycle can be driven again after
        // the export screen closes.
        ActivityController<SdManagementActivity> controller = Robolectric.buildActivity(SdManagementActivity.class).setup();
        SdManagementActivity upload = controller.get();
        View list = Screens.find(upload.getWindow().getDecorView(), SdManagementLayout.class).indexList;
        Screens.waitFor(() -> Screens.hasText(list, "測站　臺大氣象站"));
        // Only rows showing this station's text are clicked; for each one the parents are walked
        // up until a view with a click listener, the card, is found.
        for (android.widget.TextView text : Screens.findAll(list, android.widget.TextView.class)) {
            if (!text.getText().toString().equals("測站　臺大氣象站")) continue;
            View card = text;
            while (!card.hasOnClickListeners()) card = (View) card.getParent();
            card.performClick();
        }

        SdMaintainExportActivity export = Screens.next(upload, SdMaintainExportActivity.class);
        // Pauses and stops the upload screen as it would be when the export screen covers it, so
        // the later restart rebuilds its list.
        controller.pause().stop();
        SdMaintainExportLayout layout = Screens.find(export.getWindow().getDecorView(), SdMaintainExportLayout.class);
        // An entry opened from the upload screen can only be deleted: the delete action shows and
        // saving is gone.
        assertTrue(layout.deleteText.isShown());
        assertEquals(View.GONE, layout.cacheText.getVisibility());
        layout.deleteText.performClick();
        // Deletion only happens once the confirm dialog's positive button is pressed.
        Screens.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, new InspectDatabase(export).getMaintains().size());

        // Back on the upload screen, the list is rebuilt without the entry.
        controller.restart().start().resume();
        Screens.waitFor(() -> !Screens.hasText(list, "測站　臺大氣象站"));
    }

    @Test
    public void uploadSendsTheFieldsAndThePhotoThenTheEntryLeavesThePhone() throws Exception {
        File photo = photoFile();
        // The entry is put on SdModel.maintain directly, so the export screen opens with it as if
        // the forms had just been filled.
        SdModel.maintain = answeredEntry(photo);
        SdMaintainExportActivity export = Screens.start(SdMaintainExportActivity.class);
        Screens.find(export.getWindow().getDecorView(), SdMaintainExportLayout.class).uploadText.performClick();
        Screens.waitFor(() -> "維護資料已上傳完成".equals(Screens.latestDialogMessage()));

        // The stub service keeps the inspections sent for uid "101"; the last one is this upload.
        List<InspectionServiceStub.Inspection> sent = ServiceTestRunner.service.inspectionsOf("101");
        InspectionServiceStub.Inspection inspection = sent.get(sent.size() - 1);
        assertEquals("27", inspection.fields.get("pid"));
        assertEquals("王大明", inspection.fields.get("a1"));
        // The check answered with its index-1 choice arrives as "1", with its note in a separate
        // field and its photo under the same key.
        assertEquals("1", inspection.fields.get("b3"));
        assertEquals("圍籬破損", inspection.fields.get("b3_note"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), inspection.photos.get("b3"));
        // After a successful upload the entry is removed from the phone's database.
        assertEquals(0, new InspectDatabase(export).getMaintains().size());

        // Closing the completion dialog leads back to the menu.
        Screens.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SdMenuActivity.class.getName(), shadowOf(export).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineUploadShowsTheNoteAndKeepsTheEntry() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is reported, so the upload cannot be sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SdModel.maintain = answeredEntry(photoFile());
        SdMaintainExportActivity export = Screens.start(SdMaintainExportActivity.class);
        SdMaintainExportLayout layout = Screens.find(export.getWindow().getDecorView(), SdMaintainExportLayout.class);
        layout.uploadText.performClick();

        // The failure note is shown, and the entry is kept in the database with its note intact.
        assertEquals(View.VISIBLE, layout.uploadFailText.getVisibility());
        List<Maintain> kept = new InspectDatabase(export).getMaintains();
        assertEquals(1, kept.size());
        assertEquals("圍籬破損", kept.get(0).environment3.note);
    }

    @Test
    public void testAccountGetsNoNextOnFormD() {
        // Logs in with the test account on top of the login done before each test.
        Screens.login("test", "test");
        SdMaintainFormDActivity formD = Screens.start(SdMaintainFormDActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // For the test account form D keeps its next action invisible, so the flow cannot go on to
        // the export.
        assertEquals(View.INVISIBLE, Screens.find(formD.getWindow().getDecorView(), SdMaintainFormDLayout.class).nextText.getVisibility());
    }
}
