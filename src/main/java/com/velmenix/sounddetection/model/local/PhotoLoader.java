/*
 * Shows image files from local paths in ImageViews, decoding them off the UI thread and caching
 * bitmaps in memory by path. displayImage tags the view with the path and serves a cache hit at
 * once, or shows a placeholder and hands the work to a five-thread pool. The pool thread decodes
 * through loadBitmap and posts the result to the UI thread, where a tag check drops results for
 * views that now want another path. Full-size decodes are shrunk by power-of-two sampling, and a
 * circular crop can be applied at display time.
 */
package com.velmenix.sounddetection.model.local;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.easyclass.imageloader.MemoryCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoLoader {
    private static final String TAG = PhotoLoader.class.getSimpleName();

    /**
     * Longest side, in pixels, a full-size decode may keep; see sampleSizeFor.
     */
    private static final int MAX_DISPLAY_SIDE = 2048;

    /**
     * Keyed by file path only, so an entry holds a thumbnail or a full-size decode, whichever was
     * stored last for that path; both the UI thread and pool threads use it.
     */
    private MemoryCache memoryCache = new MemoryCache();
    private ExecutorService executorService;

    public PhotoLoader(Context context){
        executorService = Executors.newFixedThreadPool(5);
    }

    public void displayImage(String url, ImageView imageView, boolean isThumbnail) {
        displayImage(url, imageView, isThumbnail, false);
    }

    public void displayImage(String url, ImageView imageView, boolean isThumbnail, boolean circlePhoto) {
        if (TextUtils.isEmpty(url))
            return;

        // The tag must be set before any async work so BitmapDisplayerRunnable can tell whether
        // this view still wants this path.
        imageView.setTag(url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            // The round crop is made anew on each display; the cache keeps the uncropped bitmap.
            imageView.setImageBitmap(circlePhoto ? getOvalImage(bitmap) : bitmap);
        } else {
            queuePhoto(url, imageView, isThumbnail, circlePhoto);
        }
    }

    private void queuePhoto(String url, ImageView imageView, boolean isThumbnail, boolean circlePhoto) {
        imageView.setImageResource(R.drawable.placeholder);
        PhotoToLoad p = new PhotoToLoad(url, imageView);
        executorService.submit(new PhotosLoaderRunnable(p, isThumbnail, circlePhoto));
    }

    public Bitmap loadBitmapFromCache(String url){
        return memoryCache.get(url);
    }

    public Bitmap loadBitmap(String url, boolean isThumbnail) {
        Bitmap bitmap = memoryCache.get(url);
        // Cached bitmaps are reused only for thumbnail requests; a full-size request always
        // decodes the file again and replaces the cache entry.
        if (bitmap != null && isThumbnail)
            return bitmap;

        File f = new File(url);
        Log.d(TAG, "[loadBitmap] from: " + url);
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                if (isThumbnail)
                    options.inSampleSize = 4;
                else
                    options.inSampleSize = calculateSampleSize(url, MAX_DISPLAY_SIDE);
                bitmap = BitmapFactory.decodeStream(fis, null, options);
                fis.close();
                memoryCache.put(url, bitmap);
                return bitmap;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    private class PhotoToLoad {
        public String url;
        public ImageView imageView;

        public PhotoToLoad(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }
    }

    private class PhotosLoaderRunnable implements Runnable {
        private PhotoToLoad photoToLoad;
        private boolean isThumbnail;
        private boolean circlePhoto;
        public PhotosLoaderRunnable(PhotoToLoad p, boolean isThumbnail, boolean circlePhoto) {
            photoToLoad = p;
            this.isThumbnail = isThumbnail;
            this.circlePhoto = circlePhoto;
        }

        @Override
        public void run() {
            // Runs on a pool thread; the view's context must be an Activity, because the result is
            // posted through runOnUiThread after a cast.
            Bitmap bmp = loadBitmap(photoToLoad.url, isThumbnail);
            BitmapDisplayerRunnable runnable = new BitmapDisplayerRunnable(photoToLoad.url, bmp, photoToLoad, circlePhoto);
            ((Activity) photoToLoad.imageView.getContext()).runOnUiThread(runnable);
        }
    }


    private class BitmapDisplayerRunnable implements Runnable {
        private String url;
        private Bitmap bitmap;
        private PhotoToLoad photoToLoad;
        private boolean circlePhoto;
        public BitmapDisplayerRunnable(String url, Bitmap bmp, PhotoToLoad p, boolean circlePhoto) {
            this.url = url;
            bitmap = bmp;
            photoToLoad = p;
            this.circlePhoto = circlePhoto;
        }

        @Override
        public void run() {
            // Skip if the view has been reused for another path meanwhile
            if (!TextUtils.equals(photoToLoad.imageView.getTag().toString(), url))
                return;
            // A failed decode falls back to the placeholder rather than leaving an older image in
            // the view.
            if (bitmap != null)
            {
                photoToLoad.imageView.setImageBitmap(circlePhoto ? getOvalImage(bitmap) : bitmap);
            } else
            {
                photoToLoad.imageView.setImageResource(R.drawable.placeholder);
            }
        }
    }

    private static int calculateSampleSize(String path, int displaySide) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; if the file
        // cannot be decoded they are -1 and the sample size comes out 1.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        return sampleSizeFor(Math.max(opt.outWidth, opt.outHeight), displaySide);
    }

    public static int sampleSizeFor(int maxSide, int displaySide) {
        int inSampleSize = 1;
        // Doubles the factor until the longer side fits: for 5000 and 2048 the loop sees 5000,
        // then 2500, then 1250 and returns 4.
        while (maxSide/inSampleSize > displaySide)
            inSampleSize *= 2;

        return inSampleSize;
    }

    public static Bitmap getOvalImage(Bitmap bitmap){
        if(bitmap == null)
            return null;

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xFF424242;
        final Paint paint = new Paint();

        // The circle's diameter is the shorter side, centred, so a 200x100 bitmap keeps a
        // 100-pixel disc in its middle and everything outside becomes transparent.
        int length = Math.min(bitmap.getWidth(), bitmap.getHeight());
        float radius = length/2.0f;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f,
                radius, paint);
        // SRC_IN keeps bitmap pixels only where the circle was drawn, so the grey paint colour
        // never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return output;
    }

    public static long getFileSize(String url) {
        File file = new File(url);
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        // -1 marks a path that is missing or not a regular file.
        return -1;
    }
}
