package com.evlavan.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * A RelativeLayout that places its children in design units: every size, margin and padding given
 * here is scaled by screen width / picSize (DESIGN_WIDTH unless set). MATCH_PARENT and
 * WRAP_CONTENT pass through unchanged.
 */
public class FreeLayout extends RelativeLayout {
    /**
     * The width the layouts are drawn for; FreeAdapter and the Free text views scale by it too.
     */
    public static final int DESIGN_WIDTH = 750;

    protected int picSize = DESIGN_WIDTH;

    public FreeLayout(Context context) {
        super(context);
    }

    public void setPicSize(int picSize) {
        this.picSize = picSize;
    }

    /**
     * Fills the parent in both directions.
     */
    public void setFreeLayoutFF() {
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Design units to pixels, rounded half up; a positive value never drops to 0, so a 1-unit line
     * still shows.
     */
    private int resize(int value) {
        if (value <= 0) return value;
        int px = (int) ((float) (getResources().getDisplayMetrics().widthPixels * value) / picSize + 0.5f);
        return Math.max(px, 1);
    }

    public <T extends View> T addFreeView(T view, int width, int height) {
        return addFreeView(view, width, height, null, null, null, null, null);
    }

    public <T extends View> T addFreeView(T view, int width, int height, int[] rules) {
        return addFreeView(view, width, height, rules, null, null, null, null);
    }

    public <T extends View> T addFreeView(T view, int width, int height, View anchor, int[] anchorRules) {
        return addFreeView(view, width, height, null, anchor, anchorRules, null, null);
    }

    public <T extends View> T addFreeView(T view, int width, int height, int[] rules, View anchor, int[] anchorRules) {
        return addFreeView(view, width, height, rules, anchor, anchorRules, null, null);
    }

    public <T extends View> T addFreeView(T view, int width, int height, View anchor, int[] anchorRules,
                            View anchor2, int[] anchorRules2) {
        return addFreeView(view, width, height, null, anchor, anchorRules, anchor2, anchorRules2);
    }

    public <T extends View> T addFreeView(T view, int width, int height, int[] rules, View anchor, int[] anchorRules,
                            View anchor2, int[] anchorRules2) {
        addView(view, createParams(width, height, rules, anchor, anchorRules, anchor2, anchorRules2));
        return view;
    }

    /**
     * Gives a view already placed (in this layout or another RelativeLayout) a new size and rules,
     * keeping its margins.
     */
    public void setFreeView(View view, int width, int height) {
        setFreeView(view, width, height, null, null, null);
    }

    public void setFreeView(View view, int width, int height, int[] rules) {
        setFreeView(view, width, height, rules, null, null);
    }

    public void setFreeView(View view, int width, int height, View anchor, int[] anchorRules) {
        setFreeView(view, width, height, null, anchor, anchorRules);
    }

    public void setFreeView(View view, int width, int height, int[] rules, View anchor, int[] anchorRules) {
        LayoutParams params = createParams(width, height, rules, anchor, anchorRules, null, null);
        if (view.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams old = (MarginLayoutParams) view.getLayoutParams();
            params.setMargins(old.leftMargin, old.topMargin, old.rightMargin, old.bottomMargin);
        }
        view.setLayoutParams(params);
    }

    /**
     * Adds the view to a LinearLayout, sized in this layout's design units.
     */
    public <T extends View> T addFreeLinearView(LinearLayout parent, T view, int width, int height) {
        return addFreeLinearView(parent, view, width, height, 0);
    }

    public <T extends View> T addFreeLinearView(LinearLayout parent, T view, int width, int height, float weight) {
        parent.addView(view, new LinearLayout.LayoutParams(resize(width), resize(height), weight));
        return view;
    }

    /**
     * Adds a ScrollView that fills this layout and puts the view in it; returns the view.
     */
    public <T extends View> T addFreeScrollView(T view, int width, int height) {
        ScrollView scrollView = new ScrollView(getContext());
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(view, new FrameLayout.LayoutParams(resize(width), resize(height)));
        return view;
    }

    public void setMargin(View view, int left, int top, int right, int bottom) {
        MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
        params.setMargins(resize(left), resize(top), resize(right), resize(bottom));
        view.setLayoutParams(params);
    }

    public void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(resize(left), resize(top), resize(right), resize(bottom));
    }

    private LayoutParams createParams(int width, int height, int[] rules, View anchor, int[] anchorRules,
                                      View anchor2, int[] anchorRules2) {
        LayoutParams params = new LayoutParams(resize(width), resize(height));
        if (rules != null) {
            for (int rule : rules) params.addRule(rule);
        }
        addAnchorRules(params, anchor, anchorRules);
        addAnchorRules(params, anchor2, anchorRules2);
        return params;
    }

    private static void addAnchorRules(LayoutParams params, View anchor, int[] anchorRules) {
        if (anchor == null || anchorRules == null) return;
        // Relative rules need an id to point at.
        if (anchor.getId() == View.NO_ID) anchor.setId(View.generateViewId());
        for (int rule : anchorRules) params.addRule(rule, anchor.getId());
    }
}
