package com.velmenix.sounddetection.model.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The photo screen's one output file and the file work around it. Failures are logged, not
 * thrown.
 */
public class ImageHelper {
    public static String getPhotoFilePath(Context context) {
        return new File(context.getFilesDir(), "photo.jpg").getAbsolutePath();
    }

    public static void saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format) {
        saveBitmap(path, bitmap, format, 100);
    }

    public static void saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Date and time, and with a location its GPS latitude and longitude with their refs.
     */
    public static void writeExif(String path, Date date, Location location) {
        try {
            ExifInterface exif = new ExifInterface(path);
            String dateTime = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(date);
            exif.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, dateTime);
            if (location != null) {
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, ExifGps.toRational(location.getLatitude()));
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, ExifGps.latitudeRef(location.getLatitude()));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, ExifGps.toRational(location.getLongitude()));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, ExifGps.longitudeRef(location.getLongitude()));
            }
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void renameBitmap(String folder, String oldName, String newName) {
        new File(folder, oldName).renameTo(new File(folder, newName));
    }
}
