package cn.talneren.study.bean;

import java.util.List;

/**
 * A chapter of a course with its units. Filled by Gson; the field names are the JSON keys.
 */
public class CourseChapter {

    private String chapter_id;
    private String chapter_title;
    private List<Units> units;

    public String getChapter_id() {
        return chapter_id;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public List<Units> getUnits() {
        return units;
    }

    public CourseChapter() {
        super();
    }
}
