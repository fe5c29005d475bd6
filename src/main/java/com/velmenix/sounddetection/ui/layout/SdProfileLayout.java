/*
 * Builds the checker-confirmation screen in code. A ScrollView holds one vertical LinearLayout
 * that stacks a colored header, a shadowed card, a confirm button, a weighted spacer and a footer.
 * createRegistrantRow and createCheckerForm fill the card, with a 1-pixel divider between them.
 * Both use the small style helpers below (captions, field titles, input rows, icons) so that
 * similar fields look alike. Nine public fields expose the views other code works with; this class
 * sets no text on nameText, agencyText, avatarText or versionText.
 */
package com.velmenix.sounddetection.ui.layout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
 * 查核人資料畫面的 layout 版型類別。
 * 上半部是唯讀的註冊人身分卡 —— 由 {@link #createRegistrantRow(LinearLayout)} 建立，
 * 以圓形頭像與兩行文字顯示註冊人姓名、機關。
 * 下半部是查核人資料表單 —— 由 {@link #createCheckerForm(LinearLayout)} 建立：「同註冊人」切換鍵、
 * 以及「本次查核人」姓名 / 手機輸入。其下是「確定」按鈕，頁尾有「登出」按鈕與右下角的文字。
 * 控制器透過下列欄位存取各元件。
 *
 * 整頁內容放在一個 ScrollView 內，內容超出螢幕高度時仍可捲動到「確定」按鈕。
 */
public class SdProfileLayout extends FreeLayout {
    // 註冊人姓名 / 機關顯示
    public FreeTextView nameText;
    public FreeTextView agencyText;
    // 圓形頭像文字
    public FreeTextView avatarText;
    // 「同註冊人」切換鍵
    public FreeTextView copyButton;
    // 本次查核人姓名 / 手機輸入
    public FreeEditText checkerEdit;
    public FreeEditText phoneEdit;
    // 確定按鈕
    public FreeTextView confirmButton;
    // 登出按鈕
    public FreeTextView logoutButton;
    // 右下角的等寬字型文字
    public FreeTextView versionText;

    public SdProfileLayout(Context context) {
        super(context);

        setBackgroundColor(SdStyle.COLOR_BACKGROUND);

        // 整頁捲軸（fillViewport 讓內容高度不足時也能填滿可用高度）
        ScrollView scrollView = addFreeView(new ScrollView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setFillViewport(true);
        scrollView.setVerticalScrollBarEnabled(false);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // ScrollView is a FrameLayout, so its single child takes FrameLayout.LayoutParams. The
        // height must be WRAP_CONTENT so the content can grow taller than the viewport and be
        // scrolled.
        scrollView.addView(contentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 標題：撐滿的主色列與粗體白字
        FreeLayout headerLayout = addFreeLinearView(contentLayout, new FreeLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLayout.setBackgroundColor(SdStyle.COLOR_PRIMARY);
        // The header's bottom padding of 169 is deliberately larger than the card's negative top
        // margin of 108. The card therefore overlaps only the lower part of the header and leaves
        // 61 design units between the title and the card's top edge.
        setPadding(headerLayout, 54, 107, 54, 169);

        FreeTextView titleText = headerLayout.addFreeView(new FreeTextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleText.setTextSizeFitResolution(SdStyle.entryTitleSize(50f));
        titleText.setTextColor(Color.WHITE);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setLetterSpacing(0.02f);
        titleText.setText("確認查核人資料");

        // 身分卡：帶主色陰影的卡片，上方負邊距與標題列重疊。
        // 卡片包兩個區塊：上方註冊人資訊列，以及由分隔線隔開的查核人表單區
        LinearLayout statusCard = addFreeLinearView(contentLayout, new LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusCard.setOrientation(LinearLayout.VERTICAL);
        statusCard.setBackgroundResource(R.drawable.card_bg);
        statusCard.setElevation(dp2px(context, 4f));
        // setOutlineSpotShadowColor and setOutlineAmbientShadowColor exist only from API 28. On
        // older devices the card keeps the default shadow color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            statusCard.setOutlineSpotShadowColor(SdStyle.COLOR_PRIMARY);
            statusCard.setOutlineAmbientShadowColor(SdStyle.COLOR_PRIMARY);
        }
        // The -108 top margin pulls the card up over the header's padding, as described for the
        // header above. Changing one value without the other shifts or hides the overlap.
        setMargin(statusCard, 31, -108, 31, 0);

        createRegistrantRow(statusCard);

        View divider = addFreeLinearView(statusCard, new View(context), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        divider.getLayoutParams().height = 1; // 分隔線高度固定為 1 像素，不隨解析度換算
        divider.setBackgroundColor(0xFFEBEEED);

        createCheckerForm(statusCard);

        // 確定按鈕：全寬主色按鈕與粗體白字
        confirmButton = addFreeLinearView(contentLayout, new FreeTextView(context), ViewGroup.LayoutParams.MATCH_PARENT, 130);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextSizeFitResolution(SdStyle.entryTextSize(31f));
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setTypeface(Typeface.DEFAULT_BOLD);
        confirmButton.setLetterSpacing(0.2f);
        confirmButton.setText("確定");
        confirmButton.setBackgroundResource(R.drawable.primary_button_bg);
        setMargin(confirmButton, 39, 29, 39, 0);

        // 彈性分隔：把頁尾推到底部
        addFreeLinearView(contentLayout, new View(context), ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);

        // 頁尾：置中的登出按鈕以及靠右的文字
        LinearLayout footer = addFreeLinearView(contentLayout, new LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footer.setOrientation(LinearLayout.VERTICAL);
        setPadding(footer, 31, 46, 31, 54);

        logoutButton = addFreeLinearView(footer, new FreeTextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, 110);
        ((LinearLayout.LayoutParams) logoutButton.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        logoutButton.setGravity(Gravity.CENTER);
        logoutButton.setTextSizeFitResolution(SdStyle.entryTextSize(27f));
        logoutButton.setTextColor(SdStyle.COLOR_TEXT_SUB);
        logoutButton.setText("登出");
        // The icon goes through setCompoundIcon, so it is sized by toPx to 46 design units and
        // drawn on the start side of the text.
        setCompoundIcon(logoutButton, R.drawable.ic_menu_logout, 46);
        setPadding(logoutButton, 23, 0, 23, 0);

        versionText = addFreeLinearView(footer, new FreeTextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) versionText.getLayoutParams()).gravity = Gravity.END;
        versionText.setTextSizeFitResolution(SdStyle.entryTextSize(23f));
        versionText.setTextColor(0xFF9AA5A3);
        versionText.setTypeface(Typeface.MONOSPACE);
        setMargin(versionText, 0, 15, 0, 0);
    }

    /**
     * 建立上半部唯讀的身分資訊列：圓形頭像 + 註冊人標籤、姓名與機關。
     */
    private void createRegistrantRow(LinearLayout statusCard) {
        FreeLayout row = addFreeLinearView(statusCard, new FreeLayout(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMinimumHeight takes raw pixels, so the 190 design value is scaled through toPx. The
        // row stays at least that tall even when the name column is shorter.
        row.setMinimumHeight(toPx(190));
        setPadding(row, 38, 38, 38, 38);

        // 圓形頭像：靠起始側、垂直置中
        avatarText = row.addFreeView(new FreeTextView(getContext()), 110, 110, new int[]{ALIGN_PARENT_START, CENTER_VERTICAL});
        avatarText.setBackgroundResource(R.drawable.avatar_bg);
        avatarText.setGravity(Gravity.CENTER);
        avatarText.setTextSizeFitResolution(SdStyle.entryTextSize(33f));
        avatarText.setTextColor(SdStyle.COLOR_PRIMARY_DARK);
        avatarText.setTypeface(Typeface.DEFAULT_BOLD);

        // 頭像右側垂直置中的文字欄：標籤、姓名、機關
        LinearLayout nameColumn = row.addFreeView(new LinearLayout(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{CENTER_VERTICAL}, avatarText, new int[]{END_OF});
        nameColumn.setOrientation(LinearLayout.VERTICAL);
        row.setMargin(nameColumn, 27, 0, 0, 0);

        createCaption(nameColumn, "註冊人");

        nameText = addFreeLinearView(nameColumn, new FreeTextView(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameText.setTextSizeFitResolution(SdStyle.entryTextSize(31f));
        nameText.setTextColor(SdStyle.COLOR_TEXT);
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        // The name is limited to one line ending in an ellipsis, while agencyText below allows up
        // to two lines before truncating.
        setSingleLineEllipsize(nameText);

        agencyText = addFreeLinearView(nameColumn, new FreeTextView(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        agencyText.setTextSizeFitResolution(SdStyle.entryTextSize(27f));
        agencyText.setTextColor(SdStyle.COLOR_TEXT);
        agencyText.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        agencyText.setMaxLines(2);
        agencyText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(agencyText, 0, 4, 0, 0);
    }

    /**
     * 在身分卡下半部建立本次查核人區塊：「同註冊人」切換鍵與區塊標題，
     * 以及「本次查核人」姓名 / 手機輸入框。
     */
    private void createCheckerForm(LinearLayout statusCard) {
        FreeLayout form = addFreeLinearView(statusCard, new FreeLayout(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setPadding(form, 38, 38, 38, 38);

        // 同註冊人列：切換鍵貼在結束側，區塊標題在起始側並與切換鍵上下對齊
        copyButton = form.addFreeView(new FreeTextView(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT, 90, new int[]{ALIGN_PARENT_END});
        copyButton.setGravity(Gravity.CENTER);
        copyButton.setTextSizeFitResolution(SdStyle.entryTextSize(25f));
        // One ColorStateList drives both the label color and, via setCompoundDrawableTintList
        // below, the check icon tint. Text and icon therefore change color together whenever the
        // toggle's view state changes.
        ColorStateList sameTint = getContext().getColorStateList(R.color.same_toggle_text);
        copyButton.setTextColor(sameTint);
        copyButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        copyButton.setText("同註冊人");
        copyButton.setBackgroundResource(R.drawable.same_toggle_bg);
        setCompoundIcon(copyButton, R.drawable.ic_check, 40); // 色彩狀態清單也套到圖示上
        copyButton.setCompoundDrawableTintList(sameTint);
        setPadding(copyButton, 23, 0, 23, 0);

        // Aligning both top and bottom to copyButton gives the title the toggle's exact height.
        // The CENTER_VERTICAL gravity set next then puts the title text on the same vertical
        // center as the toggle label.
        FreeTextView copyTitle = form.addFreeView(new FreeTextView(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_START}, copyButton, new int[]{ALIGN_TOP, ALIGN_BOTTOM});
        setupFieldTitle(copyTitle, "本次查核人");
        copyTitle.setGravity(Gravity.CENTER_VERTICAL);

        // 本次查核人姓名輸入
        FreeTextView nameTitle = form.addFreeView(new FreeTextView(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, copyButton, new int[]{BELOW});
        setupFieldTitle(nameTitle, "查核人姓名");
        form.setMargin(nameTitle, 0, 31, 0, 0);

        // createInputRow places the frame BELOW nameTitle. The icon is then added first, so
        // checkerEdit can be anchored END_OF it.
        FreeLayout nameInput = createInputRow(form, nameTitle);
        ImageView nameIcon = createInputIcon(nameInput, R.drawable.ic_login_user);
        // MATCH_PARENT in both directions lets the edit fill the frame from the icon's end to the
        // frame's end, less the 19 and 27 unit margins set below.
        checkerEdit = nameInput.addFreeView(new FreeEditText(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, nameIcon, new int[]{END_OF});
        setupInputEdit(checkerEdit, "輸入查核人姓名");
        nameInput.setMargin(checkerEdit, 19, 0, 27, 0);

        // 手機輸入（電話鍵盤）
        FreeTextView phoneTitle = form.addFreeView(new FreeTextView(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, nameInput, new int[]{BELOW});
        setupFieldTitle(phoneTitle, "手機");
        form.setMargin(phoneTitle, 0, 31, 0, 0);

        FreeLayout phoneInput = createInputRow(form, phoneTitle);
        ImageView phoneIcon = createInputIcon(phoneInput, R.drawable.ic_profile_phone);
        phoneEdit = phoneInput.addFreeView(new FreeEditText(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, phoneIcon, new int[]{END_OF});
        setupInputEdit(phoneEdit, "09xx-xxx-xxx");
        // TYPE_CLASS_PHONE brings up the phone keypad. The hint only shows the expected format;
        // nothing in this layout checks or formats the input.
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setMargin(phoneEdit, 19, 0, 27, 0);
    }

    /**
     * 在 {@code parent} 內建立小字說明標籤。
     */
    private FreeTextView createCaption(LinearLayout parent, String text) {
        FreeTextView caption = addFreeLinearView(parent, new FreeTextView(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        caption.setTextSizeFitResolution(SdStyle.entryTextSize(23f));
        caption.setTextColor(SdStyle.COLOR_TEXT_SUB);
        caption.setText(text);
        return caption;
    }

    /**
     * 設定表單欄位標題的樣式。
     */
    private void setupFieldTitle(FreeTextView title, String text) {
        title.setTextSizeFitResolution(SdStyle.entryTextSize(25f));
        title.setTextColor(0xFF3C4846);
        title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        title.setText(text);
    }

    /**
     * 在 {@code titleText} 下方加一個輸入列外框。
     */
    private FreeLayout createInputRow(FreeLayout form, FreeTextView titleText) {
        // Every input frame has a fixed height of 130 design units. The icon and edit text inside
        // center vertically within that height.
        FreeLayout row = form.addFreeView(new FreeLayout(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, 130, titleText, new int[]{BELOW});
        row.setBackgroundResource(R.drawable.login_input_bg);
        // setAddStatesFromChildren(true) makes the frame take on its children's drawable states,
        // such as focus from the edit text. This lets login_input_bg show a focused look for the
        // whole row.
        row.setAddStatesFromChildren(true);
        form.setMargin(row, 0, 12, 0, 0);
        return row;
    }

    /**
     * 在輸入列開頭加入垂直置中的圖示，並回傳這個 view 供輸入框貼在其後（END_OF）。
     */
    private ImageView createInputIcon(FreeLayout row, int drawableRes) {
        // The icon is a fixed 50 x 50 and sits 27 units in from the frame's start. It is placed by
        // its own rules, so it does not depend on the edit text.
        ImageView icon = row.addFreeView(new ImageView(getContext()), 50, 50, new int[]{CENTER_VERTICAL, ALIGN_PARENT_START});
        icon.setImageResource(drawableRes);
        row.setMargin(icon, 27, 0, 0, 0);
        return icon;
    }

    /**
     * 設定輸入列內的無框單行編輯框。
     */
    private void setupInputEdit(FreeEditText editText, String hint) {
        // A transparent background removes the edit text's own underline, so only the row frame
        // from createInputRow is visible. Zero padding keeps the text aligned to the margins set
        // by the caller.
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextSizeFitResolution(SdStyle.entryTextSize(31f));
        editText.setTextColor(SdStyle.COLOR_TEXT);
        editText.setHint(hint);
        editText.setHintTextColor(0xFF9AA5A3);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setSingleLine(true);
        editText.setPadding(0, 0, 0, 0);
    }

    /**
     * 設定單行顯示，過長時結尾以省略號截斷。
     */
    private void setSingleLineEllipsize(FreeTextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 在文字起始側設定依螢幕寬度換算尺寸的圖示。
     */
    private void setCompoundIcon(FreeTextView textView, int drawableRes, int size) {
        // mutate() gives this drawable its own state, so the bounds and any tint set on it do not
        // affect other uses of the same resource.
        Drawable icon = getContext().getDrawable(drawableRes).mutate();
        int px = toPx(size);
        // setCompoundDrawablesRelative draws the drawable using the bounds already set on it, so
        // setBounds must run first. Otherwise the icon has empty bounds and is not drawn at the
        // intended size.
        icon.setBounds(0, 0, px, px);
        textView.setCompoundDrawablesRelative(icon, null, null, null);
        textView.setCompoundDrawablePadding(toPx(16));
    }

    /**
     * 依螢幕寬度相對於 picSize 的比例換算設計稿數值。
     */
    private int toPx(int value) {
        // Scales a design value by screen width over picSize and rounds half up by adding 0.5
        // before truncating. For example, on a 1080-pixel-wide screen with a picSize of 720, a
        // value of 40 becomes 43200 / 720 + 0.5 = 60.5, which truncates to 60. Negative inputs
        // would round toward zero instead.
        return (int) ((float) (getResources().getDisplayMetrics().widthPixels * value) / picSize + 0.5f);
    }
}
