package com.velmenix.sounddetection.ui;

/**
 * 聲量檢測的共用字級與色票常數。
 *
 * 字體縮放：所有字級都乘全域 TEXT_SCALE，
 * 呼叫端透過 textSize() / 各 *TextSize() 取用，不要直接 * TEXT_SCALE，
 * 否則倍率會被乘兩次。
 * - LARGE_TEXT_SCALE / LARGE_TITLE_SCALE：大字區，用 largeTextSize()/largeTitleSize() 取得。
 * - ENTRY_TEXT_SCALE / ENTRY_TITLE_SCALE：入口按鈕，用 entryTextSize()/entryTitleSize() 取得。
 */
public class SdStyle {

    // 全域文字縮放
    public static final float TEXT_SCALE = 1.15f;

    // 大字區系數，再乘全域 TEXT_SCALE
    public static final float LARGE_TEXT_SCALE = 1.3f;
    public static final float LARGE_TITLE_SCALE = 1.15f;

    // 入口按鈕字級系數，再乘全域 TEXT_SCALE
    public static final float ENTRY_TEXT_SCALE = 1.5f;
    public static final float ENTRY_TITLE_SCALE = 1.35f;

    /**
     * Every size helper applies TEXT_SCALE through here exactly once; base 27 gives 31.05.
     */
    public static float textSize(float base) {
        return base * TEXT_SCALE;
    }

    /** 大字區內文字（乘 LARGE_TEXT_SCALE，再帶全域 TEXT_SCALE） */
    public static float largeTextSize(float base) {
        // Base 27 gives 27 × 1.15 × 1.3 ≈ 40.37.
        return textSize(base) * LARGE_TEXT_SCALE;
    }

    /** 大字區標題字（乘 LARGE_TITLE_SCALE，再帶全域 TEXT_SCALE） */
    public static float largeTitleSize(float base) {
        // Base 50 gives 50 × 1.15 × 1.15 = 66.125.
        return textSize(base) * LARGE_TITLE_SCALE;
    }

    /** 入口按鈕內文字（乘 ENTRY_TEXT_SCALE，再帶全域 TEXT_SCALE） */
    public static float entryTextSize(float base) {
        // Base 27 gives 31.05 × 1.5 = 46.575.
        return textSize(base) * ENTRY_TEXT_SCALE;
    }

    /** 入口按鈕內標題字（乘 ENTRY_TITLE_SCALE，再帶全域 TEXT_SCALE） */
    public static float entryTitleSize(float base) {
        return textSize(base) * ENTRY_TITLE_SCALE;
    }

    // 共用色票
    public static final int COLOR_PRIMARY = 0xFF2B7095;      // 品牌藍（頁首底）
    public static final int COLOR_PRIMARY_DARK = 0xFF22597A; // 品牌深藍
    public static final int COLOR_ON_PRIMARY_SUB = 0xFFC9DDE9; // 頁首上的淡字
    public static final int COLOR_TEXT = 0xFF18211F;         // 主要文字
    public static final int COLOR_TEXT_SUB = 0xFF5B6866;     // 次要文字
    public static final int COLOR_TINT = 0xFFE3EEF4;         // 淡底色
    public static final int COLOR_BACKGROUND = 0xFFF4F6F5;   // 頁面背景底
}
