/*
 * First screen of a four-step maintenance form built on the shared SdModel.maintain record.
 * onCreate builds the layout, copies its views into fields, fills the read-only station rows and
 * hooks up the next button. Pressing next requires every group A check to be chosen. It then joins
 * the five executor inputs into one note on the record and opens form B. Back returns to whichever
 * screen createIntent recorded as the caller.
 */
package com.velmenix.sounddetection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.utils.LogUtils;
import com.evlavan.views.FreeTextView;
import com.evlavan.views.dialog.DialogBuilder;
import com.velmenix.sounddetection.model.SdModel;
import com.velmenix.sounddetection.model.local.MaintainCheck;
import com.velmenix.sounddetection.ui.layout.SdMaintainFormALayout;
import com.velmenix.sounddetection.ui.view.TitleEditView;
import com.velmenix.sounddetection.ui.view.TitleTextView;

import java.util.ArrayList;

public class SdMaintainFormAActivity extends SdBaseActivity implements View.OnClickListener {

	// View object
	private SdMaintainFormALayout sdMaintainFormALayout;

	/**
	 * Read-only rows filled once in setView from the record; they are never written back.
	 */
	private TitleTextView stationNameText;
	private TitleTextView stationNumberText;
	private TitleTextView adminText;
	private TitleTextView contactText;
	private TitleTextView setupText;
	private TitleTextView lastChangedText;
	private TitleTextView changedContentText;
	/**
	 * Five free-text inputs, read only when next is pressed and joined in order into
	 * executor.note.
	 */
	private TitleEditView executorEdit1;
	private TitleEditView executorEdit2;
	private TitleEditView executorEdit3;
	private TitleEditView executorEdit4;
	private TitleEditView executorEdit5;
	private FreeTextView nextText;

	// ----------------------- Activity override START ---------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The order matters: findView reads fields of the layout made by setLayout, and setView
		// and setListener use what findView set. Any exception, such as a null SdModel.maintain or
		// an empty targetItems list, finishes the screen instead of leaving it half built.
		try {
			this.setLayout();
			this.findView();
			this.setView();
			this.setListener();

		} catch (Exception e) {
			e.printStackTrace();
			this.finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// With FLAG_ACTIVITY_REORDER_TO_FRONT an existing instance is brought forward and receives
		// the intent here; the zero animations make that switch instant.
		overridePendingTransition(0 ,0);
	}

	// ----------------------- Activity override END ----------------------------

	private void setLayout() {
		sdMaintainFormALayout = new SdMaintainFormALayout(this);
		this.setContentView(sdMaintainFormALayout);

		this.useGreenTopRow(sdMaintainFormALayout.topRow);
	}

	private void findView() {
		stationNameText = sdMaintainFormALayout.stationNameText;
		stationNumberText = sdMaintainFormALayout.stationNumberText;
		adminText = sdMaintainFormALayout.adminText;
		contactText = sdMaintainFormALayout.contactText;
		setupText = sdMaintainFormALayout.setupText;
		lastChangedText = sdMaintainFormALayout.lastChangedText;
		changedContentText = sdMaintainFormALayout.changedContentText;
		executorEdit1 = sdMaintainFormALayout.executorEdit1;
		executorEdit2 = sdMaintainFormALayout.executorEdit2;
		executorEdit3 = sdMaintainFormALayout.executorEdit3;
		executorEdit4 = sdMaintainFormALayout.executorEdit4;
		executorEdit5 = sdMaintainFormALayout.executorEdit5;
		nextText = sdMaintainFormALayout.nextText;
	}

	private void setView() {
		// Each get(0) needs one item per field, which the stations list adds before launching this
		// screen; an empty list throws and onCreate then finishes.
		stationNameText.setText(SdModel.maintain.stationName.targetItems.get(0));
		stationNumberText.setText(SdModel.maintain.stationNumber.targetItems.get(0));
		adminText.setText(SdModel.maintain.admin.targetItems.get(0));
		contactText.setText(SdModel.maintain.contact.targetItems.get(0));
		setupText.setText(SdModel.maintain.setup.targetItems.get(0));
		lastChangedText.setText(SdModel.maintain.lastChanged.targetItems.get(0));
		changedContentText.setText(SdModel.maintain.changedContent.targetItems.get(0));
	}

	private void setListener() {
		nextText.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.equals(nextText)) {
			// check all questions set
			ArrayList<MaintainCheck> allChecks = SdModel.maintain.getGroupAChecks();
			boolean isAllSet = true;
			// Stops at the first unchosen check and logs its index; an empty check list leaves
			// isAllSet true and lets the user go on.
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
			// save to memory
			if (isAllSet) {
				ArrayList<String> executors = new ArrayList<>();
				executors.add(executorEdit1.getEditText().getEditableText().toString());
				executors.add(executorEdit2.getEditText().getEditableText().toString());
				executors.add(executorEdit3.getEditText().getEditableText().toString());
				executors.add(executorEdit4.getEditText().getEditableText().toString());
				executors.add(executorEdit5.getEditText().getEditableText().toString());

				String executorNote = "";
				// Empty inputs are skipped so no stray commas appear, e.g. "x", "", "y", "", ""
				// gives "x,y"; all five empty leaves the note as an empty string.
				for (int i = 0; i < executors.size(); i++) {
					if (TextUtils.isEmpty(executors.get(i)))
						continue;

					if (TextUtils.isEmpty(executorNote)) {
						executorNote = executors.get(i);
					} else {
						executorNote += ("," + executors.get(i));
					}
				}
				// Stored on the shared record before form B opens, so the note is already there
				// for the later steps.
				SdModel.maintain.executor.note = executorNote;

				startActivity(SdMaintainFormBActivity.createIntent(this));
				overridePendingTransition(R.anim.trans_right_in, R.anim.trans_left_out);

			} else {
				DialogBuilder.showSimpleDialog(
						activity, "有資料尚未設定，請確認設定完畢");
			}
		}
	}

	// ----------------------- Logical functions -------------------------------

	private Class fromActivity() {
		// Reads the extra written by createIntent; a missing or unknown value falls back to the
		// stations list.
		if ("SdMenuActivity".equalsIgnoreCase(getIntent().getStringExtra("FROM_ACTIVITY"))) {
			return SdMenuActivity.class;
		} else if ("SdManagementActivity".equalsIgnoreCase(getIntent().getStringExtra("FROM_ACTIVITY"))) {
			return SdManagementActivity.class;
		} else {
			return SdMaintainStationsActivity.class;
		}
	}

	// ----------------------- Customized listener or functional override  ----------------------

	@Override
	public void onBackPressed() {
		// CLEAR_TOP removes any activities above the caller when it is already in the task; this
		// screen then finishes with a reverse slide.
		Intent intent = new Intent(this, fromActivity());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		super.finish();
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_right_out);
	}

	// ----------------------- Static functions ---------------------------------

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, SdMaintainFormAActivity.class);
		// Records the caller by name for fromActivity; any other caller gets no extra.
		if (context instanceof SdMenuActivity) {
			intent.putExtra("FROM_ACTIVITY", "SdMenuActivity");
		} else if (context instanceof SdManagementActivity) {
			intent.putExtra("FROM_ACTIVITY", "SdManagementActivity");
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}

}
