/*
 * Shows one maintenance check as a labelled row whose choices take one of three forms, picked by
 * the check's select type: independent toggles, mutually exclusive toggles, or a button that opens
 * a single-choice dialog. setItems binds a MaintainCheck, rebuilds the choices and restores its
 * note and photo state. Every choice listener then writes straight into that check's targetItems
 * and calls showNoteIsMatchCondition. The note field, camera button and photo preview show only
 * while the last selectable item is chosen, and the note type decides which of them appear. Typed
 * text is mirrored into the check's note, and a photo returned by the camera activity is renamed
 * after the check and stored as its photoData.
 */
package com.velmenix.sounddetection.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.utils.MonitorUtils;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.evlavan.views.dialog.DialogBuilder;
import com.velmenix.sounddetection.EasyBaseFragmentActivity;
import com.velmenix.sounddetection.SdBaseActivity;
import com.velmenix.sounddetection.SdPhotoActivity;
import com.velmenix.sounddetection.model.local.ImageHelper;
import com.velmenix.sounddetection.model.local.MaintainCheck;
import com.velmenix.sounddetection.model.local.PhotoData;
import com.velmenix.sounddetection.model.local.PhotoLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 標題選項方塊視圖
 */

public class TitleCheckGroupView extends FreeLayout {
    // 勾選方塊
    public static final int CHECK_TYPE_CHECK = 0;
    // 圖示單選
    public static final int CHECK_TYPE_RADIO = 1;
    // 對話框單選
    public static final int CHECK_TYPE_SELECTOR = 2;

    public FreeTextView titleText;
    public FreeTextView textView;
    public LinearLayout radioLayout;
    /**
     * Copy of the bound check's selectableItems, refilled on each setItems; the toggle texts come
     * from it.
     */
    private ArrayList<String> items = new ArrayList<>();
    public FreeEditText editText;
    public FreeTextView photoButton;
    public ImageView photoImage;

    private String abnormalText = "";
    private ArrayList<String> abnormalItems = new ArrayList<>();

    /**
     * The check bound by setItems, null until then. All listeners read and change this object
     * directly, so the view keeps no selection state of its own beyond the child views' selected
     * flags.
     */
    private MaintainCheck maintainCheck;

    /**
     * Children are stacked in one column to the end of the title: the text, then the choices, the
     * note field, the camera button and the photo. Each is placed relative to the one above, so a
     * GONE view collapses and the next one moves up. The last three start hidden and are revealed
     * only by setItems or showNoteIsMatchCondition.
     */
    public TitleCheckGroupView(Context context) {
        super(context);
        // The row fills the width and wraps its height.
        FreeLayout baseLayout = addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleText = baseLayout.addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleText.setTextSizeFitResolution(45);
        titleText.setTextColor(Color.BLACK);
        titleText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        textView = baseLayout.addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, titleText,
                new int[]{RelativeLayout.END_OF});
        textView.setTextSizeFitResolution(45);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        setPadding(textView, 20, 0, 0, 0);

        // Vertical orientation puts each toggle on its own line; in selector mode the single
        // button is its only child.
        radioLayout = baseLayout.addFreeView(new LinearLayout(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                titleText, new int[]{RelativeLayout.END_OF}, textView, new int[]{RelativeLayout.BELOW});
        radioLayout.setOrientation(LinearLayout.VERTICAL);
        setPadding(radioLayout, 20, 0, 0, 0);

        // Fixed 530 by 200 box with top-start gravity, so multi-line notes begin in the upper
        // corner.
        editText = baseLayout.addFreeView(new FreeEditText(context), 530, 200,
                titleText, new int[]{RelativeLayout.END_OF}, radioLayout, new int[]{RelativeLayout.BELOW});
        editText.setBackgroundResource(R.drawable.rect_input);
        editText.setTextSizeFitResolution(50);
        editText.setTextColor(Color.BLACK);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setVisibility(GONE);
        setMargin(editText, 20, 10, 0, 0);
        setPadding(editText, 20, 0, 20, 0);

        photoButton = baseLayout.addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, 80,
                titleText, new int[]{RelativeLayout.END_OF}, editText, new int[]{RelativeLayout.BELOW});
        photoButton.setBackgroundResource(com.evlavan.easyclass.R.drawable.round_corner_button);
        photoButton.setTextSizeFitResolution(42);
        photoButton.setText("拍照");
        photoButton.setTextColor(Color.GREEN);
        photoButton.setVisibility(GONE);
        setMargin(photoButton, 20, 10, 0, 0);
        setPadding(photoButton, 20, 10, 20, 10);

        // Centred across the row rather than aligned with the title column, so it does not follow
        // the title width.
        photoImage = baseLayout.addFreeView(new ImageView(context), 600, 300,
                new int[]{RelativeLayout.CENTER_HORIZONTAL}, photoButton, new int[]{RelativeLayout.BELOW});
        photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoImage.setVisibility(GONE);
        setMargin(photoImage, 0, 10, 0, 0);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher can fire before any check is bound, so it does nothing then. Once a
                // check is bound, every edit, including the setText in setItems, overwrites the
                // check's note with the field's full text.
                if (maintainCheck == null)
                    return;

                maintainCheck.note = editable.toString();
            }
        });

        photoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SdBaseActivity) getContext()).startActivityForResult(
                        SdPhotoActivity.createIntent(getContext(), SdPhotoActivity.ACTION_CAMERA, false), new EasyBaseFragmentActivity.OnActivityResultCall() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                // Cancelled captures and results without the photo list leave the
                                // check unchanged; the second test below also turns away an empty
                                // list.
                                if (resultCode != Activity.RESULT_OK || data.<PhotoData>getParcelableArrayListExtra("data_path_arraylist") == null) {
                                    return;
                                }

                                ArrayList<PhotoData> photoDataList = data.getParcelableArrayListExtra("data_path_arraylist");
                                if (photoDataList == null || photoDataList.isEmpty()) {
                                    return;
                                }

                                // Only the first returned photo is kept; any others are ignored.
                                PhotoData photoData = photoDataList.get(0);
                                String absolutePath = photoData.photoPath;
                                String folderPath = new File(new File(absolutePath).getParent()).getAbsolutePath();
                                String oldFileName = new File(absolutePath).getName();
                                // The file is renamed within its own folder to createdAt_name.jpg;
                                // for example getCreatedAt() giving "100" and getName() giving
                                // "Fan" yields "100_Fan.jpg".
                                String newFileName = maintainCheck.getCreatedAt() + "_" + maintainCheck.getName() + ".jpg";

                                ImageHelper.renameBitmap(folderPath, oldFileName, newFileName);

                                // A new PhotoData replaces any earlier one, keeping the capture
                                // date and orientation but pointing at the renamed file.
                                maintainCheck.photoData = new PhotoData(photoData.date, new File(folderPath, newFileName).getAbsolutePath(), photoData.orientation);

                                photoImage.setVisibility(VISIBLE);
                                // The preview is shown at once from the stored path, without going
                                // through showNoteIsMatchCondition.
                                new PhotoLoader(getContext()).displayImage(maintainCheck.photoData.photoPath, photoImage, false);
                            }
                        }
                );
            }
        });
    }

    /**
     * Hides or shows both labels together; the choices and note widgets below are left as they
     * are.
     */
    public void showTitleText(boolean enable) {
        if (enable) {
            titleText.setVisibility(VISIBLE);
            textView.setVisibility(VISIBLE);
        } else {
            // 標題隱藏但保留位置
            titleText.setVisibility(INVISIBLE);
            // 項目用也不顯示
            textView.setVisibility(GONE);
        }
    }

    public void showText(boolean enable) {
        if (enable) {
            textView.setVisibility(VISIBLE);
        } else {
            // 項目用不顯示
            textView.setVisibility(GONE);
        }
    }

    public void setTitle(CharSequence charSequence) {
        titleText.setText(charSequence);
    }

    public void setText(CharSequence charSequence) {
        textView.setText(charSequence);
    }

    public void setTextVisibility(int visibility) {
        textView.setVisibility(visibility);
    }

    /**
     * The value is converted with MonitorUtils.resizeByMonitor against FreeLayout.DESIGN_WIDTH and
     * written into the existing layout params; requestLayout makes the new width take effect. The
     * text, choices and note column moves with it, since each is placed to the end of the title.
     */
    public void setTitleWidth(int width) {
        titleText.getLayoutParams().width = MonitorUtils.resizeByMonitor(getContext(), width, FreeLayout.DESIGN_WIDTH);
        titleText.requestLayout();
    }

    public void setTitleGravity(int gravity) {
        titleText.setGravity(gravity);
    }

    /**
     * Binds the check and rebuilds the row from it. It must run before any listener fires, because
     * they all use maintainCheck. Calling it again for another check replaces the choice views and
     * resets note and photo visibility from that check alone.
     */
    public void setItems(MaintainCheck maintainCheck) {
        Context context = getContext();
        this.maintainCheck = maintainCheck;
        int checkType = maintainCheck.getSelectType();

        items.clear();
        for (int i = 0; i < maintainCheck.selectableItems.size(); i++) {
            items.add(maintainCheck.selectableItems.get(i));
        }

        // Old choice views are dropped first, so a rebound row does not pile up toggles from the
        // previous check.
        radioLayout.removeAllViews();
        if (checkType == CHECK_TYPE_CHECK) {
            for (int i = 0; i < items.size(); i++) {
                CheckTextView radioText = addFreeLinearView(radioLayout, new CheckTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                radioText.setCheckType(checkType);
                radioText.setTextSizeFitResolution(39);
                radioText.setText(items.get(i));
                // With no target items the selected flag stays as the new CheckTextView sets it;
                // otherwise each toggle is selected exactly when its text is among the targets.
                if (!maintainCheck.targetItems.isEmpty())
                    radioText.setSelected(maintainCheck.targetItems.contains(items.get(i)));
                setPadding(radioText, 0, 0, 30, 0);
                setCheckListener(radioText);
            }
        } else if (checkType == CHECK_TYPE_RADIO) {
            for (int i = 0; i < items.size(); i++) {
                CheckTextView radioText = addFreeLinearView(radioLayout, new CheckTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                radioText.setCheckType(checkType);
                radioText.setTextSizeFitResolution(39);
                radioText.setText(items.get(i));
                if (!maintainCheck.targetItems.isEmpty())
                    radioText.setSelected(maintainCheck.targetItems.contains(items.get(i)));
                setPadding(radioText, 0, 0, 30, 0);
                setRadioListener(radioText);
            }
        } else {
            // Any select type other than the two above, including CHECK_TYPE_SELECTOR, gets a
            // single button. It shows targetItems.get(0), so a check in this mode must carry at
            // least one target item.
            FreeTextView selectorButton = addFreeLinearView(radioLayout, new FreeTextView(context), LayoutParams.WRAP_CONTENT, 80);
            selectorButton.setBackgroundResource(com.evlavan.easyclass.R.drawable.round_corner_button);
            selectorButton.setTextSizeFitResolution(42);
            selectorButton.setText(maintainCheck.targetItems.get(0));
            // Blue marks a check whose isNotYetChoose() is true, black one that has been answered;
            // the dialog listener applies the same rule again.
            selectorButton.setTextColor(maintainCheck.isNotYetChoose() ? Color.BLUE : Color.BLACK);
            setPadding(selectorButton, 20, 10, 20, 10);
            setSelectListener(selectorButton);
        }

        // A view bound again starts from this check alone: its note widgets hidden, its own note.
        editText.setVisibility(GONE);
        photoButton.setVisibility(GONE);
        photoImage.setVisibility(GONE);
        // The field already has its watcher and maintainCheck is set, so this setText writes the
        // same note back into the check.
        editText.setText(maintainCheck.note);

        // 備註類型: 21 文字, 22 照片, 23 文字及照片; 僅在選取最後一個選項時顯示
        if ((maintainCheck.getNoteType() == CheckTextView.NOTE_TYPE_EDIT_ONLY || maintainCheck.getNoteType() == CheckTextView.NOTE_TYPE_EDIT_AND_PHOTO) &&
                !maintainCheck.selectableItems.isEmpty() &&
                maintainCheck.targetItems.contains(maintainCheck.selectableItems.get(maintainCheck.selectableItems.size() - 1))) {
            editText.setVisibility(VISIBLE);
            editText.setText(maintainCheck.note);
        }
        if ((maintainCheck.getNoteType() == CheckTextView.NOTE_TYPE_PHOTO_ONLY || maintainCheck.getNoteType() == CheckTextView.NOTE_TYPE_EDIT_AND_PHOTO) &&
                !maintainCheck.selectableItems.isEmpty() &&
                maintainCheck.targetItems.contains(maintainCheck.selectableItems.get(maintainCheck.selectableItems.size() - 1))) {
            photoButton.setVisibility(VISIBLE);
            // An existing photo is reloaded from its path; a null photoData or an empty path shows
            // only the camera button.
            if (maintainCheck.photoData != null && !maintainCheck.photoData.photoPath.isEmpty()) {
                photoImage.setVisibility(VISIBLE);
                new PhotoLoader(getContext()).displayImage(maintainCheck.photoData.photoPath, photoImage, false);
            }
        }
    }

    /**
     * Independent toggles: the listener reads the toggle's selected flag as it stands when the
     * listener runs, adds or removes its text in targetItems to match, then refreshes the note
     * widgets.
     */
    private void setCheckListener(CheckTextView itemText) {
        itemText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.isSelected()) {
                    maintainCheck.targetItems.add(itemText.getText().toString());
                } else {
                    maintainCheck.targetItems.remove(itemText.getText().toString());
                }

                showNoteIsMatchCondition();
            }
        });
    }

    /**
     * Mutually exclusive toggles: every other selected CheckTextView in radioLayout is deselected
     * and its text removed from targetItems before the clicked one is mirrored. For items A, B, C
     * with B chosen, clicking C deselects B, removes "B", then adds "C" if C is selected, so at
     * most one of the group's texts remains.
     */
    private void setRadioListener(CheckTextView itemText) {
        itemText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < radioLayout.getChildCount(); i++) {
                    if (radioLayout.getChildAt(i).equals(itemText))
                        continue;
                    if (radioLayout.getChildAt(i) instanceof CheckTextView) {
                        CheckTextView compareText = (CheckTextView) radioLayout.getChildAt(i);
                        if (compareText.isSelected()) {
                            compareText.setSelected(false);
                            maintainCheck.targetItems.remove(compareText.getText().toString());
                        }
                    }
                }
                if (view.isSelected()) {
                    maintainCheck.targetItems.add(itemText.getText().toString());
                } else {
                    maintainCheck.targetItems.remove(itemText.getText().toString());
                }

                showNoteIsMatchCondition();
            }
        });
    }

    /**
     * Opens a single-choice dialog over selectableItems; picking index which replaces all targets
     * with that one item and updates the button's text and colour. The host must be an Activity
     * for the cast to succeed.
     */
    private void setSelectListener(FreeTextView selectButton) {
        selectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogBuilder.showSingleSelectDialog((Activity) getContext(), "", maintainCheck.selectableItems.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        maintainCheck.targetItems.clear();
                        maintainCheck.targetItems.add(maintainCheck.selectableItems.get(which));
                        selectButton.setText(maintainCheck.selectableItems.get(which));
                        selectButton.setTextColor(maintainCheck.isNotYetChoose() ? Color.BLUE : Color.BLACK);

                        showNoteIsMatchCondition();
                    }
                });
            }
        });
    }

    /**
     * Recomputes the note widgets after a choice changes. All are hidden and note is cleared
     * first, so deselecting the last choice drops the note from the check. The field keeps its
     * text, and reselecting copies it back into note.
     */
    private void showNoteIsMatchCondition() {
        editText.setVisibility(GONE);
        photoButton.setVisibility(GONE);
        photoImage.setVisibility(GONE);

        maintainCheck.note = "";

        // 備註類型 20 為不需備註
        if (maintainCheck.getNoteType() != CheckTextView.NOTE_TYPE_NONE) {
            // The widgets depend only on the last selectable item being among the targets: for
            // selectableItems [X, Y, Z], choosing Z shows those the note type allows, while
            // choosing only X or Y leaves them hidden and note empty.
            if (!maintainCheck.targetItems.isEmpty() && maintainCheck.selectableItems.size() > 0 &&
                    maintainCheck.targetItems.contains(maintainCheck.selectableItems.get(maintainCheck.selectableItems.size() - 1))) {
                if (maintainCheck.getNoteType() == CheckTextView.NOTE_TYPE_EDIT_AND_PHOTO) {
                    editText.setVisibility(VISIBLE);
                    photoButton.setVisibility(VISIBLE);

                    // The note is taken from the field's current text, which the field kept while
                    // the last choice was deselected.
                    maintainCheck.note = editText.getEditableText().toString();
                    if (maintainCheck.photoData != null && !maintainCheck.photoData.photoPath.isEmpty()) {
                        photoImage.setVisibility(VISIBLE);
                        new PhotoLoader(getContext()).displayImage(maintainCheck.photoData.photoPath, photoImage, false);
                    }
                } else if (maintainCheck.getNoteType() == CheckTextView.NOTE_TYPE_EDIT_ONLY) {
                    editText.setVisibility(VISIBLE);

                    maintainCheck.note = editText.getEditableText().toString();
                } else if (maintainCheck.getNoteType() == CheckTextView.NOTE_TYPE_PHOTO_ONLY) {
                    photoButton.setVisibility(VISIBLE);

                    if (maintainCheck.photoData != null && !maintainCheck.photoData.photoPath.isEmpty()) {
                        photoImage.setVisibility(VISIBLE);
                        new PhotoLoader(getContext()).displayImage(maintainCheck.photoData.photoPath, photoImage, false);
                    }
                }
            }
        }
    }
}
