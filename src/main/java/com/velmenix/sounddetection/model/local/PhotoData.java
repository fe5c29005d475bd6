/*
 * Describes one captured photo or video by its date text, file paths, rotation and
 * checked/uploaded flags, and carries it between Android components as a Parcelable or out as
 * JSON.
 */
package com.velmenix.sounddetection.model.local;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class PhotoData implements Parcelable{
    public String date;
    public String photoPath;
    public String videoPath;
    public boolean isChecked = false;
    public int orientation;
    public boolean uploaded = false;

    public PhotoData(){

    }

    public PhotoData(String date, String photoPath, int orientation) {
        this.date = date;
        this.photoPath = photoPath;
        this.orientation = orientation;
    }

    public PhotoData(String date, String photoPath, String videoPath, int orientation) {
        this.date = date;
        this.photoPath = photoPath;
        this.videoPath = videoPath;
        this.orientation = orientation;
    }

    /**
     * A null date or path leaves its key out, because org.json's put with a null value removes the
     * key.
     */
    public JSONObject toJSONObject() {
        JSONObject photoObj = new JSONObject();
        try {
            photoObj.put("date", date);
            photoObj.put("photoPath", photoPath);
            photoObj.put("videoPath", videoPath);
            photoObj.put("isChecked", isChecked);
            photoObj.put("orientation", orientation);
            photoObj.put("uploaded", uploaded);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return photoObj;
    }

    /**
     * A video is recognised by a non-empty videoPath alone; photoPath is not looked at.
     */
    public boolean isVideo () {
        return !TextUtils.isEmpty(videoPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(photoPath);
        dest.writeString(videoPath);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeInt(orientation);
        dest.writeByte((byte) (uploaded ? 1 : 0));
    }
    /**
     * Required by Parcelable so the framework can rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PhotoData> CREATOR = new Parcelable.Creator<PhotoData>() {
        @Override
        public PhotoData createFromParcel(Parcel in) {
            return new PhotoData(in);
        }

        @Override
        public PhotoData[] newArray(int size) {
            return new PhotoData[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel wrote them; any byte other than 0 reads as
     * true.
     */
    protected PhotoData(Parcel in) {
        date = in.readString();
        photoPath = in.readString();
        videoPath = in.readString();
        isChecked = in.readByte() != 0;
        orientation = in.readInt();
        uploaded = in.readByte() != 0;
    }

}
