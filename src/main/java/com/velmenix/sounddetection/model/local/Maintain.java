/*
 * Builds one station maintenance record out of MaintainCheck items: the createdAt constructor
 * creates every item with its codes, check type, section title, label, answer options, "[請選擇]"
 * placeholder and note type. The getters gather these items into ordered lists: the whole form,
 * the whole form minus station details, and the B, C and D sections. toJSONObject writes id,
 * createdAt and pid, then one nested object per item from the full list. fromJSONObject fills this
 * same instance from a JSON string. getAllChecks refills one shared list field on every call,
 * while each group getter builds a new list.
 */
package com.velmenix.sounddetection.model.local;

import com.evlavan.easyinternet.EasyResponseObjectParser;
import com.velmenix.sounddetection.ui.view.CheckTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class Maintain {

    /**
     * Defaults to -1; only the long constructor assigns it, and neither the JSON methods nor the
     * list getters read it.
     */
    public long _id = -1;
    /**
     * id and pid start as empty strings rather than null, so toJSONObject always writes both keys;
     * org.json drops a key whose value is null.
     */
    public String id = "";
    public String pid = "";

    /**
     * Backing list for getAllChecks, which clears and refills it on every call and returns this
     * same instance. A list a caller got earlier is therefore emptied and rebuilt by the next
     * call, and it can also change when the onlyForAPI flag differs between calls.
     */
    private ArrayList<MaintainCheck> allChecks = new ArrayList<>();

    /**
     * Expected to hold epoch milliseconds as decimal digits, because getCreatedAtDate parses it
     * with Long.parseLong; the second constructor also passes it to every check it creates.
     */
    public String createdAt;                // 創建時間

    // Ｘ 測站資料（個體資料）
    public MaintainCheck stationName;       // 測站名稱
    public MaintainCheck stationNumber;     // 站號
    public MaintainCheck admin;             // 主管機關
    public MaintainCheck contact;           // 聯絡/負責人
    public MaintainCheck setup;             // 設站日期
    public MaintainCheck lastChanged;       // 上次異動
    public MaintainCheck changedContent;    // 異動內容
    // Ｘ 同行人
    public MaintainCheck executor;
    // Ａ 測站環境
    public MaintainCheck environment1;      // 1. 地面草太長
    public MaintainCheck environment2;      // 2. 周邊植生過於茂密
    public MaintainCheck environment3;      // 3. 周邊環境新增改變
    public MaintainCheck environment4;      // 4. 其他
    public MaintainCheck environment5;      // 5. 儀器箱
    public MaintainCheck environment6;      // 6. 雨量計基座
    public MaintainCheck environment7;      // 7. 供配電方式
    public MaintainCheck environment8;      // 8. 太陽能板
    public MaintainCheck environment9;      // 9. 電瓶電壓（電壓≧12V)
    public MaintainCheck environment10;     // 10. 充電功能
    public MaintainCheck environment11;     // 11. 傳訊方式
    public MaintainCheck environment12;     // 12. 傳訊功能測試
    // Ｂ 測站設備
    public MaintainCheck device1;           //  1. 儀器清潔
    public MaintainCheck device1_1;         // - 雨量筒內篩網落葉
    public MaintainCheck device1_2;         // - 檢視承雨筒內部

    public MaintainCheck device2;           //  2. 緩衝漏斗
    public MaintainCheck device3_1;         //  3. 計量斗杯：已用毛刷清除積垢塵土
    public MaintainCheck device3_2;         //     已用洗瓶水噴洗斗杯內部（清洗時儘量不沾濕軸承）
    public MaintainCheck device3_3;         //     斗杯翻傾時軸承
    public MaintainCheck device4_1;         //  4. 基座平台:氣泡是否在中間
    public MaintainCheck device4_2;         //     已清理基座平台斗杯下方空間（塵垢、爬蟲蟻排遺、污物…）
    public MaintainCheck device4_3;         //     排水孔、防潑水網、防蟲網
    public MaintainCheck device5;           //  5. 配件
    public MaintainCheck device6;           //  6. 其他
    // Ｃ 監測設備
    public MaintainCheck device7;           // 計數：磁簧開關資料檢測
    public MaintainCheck device8;           // 計數：訊號輸出端資料檢測
    public MaintainCheck device9;           // 計數：其他
    public MaintainCheck device10;          // 記錄器檢測
    // Ｄ 設備整體綜合評估
    public MaintainCheck deviceOverview1;
    // Ｅ 現地查核
    public MaintainCheck localCheck1;
    // Ｆ 上傳照片
    public MaintainCheck uploadPhoto1;      // 週邊環境調查
    // Ｇ 其他記事
    public MaintainCheck noteEdit;          // 是否有異常

    /**
     * Sets only _id, leaving createdAt and every MaintainCheck field null. getAllChecks then
     * returns a list of nulls, and toJSONObject fails on the first getVariableName call, catches
     * it, and returns an object holding only id and pid.
     */
    public Maintain(long _id) {
        this._id = _id;
    }
    /**
     * Each item gets createdAt, the field's own name, a short code, a check type, a section title,
     * an item label, the answer options, the "[請選擇]" placeholder and a note type. The section
     * title is non-empty only on the first item of a run, for example "測站環境" on environment1 and
     * "" on environment2 through environment4. Code letters follow the sections: a for executor, b
     * for environment, c for device, and d, e, f, g for the last four items.
     */
    public Maintain(String createdAt) {
        this.createdAt = createdAt;
        // The seven station-detail items are radio type with an empty option array, no placeholder
        // and no note; getAllChecks(true) leaves out exactly these seven.
        this.stationName   = new MaintainCheck(createdAt, "stationName",   "stationName",
                                    CheckTextView.CHECK_TYPE_RADIO, "測站", "",
                                    new String[]{}, "", CheckTextView.NOTE_TYPE_NONE);
        this.stationNumber = new MaintainCheck(createdAt, "stationNumber", "stationNumber",
                                    CheckTextView.CHECK_TYPE_RADIO, "站號", "",
                                    new String[]{}, "", CheckTextView.NOTE_TYPE_NONE);
        this.admin         = new MaintainCheck(createdAt, "admin",         "admin",
                                    CheckTextView.CHECK_TYPE_RADIO, "主管機關", "",
                                    new String[]{}, "", CheckTextView.NOTE_TYPE_NONE);
        this.contact       = new MaintainCheck(createdAt, "contact",       "contact",
                                    CheckTextView.CHECK_TYPE_RADIO, "聯絡/負責人", "",
                                    new String[]{}, "", CheckTextView.NOTE_TYPE_NONE);
        this.setup         = new MaintainCheck(createdAt, "setup",         "setup",
                                    CheckTextView.CHECK_TYPE_RADIO, "設站日期", "",
                                    new String[]{}, "", CheckTextView.NOTE_TYPE_NONE);
        this.lastChanged   = new MaintainCheck(createdAt, "lastChanged",   "lastChanged",
                                    CheckTextView.CHECK_TYPE_RADIO, "上次異動", "",
                                    new String[]{}, "", CheckTextView.NOTE_TYPE_NONE);
        this.changedContent= new MaintainCheck(createdAt, "changedContent","changedContent",
                                    CheckTextView.CHECK_TYPE_RADIO, "異動內容", "",
                                    new String[]{}, "", CheckTextView.NOTE_TYPE_NONE);
        // executor has code "a1" and an edit-only note, and it is the first item in the list
        // returned by getAllChecks(true).
        this.executor      = new MaintainCheck(createdAt, "executor",      "a1",
                                    CheckTextView.CHECK_TYPE_RADIO, "同行人", "",
                                    new String[]{}, "", CheckTextView.NOTE_TYPE_EDIT_ONLY);

        // environment1 and environment2 share a three-option array whose last option asks for a
        // photo, so their note type is photo-only.
        this.environment1  = new MaintainCheck(createdAt, "environment1",  "b1",
                                    CheckTextView.CHECK_TYPE_RADIO, "測站環境", "1. 地面草太長",
                                    new String[]{"無", "已排除", "無法排除（拍照)"}, "[請選擇]", CheckTextView.NOTE_TYPE_PHOTO_ONLY);
        this.environment2  = new MaintainCheck(createdAt, "environment2",  "b2",
                                    CheckTextView.CHECK_TYPE_RADIO, "", "2. 周邊植生過於茂密",
                                    new String[]{"無", "已排除", "無法排除（拍照)"}, "[請選擇]", CheckTextView.NOTE_TYPE_PHOTO_ONLY);
        this.environment3  = new MaintainCheck(createdAt, "environment3",  "b3",
                                    CheckTextView.CHECK_TYPE_RADIO, "", "3. 周邊環境新增改變",
                                    new String[]{"無", "有，請簡單說明異樣(拍照)"}, "[請選擇]", CheckTextView.NOTE_TYPE_EDIT_AND_PHOTO);
        this.environment4  = new MaintainCheck(createdAt, "environment4",  "b4",
                                    CheckTextView.CHECK_TYPE_RADIO, "", "4. 其他",
                                    new String[]{"無", "有，請簡單說明異樣(拍照)"}, "[請選擇]", CheckTextView.NOTE_TYPE_EDIT_AND_PHOTO);
        this.environment5  = new MaintainCheck(createdAt, "environment5",  "b5",
                                    CheckTextView.CHECK_TYPE_RADIO, "供電設備", "5. 儀器箱",
                                    new String[]{"正常", "異常，已清潔", "無法排除，請簡單說明(拍照)"}, "[請選擇]", CheckTextView.NOTE_TYPE_EDIT_AND_PHOTO);
        this.environment6  = new MaintainCheck(createdAt, "environment6",  "b6",
                                    CheckTextView.CHECK_TYPE_RADIO, "", "6. 雨量計基座",
                                    new String[]{"正常", "異常，已清潔", "無法排除：請簡單說明異樣(拍照)"}, "[請選擇]", CheckTextView.NOTE_TYPE_EDIT_AND_PHOTO);
        // environment7 is the only environment item built with CHECK_TYPE_CHECK. Its three options
        // are power-supply kinds, and it has no note field.
        this.environment7  = new MaintainCheck(createdAt, "environment7",  "b7",
                                    CheckTextView.CHECK_TYPE_CHECK, "", "7. 供配電方式",
                                    new String[]{"市電", "太陽能板", "自備蓄電池"}, "[請選擇]", CheckTextView.NOTE_TYPE_NONE);
        this.environment8  = new MaintainCheck(createdAt, "environment8",  "b8",
                                    CheckTextView.CHECK_TYPE_RADIO, "", "8. 太陽能板",
                                    new String[]{"正常", "異常，已排除", "無法排除：請簡單說明（拍照）"}, "[請選擇]", CheckTextView.NOTE_TYPE_EDIT_AND_PHOTO);
        this.environment9  = new MaintainCheck(createdAt, "environment9",  "b9",
                                    CheckTextView.CHECK_TYPE_RADIO, "", "9. 電瓶電壓（電壓 ≧ 12V）",
                                    new String[]{"正常", "異常，已排除", "無法排除：請簡單說明（拍照）"}, "[請選擇]", CheckTextView.NOTE_TYPE_EDIT_AND_PHOTO);
        this.environment10 = new MaintainCheck(createdAt, "environment10", "b10",
                                    CheckTextView.CHECK_TYPE_RADIO, "", "10. 充電功能",
                                    new String[]{"正常", "異常，已排除", "無法排除：請簡單說明（拍照）"}, "[請選擇]", CheckTextView.NOTE_TYPE_EDIT_AND_PHOTO);
        // environment11 opens the section titled "通訊設備". Its three options are transmission modes,
        // so it uses NOTE_TYPE_NONE, while environment12 beside it takes text and a photo.
        this.environment11 = new MaintainCheck(createdAt, "environment11", "b11",
                                    CheckTextView.CHECK_TYPE_RADIO, "通訊設備", "11. 傳訊方式",
                                    new String[]{"有線或光纖", "3G或4G", "無線電"}, "[請選擇]", CheckTextView.NOTE_TYPE_NONE);
        this.environment12 = new MaintainCheck(createdAt, "environment12", "b12",
                                    CheckTextView.CHECK_TYPE_RADIO, "", "12. 傳訊功能測試",
                                    new String[]{"正常", "異常，已排除", "無法排除：（請簡單說明（拍照）"}, "[請選擇]", CheckTextView.NOTE_TYPE_EDIT_AND_PHOTO);

        // Under the section title "儀器清潔", device1 takes the label "1. 雨量筒". Its field comment
        // gives the section name, and its code is c1.
        this.device1       = new MaintainCheck(createdAt, "device1",       "c1",
                                    CheckTextView.CHECK_TYPE_RADIO, "儀器清潔", "1. 雨量筒",
                                    new String[]{"正常", "異常，已排除", "無法排除：請簡單說明（拍照）"}, "[請選擇]", CheckTextView.NOTE_TYPE_EDIT_AND_PHOTO);
        // device1_1 and device1_2 are CHECK items with a single option ending in "完成打勾", so each
        // works as one tick-box confirming a step below device1.
        this.device1_1     = new MaintainCheck(createdAt, "device1_1",     "c1_1",
                                    CheckTextView.CHECK_TYPE_CHECK, "", "雨量筒內篩網落葉",
                                    new String[]{"已清除（完成打勾）"}, "[請選擇]", CheckTextView.NOTE_TYPE_NONE);
        this.device1_2     = new MaintainCheck(createdAt, "device1_2",     "c1_2",
                                    CheckTextView.CHECK_TYPE_CHECK, "", "檢視承雨筒內部",
                                    new String[]{"已拆卸承雨筒固定螺絲，移除承雨筒（完成打勾）"}, "[請選擇]", CheckTextView.NOTE_TYPE_NONE);

        this.device2       = new MaintainCheck(createdAt, "device2",       "c2",
                                    CheckTextView.CHECK_TYPE_CHECK, "", "2. 緩衝漏斗",
                                    new String[]{"已清理內部塵垢、排水管順暢（完成打勾）"}, "[請選擇]", CheckTextView.NOTE_TYPE_NONE);
        this.device3_1     = new MaintainCheck(createdAt, "device3_1",     "c3_1",
                                    CheckTextView.CHECK_TYPE_CHECK, "", "3. 計量斗杯",
                                    new String[]{"已用毛刷清除積垢塵土"}, "[請選擇]", CheckTextView.NOTE_TYPE_NONE);
        // device3_2 has an empty label, so it shows only its single tick option under the "3.
        // 計量斗杯" label of device3_1. device4_2 below repeats this pattern after device4_1.
        this.device3_2     = new MaintainCheck(createdAt, "device3_2",     "c3_2",
                                    CheckTextView.CHECK_TYPE_CHECK, "", "",
                                    new String[]{"已用洗瓶水噴洗斗杯內部（清洗時儘量不沾濕軸承）（完成打勾"}, "[請選擇]", CheckTextView.NOTE_TYPE_NONE);
        // device3_3 returns to radio type with an edit-and-photo note, though it sits among the
        // tick-box items of step 3.
        this.device3_3     = new MaintainCheck(createdAt, "device3_3",     "c3_3",
                                    CheckTextView.CHECK_TYPE_RADIO, "", "斗杯翻傾時軸承",
                                    new String[]{"無異狀", "異常，已排除", "無法排除：請簡單說明（拍照）"}, "[請選擇]", CheckTextView.NOTE_TYPE_EDIT_AND_PHOTO);
        this.device4_1     = new MaintainCheck(createdAt, "device4_1",     "c4_1",
                                    CheckTextView.CHECK_TYPE_RADIO, "", "4. 基座平台:氣泡是否在中間",
                                    new String[]{"確認水平", "異常，已排除", "異常，無法排除：請簡單說明（拍照）"}, "[請選擇]", CheckTextView.NOTE_TYPE_EDIT_AND_PHOTO);
        this.device4_2     = new MaintainCheck(createdAt, "device4_2",     "c4_2",
                                    CheckTextView.CHECK_TYPE_CHECK, "", "",
                                    new String[]{"已清理基座平台斗杯下方空間（塵垢、爬蟲蟻排遺、污物…）（完成打勾）"}, "[請選擇]", CheckTextView.NOTE_TYPE_NONE);
        this.device4_3     = new MaintainCheck(createdAt, "device4_3",     "c4_3",
                                    CheckTextView.CHECK_TYPE_RADIO, "", "排水孔、防潑水網、防蟲網",
                                    new String[]{"正常", "異常：請簡單說明（拍照）"}, "[請選擇]", CheckTextView.NOTE_TYPE_EDIT_AND_PHOTO);
        // device5 and device9 use edit-only notes, so their "備註" options take text without a
        // photo; device6 adds a photo.
        this.device5       = new MaintainCheck(createdAt, "device5",       "c5",
                                    CheckTextView.CHECK_TYPE_RADIO, "", "5. 配件",
                                    new String[]{"無缺失", "備註：請說明缺失（固定縲絲、篩濾網、變形配件…）"}, "[請選擇]", CheckTextView.NOTE_TYPE_EDIT_ONLY);
        this.device6       = new MaintainCheck(createdAt, "device6",       "c6",
                                    CheckTextView.CHECK_TYPE_RADIO, "", "6. 其他",
                                    new String[]{"無", "備註：請說明異樣（固定架鬆脫、外力撞擊損壞、鏽蝕…）(拍照)"}, "[請選擇]", CheckTextView.NOTE_TYPE_EDIT_AND_PHOTO);

        // device7 opens the "計數及輸出檢測" section and its label numbering restarts at "1.", while
        // field names and codes continue from device6 and c6.
        this.device7       = new MaintainCheck(createdAt, "device7",       "c7",
                                    CheckTextView.CHECK_TYPE_RADIO, "計數及輸出檢測", "1. 磁簧開關",
                                    new String[]{"正常", "異常，已排除", "無法排除：請簡單說明（拍照）"}, "[請選擇]", CheckTextView.NOTE_TYPE_EDIT_AND_PHOTO);
        this.device8       = new MaintainCheck(createdAt, "device8",       "c8",
                                    CheckTextView.CHECK_TYPE_RADIO, "", "2. 訊號輸出端",
                                    new String[]{"正常", "異常，已排除", "無法排除：請簡單說明（拍照）"}, "[請選擇]", CheckTextView.NOTE_TYPE_EDIT_AND_PHOTO);
        this.device9       = new MaintainCheck(createdAt, "device9",       "c9",
                                    CheckTextView.CHECK_TYPE_RADIO, "", "3. 其他",
                                    new String[]{"無", "備註：請簡單說明異樣"}, "[請選擇]", CheckTextView.NOTE_TYPE_EDIT_ONLY);
        // device10 carries its own section title "記錄器檢測" with an empty label, and its note is
        // edit-only even though its options mirror device7.
        this.device10      = new MaintainCheck(createdAt, "device10",      "c10",
                                    CheckTextView.CHECK_TYPE_RADIO, "記錄器檢測", "",
                                    new String[]{"正常", "異常，已排除", "無法排除：（請簡單說明，例如電量低、記憶卡損壞、電腦無法連接讀取資料…）"}, "[請選擇]", CheckTextView.NOTE_TYPE_EDIT_ONLY);

        // The last four items each form a one-item section, with codes d1, e1, f1 and g1.
        this.deviceOverview1 = new MaintainCheck(createdAt, "deviceOverview1", "d1",
                                    CheckTextView.CHECK_TYPE_RADIO, "測站設備整體綜合評估", "",
                                    new String[]{"正常", "異常無法排除：（後續處理建議）"}, "[請選擇]", CheckTextView.NOTE_TYPE_EDIT_ONLY);
        this.localCheck1 = new MaintainCheck(createdAt, "localCheck1",     "e1",
                                    CheckTextView.CHECK_TYPE_RADIO, "現地查核", "",
                                    new String[]{"無", "有：請備註核查者姓名"}, "[請選擇]", CheckTextView.NOTE_TYPE_EDIT_ONLY);
        // uploadPhoto1 is a single-option CHECK item with a photo-only note. Of the list getters,
        // only getAllChecks includes it.
        this.uploadPhoto1 = new MaintainCheck(createdAt, "uploadPhoto1",   "f1",
                                    CheckTextView.CHECK_TYPE_CHECK, "", "週邊環境調查",
                                    new String[]{"有拍攝週邊全景照"}, "[請選擇]", CheckTextView.NOTE_TYPE_PHOTO_ONLY);
        this.noteEdit = new MaintainCheck(createdAt, "noteEdit",       "g1",
                                    CheckTextView.CHECK_TYPE_RADIO, "其他記事", "",
                                    new String[]{"無", "有，請在此備註"}, "[請選擇]", CheckTextView.NOTE_TYPE_EDIT_ONLY);
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Parses createdAt as epoch milliseconds and formats it with the device's default time zone.
     * For "1000" that is one second past the epoch in that zone. A null or non-numeric createdAt
     * makes Long.parseLong throw NumberFormatException; the stack trace is printed and the current
     * time is formatted instead.
     */
    public String getCreatedAtDate() {
        // Starts as the current time, so the fallback needs no extra branch when parsing fails.
        Date date = new Date();
        try {
            long createdAtMillis = Long.parseLong(createdAt);
            date = new Date(createdAtMillis);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A new SimpleDateFormat is built on each call, so no formatter state is shared between
        // calls or threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public String getPid() {
        return pid;
    }
    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Returns the full 40-item list, station details included; toJSONObject relies on this
     * overload.
     */
    public ArrayList<MaintainCheck> getAllChecks() {
        return getAllChecks(false);
    }
    /**
     * With onlyForAPI false the list has 40 items: 7 station details, executor, 12 environment
     * items, 16 device items and the last four. With true the seven station details are skipped,
     * leaving 33 items that start at executor. The order here fixes the key order toJSONObject
     * writes.
     */
    public ArrayList<MaintainCheck> getAllChecks(boolean onlyForAPI) {
        // Clearing comes first because the list is a field; without it, each call would append
        // another 33 or 40 items to the previous ones.
        allChecks.clear();
        if (!onlyForAPI) {
            allChecks.add(stationName);
            allChecks.add(stationNumber);
            allChecks.add(admin);
            allChecks.add(contact);
            allChecks.add(setup);
            allChecks.add(lastChanged);
            allChecks.add(changedContent);
        }
                                    // executor and everything after it are added whatever the
                                    // flag, so both variants end with the same 33 items in the
                                    // same order.
                                    allChecks.add(executor);
        allChecks.add(environment1);
        allChecks.add(environment2);
        allChecks.add(environment3);
        allChecks.add(environment4);
        allChecks.add(environment5);
        allChecks.add(environment6);
        allChecks.add(environment7);
        allChecks.add(environment8);
        allChecks.add(environment9);
        allChecks.add(environment10);
        allChecks.add(environment11);
        allChecks.add(environment12);
                                    allChecks.add(device1);
                                    allChecks.add(device1_1);
                                    allChecks.add(device1_2);
                                    allChecks.add(device2);
                                    allChecks.add(device3_1);
                                    allChecks.add(device3_2);
                                    allChecks.add(device3_3);
                                    allChecks.add(device4_1);
                                    allChecks.add(device4_2);
                                    allChecks.add(device4_3);
                                    allChecks.add(device5);
                                    allChecks.add(device6);
                                    allChecks.add(device7);
                                    allChecks.add(device8);
                                    allChecks.add(device9);
                                    allChecks.add(device10);
        // deviceOverview1, localCheck1, uploadPhoto1 and noteEdit close the list, matching codes
        // d1 to g1.
        allChecks.add(deviceOverview1);
        allChecks.add(localCheck1);
        allChecks.add(uploadPhoto1);
        allChecks.add(noteEdit);
        return allChecks;
    }

    /**
     * Returns a new empty list on each call.
     */
    public ArrayList<MaintainCheck> getGroupAChecks() {
        return new ArrayList<>();
    }
    /**
     * Builds a new 12-item list on each call, so callers may change it without touching allChecks
     * or each other. The order matches the environment slice of getAllChecks.
     */
    public ArrayList<MaintainCheck> getGroupBChecks() {
        ArrayList<MaintainCheck> allGroupBChecks = new ArrayList<>();
        allGroupBChecks.add(environment1);
        allGroupBChecks.add(environment2);
        allGroupBChecks.add(environment3);
        allGroupBChecks.add(environment4);
        allGroupBChecks.add(environment5);
        allGroupBChecks.add(environment6);
        allGroupBChecks.add(environment7);
        allGroupBChecks.add(environment8);
        allGroupBChecks.add(environment9);
        allGroupBChecks.add(environment10);
        allGroupBChecks.add(environment11);
        allGroupBChecks.add(environment12);
        return allGroupBChecks;
    }
    /**
     * Builds a new list of the 16 device items, in the same order as in getAllChecks, from device1
     * through device10.
     */
    public ArrayList<MaintainCheck> getGroupCChecks() {
        ArrayList<MaintainCheck> allGroupCChecks = new ArrayList<>();
        allGroupCChecks.add(device1);
        allGroupCChecks.add(device1_1);
        allGroupCChecks.add(device1_2);
        allGroupCChecks.add(device2);
        allGroupCChecks.add(device3_1);
        allGroupCChecks.add(device3_2);
        allGroupCChecks.add(device3_3);
        allGroupCChecks.add(device4_1);
        allGroupCChecks.add(device4_2);
        allGroupCChecks.add(device4_3);
        allGroupCChecks.add(device5);
        allGroupCChecks.add(device6);

        allGroupCChecks.add(device7);
        allGroupCChecks.add(device8);
        allGroupCChecks.add(device9);
        allGroupCChecks.add(device10);
        return allGroupCChecks;
    }
    /**
     * Builds a new three-item list: deviceOverview1, localCheck1 and noteEdit. uploadPhoto1, which
     * sits between localCheck1 and noteEdit in getAllChecks, is not included.
     */
    public ArrayList<MaintainCheck> getGroupDChecks() {
        ArrayList<MaintainCheck> allGroupDChecks = new ArrayList<>();
        allGroupDChecks.add(deviceOverview1);
        allGroupDChecks.add(localCheck1);
        allGroupDChecks.add(noteEdit);
        return allGroupDChecks;
    }

    /**
     * Writes id, createdAt and pid, then one key per item named by getVariableName, each holding
     * that item's own JSON. If two items returned the same name, the later one would overwrite the
     * earlier. Any exception stops the loop and is printed, and the object is still returned with
     * the keys written so far.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("createdAt", createdAt);
            jsonObject.put("pid", pid);

            // This local shadows the field but is the same list instance, since getAllChecks()
            // refills and returns the field.
            ArrayList<MaintainCheck> allChecks = getAllChecks();
            for (MaintainCheck maintainCheck:allChecks) {
                jsonObject.put(maintainCheck.getVariableName(), maintainCheck.toJSONObject());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Hands the string and this instance to EasyResponseObjectParser.startParsing, so whatever it
     * assigns lands on this object rather than a new one. Any exception is printed and swallowed,
     * and this is returned either way, so a failed parse is not reported to the caller.
     */
    public Maintain fromJSONObject(String jsonString) {
        try {
            EasyResponseObjectParser.startParsing(jsonString, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


}
