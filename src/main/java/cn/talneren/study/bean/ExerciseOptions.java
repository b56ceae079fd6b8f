package cn.talneren.study.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One option of a question. Filled by reflection through its setters (ExerciseBean.getInnerBean),
 * so every setter takes one String and its name gives the JSON key: setId reads "id",
 * setOptionText reads "optionText".
 */
public class ExerciseOptions implements Parcelable {

    private String id;
    private String optionText;

    public void setId(String id) {
        this.id = id;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }

    public String getId() {
        return id;
    }

    public String getOptionText() {
        return optionText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order and types must match the Parcel constructor exactly.
        dest.writeString(id);
        dest.writeString(optionText);
    }

    public static final Parcelable.Creator<ExerciseOptions> CREATOR = new Creator<ExerciseOptions>() {

        @Override
        public ExerciseOptions[] newArray(int size) {
            return new ExerciseOptions[size];
        }

        @Override
        public ExerciseOptions createFromParcel(Parcel source) {
            return new ExerciseOptions(source);
        }
    };

    private ExerciseOptions(Parcel source) {
        // Reads back in the same order writeToParcel used.
        id = source.readString();
        optionText = source.readString();
    }

    public ExerciseOptions() {
        super();
    }
}
