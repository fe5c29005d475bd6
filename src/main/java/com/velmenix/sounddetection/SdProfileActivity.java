/*
 * Shows the logged-in user's agency, name and an avatar initial, and lets the user enter a checker
 * name and phone before going on to the menu. onCreate runs setLayout, findView, setView and
 * setListener in that order: findView copies views out of the layout that setLayout builds, and
 * the later steps use those copies. copyButton works as a toggle that fills both fields from the
 * login's contact details or clears them. The isFilling flag is shared between that toggle and the
 * checkerEdit watcher, so a fill made by code does not clear the toggle. Confirm stores both
 * fields on the login object from SdModel, and logout returns to the splash screen.
 */
package com.velmenix.sounddetection;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.utils.PhoneUtils;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.model.SdModel;
import com.velmenix.sounddetection.model.api.SdApiHelper;
import com.velmenix.sounddetection.model.api.entity.LoginAuthObj;
import com.velmenix.sounddetection.ui.SdStyle;
import com.velmenix.sounddetection.ui.layout.SdProfileLayout;

/**
 * 檢驗資訊 頁面
 */
public class SdProfileActivity extends SdBaseActivity implements View.OnClickListener {


    /* Layout */
    private SdProfileLayout sdProfileLayout;
    /* View */

    private FreeTextView avatarText;
    private FreeTextView agencyText;
    private FreeTextView nameText;
    private FreeEditText checkerEdit;
    private FreeEditText phoneEdit;

    private FreeTextView copyButton;
    private FreeTextView confirmButton;
    private FreeTextView logoutButton;
    private FreeTextView versionText;
    /* Values */
    // 程式同步填入（寫回 checkerEdit）時 → 忽略 copyButton 的狀態判斷
    private boolean isFilling = false;

    /*------------------------------------------------------------------------------------*/
    /*                                          Override                                  */
    /*------------------------------------------------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be built before findView reads its views, and the views must exist
        // before setView and setListener use them.
        setLayout();
        findView();
        setView();
        setListener();
    }

    @Override
    public void onClick(View v) {
        // Each button is matched by identity against the views copied in findView; a click from
        // any other view does nothing.
        if (v.equals(copyButton)) {
            toggleSameAsRegistrant();

        } else if (v.equals(confirmButton)) {
            // Both values are stored exactly as typed, with no trimming, so an empty field stores
            // an empty string.
            SdModel.getLoginAuth(this).setChecker(checkerEdit.getText().toString());
            SdModel.getLoginAuth(this).setCheckerPhone(phoneEdit.getText().toString());
            Intent intent = new Intent(activity, SdMenuActivity.class);
            startActivity(intent);
            // Finishing here keeps this page off the back stack, so back on the menu does not
            // return to it.
            finish();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        } else if (v.equals(logoutButton)) {
            // Logout goes through the API helper singleton before the splash screen opens.
            SdApiHelper.getInstance(this).logout();

            Intent intent = new Intent(this, SdSplashActivity.class);
            // CLEAR_TOP removes any activities stacked above an existing splash instance in this
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
            finish();
            // Passing 0, 0 turns off the transition animation for this exit.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back also goes to the menu, but unlike confirm it does not save the checker name or
        // phone.
        Intent intent = new Intent(activity, SdMenuActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /*------------------------------------------------------------------------------------*/
    /*                                          Set-ups                                   */
    /*------------------------------------------------------------------------------------*/
    private void setLayout() {
        setTopLayoutVisibility(View.GONE);
        getWindow().setStatusBarColor(SdStyle.COLOR_PRIMARY);
        sdProfileLayout = new SdProfileLayout(this);
        setContentView(sdProfileLayout);
    }

    private void findView() {
        avatarText  = sdProfileLayout.avatarText;
        agencyText  = sdProfileLayout.agencyText;
        nameText    = sdProfileLayout.nameText;
        checkerEdit = sdProfileLayout.checkerEdit;
        phoneEdit   = sdProfileLayout.phoneEdit;
        copyButton = sdProfileLayout.copyButton;
        confirmButton = sdProfileLayout.confirmButton;
        logoutButton = sdProfileLayout.logoutButton;
        versionText = sdProfileLayout.versionText;
    }

    private void setView() {
        // The version name gets a "v" prefix, so a version name of 1.2.0 is shown as v1.2.0.
        versionText.setText("v" + PhoneUtils.getCurrentVersionName(activity));
        String company = SdModel.getLoginAuth(this).user.company;
        agencyText.setText(company);
        // The agency line is hidden when the company is null, empty or only whitespace; "  " gives
        // GONE.
        agencyText.setVisibility(company != null && !company.trim().isEmpty()
                ? View.VISIBLE : View.GONE);

        nameText.setText(SdModel.getLoginAuth(this).user.contact_name);
        // The avatar shows only the first character of the contact name; a null or empty name
        // gives an empty avatar.
        avatarText.setText(firstCharacter(SdModel.getLoginAuth(this).user.contact_name));
    }

    private void setListener() {
        copyButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        // 使用者主動編輯 checkerEdit → 取消「同登入者」狀態
        checkerEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                // Only edits made by the user clear the toggle. Edits to phoneEdit never clear it
                // because only checkerEdit has a watcher.
                if (!isFilling) copyButton.setSelected(false);
            }
        });
    }

    private void toggleSameAsRegistrant() {
        // The new state is the opposite of the current selection: selecting fills both fields and
        // deselecting empties both.
        boolean nextState = !copyButton.isSelected();
        LoginAuthObj.User user = SdModel.getLoginAuth(this).user;
        // The flag is raised before setText because the watcher's afterTextChanged runs during
        // setText; without the flag the fill would unselect the button at once.
        isFilling = true;
        checkerEdit.setText(nextState ? nullToEmpty(user.contact_name)  : "");
        phoneEdit.setText(  nextState ? nullToEmpty(user.contact_tel) : "");
        isFilling = false;
        // The selection is set last, after the flag is lowered, so it always ends at nextState.
        copyButton.setSelected(nextState);
    }

    private String nullToEmpty(String text) {
        // Keeps setText from receiving null when a contact field is missing.
        return text == null ? "" : text;
    }

    /**
     * 取字串第一個「字」，不撕裂 surrogate pair（emoji、罕用字）。
     */
    private String firstCharacter(String text) {
        if (TextUtils.isEmpty(text)) return "";
        // charCount returns 2 when the first code point is outside the basic plane, so both halves
        // of the surrogate pair are kept; "Amy" gives "A".
        return text.substring(0, Character.charCount(text.codePointAt(0)));
    }
}
