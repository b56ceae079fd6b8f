/*
 * Describes one exam paper: category, id, title, price, purchase flag, time, school, newness flag,
 * the user's score, a notice text and a pass point. Every value is kept as the server's String
 * except pass_point, which is an int. The class is Parcelable, so a paper can be written to a
 * Parcel and rebuilt from it through CREATOR.
 */
package cn.talneren.study.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 考试实体
 */
public class ExamPaper implements Parcelable{
	private String category_name;
	private String paper_id; // 试卷id
	private String paper_title; // 试卷的标题
	private String paper_price; // 试卷价格
	private String payed; // 是否购买
	private String paper_time; // 考试时间
	private String school_id;
	private String school_name;
	private String paper_is_new; // 是否新发布
	private String score; //用户分数
	/**
	 * The only numeric field. It is written last with writeInt, after all the strings.
	 */
	private int pass_point;
	private String notice;//分析

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getPass_point() {
        return pass_point;
    }

    public void setPass_point(int pass_point) {
        this.pass_point = pass_point;
    }

    public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getPaper_id() {
		return paper_id;
	}

	public void setPaper_id(String paper_id) {
		this.paper_id = paper_id;
	}

	public String getPaper_title() {
		return paper_title;
	}

	public void setPaper_title(String paper_title) {
		this.paper_title = paper_title;
	}

	public String getPaper_price() {
		return paper_price;
	}

	public void setPaper_price(String paper_price) {
		this.paper_price = paper_price;
	}

	public String getPayed() {
		return payed;
	}

	public void setPayed(String payed) {
		this.payed = payed;
	}

	public String getPaper_time() {
		return paper_time;
	}

	public void setPaper_time(String paper_time) {
		this.paper_time = paper_time;
	}

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getPaper_is_new() {
		return paper_is_new;
	}

	public void setPaper_is_new(String paper_is_new) {
		this.paper_is_new = paper_is_new;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes the eleven strings and then pass_point. notice comes right after score, so the order
	 * of fields in the class does not set the Parcel order. A null string is written and read back
	 * as null by Parcel's string methods.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.category_name);
		dest.writeString(this.paper_id);
		dest.writeString(this.paper_title);
		dest.writeString(this.paper_price);
		dest.writeString(this.payed);
		dest.writeString(this.paper_time);
		dest.writeString(this.school_id);
		dest.writeString(this.school_name);
		dest.writeString(this.paper_is_new);
		dest.writeString(this.score);
		dest.writeString(this.notice);
		dest.writeInt(this.pass_point);
	}
	/**
	 * Leaves every string null and pass_point 0 until the setters run.
	 */
	public ExamPaper() {
	}
	/**
	 * Reads must follow writeToParcel exactly: category_name, paper_id, paper_title, paper_price,
	 * payed, paper_time, school_id, school_name, paper_is_new, score, notice, pass_point.
	 */
	private ExamPaper(Parcel in) {
		this.category_name = in.readString();
		this.paper_id = in.readString();
		this.paper_title = in.readString();
		this.paper_price = in.readString();
		this.payed = in.readString();
		this.paper_time = in.readString();
		this.school_id = in.readString();
		this.school_name = in.readString();
		this.paper_is_new = in.readString();
		this.score = in.readString();
		this.notice = in.readString();
		this.pass_point = in.readInt();
	}
	/**
	 * The static field Parcel code looks up to rebuild an ExamPaper. createFromParcel goes through
	 * the private constructor, and newArray only allocates an empty array of the requested size.
	 */
	public static final Creator<ExamPaper> CREATOR = new Creator<ExamPaper>() {
		@Override
		public ExamPaper createFromParcel(Parcel source) {
			return new ExamPaper(source);
		}

		@Override
		public ExamPaper[] newArray(int size) {
			return new ExamPaper[size];
		}
	};
}
