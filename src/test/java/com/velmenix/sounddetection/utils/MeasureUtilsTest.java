package com.velmenix.sounddetection.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.service.ServiceTestRunner;

@RunWith(ServiceTestRunner.class)
public class MeasureUtilsTest {
    @Test
    public void limitsFallBackToTheDefaultsWhenUnreadableOrReversed() {
        assertArrayEquals(new float[]{2f, -8f}, MeasureUtils.resolveLimits("2", " -8 "), 0);
        assertArrayEquals(new float[]{3f, -7f}, MeasureUtils.resolveLimits(null, "??"), 0);
        assertArrayEquals(new float[]{3f, -8f}, MeasureUtils.resolveLimits("NaN", "-8"), 0);
        assertArrayEquals(new float[]{3f, -7f}, MeasureUtils.resolveLimits("-10", null), 0);
        assertArrayEquals(new float[]{1f, 1f}, MeasureUtils.resolveLimits("1", "1"), 0);
    }

    @Test
    public void errorIsJudgedWithBothLimitsInclusive() {
        assertEquals(MeasureUtils.OFFSET_IN_RANGE, MeasureUtils.judgeOffset(2f, 2f, -8f));
        assertEquals(MeasureUtils.OFFSET_IN_RANGE, MeasureUtils.judgeOffset(-8f, 2f, -8f));
        assertEquals(MeasureUtils.OFFSET_OVER_UPPER, MeasureUtils.judgeOffset(2.01f, 2f, -8f));
        assertEquals(MeasureUtils.OFFSET_UNDER_LOWER, MeasureUtils.judgeOffset(-8.01f, 2f, -8f));

        Pair<String, String> over = MeasureUtils.getResultAndSuggestion(0.5f, 4.06f, 0f, 2f, -8f);
        assertTrue(over.first.contains("校準提醒") && over.second.contains("高估"));
        Pair<String, String> under = MeasureUtils.getResultAndSuggestion(0.5f, -7.5f, 0f);
        assertTrue(under.first.contains("校準提醒") && under.second.contains("低估"));
        assertTrue(MeasureUtils.getResultAndSuggestion(0.5f, 0.91f, 5.8f, 2f, -8f).first.contains("合格"));
    }
}
