/*
 * Models an exercise item that can nest child items, and builds lists of them from JSON arrays
 * through two parsers with different key rules, getExerciseByJson and
 * getExerciseByJsonFromFavorite. Both parsers call themselves on an element's "children" value,
 * then hand the element to parseJSONContent. parseJSONContent fills an ExerciseContent and uses
 * getInnerBean to fill media and option objects by reflection over their setters. copyData derives
 * a single-child view of an item of type 6 or 9. Instances move between Android components as
 * Parcelables, with writeToParcel and the private Parcel constructor handling the fields in the
 * same fixed order.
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
 * 题目实体类
 *
 */
public class ExerciseBean implements Parcelable {
    private String exercise_id;

    private int type;

    private int collected;

    /**
     * Built by parseJSONContent; copyData hands the same object to the copy rather than a new one,
     * so a change made through either item shows in both.
     */
    private ExerciseContent json_content;

    private String tip;

    /**
     * Nested items parsed from the children key; after copyData this list can hold null entries at
     * every position except the kept one.
     */
    private List<ExerciseBean> children;

    private String question_origin_id;
    private int question_num;

    private String exam_category_id;

    private String answer;
    private String user_answer;

    private String question_id;

    private String school_name;
    private String school_id;
    /**
     * Position of the one child kept by copyData; stays 0 on items that were parsed rather than
     * copied.
     */
    private int childIndex = 0;
    private int question_order;
    private int question_score;

    private String from_table;

    private String question_hints;

    private String from_id;

    public String getQuestion_hints() {
        return question_hints;
    }

    public void setQuestion_hints(String question_hints) {
        this.question_hints = question_hints;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getUser_answer() {
        return user_answer;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getFrom_table() {
        return from_table;
    }

    public void setFrom_table(String from_table) {
        this.from_table = from_table;
    }

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public int getQuestion_order() {
        return question_order;
    }

    public void setQuestion_order(int question_order) {
        this.question_order = question_order;
    }

    public int getQuestion_score() {
        return question_score;
    }

    public void setQuestion_score(int question_score) {
        this.question_score = question_score;
    }

    public int getChildIndex() {
        return childIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    /**
     * 复制公共题干的题目，子题中只保留指定下标的一道
     *
     * @param childIndex 保留的子题下标
     * @return 复制出的题目
     */
    public ExerciseBean copyData(int childIndex) {
        // Only items of type 6 or 9 with at least one child qualify; any other type, or a null or
        // empty children list, throws IllegalStateException.
        if ((type != 6 && type != 9) || children == null || children.size() == 0) {
            throw new IllegalStateException("不是公共题干的题目！");
        }

        ExerciseBean exerciseBean = new ExerciseBean();
        exerciseBean.setType(type);
        exerciseBean.setChildIndex(childIndex);

        exerciseBean.setJson_content(json_content);
        exerciseBean.setCollected(collected);
        exerciseBean.setExam_category_id(exam_category_id);

        exerciseBean.setQuestion_num(question_num);
        exerciseBean.setQuestion_score(question_score);
        exerciseBean.setQuestion_origin_id(question_origin_id);

        exerciseBean.setQuestion_order(question_order);
        exerciseBean.setTip(tip);
        exerciseBean.setExercise_id(exercise_id);
        exerciseBean.setSchool_id(school_id);
        exerciseBean.setSchool_name(school_name);
        exerciseBean.setFrom_id(from_id);
        exerciseBean.setFrom_table(from_table);
        exerciseBean.setUser_answer(user_answer);

        exerciseBean.setQuestion_hints(question_hints);


        // The copy keeps the original child count so positions still line up: with three children
        // and childIndex 1 the list is [null, child 1, null]. A childIndex below 0 or at least the
        // size gives a list of nulls with no error, so readers of the copy's children must expect
        // null entries. The kept child is the same object, not a copy.
        ArrayList<ExerciseBean> keptChildren = new ArrayList<>();
        for (int i = 0; i < children.size(); i++) {
            if (i == childIndex) {
                keptChildren.add(children.get(i));
            } else {
                keptChildren.add(null);
            }
        }
        exerciseBean.setChildren(keptChildren);
        return exerciseBean;
    }

    @Override
    public String toString() {
        // Children print through their own toString, so nested items appear in full, while the
        // source, school, answer and hint fields are not included.
        return "ExerciseBean{" +
                "exercise_id='" + exercise_id + '\'' +
                ", type=" + type +
                ", collected=" + collected +
                ", json_content=" + json_content +
                ", tip='" + tip + '\'' +
                ", children=" + children +
                ", question_origin_id='" + question_origin_id + '\'' +
                ", question_num=" + question_num +
                ", exam_category_id='" + exam_category_id + '\'' +
                ", childIndex=" + childIndex +
                ", question_order=" + question_order +
                ", question_score=" + question_score +
                '}';
    }

    /**
     * @return the exercise_id
     */
    public String getExercise_id() {
        return exercise_id;
    }

    /**
     * @param exercise_id the exercise_id to set
     */
    public void setExercise_id(String exercise_id) {
        this.exercise_id = exercise_id;
    }


    /**
     * @return the tip
     */
    public String getTip() {
        return tip;
    }

    /**
     * @return the children
     */
    public List<ExerciseBean> getChildren() {
        return children;
    }

    /**
     * @param children the children to set
     */
    public void setChildren(List<ExerciseBean> children) {
        this.children = children;
    }

    /**
     * @param tip the tip to set
     */
    public void setTip(String tip) {
        this.tip = tip;
    }


    /**
     * @return the json_content
     */
    public ExerciseContent getJson_content() {
        return json_content;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @param json_content the json_content to set
     */
    public void setJson_content(ExerciseContent json_content) {
        this.json_content = json_content;
    }

    /**
     * @return the collected
     */
    public int getCollected() {
        return collected;
    }

    /**
     * @param collected the collected to set
     */
    public void setCollected(int collected) {
        this.collected = collected;
    }

    /**
     * @return the question_origin_id
     */
    public String getQuestion_origin_id() {
        return question_origin_id;
    }

    /**
     * @param question_origin_id the question_origin_id to set
     */
    public void setQuestion_origin_id(String question_origin_id) {
        this.question_origin_id = question_origin_id;
    }

    /**
     * @return the question_num
     */
    public int getQuestion_num() {
        return question_num;
    }

    /**
     * @param question_num the question_num to set
     */
    public void setQuestion_num(int question_num) {
        this.question_num = question_num;
    }

    /**
     * @return the exam_category_id
     */
    public String getExam_category_id() {
        return exam_category_id;
    }

    /**
     * @param exam_category_id the exam_category_id to set
     */
    public void setExam_category_id(String exam_category_id) {
        this.exam_category_id = exam_category_id;
    }

    /**
     * Parses a JSON array of exercise objects. An empty string gives null, not an empty list. An
     * error in an element is caught and printed, and the list returned keeps only the elements
     * completed before it. Errors inside children are caught by the recursive call, so the parent
     * keeps a shortened child list.
     */
    public static List<ExerciseBean> getExerciseByJson(String jsonStr) {

        List<ExerciseBean> exerciseBeanList;
        if ("".equals(jsonStr)) {
            exerciseBeanList = null;
        } else {
            exerciseBeanList = new ArrayList<>();
            try {
                JSONArray outarray = new JSONArray(jsonStr);
                for (int i = 0; i < outarray.length(); i++) {
                    ExerciseBean exerciseBean = new ExerciseBean();
                    // Each element is parsed again from its text, so an element that is not an
                    // object throws and ends the loop.
                    JSONObject item = new JSONObject(outarray.get(i).toString());
                    // Presence of each optional key is tested by a substring search over the
                    // element's whole JSON text, so the name also matches inside values, longer
                    // keys or nested objects.
                    if (outarray.get(i).toString().contains("exercise_id"))
                        exerciseBean.setExercise_id("" + item.get("exercise_id"));
                    if (outarray.get(i).toString().contains("type"))
                        exerciseBean.setType(item.getInt("type"));

                    if (outarray.get(i).toString().contains("tip"))
                        exerciseBean.setTip("" + item.get("tip"));
                    if (outarray.get(i).toString().contains("collected"))
                        exerciseBean.setCollected(item.getInt("collected"));
                    if (outarray.get(i).toString().contains("question_origin_id"))
                        exerciseBean.setQuestion_origin_id(item.getString("question_origin_id"));
                    if (outarray.get(i).toString().contains("question_num"))
                        exerciseBean.setQuestion_num(item.getInt("question_num"));
                    if (outarray.get(i).toString().contains("exam_category_id"))
                        exerciseBean.setExam_category_id(item.getString("exam_category_id"));

                    // From here the keys are required, because getString throws when one is
                    // missing. from_id repeats the exercise_id value, and optString gives
                    // question_hints an empty string when its key is absent.
                    exerciseBean.setFrom_id(item.getString("exercise_id"));
                    exerciseBean.setQuestion_id(item.getString("question_id"));
                    exerciseBean.setFrom_table(item.getString("from_table"));
                    exerciseBean.setSchool_id(item.getString("school_id"));

                    exerciseBean.setQuestion_hints(item.optString("question_hints"));


                    // Without a children key the item gets an empty list, never null. With one,
                    // getString hands the nested array's JSON text to the recursive call, and a
                    // children value that is an empty string yields null.
                    List<ExerciseBean> children = new ArrayList<>();
                    if (item.toString().contains("children")) {
                        children = getExerciseByJson(item.getString("children"));
                    }
                    exerciseBean.setChildren(children);
                    // parseJSONContent rereads element i from outarray, so it must get the same
                    // array and index as item.
                    parseJSONContent(outarray, i, exerciseBean, item);
                    exerciseBeanList.add(exerciseBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return exerciseBeanList;
    }

    // 此方法和上一个方法的数据规则不一样
    public static List<ExerciseBean> getExerciseByJsonFromFavorite(String json) throws JSONException {
        List<ExerciseBean> exerciseBeanList;
        if ("".equals(json)) {
            exerciseBeanList = null;
        } else {
            exerciseBeanList = new ArrayList<>();
            JSONArray outarray = new JSONArray(json);
            for (int i = 0; i < outarray.length(); i++) {
                ExerciseBean exerciseBean = new ExerciseBean();
                JSONObject item = new JSONObject(outarray.get(i).toString());
                exerciseBean.setExercise_id(item.getString("id"));
                exerciseBean.setType(item.getInt("type"));
                exerciseBean.setAnswer(item.optString("answer"));
                exerciseBean.setUser_answer(item.optString("user_answer"));
                exerciseBean.setTip(item.getString("tip"));
                exerciseBean.setFrom_id(item.getString("from_id"));
                exerciseBean.setFrom_table(item.getString("from_table"));
                exerciseBean.setExam_category_id(item.getString("exam_category_id"));
                exerciseBean.setQuestion_id(item.optString("question_id"));
                exerciseBean.setQuestion_hints(item.optString("question_hints"));
                // When the key is absent, collected defaults to 1 here, whereas getExerciseByJson
                // leaves it at 0.
                if (item.has("collected"))
                    exerciseBean.setCollected(item.getInt("collected"));
                else
                    exerciseBean.setCollected(1);

                exerciseBean.setSchool_id(item.getString("school_id"));
                exerciseBean.setSchool_name(item.optString("school_name"));


                List<ExerciseBean> children = new ArrayList<>();
                if (item.toString().contains("children")) {
                    // Nested children go through this same method, so their errors propagate up as
                    // well.
                    children = getExerciseByJsonFromFavorite(item.getString("children"));
                }
                exerciseBean.setChildren(children);
                parseJSONContent(outarray, i, exerciseBean, item);
                exerciseBeanList.add(exerciseBean);
            }

        }
        return exerciseBeanList;
    }

    /**
     * Always replaces the bean's json_content with a new ExerciseContent. With no json_content
     * key, that object keeps null titles, options, answer and media. When the key exists, options
     * and answer are always set to lists, which are empty if their keys are missing.
     */
    public static void parseJSONContent(JSONArray outarray, int i, ExerciseBean exerciseBean, JSONObject item) throws JSONException {
        ExerciseContent json_content = new ExerciseContent();
        if (outarray.get(i).toString().contains("json_content")) {
            // The value is turned into text and parsed again, so json_content may be either a
            // nested object or a string holding object text.
            JSONObject content = new JSONObject("" + item.get("json_content"));
            if (content.toString().contains("titleText"))
                json_content.setTitleText("" + content.get("titleText"));
            if (content.toString().contains("titleTextPad"))
                json_content.setTitleTextPad("" + content.get("titleTextPad"));
            if (content.toString().contains("mediaUrls")) {
                JSONArray arr = new JSONArray("" + content.get("mediaUrls"));
                // Only the first media entry is used, and an empty array leaves mediaUrls null.
                // getInnerBean can also return null, so mediaUrls may be null even when entries
                // exist.
                if (!"[]".equals(arr.toString())) {
                    String firstMedia = arr.get(0).toString();
                    JSONObject json = new JSONObject(firstMedia);
                    MediaUrlsBean mediaUrlsBean = (MediaUrlsBean) getInnerBean(json, MediaUrlsBean.class);
                    json_content.setMediaUrls(mediaUrlsBean);
                }
            }

            List<ExerciseOptions> optionsList = new ArrayList<>();
            if (content.toString().contains("options")) {
                JSONArray arr = new JSONArray("" + content.get("options"));
                for (int x = 0; x < arr.length(); x++) {
                    JSONObject option = new JSONObject(arr.get(x).toString());
                    ExerciseOptions exerciseOptions = (ExerciseOptions) getInnerBean(option, ExerciseOptions.class);
                    optionsList.add(exerciseOptions);
                }
            }
            json_content.setOptions(optionsList);

            List<ExerciseAnswer> answerList = new ArrayList<>();
            // Each answer element becomes one ExerciseAnswer holding its string form; for example
            // ["A","C"] gives two entries with texts A and C.
            if (content.toString().contains("answer")) {
                JSONArray arr = new JSONArray("" + content.get("answer"));
                for (int x = 0; x < arr.length(); x++) {
                    ExerciseAnswer exerciseAnswer = new ExerciseAnswer();
                    exerciseAnswer.setAnswerText(arr.get(x).toString());
                    answerList.add(exerciseAnswer);
                }
            }
            json_content.setAnswer(answerList);
        }
        exerciseBean.setJson_content(json_content);
    }

    /**
     * Fills a new instance of innerClass by calling every declared setter whose derived field
     * name appears in innerObj. The class needs a no-arg constructor. If instantiation fails this
     * returns null; if a setter call fails, later setters are skipped.
     */
    public static Object getInnerBean(JSONObject innerObj, Class innerClass) {
        // getDeclaredMethods returns only methods declared on innerClass itself, in no fixed
        // order, so setters inherited from a superclass are never called.
        Method[] innermethods = innerClass.getDeclaredMethods();
        Object objBean = null;
        try {
            objBean = innerClass.newInstance();

            for (Method inmethod : innermethods) {
                if (inmethod.getName().startsWith("set")) {
                    String infield = inmethod.getName();
                    infield = infield.substring(infield.indexOf("set") + 3);
                    // Drops the set prefix and lowers the first letter, so setImgUrl gives the key
                    // imgUrl.
                    infield = infield.toLowerCase().charAt(0) + infield.substring(1);

                    // Each value reaches the setter as a String built with "" + value, so a
                    // matched setter must take one String parameter. A JSON null arrives as the
                    // text null.
                    if (innerObj.toString().contains(infield))
                        inmethod.invoke(objBean, "" + innerObj.get(infield));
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the private Parcel constructor field
        // for field; a new field has to go at the same position in both, or every later field
        // reads back shifted.
        dest.writeString(exercise_id);
        dest.writeInt(type);
        dest.writeInt(collected);
        dest.writeParcelable(json_content, 0);
        dest.writeString(tip);
        // writeList stores each element with a type marker, so the null entries left by copyData
        // survive the round trip.
        dest.writeList(children);
        dest.writeString(question_origin_id);
        dest.writeInt(question_num);
        dest.writeString(exam_category_id);
        dest.writeInt(childIndex);
        dest.writeInt(question_order);
        dest.writeInt(question_score);
        dest.writeString(from_table);
        dest.writeString(from_id);
        dest.writeString(user_answer);
        dest.writeString(school_id);
        dest.writeString(school_name);
        dest.writeString(answer);
        dest.writeString(question_id);
        dest.writeString(question_hints);
    }

    public static final Parcelable.Creator<ExerciseBean> CREATOR = new Creator<ExerciseBean>() {

        @Override
        public ExerciseBean[] newArray(int size) {
            return new ExerciseBean[size];
        }

        @Override
        public ExerciseBean createFromParcel(Parcel source) {
            return new ExerciseBean(source);
        }
    };

    private ExerciseBean(Parcel source) {
        exercise_id = source.readString();
        type = source.readInt();
        collected = source.readInt();
        // Class loaders are passed so the nested Parcelable content and child items can be
        // recreated.
        json_content = source.readParcelable(ExerciseContent.class.getClassLoader());
        tip = source.readString();
        // After unparceling, children is always a list and never null, even when it was null when
        // written.
        children = new ArrayList<>();
        source.readList(children, ExerciseBean.class.getClassLoader());
        question_origin_id = source.readString();
        question_num = source.readInt();
        exam_category_id = source.readString();
        childIndex = source.readInt();
        question_order = source.readInt();
        question_score = source.readInt();
        from_table = source.readString();
        from_id = source.readString();
        user_answer = source.readString();
        school_id = source.readString();
        school_name = source.readString();
        answer = source.readString();
        question_id = source.readString();
        question_hints = source.readString();
    }

    /**
     * Used by both parsers and by copyData; strings start null and numbers 0 until setters run.
     */
    public ExerciseBean() {
        super();
    }
}
