package cn.talneren.study.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The media of a question. Filled by reflection through its setters (ExerciseBean.getInnerBean),
 * so every setter takes one String: setUrl reads "url". A url ending in .mp3 is audio, .mp4 video.
 */
public class MediaUrlsBean implements Parcelable {

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order and types must match the Parcel constructor exactly.
        dest.writeString(url);
    }

    public static final Parcelable.Creator<MediaUrlsBean> CREATOR = new Creator<MediaUrlsBean>() {

        @Override
        public MediaUrlsBean[] newArray(int size) {
            return new MediaUrlsBean[size];
        }

        @Override
        public MediaUrlsBean createFromParcel(Parcel source) {
            return new MediaUrlsBean(source);
        }
    };

    private MediaUrlsBean(Parcel source) {
        // Reads back in the same order writeToParcel used.
        url = source.readString();
    }

    public MediaUrlsBean() {
        super();
    }
}
