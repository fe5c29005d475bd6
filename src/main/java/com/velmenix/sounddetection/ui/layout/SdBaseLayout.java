/*
 * Builds a base screen: a white top bar of height 100 with a centered black title and a gray
 * one-unit line along its bottom edge, and a full-size content area placed below that bar for
 * other views to fill.
 */
package com.velmenix.sounddetection.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class SdBaseLayout extends FreeLayout {

	public FreeTextView titleText;
	public FreeLayout contentLayout;
	public FreeLayout topLayout;
	
	public SdBaseLayout(Context context) {
		super(context);
		
		setBackgroundResource(R.drawable.background);
		
		// The top bar is created first because contentLayout's BELOW rule needs it as its anchor.
		topLayout = addFreeView(new FreeLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, 100);
		topLayout.setBackgroundColor(Color.WHITE);
		
		titleText = topLayout.addFreeView(new FreeTextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.CENTER_IN_PARENT});
		titleText.setTextColor(Color.BLACK);
		titleText.setTextSizeFitResolution(50);
		
		// A FreeTextView with no text, used only for its gray background as a divider line.
		View line = topLayout.addFreeView(new FreeTextView(context), ViewGroup.LayoutParams.MATCH_PARENT, 1, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
		line.setBackgroundColor(0xff7a7a7a);
		
		// contentLayout is MATCH_PARENT but sits BELOW topLayout, so it fills the height left
		// under the bar.
		contentLayout = addFreeView(new FreeLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, topLayout, new int[]{RelativeLayout.BELOW});
	}

}
