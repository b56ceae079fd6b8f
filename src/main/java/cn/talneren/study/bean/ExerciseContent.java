/*
 * Holds the display content of one exercise: title texts, option objects, accepted answer texts
 * and one media entry. ExerciseBean.parseJSONContent fills it from JSON, and the two
 * containsAnswer methods compare a user's choice with the answer list. The Parcelable methods pass
 * it between components, writing and reading the lists in the same order.
 */
package cn.talneren.study.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目json实体类
 *
 */
public class ExerciseContent implements Parcelable {
    private String titleText;

    private String titleTextPad;

    private List<ExerciseOptions> options;

    private List<ExerciseAnswer> answer;

    private MediaUrlsBean mediaUrls;

    /**
     * Returns true when any answer text equals id. TextUtils.equals also counts two nulls as
     * equal. answer must be non-null, and an empty list gives false.
     */
    public boolean containsAnswer(String id) {
        boolean ret = false;
        for (ExerciseAnswer exerciseAnswer : answer) {
            if (TextUtils.equals(exerciseAnswer.getAnswerText(), id)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Matches by size and then by one-way membership: answers [A, C] with ids [C, A] give true,
     * and with ids [A] give false. Duplicates are not counted, so answers [A, A] with ids [A, B]
     * also give true.
     */
    public boolean containsAnswer(List<String> ids) {
        if (answer.size() != ids.size()) {
            return false;
        }
        for (ExerciseAnswer exerciseAnswer : answer) {
            if (!ids.contains(exerciseAnswer.getAnswerText())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "ExerciseContent [titleText=" + titleText
                + ",titleTextPad=" + titleTextPad + ", options="
                + options + ", answer=" + answer + ", mediaUrls="
                + mediaUrls + "]";
    }

    /**
     * @return the titleText
     */
    public String getTitleText() {
        return titleText;
    }

    /**
     * @param titleText the titleText to set
     */
    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getTitleTextPad() {
        return titleTextPad;
    }

    public void setTitleTextPad(String titleTextPad) {
        this.titleTextPad = titleTextPad;
    }

    /**
     * @return the mediaUrls
     */
    public MediaUrlsBean getMediaUrls() {
        return mediaUrls;
    }

    /**
     * @param mediaUrls the mediaUrls to set
     */
    public void setMediaUrls(MediaUrlsBean mediaUrls) {
        this.mediaUrls = mediaUrls;
    }

    /**
     * @return the options
     */
    public List<ExerciseOptions> getOptions() {
        return options;
    }

    /**
     * @param options the options to set
     */
    public void setOptions(List<ExerciseOptions> options) {
        this.options = options;
    }

    /**
     * @return the answer
     */
    public List<ExerciseAnswer> getAnswer() {
        return answer;
    }

    /**
     * @param answer the answer to set
     */
    public void setAnswer(List<ExerciseAnswer> answer) {
        this.answer = answer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titleText);
        dest.writeString(titleTextPad);
        // writeTypedList calls each element's writeToParcel. The constructor reads the lists back
        // in this order with the matching CREATORs, and a list that was null when written comes
        // back empty.
        dest.writeTypedList(options);
        dest.writeTypedList(answer);
        dest.writeParcelable(mediaUrls, 0);
    }

    public static final Parcelable.Creator<ExerciseContent> CREATOR = new Creator<ExerciseContent>() {

        @Override
        public ExerciseContent[] newArray(int size) {
            return new ExerciseContent[size];
        }

        @Override
        public ExerciseContent createFromParcel(Parcel source) {
            return new ExerciseContent(source);
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; options and answer are
     * created first so readTypedList has lists to fill.
     */
    private ExerciseContent(Parcel source) {
        titleText = source.readString();
        titleTextPad = source.readString();
        options = new ArrayList<>();
        answer = new ArrayList<>();
        source.readTypedList(options, ExerciseOptions.CREATOR);
        source.readTypedList(answer, ExerciseAnswer.CREATOR);
        mediaUrls = source.readParcelable(MediaUrlsBean.class.getClassLoader());
    }

    public ExerciseContent() {
        super();
    }
}
