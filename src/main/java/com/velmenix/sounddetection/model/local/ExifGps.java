package com.velmenix.sounddetection.model.local;

/**
 * Converts GPS fixes into EXIF GPS tag values.
 */
public class ExifGps {

    /**
     * Fixes older than this value are not considered fresh.
     */
    public static final long MAX_FIX_AGE_MILLIS = 10L * 60L * 1000L;

    // Formats as "deg/1,min/1,sec*1000/1000", carrying rounded seconds and minutes over
    public static String toRational(double coordinate) {
        // Sign is dropped; the hemisphere comes from latitudeRef or longitudeRef.
        double value = Math.abs(coordinate);
        int degrees = (int) value;
        value = (value - degrees) * 60.0;
        int minutes = (int) value;
        long millis = Math.round((value - minutes) * 60.0 * 1000.0);
        // Rounding can reach 60 s: 10.9999999 gives 59 min 59.99964 s, which carries to
        // "11/1,0/1,0/1000".
        if (millis >= 60000L) {
            millis -= 60000L;
            minutes++;
        }
        if (minutes >= 60) {
            minutes -= 60;
            degrees++;
        }
        return degrees + "/1," + minutes + "/1," + millis + "/1000";
    }

    public static String latitudeRef(double latitude) {
        return latitude < 0 ? "S" : "N";
    }

    public static String longitudeRef(double longitude) {
        return longitude < 0 ? "W" : "E";
    }

    public static boolean isFresh(long fixTimeMillis, long nowMillis) {
        // Inclusive: a fix exactly ten minutes old is still fresh.
        return nowMillis - fixTimeMillis <= MAX_FIX_AGE_MILLIS;
    }
}
