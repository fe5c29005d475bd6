/*
 * Third step of the maintenance form. It builds its layout after a 500 ms progress dialog and
 * moves on to form D only when every group C check on SdModel.maintain is chosen. If any check is
 * unchosen it shows a fixed dialog and stays. Back finishes with a reverse slide.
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
import com.velmenix.sounddetection.model.local.MaintainCheck;
import com.velmenix.sounddetection.ui.dialog.EasyProgressDialog;
import com.velmenix.sounddetection.ui.layout.SdMaintainFormCLayout;

import java.util.ArrayList;

public class SdMaintainFormCActivity extends SdBaseActivity implements View.OnClickListener {

	// View object
	private SdMaintainFormCLayout sdMaintainFormCLayout;

	private FreeTextView nextText;

	// ----------------------- Activity override START ---------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The dialog covers the delay; views and the click listener exist only after the runnable
		// runs.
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
		// Called when REORDER_TO_FRONT reuses this instance; the transition is suppressed.
		overridePendingTransition(0 ,0);
	}

	// ----------------------- Activity override END ----------------------------

	private void setLayout() {
		sdMaintainFormCLayout = new SdMaintainFormCLayout(this);
		this.setContentView(sdMaintainFormCLayout);

		this.useGreenTopRow(sdMaintainFormCLayout.topRow);
	}

	private void findView() {
		nextText = sdMaintainFormCLayout.nextText;
	}

	/**
	 * Left empty: no field on this screen is prefilled from the record.
	 */
	private void setView() {
	}

	private void setListener() {
		nextText.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.equals(nextText)) {
			// check all questions set
			ArrayList<MaintainCheck> allChecks = SdModel.maintain.getGroupCChecks();
			boolean isAllSet = true;
			// The first unchosen check ends the scan and is logged with its index; an empty list
			// passes.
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

				// Slides right-in, left-out, matching the earlier steps' forward motion.
				startActivity(SdMaintainFormDActivity.createIntent(this));
				overridePendingTransition(R.anim.trans_right_in, R.anim.trans_left_out);

			} else {
				DialogBuilder.showSimpleDialog(
						activity, "有資料尚未設定，請確認設定完畢");
			}
		}
	}

	// ----------------------- Customized listener or functional override  ----------------------

	@Override
	public void onBackPressed() {
		// Only this screen is finished; the record on SdModel keeps the choices already made.
		super.finish();
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_right_out);
	}

	// ----------------------- Static functions ---------------------------------

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, SdMaintainFormCActivity.class);
		// Reuses an existing form C in the task rather than stacking another.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}

}
