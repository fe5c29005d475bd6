/*
 * Lets the user pick gallery images or videos, or take a camera photo, optionally crop it, and
 * returns the chosen items as a PhotoData list under DATA_PATH_ARRAYLIST in the result intent. The
 * mode comes from the extras set by createIntent: album or camera, crop, multi-choice, videos and
 * a maximum count. These extras are read again from getIntent on each check. onCreate builds the
 * panels and asks for permissions. Album mode then loads MediaStore entries in the background into
 * a PhotoAdapter, while camera mode starts location updates so uncropped captures get EXIF time
 * and position. Result paths call super.finish to close; the overridden finish instead backs out
 * of the crop panel.
 */
package com.velmenix.sounddetection;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.easycamera.CameraView;
import com.evlavan.utils.LogUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.dialog.DialogBuilder;
import com.velmenix.sounddetection.model.local.ExifGps;
import com.velmenix.sounddetection.model.local.ImageHelper;
import com.velmenix.sounddetection.model.local.PhotoData;
import com.velmenix.sounddetection.model.local.PhotoLoader;
import com.velmenix.sounddetection.ui.adapter.PhotoAdapter;
import com.velmenix.sounddetection.ui.layout.SdPhotoLayout;
import com.velmenix.sounddetection.ui.view.CropView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * One onClick handles all five buttons by comparing the clicked view with each stored button.
 */
public class SdPhotoActivity extends SdBaseActivity implements View.OnClickListener{
    /**
     * Values for EXTRAS_ACTION. getAction falls back to ACTION_ALBUM when the extra is absent, and
     * setView treats any other value as camera mode.
     */
    public static final int ACTION_ALBUM = 0x1001;
    public static final int ACTION_CAMERA = 0x1002;
    public static final String EXTRAS_ACTION = "action";
    public static final String EXTRAS_NEED_CROP = "need_crop";
    public static final String EXTRAS_NEED_MULTI_CHOICE = "need_multi_choice";
    public static final String EXTRAS_CONTAINS_VIDEOS = "contains_videos";
    /**
     * Result key; every result path stores a PhotoData list here, even when it is empty.
     */
    public static final String DATA_PATH_ARRAYLIST = "data_path_arraylist";
    /**
     * Used only when getPhotoCrop saves an uncropped capture; the crop save in onClick passes no
     * quality.
     */
    private static final int JPEG_QUALITY = 90;
    /**
     * Routes onRequestPermissionsResult: REQUEST_PERMISSION is the startup set from setView, and
     * REQUEST_LOCATION is the location request from startLocation.
     */
    private static final int REQUEST_PERMISSION = 0x1001;
    private static final int REQUEST_LOCATION = 0x1002;

    private SdPhotoLayout photoLayout;
    private FreeTextButton navCancelButton;
    private FreeTextButton navSaveButton;
    private Button takePhotoButton;
    private FreeTextButton cancelButton;
    private FreeTextButton chooseButton;

    private FreeLayout gridLayout;
    private GridView photoGrid;
    private FreeLayout cameraLayout;

    private CameraView cameraView;


    private FreeLayout cropLayout;
    private CropView cropView;


    private LocationManager locationManager;
    /**
     * Newest fix delivered by locationListener, null until the first update; getFreshLocation
     * compares it with the providers' last known fixes.
     */
    private Location latestLocation;
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Keeps a fix only if it is at least as recent as the stored one, so an older fix
            // arriving late from the other provider is ignored. For example, a stored time of 5000
            // ms is replaced by 5000 or 6000 but not by 4000.
            if (latestLocation == null || location.getTime() >= latestLocation.getTime()) {
                latestLocation = location;
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayout creates photoLayout, and findView reads its fields, so this order is required;
        // the listeners are attached only after the views are found.
        setLayout();
        findView();
        setView();
        setListener();
    }

    private void setLayout() {
        // In camera mode the top bar is hidden, so its cancel and confirm buttons can only be used
        // in album mode.
        setTitle((getAction() == ACTION_ALBUM)? "相簿": "相機");
        setTitleColor(Color.WHITE);
        getTopLayout().setVisibility((getAction() == ACTION_ALBUM)? View.VISIBLE: View.GONE);
        getTopLayout().setBackgroundColor(0xFF4A4A4A);

        navCancelButton = getTopLayout().addFreeView(new FreeTextButton(this), AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                new int[]{RelativeLayout.CENTER_VERTICAL});
        navCancelButton.setBackgroundColor(Color.TRANSPARENT);
        navCancelButton.setTextColor(Color.WHITE);
        navCancelButton.setTextSizeFitResolution(40f);
        navCancelButton.setText("取消");
        getTopLayout().setMargin(navCancelButton, 30, 0, 0, 0);

        // The confirm button aligns right with a 30 right margin, mirroring the cancel button's
        // left margin.
        navSaveButton = getTopLayout().addFreeView(new FreeTextButton(this),
                AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_RIGHT});
        navSaveButton.setBackgroundColor(Color.TRANSPARENT);
        navSaveButton.setTextColor(Color.WHITE);
        navSaveButton.setTextSizeFitResolution(40f);
        navSaveButton.setText("確定");
        getTopLayout().setMargin(navSaveButton, 0, 0, 30, 0);

        // SdPhotoLayout holds the grid, camera and crop panels, and showAlbum, showCamera,
        // getPhotoCrop and finish switch between them by visibility.
        photoLayout = new SdPhotoLayout(this);
        setContentView(photoLayout);
    }

    private void findView() {
        gridLayout = photoLayout.gridLayout;
        photoGrid = photoLayout.photoGrid;
        cameraLayout = photoLayout.cameraLayout;
        cameraView = photoLayout.cameraView;
        takePhotoButton = photoLayout.takePhotoButton;
        cropLayout = photoLayout.cropLayout;
        cancelButton = photoLayout.cancelButton;
        chooseButton = photoLayout.chooseButton;
        cropView = photoLayout.cropView;
    }

    private void setView() {
        // Album mode also needs storage to read the gallery; the callback then checks only the
        // permission its own mode requires.
        String[] permissions = (getAction() == ACTION_ALBUM)?
                new String[]{ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }:
                new String[]{ Manifest.permission.CAMERA };
        checkAndRequestPermission(permissions, REQUEST_PERMISSION, new Runnable() {
            @Override
            public void run() {
                if (getAction() == ACTION_ALBUM) {
                    if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showAlbum();
                        loadAllPhotosAndVideos();
                    } else {
                        finish();
                    }
                } else {
                    if (checkPermission(Manifest.permission.CAMERA)) {
                        showCamera();
                        // Location is started only in camera mode because only uncropped camera
                        // captures get EXIF written in getPhotoCrop.
                        startLocation();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    private void setListener() {
        // Thumbnail loading pauses while the grid scrolls or flings and resumes once scrolling
        // stops.
        photoGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                PhotoAdapter photoAdapter = (PhotoAdapter) photoGrid.getAdapter();
                if (scrollState == SCROLL_STATE_IDLE) {
                    photoAdapter.startLoading();
                } else {
                    photoAdapter.stopLoading();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final PhotoAdapter photoAdapter = (PhotoAdapter) photoGrid.getAdapter();
                // Integer division truncates the byte count to whole megabytes. For example,
                // 262,144,000 bytes gives 250 and passes, and a 250.9 MB file also gives 250,
                // while 251 MB is refused.
                final long size = PhotoLoader.getFileSize(
                        photoAdapter.getItem(position).isVideo()? photoAdapter.getItem(position).videoPath: photoAdapter.getItem(position).photoPath)/ 1024/ 1024;
                if (size > 250){
                    Toast.makeText(activity, "此檔案已超過250 MB",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isMultiChoice()) {
                    // Unchecking is always allowed, but checking is refused at the limit. For
                    // example, with a maximum of 30 and 30 items checked, tapping an unchecked
                    // item shows the dialog, while tapping a checked one unchecks it.
                    if (!photoAdapter.getItem(position).isChecked && getPhotoCount() >= getMaxPhotoCount()) {
                        DialogBuilder.showSimpleDialog(activity, "照片最多只可上傳" + getMaxPhotoCount() + "張");
                    } else {
                        photoAdapter.getItem(position).isChecked = !photoAdapter.getItem(position).isChecked;
                        photoAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Single choice without crop returns the tapped item at once; super.finish
                    // skips the overridden finish, which would only leave the crop panel.
                    if (!isNeedCrop()) {
                        ArrayList<PhotoData> photos = new ArrayList<>();
                        photos.add(new PhotoData(photoAdapter.getItem(position).date,
                                photoAdapter.getItem(position).photoPath, photoAdapter.getItem(position).videoPath, photoAdapter.getItem(position).orientation));
                        Intent data = new Intent();
                        data.putParcelableArrayListExtra(DATA_PATH_ARRAYLIST, photos);
                        setResult(RESULT_OK, data);
                        SdPhotoActivity.super.finish();
                        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                    } else {
                        // The adapter's bitmap is shown in the crop panel; getPhotoCrop only uses
                        // the orientation when it saves without cropping.
                        getPhotoCrop(photoAdapter.getBitmap(position), photoAdapter.getItem(position).orientation);
                    }
                }
            }
        });
        navCancelButton.setOnClickListener(this);
        navSaveButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The overridden finish closes the activity here, because the crop panel hides the top
        // bar, so this button is never visible at the same time as that panel.
        if (v.equals(navCancelButton)) {
            finish();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        } else if (v.equals(navSaveButton)) {
            // Collects checked items in adapter order, which is newest first after the sort in
            // loadAllPhotosAndVideos; with nothing checked, RESULT_OK still carries an empty list.
            final PhotoAdapter photoAdapter = (PhotoAdapter) photoGrid.getAdapter();
            final ArrayList<PhotoData> photos = new ArrayList<>();
            for (int i=0; i<photoAdapter.getCount(); i++) {
                if(photoAdapter.getItem(i).isChecked){
                    photos.add(new PhotoData(photoAdapter.getItem(i).date, photoAdapter.getItem(i).photoPath,  photoAdapter.getItem(i).videoPath, photoAdapter.getItem(i).orientation));
                }
            }
            Intent data = new Intent();
            data.putParcelableArrayListExtra(DATA_PATH_ARRAYLIST, photos);
            setResult(RESULT_OK, data);
            super.finish();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        } else if (v.equals(takePhotoButton)) {
            cameraView.setSampleSize(1);
            // The capture is passed with orientation 0. With crop it opens the crop panel;
            // otherwise it is saved with EXIF and returned.
            cameraView.takePicture(new CameraView.OnPictureTakenListener() {
                @Override
                public void onPictureTaken(Bitmap bitmap) {
                    getPhotoCrop(bitmap,0);
                }
            });
        }  else if (v.equals(cancelButton)) {
            finish();
        } else if (v.equals(chooseButton)) {
            // Saves the cropped bitmap as JPEG without a quality argument or EXIF; the result has
            // no date, no video path and orientation 0.
            ImageHelper.saveBitmap(ImageHelper.getPhotoFilePath(this), cropView.getCroppedBitmap(), Bitmap.CompressFormat.JPEG);
            ArrayList<PhotoData> photos = new ArrayList<>();
            photos.add(new PhotoData(null, ImageHelper.getPhotoFilePath(this), null, 0));
            Intent data = new Intent();
            data.putParcelableArrayListExtra(DATA_PATH_ARRAYLIST, photos);
            setResult(RESULT_OK, data);
            super.finish();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    private void showAlbum() {
        gridLayout.setVisibility(View.VISIBLE);
        cameraLayout.setVisibility(View.GONE);
    }

    private void showCamera() {
        gridLayout.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.VISIBLE);
    }

    private void loadAllPhotosAndVideos() {
        new AsyncTask<Void, Void, ArrayList<PhotoData>>() {
            @Override
            protected ArrayList<PhotoData> doInBackground(Void... params) {
                ArrayList<PhotoData> images = new ArrayList<>();
                // build photos
                Uri imagesUri = Media.EXTERNAL_CONTENT_URI;
                // Queries every external image with no selection or sort order; ordering is done
                // by the comparator below.
                Cursor imageCursor = getContentResolver().query(imagesUri,
                        new String[]{Media._ID, Media.BUCKET_DISPLAY_NAME, Media.DATE_TAKEN, Media.DATA, Media.ORIENTATION}, null, null, null);
                LogUtils.i("ActivityBase", "[loadAllPhotosAndVideos] photo query count=" + imageCursor.getCount());
                // moveToFirst is false for an empty result, so no loop runs and the list stays
                // empty.
                if (imageCursor.moveToFirst()) {
                    int bucketColumn = imageCursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
                    int dateColumn = imageCursor.getColumnIndex(Media.DATE_TAKEN);
                    int dataColumn = imageCursor.getColumnIndexOrThrow(Media.DATA);
                    int orientationColumn = imageCursor.getColumnIndexOrThrow(Media.ORIENTATION);
                    do {
                        String bucket = imageCursor.getString(bucketColumn);
                        String date = imageCursor.getString(dateColumn);
                        String path = imageCursor.getString(dataColumn);
                        int orientation = imageCursor.getInt(orientationColumn);
                        // The extension check is case-insensitive, so "IMG.JPG" is kept, while
                        // other extensions and empty paths are skipped.
                        if (!TextUtils.isEmpty(path) && (path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".jpeg") || path.toLowerCase().endsWith(".png"))) {
                            images.add(new PhotoData(date, path, orientation));
                        }
                        LogUtils.i("ActivityBase", "[loadAllPhotosAndVideos] photo path: " + path);
                        LogUtils.i("ActivityBase", "[loadAllPhotosAndVideos] photo bucket=" + bucket + "  date_taken=" + date);
                    } while (imageCursor.moveToNext());
                }
                imageCursor.close();
                // build video
                if (isContainsVideos()) {
                    Uri videosUri = Video.Media.EXTERNAL_CONTENT_URI;
                    Cursor videoCursor = getContentResolver().query(videosUri,
                            new String[]{Video.Media._ID, Video.Media.BUCKET_DISPLAY_NAME, Video.Media.DATE_TAKEN, Video.Media.DATA }, null, null, null);
                    LogUtils.i("ActivityBase", "[loadAllPhotosAndVideos] video query count=" + videoCursor.getCount());
                    if (videoCursor.moveToFirst()) {
                        int bucketColumn = videoCursor.getColumnIndex(Video.Media.BUCKET_DISPLAY_NAME);
                        int dateColumn = videoCursor.getColumnIndex(Video.Media.DATE_TAKEN);
                        int dataColumn = videoCursor.getColumnIndexOrThrow(Video.Media.DATA);
                        do {
                            String bucket = videoCursor.getString(bucketColumn);
                            String date = videoCursor.getString(dateColumn);
                            String videoPath = videoCursor.getString(dataColumn);
                            int id = videoCursor.getInt(videoCursor.getColumnIndexOrThrow(Video.Media._ID));

                            String selection = Thumbnails.VIDEO_ID + "=?";
                            String[] selectionArgs = {String.valueOf(id)};
                            // Runs a separate thumbnail query for each video, matched by the
                            // video's _ID.
                            Cursor thumbCursor = getContentResolver().query(Thumbnails.EXTERNAL_CONTENT_URI,
                                    new String[]{Thumbnails.DATA, Thumbnails.VIDEO_ID}, selection, selectionArgs, null);
                            // Stays empty when MediaStore has no thumbnail row for the video.
                            String thumbPath = "";
                            if (thumbCursor.moveToFirst()) {
                                thumbPath = thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(Thumbnails.DATA));
                            }
                            thumbCursor.close();
                            if (!TextUtils.isEmpty(videoPath) && (videoPath.toLowerCase().endsWith(".mp4") || videoPath.toLowerCase().endsWith(".3gp")
                                    || videoPath.toLowerCase().endsWith(".mov") || videoPath.toLowerCase().endsWith(".mpg") || videoPath.toLowerCase().endsWith(".mpeg"))) {
                                // A video entry stores the thumbnail as photoPath, the file as
                                // videoPath, and orientation 0; onItemClick checks the size of
                                // videoPath for these.
                                images.add(new PhotoData(date, thumbPath, videoPath, 0));
                            }
                            LogUtils.v("ActivityBase", "[loadAllPhotosAndVideos] video thumbPath: " + thumbPath);
                            LogUtils.i("ActivityBase", "[loadAllPhotosAndVideos] video videoPath: " + videoPath);
                            LogUtils.i("ActivityBase", "[loadAllPhotosAndVideos] video bucket=" + bucket + "  date_taken=" + date);
                        } while (videoCursor.moveToNext());
                    }
                    videoCursor.close();
                }
                // sort
                try {
                    // Sorts by date parsed as a number, largest first. For example, dates 2000 and
                    // 1000 give -1, so 2000 comes first.
                    Collections.sort(images, new Comparator<PhotoData>() {
                        @Override
                        public int compare(PhotoData lhs, PhotoData rhs) {
                            long time_lhs;
                            long time_rhs;
                            try {
                                time_lhs = Long.parseLong(lhs.date);
                                time_rhs = Long.parseLong(rhs.date);
                            } catch (Exception e) {
                                // A null or non-numeric date compares equal to anything, so those
                                // entries are not moved by date.
                                return 0;
                            }
                            if (time_lhs > time_rhs) {
                                return -1;
                            } else if (time_lhs < time_rhs) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                }
                catch (Exception e) {e.printStackTrace();}
                // Returned even if sorting threw, in whatever order it then has.
                return images;
            }

            @Override
            protected void onPostExecute(ArrayList<PhotoData> images) {
                super.onPostExecute(images);
                // onPostExecute runs on the UI thread, so the adapter is attached there; until
                // then the grid has no adapter.
                PhotoAdapter photoAdapter = new PhotoAdapter(SdPhotoActivity.this, images);
                photoGrid.setAdapter(photoAdapter);
            }
        }.execute();
    }

    /**
     * With crop, only the panels change and the bitmap waits for chooseButton; without crop, it is
     * saved and returned at once.
     */
    private void getPhotoCrop(Bitmap bitmap, int orientation) {
        if (isNeedCrop()) {
            getTopLayout().setVisibility(View.GONE);
            gridLayout.setVisibility(View.GONE);
            cameraLayout.setVisibility(View.GONE);
            cropLayout.setVisibility(View.VISIBLE);
            cropView.setImageBitmap(bitmap);
        } else {
            // getPhotoFilePath is called three times, and the EXIF write and result only refer to
            // the saved file if every call names the same path.
            ImageHelper.saveBitmap(ImageHelper.getPhotoFilePath(this), bitmap, Bitmap.CompressFormat.JPEG, JPEG_QUALITY);
            // Writes the current time and getFreshLocation's result, which is null when no recent
            // fix is known.
            ImageHelper.writeExif(ImageHelper.getPhotoFilePath(this), new Date(), getFreshLocation());
            ArrayList<PhotoData> photos = new ArrayList<>();
            photos.add(new PhotoData(null, ImageHelper.getPhotoFilePath(this), null, orientation));
            Intent data = new Intent();
            data.putParcelableArrayListExtra(DATA_PATH_ARRAYLIST, photos);
            setResult(RESULT_OK, data);
            super.finish();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }


    /**
     * Returns how many adapter items are checked; the copies it builds are used only for counting.
     */
    private int getPhotoCount() {
        PhotoAdapter photoAdapter = (PhotoAdapter) photoGrid.getAdapter();
        ArrayList<PhotoData> photos = new ArrayList<>();
        for (int i=0; i<photoAdapter.getCount(); i++) {
            if(photoAdapter.getItem(i).isChecked){
                photos.add(new PhotoData(photoAdapter.getItem(i).date, photoAdapter.getItem(i).photoPath, photoAdapter.getItem(i).videoPath, photoAdapter.getItem(i).orientation));
            }
        }
        return photos.size();
    }

    private String getBucketId(String path) {
        return String.valueOf(path.toLowerCase().hashCode());
    }

    private int getAction() {
        // Falls back to ACTION_ALBUM when the extra is missing.
        return getIntent().getIntExtra(EXTRAS_ACTION, ACTION_ALBUM);
    }

    private boolean isNeedCrop() {
        return getIntent().getBooleanExtra(EXTRAS_NEED_CROP, false);
    }

    private boolean isMultiChoice() {
        return getIntent().getBooleanExtra(EXTRAS_NEED_MULTI_CHOICE, false);
    }

    private boolean isContainsVideos() {
        return getIntent().getBooleanExtra(EXTRAS_CONTAINS_VIDEOS, false);
    }

    private int getMaxPhotoCount() {
        // The key is the same literal that createIntent writes, and 30 matches the default used by
        // the shorter createIntent overloads.
        return getIntent().getIntExtra("maxPhotoCount", 30);
    }


    /**
     * The overloads fill defaults step by step: crop true, multi-choice false, videos false, and a
     * maximum of 30.
     */
    public static Intent createIntent(Context context, int action) {
        return createIntent(context, action, true);
    }

    public static Intent createIntent(Context context, int action, boolean isNeedCrop) {
        return createIntent(context, action, isNeedCrop, false);
    }

    public static Intent createIntent(Context context, int action, boolean isNeedCrop, boolean isNeedMultiChoice) {
        return createIntent(context, action, isNeedCrop, isNeedMultiChoice, false);
    }

    public static Intent createIntent(Context context, int action, boolean isNeedCrop, boolean isNeedMultiChoice, boolean containsVideo) {
        return createIntent(context, action, isNeedCrop, isNeedMultiChoice,containsVideo,30);
    }

    public static Intent createIntent(Context context, int action, boolean isNeedCrop, boolean isNeedMultiChoice, boolean containsVideo, int maxPhoto) {
        Intent intent = new Intent(context, SdPhotoActivity.class);
        intent.putExtra(EXTRAS_ACTION, action);
        intent.putExtra(EXTRAS_NEED_CROP, isNeedCrop);
        intent.putExtra(EXTRAS_NEED_MULTI_CHOICE, isNeedMultiChoice);
        intent.putExtra(EXTRAS_CONTAINS_VIDEOS, containsVideo);
        intent.putExtra("maxPhotoCount", maxPhoto);
        return intent;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            if (getAction() == ACTION_CAMERA && !checkPermission(Manifest.permission.CAMERA)) {
                Toast.makeText(activity, "需要相機權限才能拍照，請到【設定】開啟", Toast.LENGTH_LONG).show();
                finish();
            }
        }
        if (requestCode == REQUEST_LOCATION && hasLocationPermission()) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops updates before teardown so the listener is not left registered with the
        // LocationManager.
        stopLocationUpdates();
        super.onDestroy();
    }

    private void startLocation() {
        if (hasLocationPermission()) {
            startLocationUpdates();
        } else {
            // Asks for both fine and coarse location; hasLocationPermission accepts either one.
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    }, REQUEST_LOCATION);
        }
    }

    private boolean hasLocationPermission() {
        return checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                || checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void startLocationUpdates() {
        // Created lazily here, so stopLocationUpdates does nothing if updates never started.
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    // A minimum time of 0 and a minimum distance of 0 request every update the
                    // provider delivers.
                    locationManager.requestLocationUpdates(provider, 0L, 0f, locationListener);
                }
            } catch (SecurityException | IllegalArgumentException e) {
                LogUtils.v("SdPhotoActivity", "requestLocationUpdates failed: " + provider);
            }
        }
    }

    private void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Picks the newest fix among latestLocation and each provider's last known fix, then drops it
     * unless ExifGps.isFresh accepts its age.
     */
    private Location getFreshLocation() {
        Location best = latestLocation;
        // Without a LocationManager or a location permission, only the listener's fix is
        // considered.
        if (locationManager != null && hasLocationPermission()) {
            String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
            for (String provider : providers) {
                try {
                    Location candidate = locationManager.getLastKnownLocation(provider);
                    // Strictly newer wins, so on equal times the fix already held is kept.
                    if (candidate != null && (best == null || candidate.getTime() > best.getTime())) {
                        best = candidate;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    LogUtils.v("SdPhotoActivity", "getLastKnownLocation failed: " + provider);
                }
            }
        }
        if (best == null || !ExifGps.isFresh(best.getTime(), System.currentTimeMillis())) {
            return null;
        }
        return best;
    }

    @Override
    public void finish() {
        // While the crop panel is showing, finish goes back to the grid or camera panel instead of
        // closing; code that must close calls super.finish.
        if (cropLayout.isShown()) {
            // The top bar comes back in album mode only, as on opening.
            getTopLayout().setVisibility((getAction() == ACTION_ALBUM)? View.VISIBLE: View.GONE);
            if (getAction() == ACTION_ALBUM){
                cropLayout.setVisibility(View.GONE);
                gridLayout.setVisibility(View.VISIBLE);
            } else if (getAction() == ACTION_CAMERA) {
                cropLayout.setVisibility(View.GONE);
                cameraLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        super.finish();
    }
}
