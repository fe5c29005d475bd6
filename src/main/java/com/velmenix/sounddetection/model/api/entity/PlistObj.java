/*
 * Holds a server reply listing sites, with its errno/errmsg. Each site carries its stations,
 * owner, serial numbers, location and up to three contacts and supervisors. list(filter) builds a
 * new list of the sites whose title or p_sn contains the trimmed filter and leaves the stored list
 * as it is; a null or empty filter returns every site.
 */
package com.velmenix.sounddetection.model.api.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class PlistObj {
    public ArrayList<Plist> list;
    public String errno;
    public String errmsg;

    /**
     * Starting with an empty list lets list(filter) loop without a null check; if null is later
     * assigned to the public field, that loop throws.
     */
    public PlistObj() {
        list = new ArrayList<>();
    }

    public static class Plist implements Serializable {
        public ArrayList<Station> stations;
        public int owner;
        public String pid;//": "628",
        public String owner_uid;//": "7",
        public String title;
        public String p_sn;//": "E0:70:91:A7:AF:4A",
        public String lat;
        public String lng;
        public String company;
        public String contact1;
        public String contacttel1;
        public String contact2;
        public String contacttel2;
        public String contact3;
        public String contacttel3;
        public String supervisor1;
        public String supervisor2;
        public String supervisor3;
        public String setupdate;//": "2016-02-15",
        public String lastupdate;//": "2016-05-20",
        public String updateinfo;//": "這裡是可以手動更新的資訊",
        public String p_sn2;//": "sn2",


        public Plist() {
            stations = new ArrayList<>();

        }



        public ArrayList<Station> getStations(String filter) {
            return stations;
        }

        // Joins the non-empty contacts with commas
        public String getContact() {
            // TextUtils.isEmpty treats null and "" alike. Example: contact1 "A", contact2 null and
            // contact3 "C" give "A,C"; with all three empty the result is "".
            String contact = "";
            if (!TextUtils.isEmpty(contact1)) {
                contact = TextUtils.isEmpty(contact) ? contact1 : contact+(","+contact1);
            }
            if (!TextUtils.isEmpty(contact2)) {
                contact = TextUtils.isEmpty(contact) ? contact2 : contact+(","+contact2);
            }
            if (!TextUtils.isEmpty(contact3)) {
                contact = TextUtils.isEmpty(contact) ? contact3 : contact+(","+contact3);
            }

            return contact;
        }
    }

    public static class Station implements Serializable {
        public String id;//": "1",
        public String title;//": "bottle-1",
        public String mfg;// ": "90廠",
        public String resolution;//": "60dB",
        public String lastdetect;//": "回傳最後偵測時間",
        public String lastcheck;//": "回傳最後檢查時間",
        public String purchdate;//": "1990-01-09",
        public String sn;//": "sn1",
        public String c314;//": 'sn編號',
    }

    // Matches the filter against the title (case-sensitive) or p_sn (case-insensitive)
    public ArrayList<Plist> list(String filter) {
        // After trimming, a filter of only spaces counts as empty and keeps every site.
        filter = filter == null ? "" : filter.trim();
        ArrayList<Plist> filtered = new ArrayList<>();

        // Sites keep their original order, and the same Plist instances are added to the result.
        for (Plist obj : list) {
            boolean match = filter.isEmpty()
                    || matches(obj.title, filter, false)
                    || matches(obj.p_sn, filter, true);
            if (match) filtered.add(obj);
        }
        return filtered;
    }

    /**
     * A null field never matches, so a site whose title and p_sn are both null is kept only when
     * the filter is empty.
     */
    private static boolean matches(String value, String filter, boolean ignoreCase) {
        if (value == null) return false;
        // Locale.ROOT makes lowercasing independent of the device language. Example: p_sn
        // "E0:70:91:A7:AF:4A" with filter "a7:af" matches, while a title must contain the filter
        // in its exact case.
        return ignoreCase
                ? value.toLowerCase(Locale.ROOT).contains(filter.toLowerCase(Locale.ROOT))
                : value.contains(filter);
    }

    public static float area(String p_sn) {
        return 31.4f;//TODO 自動換算
    }
}
