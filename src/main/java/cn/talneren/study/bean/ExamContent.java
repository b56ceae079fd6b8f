/*
 * Holds one section of a mock exam (type, order, time, the is_back flag and its questions) and
 * builds these objects from server JSON. getExamContent parses an array of sections and hands each
 * section's questions array to getQuestionList. getQuestionList builds ExerciseBean objects,
 * parses each nested json_content string into an ExerciseContent and recurses into children.
 * getInnerBean fills option and media beans by reflection over their setters. The class is
 * Parcelable, with writeToParcel and the private Parcel constructor sharing one field order.
 */
package cn.talneren.study.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要实现内容:模拟考试题实体:包含Questions <--------------------------------------------->
 */
public class ExamContent implements Parcelable {
	private String paper_type;// 所属考试
	private int type_order;// 序号
    private int paper_time;// 时间
	private int is_back;
	/**
	 * Null until setQuestions or parsing sets it; after unparceling it is always a non-null
	 * ArrayList.
	 */
	private List<ExerciseBean> questions;
	
	public int getPaper_time() {
        return paper_time;
    }
	public int getIs_back() {
        return is_back;
    }
	public void setIs_back(int is_back) {
        this.is_back = is_back;
    }
    public void setPaper_time(int paper_time) {
        this.paper_time = paper_time;
    }

    public String getPaper_type() {
		return paper_type;
	}
	public void setPaper_type(String paper_type) {
		this.paper_type = paper_type;
	}
	public int getType_order() {
		return type_order;
	}
	public void setType_order(int type_order) {
		this.type_order = type_order;
	}
	public List<ExerciseBean> getQuestions() {
		return questions;
	}
	public void setQuestions(List<ExerciseBean> questions) {
		this.questions = questions;
	}

	@Override
	public String toString() {
		return "ExamBean [paper_type=" + paper_type + ", type_order="
				+ type_order + ", questions=" + questions + "]";
	}

	/**
	 * 把JSON串转换成list对象
	 * 
	 * @param jsonStr
	 *            JSON串
	 * @return 实体列表
	 * @throws JSONException the JSON exception
	 */
	public static List<ExamContent> getExamContent(String jsonStr)
			throws JSONException {
        List<ExamContent> examList = new ArrayList<ExamContent>();
		// Only the exact empty string returns null instead of a list. Any other text goes to the
		// JSONArray parser and must be an array.
		if ("".equals(jsonStr)) {
			examList = null;
		} else {
			JSONArray outArray = new JSONArray(jsonStr);
			for (int i = 0; i < outArray.length(); i++) {
				ExamContent examBean = new ExamContent();
				JSONObject jsonObject = outArray.getJSONObject(i);
				// Scalar section fields use opt methods, so a missing key becomes 0 or an empty
				// string. A missing questions array throws JSONException.
				examBean.setIs_back(jsonObject.optInt("is_back"));
                examBean.setPaper_time(jsonObject.optInt("paper_time"));
                examBean.setPaper_type(jsonObject.optString("paper_type"));
				examBean.setType_order(jsonObject.optInt("type_order"));
				// 获取题目
				JSONArray questions = jsonObject.getJSONArray("questions");
				List<ExerciseBean> questionsList = getQuestionList(questions);
				examBean.setQuestions(questionsList);
				examList.add(examBean);
			}
		}
		return examList;
	}

	/**
	 * The keys collected, json_content, titleText and titleTextPad are read with strict getters,
	 * so a missing one throws JSONException and ends the whole parse. Other fields fall back to
	 * opt defaults. The question_id key is stored as exercise_id and pc_id as from_id.
	 */
	public static List<ExerciseBean> getQuestionList(JSONArray queArr) throws JSONException {
        List<ExerciseBean> questionsList = new ArrayList<ExerciseBean>();
		for (int x = 0; x < queArr.length(); x++) {
			JSONObject jsonObject = queArr.getJSONObject(x);
            ExerciseBean exerciseBean = new ExerciseBean();
			exerciseBean.setQuestion_hints(jsonObject.optString("question_hints"));
			exerciseBean.setCollected(jsonObject.getInt("collected"));
			exerciseBean.setExercise_id(jsonObject.optString("question_id"));
			exerciseBean.setExam_category_id(jsonObject.optString("exam_category_id"));
			exerciseBean.setQuestion_order(jsonObject.optInt("question_order"));
			exerciseBean.setQuestion_score(jsonObject.optInt("question_score"));
			exerciseBean.setQuestion_origin_id(jsonObject.optString("question_origin_id"));
			exerciseBean.setTip(jsonObject.optString("question_tip"));
			exerciseBean.setType(jsonObject.optInt("question_type"));
			exerciseBean.setSchool_id(jsonObject.optString("school_id"));
			exerciseBean.setFrom_id(jsonObject.optString("pc_id"));
			exerciseBean.setFrom_table(jsonObject.optString("from_table"));
			
			ExerciseContent exerciseContent = new ExerciseContent();
			// json_content holds JSON encoded as a string, so it is read as text and parsed a
			// second time.
			String json_content = jsonObject.getString("json_content");
			JSONObject content = new JSONObject(json_content);
			exerciseContent.setTitleText(content.getString("titleText"));
			exerciseContent.setTitleTextPad(content.getString("titleTextPad"));
			JSONArray answer = content.optJSONArray("answer");
			// The answer is set only when the array has entries, and each entry is stored as its
			// toString text, so the number 2 becomes "2". A missing or empty array leaves the
			// answer unset.
			if (answer != null) {
			    	ArrayList<ExerciseAnswer> answers = new ArrayList<ExerciseAnswer>();
			       if(!"[]".equals(answer.toString())){
			       for (int j = 0; j < answer.length(); j++) {
                        ExerciseAnswer exerciseAnswer = new ExerciseAnswer();
			       		exerciseAnswer.setAnswerText(answer.get(j).toString());
			       		answers.add(exerciseAnswer);
		           }
					exerciseContent.setAnswer(answers);
				}
            }
			JSONArray mediaUrls = content.optJSONArray("mediaUrls");
			// Only the first media entry is used; its text is parsed as a JSON object and mapped
			// by reflection.
			if (mediaUrls != null) {
			    if(!"[]".equals(mediaUrls.toString())){
    			    String firstMedia = mediaUrls.get(0).toString();
    				JSONObject json = new JSONObject(firstMedia);
    				MediaUrlsBean mediaUrlsBean = (MediaUrlsBean) getInnerBean(json, MediaUrlsBean.class);
    				exerciseContent.setMediaUrls(mediaUrlsBean);
			    }
			}

            ArrayList<ExerciseOptions> optionList = new ArrayList<ExerciseOptions>();
			JSONArray options = content.optJSONArray("options");
			// Unlike answers, options are set whenever the key holds an array, so an empty array
			// gives an empty list. An entry that is not an object throws.
			if (options != null) {
				for (int y = 0; y < options.length(); y++) {
					JSONObject optionsJSONObject = options.getJSONObject(y);
                    ExerciseOptions exerciseOptions = (ExerciseOptions) getInnerBean(
							optionsJSONObject, ExerciseOptions.class);
					optionList.add(exerciseOptions);
				}
				exerciseContent.setOptions(optionList);
			}
			exerciseBean.setJson_content(exerciseContent);
			// Children go through this same method, so questions can nest to any depth under the
			// same strict-key rules.
			JSONArray children = jsonObject.optJSONArray("children");
			if (children != null) {
                List<ExerciseBean> childrenList = getQuestionList(children);
				exerciseBean.setChildren(childrenList);
			}
			questionsList.add(exerciseBean);
		}
		return questionsList;
	}

	/**
	 * 获取内部的对象
	 * 
	 * @param innerObj
	 *            内部的JSON子对象
	 * @param innerClass
	 *            内部子对象的Class
	 * @return 实体
	 */
	public static Object getInnerBean(JSONObject innerObj,
                                      Class innerClass) {
		// Only setters declared on innerClass itself are seen. For each name starting with set,
		// the rest of the name with its first letter lowered is the JSON key: setAnswerText gives
		// AnswerText, then answerText. The value is passed as the String "" + value, so 5 arrives
		// as "5". If invoke throws, for example for a setter that takes another type, the
		// exception is printed and the bean filled so far is returned. If newInstance fails, the
		// result is null.
		Method[] innermethods = innerClass
				.getDeclaredMethods();
        Object objBean = null;
		try {
            // 反射
            objBean = innerClass.newInstance();
			for (Method inmethod : innermethods) {
				if (inmethod.getName().startsWith("set")) {
					String infield = inmethod.getName();
					// 截取set后面的字符串
					infield = infield.substring(infield.indexOf("set") + 3);
					// 首字母小写
					infield = infield.toLowerCase().charAt(0)
							+ infield.substring(1);
					// 判断JSON子对象是否包含该字段
					if (innerObj.has(infield)) {
						inmethod.invoke(objBean, "" + innerObj.get(infield));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objBean;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order is paper_type, type_order, questions, paper_time and is_back, and the private
	 * constructor reads in that order. Changing one side alone shifts every later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(paper_type);
		dest.writeInt(type_order);
		dest.writeTypedList(questions);
        dest.writeInt(paper_time);
		dest.writeInt(is_back);
	}

	public ExamContent() {
	}

	private ExamContent(Parcel in) {
		this.paper_type = in.readString();
		this.type_order = in.readInt();
		this.questions = new ArrayList<ExerciseBean>();
		in.readTypedList(questions, ExerciseBean.CREATOR);
        this.paper_time = in.readInt();
		this.is_back = in.readInt();
	}

	public static final Creator<ExamContent> CREATOR = new Creator<ExamContent>() {
		@Override
		public ExamContent createFromParcel(Parcel source) {
			return new ExamContent(source);
		}

		@Override
		public ExamContent[] newArray(int size) {
			return new ExamContent[size];
		}
	};

}
