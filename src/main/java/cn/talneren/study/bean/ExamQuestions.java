/*
 * Models one exam question: its parsed content, order, type, score, the user's answer, tip,
 * collected flag, display number and ids, plus child questions of the same type. question_order,
 * question_type and question_score are kept as Strings, while collected and question_num are ints.
 * jsonContentStr is a separate String with its own setter; nothing here derives it from
 * json_content. Parceling writes the content as a nested Parcelable, the children as a generic
 * list and then the remaining fields, and the private Parcel constructor reads them back in that
 * order.
 */
package cn.talneren.study.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试题目实体：包含ExerciseContent <--------------------------------------------->
 */
public class ExamQuestions implements Parcelable {
	private ExerciseContent json_content;
	private String question_order;
	private String question_type;
	private String user_answer;
	private String question_score;
	private List<ExamQuestions> children;
	private String question_id;
	private String jsonContentStr;
	private String question_tip;
	private int collected;
	private int question_num; // 题目列表展示时的顺序
	private String question_origin_id; //原始id
	private String exam_category_id; //考试名字id
	
	public int getQuestion_num() {
        return question_num;
    }

    public void setQuestion_num(int question_num) {
        this.question_num = question_num;
    }

    public String getQuestion_origin_id() {
        return question_origin_id;
    }

    public void setQuestion_origin_id(String question_origin_id) {
        this.question_origin_id = question_origin_id;
    }

    public String getExam_category_id() {
        return exam_category_id;
    }

    public void setExam_category_id(String exam_category_id) {
        this.exam_category_id = exam_category_id;
    }

    public String getQuestion_tip() {
        return question_tip;
    }

    public void setQuestion_tip(String question_tip) {
        this.question_tip = question_tip;
    }

    public String getJsonContentStr() {
        return jsonContentStr;
    }

    public void setJsonContentStr(String jsonContentStr) {
        this.jsonContentStr = jsonContentStr;
    }

    public ExerciseContent getJson_content() {
		return json_content;
	}

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public List<ExamQuestions> getChildren() {
		return children;
	}

	public void setChildren(List<ExamQuestions> children) {
		this.children = children;
	}

	public void setJson_content(ExerciseContent json_content) {
		this.json_content = json_content;
	}

	public String getQuestion_order() {
		return question_order;
	}

	public void setQuestion_order(String question_order) {
		this.question_order = question_order;
	}

	public String getQuestion_type() {
		return question_type;
	}

	public void setQuestion_type(String question_type) {
		this.question_type = question_type;
	}

	public String getUser_answer() {
		return user_answer;
	}

	public void setUser_answer(String user_answer) {
		this.user_answer = user_answer;
	}

	public String getQuestion_score() {
		return question_score;
	}

	public void setQuestion_score(String question_score) {
		this.question_score = question_score;
	}
	public int getCollected() {
		return collected;
	}

	public void setCollected(int collected) {
		this.collected = collected;
	}

	/**
	 * Only content, order, type, user answer, score and collected appear. The ids, tip, children
	 * and question_num are left out.
	 */
	@Override
	public String toString() {
		return "ExamQuestions [json_content=" + json_content
				+ ", question_order=" + question_order + ", question_type="
				+ question_type + ", user_answer=" + user_answer
				+ ", question_score=" + question_score + ",collected=" + collected + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Order: json_content, question_order, question_type, user_answer, question_score, children,
	 * question_id, jsonContentStr, question_tip, collected, question_num, question_origin_id,
	 * exam_category_id. writeList stores each child together with its class name, so readList can
	 * rebuild it through a class loader.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.json_content, 0);
		dest.writeString(this.question_order);
		dest.writeString(this.question_type);
		dest.writeString(this.user_answer);
		dest.writeString(this.question_score);
		dest.writeList(this.children);
		dest.writeString(this.question_id);
		dest.writeString(this.jsonContentStr);
		dest.writeString(this.question_tip);
		dest.writeInt(this.collected);
		dest.writeInt(this.question_num);
		dest.writeString(question_origin_id);
		dest.writeString(exam_category_id);
	}
	public ExamQuestions() {
	}
	private ExamQuestions(Parcel in) {
		// ExerciseContent's class loader is passed so readParcelable can find the class named in
		// the Parcel.
		this.json_content = in.readParcelable(ExerciseContent.class.getClassLoader());
		this.question_order = in.readString();
		this.question_type = in.readString();
		this.user_answer = in.readString();
		this.question_score = in.readString();
        // children is always a new ArrayList after unparceling, filled in place by readList.
        this.children = new ArrayList<ExamQuestions>();
		in.readList(children, ExamQuestions.class.getClassLoader());
		this.question_id = in.readString();
		this.jsonContentStr = in.readString();
		this.question_tip = in.readString();
		this.collected = in.readInt();
		this.question_num = in.readInt();
		this.question_origin_id = in.readString();
		this.exam_category_id = in.readString();
	}
	/**
	 * Rebuilds questions, children included, through the private Parcel constructor. newArray only
	 * allocates an empty array of the given size.
	 */
	public static final Creator<ExamQuestions> CREATOR = new Creator<ExamQuestions>() {
		@Override
		public ExamQuestions createFromParcel(Parcel source) {
			return new ExamQuestions(source);
		}

		@Override
		public ExamQuestions[] newArray(int size) {
			return new ExamQuestions[size];
		}
	};
}
