package cn.talneren.study.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One correct answer of a question: an option id.
 */
public class ExerciseAnswer implements Parcelable {

    private String answerText;

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public String getAnswerText() {
        return answerText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order and types must match the Parcel constructor exactly.
        dest.writeString(answerText);
    }

    public static final Parcelable.Creator<ExerciseAnswer> CREATOR = new Creator<ExerciseAnswer>() {

        @Override
        public ExerciseAnswer[] newArray(int size) {
            return new ExerciseAnswer[size];
        }

        @Override
        public ExerciseAnswer createFromParcel(Parcel source) {
            return new ExerciseAnswer(source);
        }
    };

    private ExerciseAnswer(Parcel source) {
        // Reads back in the same order writeToParcel used.
        answerText = source.readString();
    }

    public ExerciseAnswer() {
        super();
    }
}
