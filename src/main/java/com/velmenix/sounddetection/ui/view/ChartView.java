/*
 * Plots a series of integer samples as a line chart and watches it for a short burst of high
 * values. setData turns raw audio shorts into a shifted, smoothed series, while showData takes a
 * ready series as is; both then call detectTikSound and postInvalidate. detectTikSound sets
 * firstIndex and lastIndex around the values above its threshold, and calls the listener when that
 * span is narrow enough. onDraw reads dataList and the two indices to draw an average line, the
 * full curve, and the marked span over it.
 */
package com.velmenix.sounddetection.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.evlavan.utils.LogUtils;
import com.evlavan.utils.MonitorUtils;
import com.evlavan.views.FreeLayout;

import java.util.ArrayList;

public class ChartView extends View {

    /**
     * Floor for the vertical scale: the top of the chart stands for at least this value, so a
     * quiet series stays low instead of filling the height.
     */
    private static final int MAX = 10000;
    private static final int MIN = 0;

    private OnSoundCaptureListener mOnSoundCaptureListener;
    private ArrayList<Integer> dataList = new ArrayList<>();
    private Paint paint = new Paint();
    private Path path = new Path();
    private Path upperPath = new Path();
    /**
     * Starts at 3 and is scaled by MonitorUtils.resizeByMonitor against FreeLayout.DESIGN_WIDTH,
     * the same way setStrokeWidth scales later values.
     */
    private float strokeWidth = 3;
    /**
     * -1 in both marks no span: the drawing loop starts at 0, so no index then falls in the range
     * and the highlight path stays empty.
     */
    private int firstIndex = -1;
    private int lastIndex = -1;

    public ChartView(Context context) {
        super(context);
        strokeWidth = MonitorUtils.resizeByMonitor(context, (int) strokeWidth, FreeLayout.DESIGN_WIDTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A view that has not been laid out has no room to draw, and every point below would
        // collapse to zero.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        //vertical scale is at least MAX
        int tMax = max(dataList);
        // max of an empty list is Integer.MIN_VALUE, so the scale then falls back to MAX.
        int max = Math.max(MAX, tMax);
        canvas.drawColor(Color.WHITE);

        //average line
        int average = avg(dataList);
        path.reset();
        // Values map bottom-up: with height 500 and scale 10000, an average of 2000 sits at y =
        // 500 - 100 = 400.
        path.moveTo(0, getHeight() - getHeight() * average / max);
        path.lineTo(getWidth(), getHeight() - getHeight() * average / max);

        // One Paint serves all three strokes, so each stroke resets it to drop the previous
        // settings.
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffff2222);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);


        //draw curve
        path.reset();
        upperPath.reset();
        for (int i = 0; i < dataList.size(); i++) {
            int data = dataList.get(i);
            // Points spread evenly over the width: width 1000 and 2000 samples put sample 500 at x
            // = 250.
            int x = getWidth() * i / dataList.size();
            int y = getHeight() - getHeight() * data / max;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            // Only points from firstIndex through lastIndex join the second path, which is drawn
            // last so it lies over the curve.
            if (firstIndex <= i && i <= lastIndex) {
                if (i == firstIndex) {
                    upperPath.moveTo(x, y);
                } else {
                    upperPath.lineTo(x, y);
                }
            }
        }

        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xff433494);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);


        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xff34c443);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(upperPath, paint);
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = MonitorUtils.resizeByMonitor(getContext(), strokeWidth, FreeLayout.DESIGN_WIDTH);
        postInvalidate();
    }

    /**
     * Takes the series as given, with no shift or smoothing, and clears and refills the existing
     * list.
     */
    public void showData(ArrayList<Integer> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        detectTikSound();
        postInvalidate();
    }

    /**
     * Shifts every sample by the minimum so the lowest becomes 0: {-5, 3, 10} turns into {0, 8,
     * 15}. The shifted series is then smoothed, and dataList is replaced by the new list.
     */
    public void setData(short[] buffer) {
        dataList.clear();
        ArrayList<Integer> data = new ArrayList<>();
        for (int i = 0; i < buffer.length; i++) {
            data.add((int) buffer[i]);
        }
        int min = min(data);

        for (int i = 0; i < buffer.length; i++) {
            int curdata = (buffer[i] - min);
            dataList.add(curdata);
        }
        dataList = blur(dataList);
        detectTikSound();
        postInvalidate();
    }

    /**
     * The threshold lies two thirds of the way from the average to the peak: an average of 600 and
     * a peak of 3000 give 600 + 2400 * 2 / 3 = 2200. A sample counts only if it is above both 1000
     * and that threshold. At least three samples must count; the span from first to last is then
     * measured as a share of the series length.
     */
    private void detectTikSound() {
        firstIndex = -1;
        lastIndex = -1;
        int zeroline = avg(dataList);
        int maxline = max(dataList);
        int thres = zeroline + (maxline - zeroline) * 2 / 3;
        ArrayList<Integer> candidateList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i) > 1000 && dataList.get(i) > thres) {
                candidateList.add(i);
            }
        }
        if (candidateList.size() > 2 && dataList.size() > 0) {

            firstIndex = candidateList.get(0);
            lastIndex = candidateList.get(candidateList.size() - 1);
            float range = (float) (lastIndex - firstIndex) / dataList.size();
            LogUtils.d(ChartView.class.getSimpleName(), "[detectTikSound] size: " + dataList.size());
            LogUtils.d(ChartView.class.getSimpleName(), "[detectTikSound] first index: " + firstIndex);
            LogUtils.d(ChartView.class.getSimpleName(), "[detectTikSound] last index: " + lastIndex);
            LogUtils.d(ChartView.class.getSimpleName(), "[detectTikSound] range: " + range);
            // For example, 2000 samples with candidates from 100 to 200 give 100 / 2000 = 0.05,
            // which is inside the band, so the listener fires. A span outside the band keeps its
            // highlight but does not notify.
            if (0.02 < range && range < 0.08) {
                LogUtils.d(ChartView.class.getSimpleName(), "[detectTikSound] success max: " + max(dataList));
                if (mOnSoundCaptureListener != null) {
                    // The listener gets its own copy, so later calls to setData or showData don't
                    // change the list it holds.
                    mOnSoundCaptureListener.onTik(new ArrayList<Integer>(dataList));
                }
            }

        }
    }

    public void setOnSoundCaptureListener(OnSoundCaptureListener onSoundCaptureListener) {
        mOnSoundCaptureListener = onSoundCaptureListener;
    }

    private int max(ArrayList<Integer> data) {
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < data.size(); i++) max = Math.max(data.get(i), max);
        return max;
    }

    private int min(ArrayList<Integer> data) {
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < data.size(); i++) min = Math.min(data.get(i), min);
        return min;
    }

    private int avg(ArrayList<Integer> data) {
        // Guards the division for an empty series, which averages to 0.
        if (data.isEmpty()) return 0;
        int sum = 0;
        for (int i = 0; i < data.size(); i++) sum += data.get(i);
        return sum / data.size();
    }

    /**
     * 25 equal weights of 1/25 make a moving average over 25 neighbouring samples.
     */
    private ArrayList<Integer> blur(ArrayList<Integer> input) {
        ArrayList<Float> filter = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            filter.add(1f / 25f);
        }
        return conv(input, filter);
    }

    /**
     * Output starts as a copy of the input, and only positions with a full window are replaced.
     * The first and last (size - 1) / 2 values (12 for blur) therefore stay raw, and a series
     * shorter than the filter comes back unchanged. The compound += narrows each running sum back
     * to int.
     */
    private ArrayList<Integer> conv(ArrayList<Integer> input, ArrayList<Float> filter) {
        ArrayList<Integer> output = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            output.add(input.get(i));
        }
        int j = (filter.size() - 1) / 2;
        for (int i = (filter.size() - 1) / 2; i < input.size() - (filter.size() - 1) / 2; i++) {
            int c = 0;
            for (int k = 0; k < filter.size(); k++) {
                // For the 25-tap filter, j is 12, so position i reads input from i - 12 through i
                // + 12.
                c += input.get(i - j + k) * filter.get(k);
            }
            output.set(i, c);
        }
        return output;
    }

    public interface OnSoundCaptureListener {
        void onTik(ArrayList<Integer> data);
    }
}
