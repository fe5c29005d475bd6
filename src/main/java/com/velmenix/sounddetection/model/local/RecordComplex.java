/*
 * Holds one detection record as text fields, with "??" marking a value never set, and packs it
 * into a single string joined by "_&_" and back. encode writes the logged-in checker and phone,
 * then every field, then the two limits; encodeForUpload ends with moisture instead of the limits.
 * decode reads fields back by position and skips the first two. Lists of readings are kept as
 * comma-joined strings, built by the set methods and parsed back by getSeconds or
 * convertToArrayList.
 */
package com.velmenix.sounddetection.model.local;

import android.text.TextUtils;

import com.evlavan.utils.ArrayConverter;
import com.velmenix.sounddetection.SdApplication;
import com.velmenix.sounddetection.model.SdModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecordComplex {
    public long _id = -1;
    public String date = "??";
    public String station = "??";
    public String beforeOffset = "??";
    public String afterOffset = "??";
    public String lat = "??";
    public String lng = "??";
    public String weather = "??";
    public String temperature = "??";
    public String pressure = "??";
    public String model = "??";
    public String resolution = "1.0";
    public String moisture = "??";
    public String fcd_sn = "??";
    public String fcd_c7 = "??";
    public String beforeLeft = "??";
    public String afterLeft = "??";
    public String beforeRight = "??";
    public String afterRight = "??";
    public String beforeForce = "??";
    public String afterForce = "??";
    public String suggestion = "??";
    public String recordTime = "??";
    public String sn = "??";
    public String pid = "??";
    public String c314 = "??";
    public String detectionType = "??";
    public String upperLimit = "??";
    public String lowerLimit = "??";

    /**
     * Also the split pattern in decode; it has no regex metacharacters, so it splits literally,
     * but no field value may contain it or every later position shifts.
     */
    private String sep = "_&_";

    public RecordComplex() {
        this._id = -1;
        // Only this constructor stamps today's date; the id constructor leaves date as "??".
        this.date = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
    }

    public RecordComplex(long _id) {
        this._id = _id;
    }

    public ArrayList<String> convertToArrayList(String dataString) {
        ArrayList<String> dataList = new ArrayList<>();
        // dataString must not be null; "??" in any letter case gives an empty list.
        if (!"??".equalsIgnoreCase(dataString)) {
            String[] splits = dataString.split(",");
            ArrayConverter converter = new ArrayConverter();
            dataList.addAll(converter.toList(splits));
        }
        return dataList;
    }

    public void setBeforeLeft(ArrayList<String> beforeSeconds) {
        // An empty list leaves "" rather than "??". While the text built so far is empty the next
        // item replaces it, so leading empty items add no commas; the three setters below work the
        // same way.
        beforeLeft = "";
        for (int i = 0; i < beforeSeconds.size(); i++) {
            if (TextUtils.isEmpty(beforeLeft))
                beforeLeft = beforeSeconds.get(i);
            else
                beforeLeft += ("," + beforeSeconds.get(i));
        }
    }

    public void setAfterLeft(ArrayList<String> afterSeconds) {
        afterLeft = "";
        for (int i = 0; i < afterSeconds.size(); i++) {
            if (TextUtils.isEmpty(afterLeft))
                afterLeft = afterSeconds.get(i);
            else
                afterLeft += ("," + afterSeconds.get(i));
        }
    }

    public void setBeforeRight(ArrayList<String> beforeSeconds) {
        beforeRight = "";
        for (int i = 0; i < beforeSeconds.size(); i++) {
            if (TextUtils.isEmpty(beforeRight))
                beforeRight = beforeSeconds.get(i);
            else
                beforeRight += ("," + beforeSeconds.get(i));
        }
    }

    public void setAfterRight(ArrayList<String> afterSeconds) {
        afterRight = "";
        for (int i = 0; i < afterSeconds.size(); i++) {
            if (TextUtils.isEmpty(afterRight))
                afterRight = afterSeconds.get(i);
            else
                afterRight += ("," + afterSeconds.get(i));
        }

    }
    public ArrayList<Float> getSeconds(String record) {
        ArrayList<Float> values;
        // With no data, ten zeros are returned; otherwise each comma piece is parsed, so "1.2,3"
        // gives [1.2, 3.0] and a non-numeric piece throws NumberFormatException.
        if (TextUtils.isEmpty(record) || "??".equalsIgnoreCase(record)) {
            values = new ArrayList<>();
            for (int i = 0; i < 10; i++)
                values.add(0.0f);
        } else {
            String[] splits = record.split(",");
            values = new ArrayList<>();
            for (int i = 0; i < splits.length; i++) {
                values.add(Float.parseFloat(splits[i]));
            }
        }
        return values;
    }

    public String encode() {
        // Yields 30 pieces, with the limits at positions 28 and 29, which decode reads back only
        // when all 30 are present.
        return encodeLegacyFields() + sep + upperLimit + sep + lowerLimit;
    }

    public String encodeForUpload() {
        // Repeats moisture as a 29th piece in place of the limits, so decoding this string leaves
        // upperLimit and lowerLimit unchanged.
        return encodeLegacyFields() + sep + moisture;
    }

    private String encodeLegacyFields() {
        // Positions 0 and 1 come from the login record at encode time and are not stored in this
        // object.
        String checker = SdModel.getLoginAuth(SdApplication.getGlobalContext()).getChecker();
        String checkerPhone = SdModel.getLoginAuth(SdApplication.getGlobalContext()).getCheckerPhone();
        return checker + sep + checkerPhone + sep + date + sep + station + sep + beforeOffset + sep + afterOffset + sep +
                lat + sep + lng + sep + weather + sep + temperature + sep + pressure + sep + model + sep + resolution + sep + moisture + sep +
                fcd_sn + sep + fcd_c7 + sep + beforeLeft + sep + afterLeft + sep + beforeRight + sep + afterRight + sep + beforeForce + sep + afterForce + sep + suggestion + sep +
                recordTime + sep + sn + sep + pid + sep + c314 + sep + detectionType;
    }

    public RecordComplex decode(String encoded) {
        // String.split drops trailing empty strings, so empty final fields shorten the array and
        // the length checks below skip them.
        String[] splits = encoded.split(sep);
        // At least 23 pieces are required; shorter input throws ArrayIndexOutOfBoundsException
        // after the earlier fields have already been overwritten.
        date = splits[2];
        station = splits[3];
        beforeOffset = splits[4];
        afterOffset = splits[5];
        lat = splits[6];
        lng = splits[7];
        weather = splits[8];
        temperature = splits[9];
        pressure = splits[10];
        model = splits[11];
        resolution = splits[12];
        moisture = splits[13];
        fcd_sn = splits[14];
        fcd_c7 = splits[15];
        beforeLeft = splits[16];
        afterLeft = splits[17];
        beforeRight = splits[18];
        afterRight = splits[19];
        beforeForce = splits[20];
        afterForce = splits[21];
        suggestion = splits[22];
        // Later fields are optional so shorter strings still decode; a missing one keeps its
        // current value.
        if (splits.length >= 24)
            recordTime = splits[23];
        if (splits.length >= 25)
            sn = splits[24];
        if (splits.length >= 26)
            pid = splits[25];
        if (splits.length >= 27)
            c314 = splits[26];
        if (splits.length >= 28)
            detectionType = splits[27];
        if (splits.length >= 30) {
            upperLimit = splits[28];
            lowerLimit = splits[29];
        }
        // Returns this instance, updated in place, for chaining; _id is never part of the
        // encoding.
        return this;
    }
}
