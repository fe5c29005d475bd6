/*
 * Holds one maintenance checklist item: its labels, the options it offers, the options chosen, a
 * free-text note and an optional photo. The chosen options in targetItems are turned into an
 * upload value of option indices, checked for whether anything was filled in, and written out as
 * JSON, with the photo's own JSON nested inside.
 */
package com.velmenix.sounddetection.model.local;

import android.text.TextUtils;

import com.velmenix.sounddetection.ui.view.CheckTextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaintainCheck {
    public String createdAt;
    public String variableName;
    public String name;

    // With type 2 the given default item is preselected.
    public int selectType = CheckTextView.CHECK_TYPE_RADIO;
    public String title = "";
    public String subTitle = "";
    /**
     * Options in display order; their positions are the numbers getSelectedString reports.
     */
    public ArrayList<String> selectableItems = new ArrayList<>();
    /**
     * Options chosen so far; an entry counts only if it equals an option string exactly.
     */
    public ArrayList<String> targetItems = new ArrayList<>();
    public String note = "";
    public PhotoData photoData;
    public int noteType = CheckTextView.NOTE_TYPE_NONE;

    public MaintainCheck() {
    }

    public MaintainCheck(String createdAt, String varName, String name, int select_type, String title, String subTitle
            , String[] select_items, String targetItem, int uploadNoteType) {
        this.createdAt = createdAt;
        variableName = varName;
        this.name = name;
        selectType = select_type;
        this.title = title;
        this.subTitle = subTitle;
        // Copies the array into a new list so later adds and removes on selectableItems work,
        // since a list from Arrays.asList alone is fixed-size.
        selectableItems = new ArrayList<>(Arrays.asList(select_items));
        targetItems.clear();
        // Only selector-type checks start with a chosen target; any other type, or an empty
        // targetItem, starts with nothing chosen.
        if (select_type == CheckTextView.CHECK_TYPE_SELECTOR && !TextUtils.isEmpty(targetItem)) {
            targetItems.add(targetItem);
        }
        noteType = uploadNoteType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getVariableName() {
        return variableName;
    }

    public String getName() {
        return name;
    }

    public int getSelectType() {
        return selectType;
    }

    public int getNoteType() {
        return noteType;
    }

    public String getUploadValue() {
        String selectStr = getSelectedString();

        // For the check named f1 the value is a flag: "1" when any option is chosen or a photo
        // path is set, otherwise the empty selection string falls through.
        if ("f1".equals(name)) {
            boolean hasPhoto = photoData != null && photoData.photoPath != null && !photoData.photoPath.isEmpty();

            if (!selectStr.isEmpty() || hasPhoto) {
                return "1";
            }
        }

        return selectStr;
    }

    /**
     * Concatenates, with no separator, the index of every option present in targetItems, in option
     * order: options [A, B, C] with targets [C, A] give "0" and then "02". Nothing chosen gives
     * "".
     */
    public String getSelectedString() {
        String selectedStr = "";
        for (int i = 0; i < selectableItems.size(); i++) {
            if (targetItems.contains(selectableItems.get(i))) {
                selectedStr = selectedStr.isEmpty() ? String.valueOf(i) : selectedStr + String.valueOf(i);
            }
        }
        return selectedStr;
    }

    public boolean isNotYetChoose() {
        // Counts as unanswered only when the note is empty and either nothing is chosen or the
        // first choice is the literal [請選擇] entry, compared ignoring case; a non-empty note alone
        // makes the check answered.
        return (targetItems.size() == 0 || targetItems.get(0).equalsIgnoreCase("[請選擇]")) && note.isEmpty();
    }

    public JSONObject toJSONObject() {
        JSONObject maintainObj = new JSONObject();
        try {
            maintainObj.put("createdAt", createdAt);
            maintainObj.put("variableName", variableName);
            maintainObj.put("name", name);
            maintainObj.put("selectType", selectType);
            maintainObj.put("title", title);
            maintainObj.put("subTitle", subTitle);
            JSONArray selectArray = new JSONArray(selectableItems);
            maintainObj.put("selectableItems", selectArray);
            JSONArray targetArray = new JSONArray(targetItems);
            maintainObj.put("targetItems", targetArray);
            maintainObj.put("note", note);
            // A check without a photo gets no photoData key.
            JSONObject photoObj = photoData == null ? null : photoData.toJSONObject();
            maintainObj.put("photoData", photoObj);
            maintainObj.put("noteType", noteType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return maintainObj;
    }

    @Override
    public String toString() {
        return "MaintainCheck{" +
                "createdAt='" + createdAt + '\'' +
                ", variableName='" + variableName + '\'' +
                ", name='" + name + '\'' +
                ", selectType=" + selectType +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", selectableItems=" + selectableItems +
                ", targetItems=" + targetItems +
                ", note='" + note + '\'' +
                ", photoData=" + photoData +
                ", noteType=" + noteType +
                '}';
    }
}
