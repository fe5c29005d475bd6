/*
 * Maps a result label, possibly wrapped in HTML, to one of four kinds and gives each kind a text
 * colour and a pale background colour. kindOf strips markup through plainLabel, then matches
 * keywords, and color and lightColor index parallel arrays by kind.
 */
package com.velmenix.sounddetection.ui;

/**
 * 查核結果（合格!!! 等）的共用樣式。
 */
public class ResultStyle {

    /** 結果種類 */
    public static final int UNKNOWN = 0; // 未知（無法辨識）
    public static final int PASS = 1;    // 合格
    public static final int NOTICE = 2;  // 注意
    public static final int CALIBRATE = 3; // 校準

    private static final int PASS_COLOR = 0xFF0B4F47;
    private static final int PASS_LIGHT_COLOR = 0xFFE3F0ED;

    // 文字色
    private static final int[] COLORS = {
            SdStyle.COLOR_TEXT_SUB, // 未知：灰
            PASS_COLOR,             // 合格：綠
            0xFFB54708,             // 注意：橙
            0xFFB42318,             // 校準：紅
    };

    // 淺底色
    private static final int[] LIGHT_COLORS = {
            0xFFEEF1F0, // 未知：淺灰
            PASS_LIGHT_COLOR, // 合格：淺綠
            0xFFFEF0C7, // 注意：淺黃
            0xFFFDECEA, // 校準：淺紅
    };

    /**
     * 由結果資訊（可能是 HTML 標籤）判斷結果種類。
     */
    public static int kindOf(String htmlLabel) {
        String plain = plainLabel(htmlLabel);
        // Checked in this order, so a label containing both 校準 and 合格 counts as CALIBRATE.
        if (plain.contains("校準")) {
            return CALIBRATE;
        }
        if (plain.contains("注意")) {
            return NOTICE;
        }
        if (plain.contains("合格")) {
            return PASS;
        }
        return UNKNOWN;
    }

    /**
     * 去掉 HTML 標籤與結尾驚嘆號：
     * <font color='red'>合格!!!</font> → 合格
     */
    public static String plainLabel(String htmlLabel) {
        // Null gives an empty string, which kindOf maps to UNKNOWN.
        if (htmlLabel == null) {
            return "";
        }
        // Only a run of ASCII or full-width exclamation marks at the very end is cut:
        // "<b>合格！！</b>" becomes "合格".
        return htmlLabel.replaceAll("<[^>]*>", "")
                .replaceAll("[!！]+$", "")
                .trim();
    }

    /**
     * kind must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static int color(int kind) {
        return COLORS[kind];
    }

    public static int lightColor(int kind) {
        return LIGHT_COLORS[kind];
    }
}
