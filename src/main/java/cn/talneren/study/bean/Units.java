package cn.talneren.study.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A unit (lesson) of a course chapter. Filled by Gson; the field names are the JSON keys.
 * Parcelable so it can go into a Bundle, and Serializable because it is a field of the Serializable
 * CourseConAndIntro.
 */
public class Units implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private String unit_id;
    private String unit_title;
    /**
     * The practice id (type 2) or paper id (type 3).
     */
    private String cid;
    private String url;
    private String content;
    /**
     * "0" video, "1" audio, "2" practice, "3" exam, "4" inline HTML, "5" document.
     */
    private String type;
    /**
     * 0 for a free unit.
     */
    private double unit_fee;

    public String getUnit_id() {
        return unit_id;
    }

    public String getUnit_title() {
        return unit_title;
    }

    public String getCid() {
        return cid;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public double getUnit_fee() {
        return unit_fee;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order and types must match the Parcel constructor exactly.
        dest.writeString(unit_id);
        dest.writeString(unit_title);
        dest.writeString(cid);
        dest.writeString(url);
        dest.writeString(content);
        dest.writeString(type);
        dest.writeDouble(unit_fee);
    }

    public static final Parcelable.Creator<Units> CREATOR = new Creator<Units>() {

        @Override
        public Units[] newArray(int size) {
            return new Units[size];
        }

        @Override
        public Units createFromParcel(Parcel source) {
            return new Units(source);
        }
    };

    private Units(Parcel source) {
        // Reads back in the same order writeToParcel used.
        unit_id = source.readString();
        unit_title = source.readString();
        cid = source.readString();
        url = source.readString();
        content = source.readString();
        type = source.readString();
        unit_fee = source.readDouble();
    }

    public Units() {
        super();
    }
}
