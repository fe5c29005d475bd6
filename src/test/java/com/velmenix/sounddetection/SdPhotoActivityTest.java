package com.velmenix.sounddetection;

import static com.velmenix.sounddetection.Screens.PASSWORD;
import static com.velmenix.sounddetection.Screens.TEL;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.velmenix.sounddetection.model.SdModel;
import com.velmenix.sounddetection.model.local.Maintain;
import com.velmenix.sounddetection.model.local.MaintainCheck;
import com.velmenix.sounddetection.model.local.PhotoData;
import com.velmenix.sounddetection.ui.layout.SdMaintainExportLayout;
import com.velmenix.sounddetection.ui.layout.SdPhotoLayout;
import com.velmenix.sounddetection.ui.view.TitleCheckGroupView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.camera.CameraStandIn;
import stubs.service.InspectionServiceStub;
import stubs.service.ServiceTestRunner;

@RunWith(ServiceTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdPhotoActivityTest {
    /**
     * Filled by openAlbum: index 0 was taken on day 1, index 1 on day 3 and index 2 on day 2, so
     * newest-first order is 1, 2, 0.
     */
    private File[] albumFiles;
    /**
     * What the media store answers for each address, and every cursor it has handed out.
     */
    private final Map<Uri, Cursor> mediaRows = new HashMap<>();
    /**
     * Holds every cursor query returned, in order, including null for a URI with no rows
     * registered.
     */
    private final List<Cursor> handedOut = new ArrayList<>();

    /**
     * Both permissions are granted up front so each test starts past the permission checks; the
     * denied-camera test revokes CAMERA itself.
     */
    @Before
    public void allowCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.standByTheUniversity();
    }

    private static SdPhotoLayout layoutOf(Activity photo) {
        return Screens.find(photo.getWindow().getDecorView(), SdPhotoLayout.class);
    }

    /**
     * The result code is asserted first, so a screen that cancelled fails here rather than on a
     * missing list.
     */
    private static List<PhotoData> returned(Activity photo) {
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        return shadowOf(photo).getResultIntent().getParcelableArrayListExtra(SdPhotoActivity.DATA_PATH_ARRAYLIST);
    }

    /**
     * The phone's media store holds three photos, taken on days 1, 3 and 2.
     */
    private SdPhotoActivity openAlbum(Intent intent) throws Exception {
        albumFiles = new File[3];
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION});
        // Day lengths in milliseconds: 86,400,000 ms is one day, so the three photos are stamped
        // days 1, 3 and 2.
        long[] taken = {86_400_000L, 3 * 86_400_000L, 2 * 86_400_000L};
        for (int i = 0; i < 3; i++) {
            albumFiles[i] = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album" + i + ".jpg");
            // Every picture is 160 x 120, so its shorter side is 120; the crop tests rely on both
            // sizes.
            Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            // The shift binds tighter than the OR, so the pictures are opaque with green 0x40,
            // 0x80 and 0xC0 for i = 0, 1, 2, giving three different images.
            picture.eraseColor(0xFF000000 | (0x40 * (i + 1)) << 8);
            try (FileOutputStream out = new FileOutputStream(albumFiles[i])) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Row ids run 1 to 3, DATE_TAKEN is stored as text, and orientation 0 means no
            // rotation.
            rows.addRow(new Object[]{i + 1, "Camera", String.valueOf(taken[i]), albumFiles[i].getAbsolutePath(), 0});
        }
        mediaRows.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows);
        // Registering under the media store's authority sends the screen's content-resolver
        // queries to MediaStoreRows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreRows());
        SdPhotoActivity album = Robolectric.buildActivity(SdPhotoActivity.class, intent).setup().get();
        // The wait guards every later read of the grid's adapter, which is still null until the
        // album has been loaded.
        Screens.waitFor(() -> layoutOf(album).photoGrid.getAdapter() != null);
        return album;
    }

    /**
     * The phone's media store as the album reads it: the rows given for the address queried.
     */
    private final class MediaStoreRows extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Projection, selection and sort order are all ignored, so any newest-first order in
            // the grid comes from the screen, not from the cursor.
            Cursor rows = mediaRows.get(uri);
            handedOut.add(rows);
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Opens the camera screen on the phone's back camera, its preview started as once its surface
     * exists on screen.
     */
    private static SdPhotoActivity openCamera(Intent intent) {
        // A single camera is registered, id 0, facing back, so the screen finds a back camera to
        // open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        SdPhotoActivity camera = Robolectric.buildActivity(SdPhotoActivity.class, intent).setup().get();
        SdPhotoLayout layout = layoutOf(camera);
        assertEquals(View.VISIBLE, layout.cameraLayout.getVisibility());
        // Robolectric makes no real surface, so every callback on the fake holder gets
        // surfaceCreated, as the phone would once the view is shown.
        SurfaceHolder surface = shadowOf(layout.cameraView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(layout.cameraView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        return camera;
    }

    @Test
    @Config(shadows = CameraStandIn.class)
    public void maintenanceShotIsSavedWithDateAndPlaceRenamedAndUploaded() throws Exception {
        Screens.login(TEL, PASSWORD);
        // The maintenance id becomes part of the saved photo's name, as in 1765900000000_b3.jpg
        // below.
        SdModel.maintain = new Maintain("1765900000000");
        SdModel.maintain.setPid("27");
        SdMaintainFormBActivity formB = Screens.start(SdMaintainFormBActivity.class);
        // Idling 600 ms lets the form's posted work run before its checks are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The first check offering this choice is b3 (b4 offers it too).
        TitleCheckGroupView check = null;
        for (TitleCheckGroupView view : Screens.findAll(formB.getWindow().getDecorView(), TitleCheckGroupView.class)) {
            if (check == null && Screens.hasText(view.radioLayout, "有，請簡單說明異樣(拍照)")) check = view;
        }
        // The second child of that check's radio group is clicked before the photo button is
        // pressed.
        check.radioLayout.getChildAt(1).performClick();
        check.photoButton.performClick();

        // The camera is built from the very intent form B started, and its result intent is then
        // handed back to form B by receiveResult, since the two activities are built separately.
        Intent cameraIntent = shadowOf(formB).getNextStartedActivity();
        SdPhotoActivity camera = openCamera(cameraIntent);
        layoutOf(camera).takePhotoButton.performClick();

        assertTrue(camera.isFinishing());
        shadowOf(formB).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        // The photo kept is named after the maintenance id and check b3 and lands in the app's
        // files directory; the check's photo view turns visible once it is stored.
        File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "1765900000000_b3.jpg");
        assertEquals(kept.getAbsolutePath(), SdModel.maintain.environment3.photoData.photoPath);
        assertEquals(View.VISIBLE, check.photoImage.getVisibility());
        // The saved JPEG must carry a date and the position 25.0170, 121.5400 in its EXIF tags.
        ExifInterface exif = new ExifInterface(kept.getAbsolutePath());
        assertNotNull(exif.getAttribute(ExifInterface.TAG_DATETIME));
        float[] latLng = new float[2];
        assertTrue(exif.getLatLong(latLng));
        assertEquals(25.0170, latLng[0], 0.0001);
        assertEquals(121.5400, latLng[1], 0.0001);

        // Every other check left without a choice gets its first selectable item, so no check is
        // empty when the export screen uploads.
        for (MaintainCheck other : SdModel.maintain.getAllChecks(true)) {
            if (other.targetItems.isEmpty() && !other.selectableItems.isEmpty()) other.targetItems.add(other.selectableItems.get(0));
        }
        SdMaintainExportActivity export = Screens.start(SdMaintainExportActivity.class);
        Screens.find(export.getWindow().getDecorView(), SdMaintainExportLayout.class).uploadText.performClick();
        Screens.waitFor(() -> "維護資料已上傳完成".equals(Screens.latestDialogMessage()));
        // The last inspection the service stub received must carry, under b3, the exact bytes of
        // the file on disk.
        List<InspectionServiceStub.Inspection> sent = ServiceTestRunner.service.inspectionsOf("101");
        assertArrayEquals(Files.readAllBytes(kept.toPath()), sent.get(sent.size() - 1).photos.get("b3"));
    }

    @Test
    @Config(shadows = CameraStandIn.class)
    public void cancelledCropGoesBackToTheCameraWithoutTheAlbumBar() {
        // Taking a photo leads to the crop view; cancelling must bring back the camera while the
        // top layout stays gone.
        SdPhotoActivity camera = openCamera(SdPhotoActivity.createIntent(RuntimeEnvironment.getApplication(), SdPhotoActivity.ACTION_CAMERA));
        SdPhotoLayout layout = layoutOf(camera);
        layout.takePhotoButton.performClick();
        assertEquals(View.VISIBLE, layout.cropLayout.getVisibility());

        layout.cancelButton.performClick();
        assertEquals(View.VISIBLE, layout.cameraLayout.getVisibility());
        assertEquals(View.GONE, camera.getTopLayout().getVisibility());
    }

    @Test
    public void withoutCameraPermissionTheCameraSaysSoAndCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        SdPhotoActivity camera = Robolectric.buildActivity(SdPhotoActivity.class,
                SdPhotoActivity.createIntent(RuntimeEnvironment.getApplication(), SdPhotoActivity.ACTION_CAMERA, false)).setup().get();
        // The denial is delivered by calling onRequestPermissionsResult directly; the screen must
        // then show its permission toast and finish.
        camera.onRequestPermissionsResult(0x1001, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("需要相機權限才能拍照，請到【設定】開啟", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void albumListsNewestFirstAndReturnsASinglePick() throws Exception {
        // With no action given the screen is the album.
        SdPhotoActivity album = openAlbum(new Intent(RuntimeEnvironment.getApplication(), SdPhotoActivity.class)
                .putExtra(SdPhotoActivity.EXTRAS_NEED_CROP, false));
        SdPhotoLayout layout = layoutOf(album);
        // Three photos, newest first: albumFiles[1] (day 3), then albumFiles[2] (day 2), then
        // albumFiles[0].
        assertEquals(3, layout.photoGrid.getAdapter().getCount());
        assertEquals(albumFiles[1].getAbsolutePath(), ((PhotoData) layout.photoGrid.getAdapter().getItem(0)).photoPath);
        assertEquals(albumFiles[2].getAbsolutePath(), ((PhotoData) layout.photoGrid.getAdapter().getItem(1)).photoPath);

        // Position 2 is the oldest photo, albumFiles[0]; with cropping off, one tap returns it
        // straight away.
        layout.photoGrid.performItemClick(null, 2, 2);
        assertEquals(albumFiles[0].getAbsolutePath(), returned(album).get(0).photoPath);
    }

    @Test
    public void albumWithVideosListsThemAndClosesEveryCursorItRead() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        File thumbnail = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album0.jpg");
        MatrixCursor videos = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA});
        // The video is stamped day 4, newer than every photo, so it should head the grid.
        videos.addRow(new Object[]{7, "Camera", String.valueOf(4 * 86_400_000L), clip.getAbsolutePath()});
        MatrixCursor thumbnails = new MatrixCursor(new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID});
        // The thumbnail row points at video id 7; its path is album0.jpg, which openAlbum writes
        // later in this test.
        thumbnails.addRow(new Object[]{thumbnail.getAbsolutePath(), 7});
        mediaRows.put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos);
        mediaRows.put(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbnails);

        SdPhotoActivity album = openAlbum(SdPhotoActivity.createIntent(RuntimeEnvironment.getApplication(),
                SdPhotoActivity.ACTION_ALBUM, false, true, true));
        SdPhotoLayout layout = layoutOf(album);
        // Three photos plus one video gives 4 items, and the video's photoPath is its thumbnail.
        assertEquals(4, layout.photoGrid.getAdapter().getCount());
        PhotoData newest = (PhotoData) layout.photoGrid.getAdapter().getItem(0);
        assertEquals(clip.getAbsolutePath(), newest.videoPath);
        assertEquals(thumbnail.getAbsolutePath(), newest.photoPath);
        // Three queries are expected (images, videos, thumbnails), and each cursor handed out must
        // be closed afterwards.
        assertEquals(3, handedOut.size());
        for (Cursor cursor : handedOut) assertTrue(cursor.isClosed());
    }

    @Test
    public void albumCropsThePickWhenAsked() throws Exception {
        SdPhotoActivity album = openAlbum(SdPhotoActivity.createIntent(RuntimeEnvironment.getApplication(), SdPhotoActivity.ACTION_ALBUM));
        SdPhotoLayout layout = layoutOf(album);
        // Position 0 is the newest photo; with cropping on, a tap opens the crop view instead of
        // returning it.
        layout.photoGrid.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, layout.cropLayout.getVisibility());
        // Idling 600 ms lets the crop view lay out before the choice is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        layout.chooseButton.performClick();

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        byte[] cropped = Files.readAllBytes(new File(returned(album).get(0).photoPath).toPath());
        BitmapFactory.decodeByteArray(cropped, 0, cropped.length, bounds);
        // The frame starts as a square of the picture's shorter side.
        assertEquals(120, bounds.outHeight, 2);
        assertEquals(bounds.outHeight, bounds.outWidth);
    }

    /**
     * A finger on the crop frame: pressed at (x, y) in the frame, moved by (dx, dy) and lifted; then
     * the layout takes the result.
     */
    private static void drag(View frame, float x, float y, float dx, float dy) {
        int[] screen = new int[2];
        frame.getLocationOnScreen(screen);
        // DOWN is sent at (x, y); MOVE and UP are both sent at (x + dx, y + dy), since moved is 0
        // for the first event and 1 for the rest.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            float moved = i == 0 ? 0 : 1;
            MotionEvent event = MotionEvent.obtain(0, 0, actions[i], screen[0] + x + moved * dx, screen[1] + y + moved * dy, 0);
            // The event is made at screen coordinates, then shifted back so its local position is
            // frame-relative while its raw position stays on screen, whichever of the two the
            // frame reads.
            event.offsetLocation(-screen[0], -screen[1]);
            frame.dispatchTouchEvent(event);
        }
        // Idling 100 ms lets the layout apply the new frame position or size before it is
        // measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void cropFrameMovesOrResizesFromWherePressedAndStaysCroppable() throws Exception {
        SdPhotoActivity album = openAlbum(SdPhotoActivity.createIntent(RuntimeEnvironment.getApplication(), SdPhotoActivity.ACTION_ALBUM));
        SdPhotoLayout layout = layoutOf(album);
        layout.photoGrid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // In the crop view the first ImageView is the photo and the second is the frame; the frame
        // starts square, so side is both its width and its height.
        List<ImageView> images = Screens.findAll(layout.cropView, ImageView.class);
        View photo = images.get(0);
        View frame = images.get(1);
        int side = frame.getWidth();

        // Right of the corner's line but above it, on a view that sits lower on the screen: a move.
        drag(frame, side * 0.9f, side * 0.75f, 20, 0);
        // A move of 20 shifts the frame's left edge to 20 past the photo's left edge.
        assertEquals(photo.getLeft() + 20, frame.getLeft());
        // Shrunk mostly sideways, then upwards: the second resize starts from the square drawn.
        drag(frame, side * 0.9f, side * 0.9f, -side / 2, -10);
        int smaller = frame.getWidth();
        drag(frame, smaller * 0.9f, smaller * 0.9f, 0, -20);
        // The second resize starts from the shrunk square, so dragging up 20 leaves smaller - 20
        // as the new side.
        assertEquals(smaller - 20, frame.getWidth());
        // The corner dragged past the frame's top-left leaves it as it was.
        drag(frame, frame.getWidth() * 0.9f, frame.getWidth() * 0.9f, -2 * side, -2 * side);
        assertEquals(smaller - 20, frame.getWidth());

        layout.chooseButton.performClick();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(returned(album).get(0).photoPath, bounds);
        // Frame pixels are scaled to picture pixels by 160 / photo view width; for example a
        // 100-pixel frame on a 320-pixel-wide photo gives 100 * 160 / 320 = 50 pixels in the file.
        assertEquals((smaller - 20) * 160 / photo.getWidth(), bounds.outWidth);
        assertEquals(bounds.outWidth, bounds.outHeight);
    }

    @Test
    public void multiChoiceRefusesPicksPastTheLimitOrTheSize() throws Exception {
        SdPhotoActivity album = openAlbum(SdPhotoActivity.createIntent(RuntimeEnvironment.getApplication(),
                SdPhotoActivity.ACTION_ALBUM, false, true, false, 2));
        SdPhotoLayout layout = layoutOf(album);
        layout.photoGrid.performItemClick(null, 0, 0);
        layout.photoGrid.performItemClick(null, 1, 1);
        // The third pick is past the cap of 2: a dialog shows the limit and item 2 stays
        // unchecked.
        layout.photoGrid.performItemClick(null, 2, 2);
        assertEquals("照片最多只可上傳2張", Screens.latestDialogMessage());
        assertFalse(((PhotoData) layout.photoGrid.getAdapter().getItem(2)).isChecked);

        try (RandomAccessFile big = new RandomAccessFile(albumFiles[1], "rw")) {
            // albumFiles[1], shown at position 0, is grown to 251 MiB, past the 250 MB limit.
            big.setLength(251L * 1024 * 1024);
        }
        // Tapping the already picked item now only raises the size toast and leaves it checked, so
        // the size check also stops it from being unpicked.
        layout.photoGrid.performItemClick(null, 0, 0);
        assertEquals("此檔案已超過250 MB", ShadowToast.getTextOfLatestToast());
        assertTrue(((PhotoData) layout.photoGrid.getAdapter().getItem(0)).isChecked);
        // The 251 MiB file is deleted so it does not stay in the files directory.
        albumFiles[1].delete();
    }
}
