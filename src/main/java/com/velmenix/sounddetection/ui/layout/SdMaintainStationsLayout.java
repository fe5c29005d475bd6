/*
 * Builds a white screen in code: a padded search box at the top, a fixed-height title placed below
 * it, and a list view filling the space under the title. Each child is added through FreeLayout's
 * addFreeView, and later children are positioned with RelativeLayout.BELOW rules against earlier
 * ones, so creation order matters. The search field and the list are public fields for outside
 * code to use.
 */
package com.velmenix.sounddetection.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class SdMaintainStationsLayout extends FreeLayout {
	
	/**
	 * Sole child of this layout, and the parent that holds the search row, title and list.
	 */
	public FreeLayout plistLayout;
	public FreeEditText searchInput;
	public ListView plistList;
	
	public SdMaintainStationsLayout(Context context) {
		super(context);
		this.setBackgroundColor(Color.WHITE);
		
		// Create plist layout
		plistLayout = this.addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Add search input
		FreeLayout searchlayout = plistLayout.addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Padding and margin are applied to the search row through helper methods called on this
		// layout.
		this.setPadding(searchlayout, 20, 10, 20, 10);
		this.setMargin(searchlayout, 0, 10, 0, 0);
		
		searchInput = searchlayout.addFreeView(new FreeEditText(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		searchInput.setBackgroundResource(R.drawable.round_corner_white_bg_gray_border);
		searchInput.setTextSizeFitResolution(45f);
		searchInput.setTextColor(Color.BLACK);
		searchInput.setHint("搜尋站點");
		this.setPadding(searchInput, 15, 10, 15, 10);
		
		// Add plist title
		FreeTextView plistTitle = plistLayout.addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, 100, searchlayout, new int[]{RelativeLayout.BELOW});
		plistTitle.setTextSizeFitResolution(50f);
		plistTitle.setTextColor(0xff414141);
		plistTitle.setText("請選擇要維護的測站");
		plistTitle.setGravity(Gravity.CENTER_VERTICAL);
		this.setPadding(plistTitle, 25, 0, 0, 0);
		
		// Add plist content
		plistList = plistLayout.addFreeView(new ListView(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, plistTitle, new int[]{RelativeLayout.BELOW});
		
	}

}
