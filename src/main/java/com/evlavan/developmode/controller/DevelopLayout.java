/*
 * Builds a dark developer screen entirely in code. A top bar holds a title with a subtitle below
 * it on the left and a transparent "Continue" button on the right. A 2-pixel blue divider sits
 * under the bar, and a scroll view fills the rest of the screen. The public fields let callers set
 * the texts, attach a listener to the button and add rows to the scrolling container. The views
 * are chained with RelativeLayout BELOW rules, which depend on the fixed ids set here.
 */
package com.evlavan.developmode.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class DevelopLayout extends RelativeLayout {
    public RelativeLayout topLayout;
    public TextView titleText;
    public TextView subTitleText;
    public Button nextButton;
    /**
     * Callers add their rows here; it sits inside the scroll view, so a long list scrolls instead
     * of being clipped.
     */
    public LinearLayout itemLayout;
    public DevelopLayout(Context context) {
        super(context);
        setBackgroundColor(0xFF313131);

        topLayout = new RelativeLayout(context);
        // The divider's BELOW rule points at this id, so the id must be set before that rule is
        // built.
        topLayout.setId(4097);
        topLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ((LayoutParams) topLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Padding and the divider height are raw pixels, not dp, so they look smaller on dense
        // screens.
        topLayout.setPadding(15, 5, 15, 5);
        addView(topLayout);

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) titleLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout.addView(titleLayout);

        titleText = new TextView(context);
        titleText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(18f);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.addView(titleText);

        subTitleText = new TextView(context);
        subTitleText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        subTitleText.setTextColor(Color.GRAY);
        subTitleText.setTextSize(14f);
        subTitleText.setGravity(Gravity.CENTER_VERTICAL);
        // The subtitle starts GONE, so it takes no space in the title column until a caller makes
        // it visible.
        subTitleText.setVisibility(GONE);
        titleLayout.addView(subTitleText);

        nextButton = new Button(context);
        nextButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) nextButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((LayoutParams) nextButton.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        nextButton.setTextColor(Color.WHITE);
        nextButton.setTextSize(14f);
        nextButton.setGravity(Gravity.CENTER_VERTICAL);
        nextButton.setText("Continue");
        // This call replaces the gravity set two lines up, so the label ends up right-aligned and
        // vertically centred.
        nextButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        nextButton.setBackgroundColor(Color.TRANSPARENT);
        topLayout.addView(nextButton);

        View line = new View(context);
        line.setId(4098);
        line.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2));
        ((LayoutParams) line.getLayoutParams()).addRule(RelativeLayout.BELOW, topLayout.getId());
        line.setBackgroundColor(0xFF005599);
        addView(line);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setId(4099);
        // MATCH_PARENT plus the BELOW rule makes the scroll view fill all the space under the
        // divider.
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ((LayoutParams) scrollView.getLayoutParams()).addRule(RelativeLayout.BELOW, line.getId());
        scrollView.setPadding(15, 5, 15, 5);
        addView(scrollView);

        itemLayout = new LinearLayout(context);
        // ScrollView is a FrameLayout, so its child needs FrameLayout params.
        itemLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        itemLayout.setOrientation(LinearLayout.VERTICAL);

        scrollView.addView(itemLayout);
    }
}
