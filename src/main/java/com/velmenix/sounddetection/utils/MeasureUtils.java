/*
 * Checks a measured value against a tolerance band and turns the verdict into an HTML-formatted
 * result and suggestion pair. resolveLimits turns two saved strings into an [upper, lower] array,
 * judgeOffset compares re with those bounds, and getResultAndSuggestion picks its texts from
 * judgeOffset's answer. The class keeps no state between calls.
 */
package com.velmenix.sounddetection.utils;

import android.util.Pair;

import com.evlavan.utils.LogUtils;

public class MeasureUtils {
  // 未提供合格公差時使用的預設值
  public static final float DEFAULT_LOWER_LIMIT = -7f;
  public static final float DEFAULT_UPPER_LIMIT = 3f;
  // judgeOffset 的回傳值
  public static final int OFFSET_OVER_UPPER = 1;
  public static final int OFFSET_IN_RANGE = 0;
  public static final int OFFSET_UNDER_LOWER = -1;

  /**
   * 依使用者儲存的上下限字串解析有效公差；解析失敗或上限小於下限時回退預設值。
   * 回傳 [上限, 下限]。
   */
  public static float[] resolveLimits(String savedUpper, String savedLower) {
    // Each bound falls back on its own, so saved "5" and "abc" give [5, -7].
    float upper = parseLimit(savedUpper, DEFAULT_UPPER_LIMIT);
    float lower = parseLimit(savedLower, DEFAULT_LOWER_LIMIT);
    // An inverted pair drops both saved values, so "-10" and "2" give [3, -7]; equal bounds are
    // accepted.
    if (upper < lower) {
      return new float[]{DEFAULT_UPPER_LIMIT, DEFAULT_LOWER_LIMIT};
    }
    return new float[]{upper, lower};
  }

  private static float parseLimit(String value, float fallback) {
    if (value == null) {
      return fallback;
    }
    try {
      // Whitespace around the number is allowed. parseFloat also accepts "NaN" and "Infinity",
      // which the next check sends to the fallback.
      float parsed = Float.parseFloat(value.trim());
      if (Float.isNaN(parsed) || Float.isInfinite(parsed)) {
        return fallback;
      }
      return parsed;
    } catch (NumberFormatException e) {
      return fallback;
    }
  }

  /**
   * 依量測值在合格公差中的位置回傳分支識別：高於上限／低於下限／合格。
   */
  public static int judgeOffset(float re, float upperLimit, float lowerLimit) {
    // Both bounds are inclusive. With the defaults, re = 3 or -7 is in range and 3.1 is over. A
    // NaN re fails both tests and counts as in range.
    if (re > upperLimit) {
      return OFFSET_OVER_UPPER;
    }
    if (re < lowerLimit) {
      return OFFSET_UNDER_LOWER;
    }
    return OFFSET_IN_RANGE;
  }

  /**
   * Uses the default band of -7 to 3.
   */
  public static Pair<String, String> getResultAndSuggestion(float resolution, float re, float vd) {
    return getResultAndSuggestion(resolution, re, vd, DEFAULT_UPPER_LIMIT, DEFAULT_LOWER_LIMIT);
  }

  /**
   * 依量測值與公差上下限回傳評估結果與建議文字（HTML 格式）。
   */
  public static Pair<String, String> getResultAndSuggestion(float resolution, float re, float vd, float upperLimit, float lowerLimit) {
    LogUtils.v("MeasureUtils", "[getResultAndSuggestion] resolution -> " + resolution + ", re -> " + re + ", vd -> " + vd + ", limit -> " + lowerLimit + " ~ " + upperLimit);
    String measureResult, measureSuggestion;
    // The sign is dropped so that -6 also triggers the over-5 note.
    vd = Math.abs(vd);

    final int offset = judgeOffset(re, upperLimit, lowerLimit);
    if (offset == OFFSET_OVER_UPPER) {
      measureResult = "<font color=\"#ff0000\">校準提醒!!</font>";
      // The bucket difference is named only when it is over 5%.
      measureSuggestion = "量測值可能處於高估狀況（器差已不符合公差要求）" + (vd > 5 ? "，且左右斗杯承載水量差超出5%合理值" : "") + "；" +
          "<font color=\"#ff0000\">請儘速送校準。</font>";
    } else if (offset == OFFSET_UNDER_LOWER) {
      measureResult = "<font color=\"#ff0000\">校準提醒!!</font>";
      measureSuggestion = "量測值可能處於低估狀況（器差已不符合公差要求），<font color=\"#ff0000\">請儘速送校準。</font>";
    } else {
      measureResult = "<font color=\"#0000ff\">合格！</font>";
      measureSuggestion = "受校件器差符合公差要求。";
    }

    return new Pair<>(measureResult, measureSuggestion);

  }
}
