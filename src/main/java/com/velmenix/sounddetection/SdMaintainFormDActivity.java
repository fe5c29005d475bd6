/*
 * Final step of the maintenance form. Its layout is built after a 500 ms progress dialog. The next
 * button is hidden for test accounts. Otherwise it opens the export screen once every group D
 * check on SdModel.maintain is chosen. Back finishes this screen with a reverse slide.
 */
package com.velmenix.sounddetection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.utils.LogUtils;
import com.evlavan.views.FreeTextView;
import com.evlavan.views.dialog.DialogBuilder;
import com.velmenix.sounddetection.model.SdModel;
import com.velmenix.sounddetection.model.api.SdApiHelper;
import com.velmenix.sounddetection.model.local.MaintainCheck;
import com.velmenix.sounddetection.ui.dialog.EasyProgressDialog;
import com.velmenix.sounddetection.ui.layout.SdMaintainFormDLayout;

import java.util.ArrayList;

public class SdMaintainFormDActivity extends SdBaseActivity implements View.OnClickListener {

	// View object
	private SdMaintainFormDLayout sdMaintainFormDLayout;

	private FreeTextView nextText;

	// ----------------------- Activity override START ---------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views are created only when the delayed runnable runs, after the dialog is dismissed.
		EasyProgressDialog.showSelf(activity, "");
		postDelay(new Runnable() {
			@Override
			public void run() {
				EasyProgressDialog.dismissSelf();

				setLayout();
				findView();
				setView();
				setListener();
			}
		}, 500);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reached when REORDER_TO_FRONT brings an existing instance forward; no animation.
		overridePendingTransition(0 ,0);
	}

	// ----------------------- Activity override END ----------------------------

	private void setLayout() {
		sdMaintainFormDLayout = new SdMaintainFormDLayout(this);
		this.setContentView(sdMaintainFormDLayout);

		this.useGreenTopRow(sdMaintainFormDLayout.topRow);
	}

	private void findView() {
		nextText = sdMaintainFormDLayout.nextText;
	}

	private void setView() {
		// Test accounts get an invisible button, so they cannot reach export from this screen;
		// INVISIBLE still keeps the button's space in the layout.
		nextText.setVisibility(SdApiHelper.getInstance(this).isTestAccount() ? View.INVISIBLE : View.VISIBLE);
	}

	private void setListener() {
		nextText.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.equals(nextText)) {
			// check all questions set
			ArrayList<MaintainCheck> allChecks = SdModel.maintain.getGroupDChecks();
			boolean isAllSet = true;
			// Scans the group D checks and stops at the first unchosen one, logging its index; an
			// empty list counts as complete.
			for (int i = 0; i < allChecks.size(); i++) {
				if (allChecks.get(i).isNotYetChoose()) {
					LogUtils.d(
							"ActivityBase",
							"allChecks.get(" + i + ") -> " + allChecks.get(i).toString()
					);
					isAllSet = false;
					break;
				}
			}
			// next step
			if (isAllSet) {
				// Export opens with the default transition, unlike the slide used between the
				// earlier form screens.
				startActivity(SdMaintainExportActivity.createIntent(this));

			} else {
				DialogBuilder.showSimpleDialog(
						activity, "有資料尚未設定，請確認設定完畢");
			}
		}
	}

	// ----------------------- Customized listener or functional override  ----------------------

	@Override
	public void onBackPressed() {
		super.finish();
		// Reverse slide so going back visually mirrors the forward step.
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_right_out);
	}

	// ----------------------- Static functions ---------------------------------

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, SdMaintainFormDActivity.class);
		// Brings an existing form D to the front instead of creating a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}

}
