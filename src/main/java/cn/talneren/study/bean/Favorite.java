package cn.talneren.study.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group of collected or wrong questions. Filled by Gson (the field names are the JSON keys);
 * Parcelable so it can go into a Bundle.
 */
public class Favorite implements Parcelable {

    private String outline_id;
    private String outline_name;
    private int total_count;

    public String getOutline_id() {
        return outline_id;
    }

    public String getOutline_name() {
        return outline_name;
    }

    public int getTotal_count() {
        return total_count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order and types must match the Parcel constructor exactly.
        dest.writeString(outline_id);
        dest.writeString(outline_name);
        dest.writeInt(total_count);
    }

    public static final Parcelable.Creator<Favorite> CREATOR = new Creator<Favorite>() {

        @Override
        public Favorite[] newArray(int size) {
            return new Favorite[size];
        }

        @Override
        public Favorite createFromParcel(Parcel source) {
            return new Favorite(source);
        }
    };

    private Favorite(Parcel source) {
        // Reads back in the same order writeToParcel used.
        outline_id = source.readString();
        outline_name = source.readString();
        total_count = source.readInt();
    }

    public Favorite() {
        super();
    }
}
