/*
 * Second step of the maintenance form. After a 500 ms delay behind a progress dialog, it builds
 * its layout and wires the next button. Next opens form C only once every group B check on
 * SdModel.maintain is chosen. Back simply finishes this screen with a reverse slide.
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
import com.velmenix.sounddetection.ui.layout.SdMaintainFormBLayout;

import java.util.ArrayList;

public class SdMaintainFormBActivity extends SdBaseActivity implements View.OnClickListener {

	// View object
	private SdMaintainFormBLayout sdMaintainFormBLayout;

	private FreeTextView nextText;

	// ----------------------- Activity override START ---------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is built inside the delayed runnable, so there is no button to press until
		// the dialog is dismissed after 500 ms.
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
		// Reached when REORDER_TO_FRONT brings back an existing instance; no animation is played
		// for it.
		overridePendingTransition(0 ,0);
	}

	// ----------------------- Activity override END ----------------------------

	private void setLayout() {
		sdMaintainFormBLayout = new SdMaintainFormBLayout(this);
		this.setContentView(sdMaintainFormBLayout);

		this.useGreenTopRow(sdMaintainFormBLayout.topRow);
	}

	private void findView() {
		nextText = sdMaintainFormBLayout.nextText;
	}

	private void setView() {
		nextText.setOnClickListener(this);
	}

	private void setListener() {
		nextText.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.equals(nextText)) {
			// check all questions set
			ArrayList<MaintainCheck> allChecks = SdModel.maintain.getGroupBChecks();
			boolean isAllSet = true;
			// Halts at the first unchosen check and logs its index; an empty list counts as all
			// set.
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

				// Nothing is copied from this screen's views here; only the check states on the
				// shared record are tested.
				startActivity(SdMaintainFormCActivity.createIntent(this));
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
		// Unlike form A, no caller is restarted: finishing reveals whatever activity lies below in
		// the task.
		super.finish();
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_right_out);
	}

	// ----------------------- Static functions ---------------------------------

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, SdMaintainFormBActivity.class);
		// If form B already exists in the task it is moved to the front with its state, instead of
		// a second copy being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}

}
