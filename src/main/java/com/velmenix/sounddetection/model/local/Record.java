/*
 * Holds a list of float readings stamped with a date, and formats that date or its offset in
 * seconds from an earlier date.
 */
package com.velmenix.sounddetection.model.local;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Record {
    public Date date;
    public ArrayList<Float> dataList;
    private String offsetSeconds = "";
    private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    public Record(Date date, ArrayList<Float> datas) {
        this.date = date;
        this.dataList = datas;
    }

    public String toDateString() {
        return format.format(date);
    }

    /**
     * Also stores the result for getOffsetSeconds, which returns "" until this is called; a record
     * 1500 ms after earliestDate gives "1.50".
     */
    public String getSecond(Date earliestDate) {
        float offsetSecond = (float) (date.getTime() - earliestDate.getTime()) / 1000f;
        offsetSeconds = new DecimalFormat("##0.00").format(offsetSecond);
        return offsetSeconds;
    }

    public String getOffsetSeconds() {
        return offsetSeconds;
    }
}
