package cn.talneren.study.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture on the device, as listed by the picture chooser. Parcelable so a list can go into an Intent.
 */
public class Picture implements Parcelable {

    private String name;
    private String fullPath;

    /**
     * name is the file's display name, fullPath its absolute path.
     */
    public Picture(String name, String fullPath) {
        this.name = name;
        this.fullPath = fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getFullPath() {
        return fullPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order and types must match the Parcel constructor exactly.
        dest.writeString(name);
        dest.writeString(fullPath);
    }

    public static final Parcelable.Creator<Picture> CREATOR = new Creator<Picture>() {

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }

        @Override
        public Picture createFromParcel(Parcel source) {
            return new Picture(source);
        }
    };

    private Picture(Parcel source) {
        // Reads back in the same order writeToParcel used.
        name = source.readString();
        fullPath = source.readString();
    }
}
