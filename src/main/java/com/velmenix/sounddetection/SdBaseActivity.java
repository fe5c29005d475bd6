/*
 * Provides a shared base activity that wraps every screen in a frame holding a top bar with a back
 * button and title, above a content area that subclasses fill. onCreate builds the frame in a
 * fixed order: it creates the layout, picks out its parts, adds the back button, then wires it.
 * Because setContentView is overridden to fill only the content area, subclasses must call it
 * after super.onCreate. Permission requests may first show an explanatory dialog, and each
 * request's callback is stored by request code until the system reports the result.
 */
package com.velmenix.sounddetection;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.model.SdModel;
import com.velmenix.sounddetection.model.local.Maintain;
import com.velmenix.sounddetection.ui.SdStyle;
import com.velmenix.sounddetection.ui.dialog.EasyAlertDialog;
import com.velmenix.sounddetection.ui.layout.SdBaseLayout;
import com.velmenix.sounddetection.ui.view.GreenTopRow;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The permissionRequestCallbacks map holds one callback per request code. A second request with
 * the same code replaces the earlier callback.
 */
public class SdBaseActivity extends EasyBaseFragmentActivity {
    public Activity activity;
    private SdBaseLayout baseLayout;
    private FreeTextView titleText;
    private ImageView navBackButton;
    private FreeLayout topLayout;
    private FreeLayout contentLayout;
    private HashMap<Integer, Runnable> permissionRequestCallbacks = new HashMap<>();


    /**
     * The four setup steps depend on each other in order. _findView reads fields of the layout
     * that _setLayout creates, and _setListener wires the button that _setView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _setLayout();
        _findView();
        _setView();
        _setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Maintain object is shared through a static field, so only the first activity to
        // resume creates it. It is keyed by the current time in epoch milliseconds, turned into a
        // string.
        if (SdModel.maintain == null) {
            SdModel.maintain = new Maintain(String.valueOf(new Date().getTime()));
        }
    }

    /**
     * super.setContentView is called directly because this class's own override only swaps the
     * inner content area, which does not exist yet at this point.
     */
    private void _setLayout() {
        baseLayout = new SdBaseLayout(this);
        super.setContentView(baseLayout);
    }

    private void _findView() {
        topLayout = baseLayout.topLayout;
        titleText = baseLayout.titleText;
        contentLayout = baseLayout.contentLayout;
    }

    /**
     * The back button is 66 by 66, centred vertically, with a left margin of 10. The title falls
     * back to the app name until a subclass sets its own.
     */
    private void _setView() {
        activity = this;
        //init top nav
        navBackButton = getTopLayout().addFreeView(new ImageView(this), 66, 66, new int[]{RelativeLayout.CENTER_VERTICAL});
        navBackButton.setImageResource(R.drawable.btn_back);
        getTopLayout().setMargin(navBackButton, 10, 0, 0, 0);
        setTitle(R.string.app_name);
    }

    private void _setListener() {
        navBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * This replaces only what sits inside the content area and leaves the top bar in place. Called
     * before onCreate has run, it has no contentLayout to use.
     */
    @Override
    public void setContentView(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public FreeLayout getTopLayout() {
        return topLayout;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    @Override
    public void setTitleColor(int rgb) {
        titleText.setTextColor(rgb);
    }

    @Override
    public void setTitle(int titleId) {
        titleText.setText(titleId);
    }

    public void setTopLayoutVisibility(int visible) {
        topLayout.setVisibility(visible);

    }

    /**
     * Swaps the built-in top bar for a caller-supplied row: it hides the bar, tints the status bar
     * with the primary colour, and routes the row's back button to onBackPressed.
     */
    protected void useGreenTopRow(GreenTopRow greenTopRow) {
        setTopLayoutVisibility(View.GONE);
        getWindow().setStatusBarColor(SdStyle.COLOR_PRIMARY);
        greenTopRow.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public View getNavBackButton() {
        return navBackButton;
    }

    /**
     * Returns true only if every permission passed in is already granted, so a call with no
     * permissions returns true.
     */
    @Override
    public boolean checkPermission(String... permissions) {
        boolean granted = true;
        List<String> notGrantedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                notGrantedPermissions.add(permission);
            }
        }
        if (notGrantedPermissions.size() != 0) {
            granted = false;
        }
        return granted;
    }

    @Override
    public void checkAndRequestPermission(String permission, int requestCode, final Runnable onRequestCallback) {
        checkAndRequestPermission(new String[]{permission}, requestCode, onRequestCallback);
    }

    /**
     * Only permissions not yet granted go forward. A warning is chosen by which of location and
     * phone state are missing, with a combined message when both are missing. With no warning the
     * request goes straight out. Otherwise the request waits until the dialog button is pressed.
     * For example, with CAMERA and ACCESS_FINE_LOCATION both missing, the location message shows,
     * and then both permissions are requested.
     */
    @Override
    public void checkAndRequestPermission(String[] permissions, int requestCode, final Runnable onRequestCallback) {
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        String warning = "";
        if (permissionList.contains(Manifest.permission.ACCESS_FINE_LOCATION) && permissionList.contains(Manifest.permission.READ_PHONE_STATE)) {
            warning = "請同意 App 取用您的位置資訊以及電話";
        } else if (permissionList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            warning = "為了藍芽設備連線穩定，下一畫面請同意授權「位置資訊」\n或手動於【設定/隱私權】中開放本 APP 使用「位置資訊」";
        } else if (permissionList.contains(Manifest.permission.READ_PHONE_STATE)) {
            warning = "請同意 App 取用您的電話，以開啟推播功能。";
        }
        final String[] notGrantedPermissions = permissionList.toArray(new String[0]);
        if (TextUtils.isEmpty(warning)) {
            requestPermission(notGrantedPermissions, requestCode, onRequestCallback);
        } else {
            EasyAlertDialog.showSlef(this, warning, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermission(notGrantedPermissions, requestCode, onRequestCallback);
                }
            });
        }

    }

    /**
     * An empty array means everything was already granted, so the callback runs at once and
     * nothing is stored. Otherwise the callback is kept under requestCode until
     * onRequestPermissionsResult receives that code.
     */
    @Override
    public void requestPermission(String[] notGrantedPermissions, int requestCode, Runnable onRequestCallback) {
        if (notGrantedPermissions.length == 0) {
            if (onRequestCallback != null) {
                onRequestCallback.run();
            }
        } else {
            permissionRequestCallbacks.put(requestCode, onRequestCallback);
            ActivityCompat.requestPermissions(this, notGrantedPermissions, requestCode);
        }
    }

    /**
     * Only the first grant result is checked, so with several permissions the callback depends on
     * the first one in the array. The entry is removed only after its callback has run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Runnable onRequestCallback = permissionRequestCallbacks.get(requestCode);
        if (onRequestCallback != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onRequestCallback.run();
            permissionRequestCallbacks.remove(requestCode);
        }
    }

    private Animation getButtonRightInAnimation(float fromXValue) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXValue, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);
        return animation;
    }

    private Animation getTranslateAnimation(float fromXValue, float fromYValue) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXValue, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromYValue, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        return animation;
    }

    /**
     * overridePendingTransition(0, 0) turns off the transition animation when an existing instance
     * is brought back with a new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Posts to the root layout's view queue, so the action runs on the UI thread after delayMillis
     * milliseconds.
     */
    public void postDelay(Runnable action, long delayMillis) {
        baseLayout.postDelayed(action, delayMillis);
    }

}
