/*
 * Builds the login screen entirely in code as one scrolling column: a coloured header with the app
 * name and a subtitle, a raised card holding the account row, the password row and the login
 * button, a help button, a flexible spacer and a footer with a logo and a version label. The
 * constructor places each card child relative to the one above it, so the helper calls must run in
 * top-to-bottom order. Fixed numbers passed to FreeLayout calls are in its design units rather
 * than pixels, and toPx converts the same units for the help icon.
 */
package com.velmenix.sounddetection.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.ui.SdStyle;

/**
 * Exposes the two edit texts, the password toggle, both buttons and the version label as public
 * fields; the layout attaches no listeners to them and leaves the version label without text.
 */
public class SdLoginLayout extends FreeLayout {

    public FreeEditText accountEdit, passwordEdit;
    public ImageView passwordToggle;
    public FreeTextView loginButton, askButton, versionText;


    public SdLoginLayout(Context context) {
        super(context);
        setBackgroundColor(SdStyle.COLOR_BACKGROUND);

        // Fill-viewport lets the content column be at least screen height, so the weighted spacer
        // added later can push the footer to the bottom on tall screens, while taller content
        // still scrolls.
        ScrollView scrollView = addFreeView(new ScrollView(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.setFillViewport(true);
        scrollView.setVerticalScrollBarEnabled(false);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The bottom padding of 169 leaves room under the subtitle for the login card, which is
        // pulled 108 units up into this panel.
        FreeLayout topPanel = addFreeLinearView(content, new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topPanel.setBackgroundColor(SdStyle.COLOR_PRIMARY);
        setPadding(topPanel, 54, 92, 54, 169);

        FreeTextView appNameTextView = topPanel.addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        appNameTextView.setTextSizeFitResolution(SdStyle.entryTitleSize(54));
        appNameTextView.setTextColor(Color.WHITE);
        appNameTextView.setTypeface(Typeface.DEFAULT_BOLD);
        appNameTextView.setLetterSpacing(0.02f);
        appNameTextView.setText(R.string.app_name);

        // Anchored below the app name inside the panel's relative layout, with a 12-unit gap set
        // just after.
        FreeTextView subtitleText = topPanel.addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                appNameTextView, new int[]{BELOW});
        subtitleText.setTextSizeFitResolution(SdStyle.entryTextSize(27));
        subtitleText.setTextColor(SdStyle.COLOR_ON_PRIMARY_SUB);
        subtitleText.setText("請使用查核人員帳號登入");
        topPanel.setMargin(subtitleText, 0, 12, 0, 0);

        FreeLayout loginCard = addFreeLinearView(content, new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        loginCard.setBackgroundResource(R.drawable.card_bg);
        loginCard.setElevation(dp2px(context, 4));
        // The outline shadow colour setters exist only from API 28, so older devices keep the
        // default shadow colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            loginCard.setOutlineSpotShadowColor(SdStyle.COLOR_PRIMARY);
            loginCard.setOutlineAmbientShadowColor(SdStyle.COLOR_PRIMARY);
        }
        // The negative top margin of -108 makes the card overlap the bottom of the header panel.
        setMargin(loginCard, 31, -108, 31, 0);
        setPadding(loginCard, 38, 46, 38, 38);

        // Each title is anchored below the previous input row and each row below its title, so the
        // account row must be built before the password title that references it.
        FreeTextView accountView = createFieldTitle(loginCard, "帳號", null);
        FreeLayout accountBox = createInputRow(loginCard, accountView);
        ImageView userIcon = createInputIcon(accountBox, R.drawable.ic_login_user);

        accountEdit =
                accountBox.addFreeView(new FreeEditText(context), LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT, userIcon, new int[]{END_OF});
        setupInputEdit(accountEdit, "輸入帳號");
        accountBox.setMargin(accountEdit, 19, 0, 27, 0);

        FreeTextView pwView = createFieldTitle(loginCard, "密碼", accountBox);
        FreeLayout passwordBox = createInputRow(loginCard, pwView);
        ImageView lockIcon = createInputIcon(passwordBox, R.drawable.ic_login_lock);
        // A 100-unit view with 25-unit padding on every side leaves a 50-unit image area, the same
        // size as the icons at the start of each row.
        passwordToggle =
                passwordBox.addFreeView(new ImageView(context), 100,
                        100, new int[]{CENTER_VERTICAL, ALIGN_PARENT_END});
        passwordToggle.setImageResource(R.drawable.ic_login_eye);
        passwordToggle.setScaleType(ImageView.ScaleType.FIT_CENTER);
        passwordToggle.setContentDescription("顯示密碼");
        passwordBox.setPadding(passwordToggle, 25, 25, 25, 25);
        passwordBox.setMargin(passwordToggle, 0, 0, 8, 0);
        // Anchored after the lock icon and before the toggle, so the field stretches across
        // exactly the space between them.
        passwordEdit =
                passwordBox.addFreeView(new FreeEditText(context), LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT, lockIcon, new int[]{END_OF}, passwordToggle, new int[]{START_OF});
        setupInputEdit(passwordEdit, "輸入密碼");
        // Setting a password input type switches the TextView to a monospace typeface, so the
        // default typeface is restored only after this call; reversing the two lines would leave
        // the field monospace.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setTypeface(Typeface.DEFAULT);
        passwordBox.setMargin(passwordEdit, 19, 0, 0, 0);

        // Placed below the password row; the 130-unit height matches the input rows built by
        // createInputRow.
        loginButton = loginCard.addFreeView(new FreeTextView(context), LayoutParams.MATCH_PARENT,
                130, passwordBox, new int[]{BELOW});
        loginButton.setGravity(Gravity.CENTER);
        loginButton.setTextSizeFitResolution(SdStyle.entryTextSize(31));
        loginButton.setTextColor(Color.WHITE);
        loginButton.setTypeface(Typeface.DEFAULT_BOLD);
        loginButton.setLetterSpacing(0.2f);
        loginButton.setText("登入");
        loginButton.setBackgroundResource(R.drawable.primary_button_bg);
        loginCard.setMargin(loginButton, 0, 39, 0, 0);

        // Help
        askButton = addFreeLinearView(content, new FreeTextView(context), LayoutParams.WRAP_CONTENT, 110);
        ((LinearLayout.LayoutParams) askButton.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        askButton.setGravity(Gravity.CENTER);
        askButton.setTextSizeFitResolution(SdStyle.entryTextSize(27));
        askButton.setTextColor(0xFF3C4846);
        askButton.setText("使用說明");
        // setCompoundDrawablesRelative draws the drawable at its current bounds, so the bounds are
        // set first, sized by toPx to the same screen-width scaling as the rest of the layout.
        Drawable helpIcon = context.getDrawable(R.drawable.ic_login_book);
        int iconSize = toPx(46);
        helpIcon.setBounds(0, 0, iconSize, iconSize);
        askButton.setCompoundDrawablesRelative(helpIcon, null, null, null);
        askButton.setCompoundDrawablePadding(toPx(16));
        setPadding(askButton, 23, 0, 23, 0);
        setMargin(askButton, 0, 23, 0, 0);

        // Spacer
        addFreeLinearView(content, new LinearLayout(context), LayoutParams.MATCH_PARENT, 0, 1);

        // Footer
        LinearLayout footerPanel = addFreeLinearView(content, new LinearLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        footerPanel.setOrientation(LinearLayout.VERTICAL);
        footerPanel.setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(footerPanel, 46, 46, 46, 62);

        // The logo gets a fixed 626×109-unit box; FIT_CENTER keeps its aspect ratio inside it.
        ImageView logoView =
                addFreeLinearView(footerPanel, new ImageView(context), 626, 109);
        logoView.setImageResource(R.drawable.ntu_app_logo);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        logoView.setContentDescription("範例機構 範例單位");

        // No text is set here, so the label stays empty until a caller fills it.
        versionText = addFreeLinearView(footerPanel, new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        versionText.setTextSizeFitResolution(SdStyle.entryTextSize(23));
        versionText.setTextColor(0xFF9AA5A3);
        versionText.setTypeface(Typeface.MONOSPACE);
        setMargin(versionText, 0, 27, 0, 0);
    }

    /**
     * Creates a field label in the card; a null previousBox puts it at the card's top, otherwise
     * it goes below that box with a 31-unit gap separating it from the row above.
     */
    private FreeTextView createFieldTitle(FreeLayout loginCard,
                                          String text, FreeLayout previousBox) {
        FreeTextView fieldTitle;
        if (previousBox == null) {
            fieldTitle =
                    loginCard.addFreeView(new FreeTextView(getContext()),
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            fieldTitle = loginCard.addFreeView(new FreeTextView(getContext()),
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, previousBox, new int[]{BELOW});
            loginCard.setMargin(fieldTitle, 0, 31, 0, 0);
        }
        fieldTitle.setTextSizeFitResolution(SdStyle.entryTextSize(25));
        fieldTitle.setTextColor(0xFF3C4846);
        fieldTitle.setTypeface(Typeface.create("sans-serif-medium",
                Typeface.NORMAL));
        fieldTitle.setText(text);
        return fieldTitle;
    }

    /**
     * Adds a 130-unit-high full-width row below the given label with a 12-unit gap; callers place
     * an icon and an edit text inside it.
     */
    private FreeLayout createInputRow(FreeLayout loginCard, FreeTextView fieldTitle) {
        FreeLayout inputBox = loginCard.addFreeView(new FreeLayout(getContext()),
                LayoutParams.MATCH_PARENT, 130, fieldTitle, new int[]{BELOW});
        inputBox.setBackgroundResource(R.drawable.login_input_bg);
        // Lets the row's background take its drawable states from its children, so a state-list
        // background can change when the edit text inside is focused.
        inputBox.setAddStatesFromChildren(true);
        loginCard.setMargin(inputBox, 0, 12, 0, 0);
        return inputBox;
    }

    /**
     * Adds a 50×50-unit icon, vertically centred and 27 units in from the row's start edge, which
     * the edit text is then anchored after.
     */
    private ImageView createInputIcon(FreeLayout inputBox, int drawableRes) {
        ImageView inputIcon = inputBox.addFreeView(new ImageView(getContext()), 50, 50,
                new int[]{CENTER_VERTICAL, ALIGN_PARENT_START});
        inputIcon.setImageResource(drawableRes);
        inputBox.setMargin(inputIcon, 27, 0, 0, 0);
        return inputIcon;
    }

    /**
     * Clears the edit text's own background and padding so only the row's background shows and the
     * text position is set solely by the margins the caller applies.
     */
    private void setupInputEdit(FreeEditText editText, String hint) {
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextSizeFitResolution(SdStyle.entryTextSize(31));
        editText.setTextColor(SdStyle.COLOR_TEXT);
        editText.setHint(hint);
        editText.setHintTextColor(0xFF9AA5A3);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setSingleLine(true);
        editText.setPadding(0, 0, 0, 0);

    }

    /**
     * Scales by screen width over picSize and rounds to the nearest pixel; for example, with
     * widthPixels 1440 and picSize 720, a value of 46 gives 1440×46/720 + 0.5 = 92.5, truncated to
     * 92.
     */
    private int toPx(int figmaValue) {
        return (int) ((float) (getResources().getDisplayMetrics().widthPixels * figmaValue) / picSize + 0.5f);
    }
}
