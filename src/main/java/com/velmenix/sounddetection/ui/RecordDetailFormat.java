/*
 * Static text helpers that turn raw strings into display values, test an offset string against
 * limits and prepare a remark for upload. isEmpty is the shared test, treating null, blank and
 * "??" alike, and valueOrDash, gaugeLabel and isOffsetOutOfRange build on it. The in-range verdict
 * itself comes from MeasureUtils.
 */
package com.velmenix.sounddetection.ui;

import com.velmenix.sounddetection.utils.MeasureUtils;

/**
 * 查核詳情顯示格式（無 Android API 依賴）。
 * 有值才顯示，空值顯示破折號。
 */
public class RecordDetailFormat {

    /** 空值顯示的佔位符（em dash） */
    public static final String DASH = "—";

    /** 上傳欄位分隔符 */
    private static final String UPLOAD_SEPARATOR = "_&_";

    /**
     * 判斷字串是否為「無資料」：null、空白、或 ??。
     */
    public static boolean isEmpty(String s) {
        if (s == null) {
            return true;
        }
        String t = s.trim();
        // Only the exact trimmed text ?? counts as a marker, so " ?? " is empty but "???" is kept.
        return t.isEmpty() || "??".equals(t);
    }

    /**
     * 取得要顯示的值：有值就顯示原值（去除前後空白），否則顯示 —。
     */
    public static String valueOrDash(String s) {
        return isEmpty(s) ? DASH : s.trim();
    }

    /**
     * 錶型號與序號欄位：任一有值就組合，皆空才顯示 —。
     *
     * @param model 型號
     * @param sn    序號
     */
    public static String gaugeLabel(String model, String sn) {
        boolean hasModel = !isEmpty(model);
        boolean hasSn = !isEmpty(sn);
        if (!hasModel && !hasSn) {
            return DASH;
        }
        // Reached only when at least one side has a value, so if sn is empty here, model is
        // non-null and non-empty.
        if (!hasSn) {
            return model.trim();
        }
        if (!hasModel) {
            return sn.trim();
        }
        // Both parts are trimmed and joined by one space: " A1 " and "123" give "A1 123".
        return model.trim() + " " + sn.trim();
    }

    /**
     * 器差是否超出上下限。
     * 器差為空或無法解析時不算超出。
     *
     * @param offset     器差（原始字串）
     * @param upperLimit 上限
     * @param lowerLimit 下限
     * @return true 表示超出
     */
    public static boolean isOffsetOutOfRange(String offset, String upperLimit, String lowerLimit) {
        if (isEmpty(offset)) {
            return false;
        }
        float value;
        try {
            value = Float.parseFloat(offset.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        // Float.parseFloat accepts "NaN" and "Infinity", so they are filtered here and treated as
        // not out of range.
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return false;
        }
        // The raw limit strings go to resolveLimits unparsed, and its two results become
        // judgeOffset's lower-order arguments in array order.
        float[] limits = MeasureUtils.resolveLimits(upperLimit, lowerLimit);
        // 判定結果為 0 表示在範圍內
        return MeasureUtils.judgeOffset(value, limits[0], limits[1]) != MeasureUtils.OFFSET_IN_RANGE;
    }

    /**
     * 取上傳備註建議值：輸入有內容就用輸入（去除分隔符並把換行換成空白），否則沿用目前值。
     *
     * @param input   輸入文字（可能為 null）
     * @param current 目前值
     * @return 不含 _&_ 的備註字串
     */
    public static String suggestionForUpload(String input, String current) {
        if (input == null || input.trim().isEmpty()) {
            return current;
        }
        // _&_ 是上傳的欄位分隔符，備註建議值不可含有
        String safe = input.replace(UPLOAD_SEPARATOR, "").replaceAll("[\\r\\n]+", " ").trim();
        // Input made only of separators, such as "_&_", trims to empty and falls back to current.
        return safe.isEmpty() ? current : safe;
    }
}
