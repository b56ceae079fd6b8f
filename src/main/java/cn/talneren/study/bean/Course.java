package cn.talneren.study.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A course in the course lists. Filled by Gson (the field names are the JSON keys), or by hand
 * when only id, school, title and price are known. Parcelable so it can go into a Bundle.
 */
public class Course implements Parcelable {

    private String id;
    private String school_id;
    private String title;
    private String name;
    private String image;
    private String img_src;
    private String intro;
    /**
     * "1" once the course is bought.
     */
    private String payed;
    /**
     * Whole yuan; 0 is a free course.
     */
    private int price;
    /**
     * 1 when the course has free units to try.
     */
    private int exist_free;
    private int lesson_count;

    public void setId(String id) {
        this.id = id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getSchool_id() {
        return school_id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getImg_src() {
        return img_src;
    }

    public String getIntro() {
        return intro;
    }

    public String getPayed() {
        return payed;
    }

    public int getPrice() {
        return price;
    }

    public int getExist_free() {
        return exist_free;
    }

    public int getLesson_count() {
        return lesson_count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order and types must match the Parcel constructor exactly.
        dest.writeString(id);
        dest.writeString(school_id);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(img_src);
        dest.writeString(intro);
        dest.writeString(payed);
        dest.writeInt(price);
        dest.writeInt(exist_free);
        dest.writeInt(lesson_count);
    }

    public static final Parcelable.Creator<Course> CREATOR = new Creator<Course>() {

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }

        @Override
        public Course createFromParcel(Parcel source) {
            return new Course(source);
        }
    };

    private Course(Parcel source) {
        // Reads back in the same order writeToParcel used.
        id = source.readString();
        school_id = source.readString();
        title = source.readString();
        name = source.readString();
        image = source.readString();
        img_src = source.readString();
        intro = source.readString();
        payed = source.readString();
        price = source.readInt();
        exist_free = source.readInt();
        lesson_count = source.readInt();
    }

    public Course() {
        super();
    }
}
