/*
 * Shows the sign-in screen and moves to `SdProfileActivity` once a session exists. If
 * `SdApiHelper` already reports a logged-in user during setup, this screen opens the profile with
 * no animation and finishes at once. Otherwise `login` sends the account and password through
 * `apiLogin`. It then parses the response into a `LoginAuthObj` and stores it with `SdModel`. On
 * errno "200" it also saves the token, uid and phone number before opening the profile. The login
 * button is disabled with a loading label while a request is pending, and both callbacks restore
 * it.
 */
package com.velmenix.sounddetection;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.easyinternet.EasyResponseObject;
import com.evlavan.easyinternet.EasyResponseObjectParser;
import com.evlavan.easyinternet.OnEasyApiCallbackListener;
import com.evlavan.utils.PhoneUtils;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.model.SdModel;
import com.velmenix.sounddetection.model.api.SdApiHelper;
import com.velmenix.sounddetection.model.api.entity.LoginAuthObj;
import com.velmenix.sounddetection.ui.SdStyle;
import com.velmenix.sounddetection.ui.dialog.EasyAlertDialog;
import com.velmenix.sounddetection.ui.layout.SdLoginLayout;

public class SdLoginActivity extends EasyBaseFragmentActivity implements View.OnClickListener {
    private SdLoginLayout sdLoginLayout;
    private ImageView passwordToggle;
    private FreeTextView versionText;
    public FreeEditText accountEdit;
    public FreeEditText passwordEdit;
    public FreeTextView loginButton;
    public FreeTextView askButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout();
        findView();
        setView();
        setListener();
    }

    private void setLayout(){
        getWindow().setStatusBarColor(SdStyle.COLOR_PRIMARY);
        sdLoginLayout = new SdLoginLayout(this);
        setContentView(sdLoginLayout);
    }
    private void findView(){
        accountEdit = sdLoginLayout.accountEdit;
        passwordEdit = sdLoginLayout.passwordEdit;
        loginButton = sdLoginLayout.loginButton;
        askButton = sdLoginLayout.askButton;
        versionText = sdLoginLayout.versionText;
        passwordToggle = sdLoginLayout.passwordToggle;
    }
    private void setView(){
        // Shows the installed app version with a "v" prefix.
        versionText.setText("v"+PhoneUtils.getCurrentVersionName(activity));
        // A stored session skips the login form entirely. Finishing here keeps this screen off the
        // back stack.
        if(SdApiHelper.getInstance(this).isLogin()){
            Intent intent = new Intent(activity,SdProfileActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }
    private void setListener(){
        loginButton.setOnClickListener(this);
        askButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
    }
    @Override
    public void onClick(View view){
        if(view.equals(loginButton)){
            login();
        }else if(view.equals(askButton)){
            // The help button opens this page in the in-app web view with the title "說明".
            String webUrl = "https://www.app-info.example/app/about/?id=info";
            Intent intent = SdWebViewActivity.createIntent(this,"說明",webUrl);
            startActivity(intent);
        }else if(view.equals(passwordToggle)){
            togglePasswordVisible();
        }
    }
    private void togglePasswordVisible(){
        // The field counts as visible only when its input type exactly equals text plus
        // visible-password. Any other type is treated as hidden, so the first tap reveals the
        // password.
        boolean visible = passwordEdit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        if(visible){
            //隱藏
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordToggle.setImageResource(R.drawable.ic_login_eye);
            passwordToggle.setContentDescription("顯示密碼");
        }else{
            //顯示
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordToggle.setImageResource(R.drawable.ic_login_eye_off);
            passwordToggle.setContentDescription("隱藏密碼");
        }
        // Changing to a password input type switches the field to a monospace font, so the default
        // typeface is set again to keep the text looking the same in both modes.
        passwordEdit.setTypeface(Typeface.DEFAULT);
        // Moves the cursor back to the end of the text after the input type changes.
        passwordEdit.setSelection(passwordEdit.getText().length());
    }
    private void setLoading(boolean loading) {
        // The button is disabled while a request runs, which stops repeated taps from sending
        // duplicate logins.
        loginButton.setEnabled(!loading);
        loginButton.setText(loading ? "登入中…" : "登入");
    }

    private void login(){
        String account = accountEdit.getEditableText().toString();
        String password = passwordEdit.getEditableText().toString();
        // Both fields must be non-empty before any request is sent.
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            EasyAlertDialog.showSlef(this,"請輸入帳號密碼");
			return;
        }
        // The loading state is shown only when a network is present. The API call below is made
        // either way.
        if(PhoneUtils.hasNetwork(activity)) {
            setLoading(true);
        }
        SdApiHelper.getInstance(this).apiLogin(account, password, new OnEasyApiCallbackListener() {
            @Override
            public void onDone(EasyResponseObject response) {
                // Re-enables the button before parsing, so a parse failure cannot leave it stuck
                // in the loading state.
                setLoading(false);
                try {
                    LoginAuthObj loginAuthObj = new LoginAuthObj(response.getBody());
                    EasyResponseObjectParser.startParsing(response.getBody(),loginAuthObj);
                    // The parsed login data is stored before errno is checked, so it is saved on
                    // failed logins too.
                    SdModel.setLoginAuth(activity,loginAuthObj);
                    // Success is decided by errno equal to "200", compared case-insensitively. Any
                    // other code shows the server's errmsg in an alert.
                    if("200".equalsIgnoreCase(loginAuthObj.errno)){
                        SdModel.putAccessToken(activity, loginAuthObj.user.token);
                        SdModel.putUid(activity, loginAuthObj.user.uid);
                        SdModel.putTel(activity, loginAuthObj.user.tel);
                		Intent intent = new Intent(activity,SdProfileActivity.class);
                		startActivity(intent);
                		finish();
                		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                    }else{
                        EasyAlertDialog.showSlef(activity,loginAuthObj.errmsg);
                    }
                } catch (Exception e) {
                    // Parse errors are only logged. The user stays on this screen with the button
                    // enabled again.
                    e.printStackTrace();
                }
            }
            @Override
            public boolean onExceptionHandle(Exception exception) {
                // Resets the button on a request failure, then hands the exception to the
                // listener's default handling.
                setLoading(false);
                return super.onExceptionHandle(exception);
            }
        });
    }
}
