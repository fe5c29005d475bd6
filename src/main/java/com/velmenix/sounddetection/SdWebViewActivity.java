/*
 * Shows a URL passed in intent extras inside a WebView, with a title bar and a back button; both
 * createIntent overloads pack the URL, the title and the need-cookie flag. setLayout reads the
 * title, and setView reads the URL and the flag. When the flag is set, setView clears the WebView
 * cookie store and sets a token cookie for the URL before the first load. A progress dialog is
 * shown for the first load and for each link followed inside the page. The shared dialog field
 * lets onPageFinished close whichever dialog is current. Closing the page plays a slide
 * transition.
 */
package com.velmenix.sounddetection;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.utils.LogUtils;
import com.velmenix.sounddetection.model.api.SdApiHelper;
import com.velmenix.sounddetection.ui.SdStyle;
import com.velmenix.sounddetection.ui.dialog.EasyProgressDialog;
import com.velmenix.sounddetection.ui.layout.SdWebViewLayout;

/**
 * BaseWebView 頁面
 */
public class SdWebViewActivity extends SdBaseActivity implements View.OnClickListener {


    /*------------------------------------------------------------------------------------*/
    /*                                         Constants                                  */
    /*------------------------------------------------------------------------------------*/
    private static final String BUNDLE_NEED_COOKIE = "BUNDLE_NEED_COOKIE";
    private static final String BUNDLE_TITLE = "BUNDLE_TITLE";
    private static final String BUNDLE_URL = "BUNDLE_URL";

    /*------------------------------------------------------------------------------------*/
    /*                                          Layout                                    */
    /*------------------------------------------------------------------------------------*/
    private SdWebViewLayout webViewLayout;

    /*------------------------------------------------------------------------------------*/
    /*                                          Views                                     */
    /*------------------------------------------------------------------------------------*/
    private View backButton;
    private WebView webView;

    /*------------------------------------------------------------------------------------*/
    /*                                          Values                                    */
    /*------------------------------------------------------------------------------------*/
    private Dialog dialog;

    /*------------------------------------------------------------------------------------*/
    /*                                          Override                                  */
    /*------------------------------------------------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setLayout must run first because findView reads its views from the layout that setLayout
        // creates.
        setLayout();
        findView();
        setView();
        setListener();
    }

    @Override
    public void onClick(View v) {
        if ( v.equals(backButton) ) {
            // Goes through the overridden finish, which adds the slide-out animation.
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Calling overridePendingTransition right after super.finish makes the slide apply to this
        // closing page.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_right_out);
    }

    /*------------------------------------------------------------------------------------*/
    /*                                          Set-ups                                   */
    /*------------------------------------------------------------------------------------*/
    private void setLayout() {
        webViewLayout = new SdWebViewLayout(this);
        setContentView(webViewLayout);
        setTopLayoutVisibility(View.GONE);
        getWindow().setStatusBarColor(SdStyle.COLOR_PRIMARY);
        // The title comes from the intent extras and is null if the extra was not set.
        webViewLayout.setTitle(getBundleTitle());
    }

    private void findView() {
        backButton = webViewLayout.backButton;
        webView = webViewLayout.webView;
    }

    private void setView() {
        // --- dialog + setting ---
        dialog = EasyProgressDialog.showSelf(this, "");
        String userAgent = webView.getSettings().getUserAgentString();
        // The WebView's default agent string is kept, and a fixed token is appended after a space.
        String newUserAgent = userAgent + " nidboxapp";
        webView.getSettings().setUserAgentString(newUserAgent);
        LogUtils.v("ActivityBase", "UserAgent: " + newUserAgent);

        // ---  網址需要加上 Cookies，授權代碼  ---
        if ( getBundleNeedCookie() ) {
            String url = getBundleUrl();

            CookieSyncManager.createInstance(SdWebViewActivity.this);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // removeAllCookie clears every cookie in the WebView store, not only those for this
            // URL, before the token cookie is added.
            cookieManager.removeAllCookie();
            // The token cookie is set for the URL with path "/", and Max-Age 864000 seconds is 10
            // days (864000 / 86400).
            cookieManager.setCookie(url, "token=" + SdApiHelper.getInstance(this).getToken()
                    + "; Max-Age=864000; Path=/");

            // sync writes the cookie store out before the page is loaded.
            CookieSyncManager.getInstance().sync();
            // 只記錄 token 是否已設定，不印出 token 本身
            String cookies = cookieManager.getCookie(url);
            // A typical line reads "cookie: token set (42 chars)", giving the length of the whole
            // cookie header for the URL.
            LogUtils.v("ActivityBase",
                    "cookie: token " + (cookies != null && cookies.contains("token=") ? "set" : "missing")
                            + " (" + (cookies == null ? 0 : cookies.length()) + " chars)");
        }

        // --- 執行 ---
        webView.setWebViewClient(new WebViewClient()  {
            // 其實它比較像是 before page load
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The previous dialog is closed first so that only one spinner is shown while the
                // next page loads.
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = EasyProgressDialog.showSelf(SdWebViewActivity.this, "");

                // The link is loaded in this same WebView, and returning true stops the system
                // from handing it to another app, so every followed link stays inside this page.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This closes whichever dialog was shown last, which shouldOverrideUrlLoading may
                // have replaced.
                dialog.dismiss();
            }
        });

        webView.loadUrl(getBundleUrl());
    }

    private void setListener() {
        backButton.setOnClickListener(this);

    }

    /*------------------------------------------------------------------------------------*/
    /*                                      Utilities                                     */
    /*------------------------------------------------------------------------------------*/
    private boolean getBundleNeedCookie() {
        // When the extra is missing the default is true, so the cookie is set unless an intent
        // turns it off.
        return getIntent().getBooleanExtra(BUNDLE_NEED_COOKIE, true);
    }

    private String getBundleTitle() {
        return getIntent().getStringExtra(BUNDLE_TITLE);
    }

    private String getBundleUrl() {
        return getIntent().getStringExtra(BUNDLE_URL);
    }

    /*------------------------------------------------------------------------------------*/
    /*                                     Public Methods                                 */
    /*------------------------------------------------------------------------------------*/
    /**
     * @param title   top bar title
     */
    public static Intent createIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, SdWebViewActivity.class);
        // 自動判斷是否需要 cookie
        intent.putExtra(BUNDLE_NEED_COOKIE, url.contains("nidbox.com"));
        intent.putExtra(BUNDLE_TITLE, title);
        intent.putExtra(BUNDLE_URL, url);
        return intent;
    }

    /**
     * Lets the caller set the cookie flag directly instead of deciding it from the URL.
     */
    public static Intent createIntent(Context context,
                                      boolean needCookie, String title, String url) {
        Intent intent = new Intent(context, SdWebViewActivity.class);
        intent.putExtra(BUNDLE_NEED_COOKIE, needCookie);
        intent.putExtra(BUNDLE_TITLE, title);
        intent.putExtra(BUNDLE_URL, url);
        return intent;
    }

}
