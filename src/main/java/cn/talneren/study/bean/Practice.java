package cn.talneren.study.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A practice (set of questions). Filled by Gson (the field names are the JSON keys);
 * Parcelable so it can go into a Bundle.
 */
public class Practice implements Parcelable {

    private String id;
    private String name;
    private int question_num;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getQuestion_num() {
        return question_num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order and types must match the Parcel constructor exactly.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(question_num);
    }

    public static final Parcelable.Creator<Practice> CREATOR = new Creator<Practice>() {

        @Override
        public Practice[] newArray(int size) {
            return new Practice[size];
        }

        @Override
        public Practice createFromParcel(Parcel source) {
            return new Practice(source);
        }
    };

    private Practice(Parcel source) {
        // Reads back in the same order writeToParcel used.
        id = source.readString();
        name = source.readString();
        question_num = source.readInt();
    }

    public Practice() {
        super();
    }
}
