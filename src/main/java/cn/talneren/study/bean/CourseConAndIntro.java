/*
 * Pairs a course introduction with its units in one Serializable holder. Both fields start null
 * and change only through their setters.
 */
package cn.talneren.study.bean;

import java.io.Serializable;

/**
 * 课程章节内容和课程内容实体 <-------------------------------------------->
 */
public class CourseConAndIntro implements Serializable {
    private CourseIntroduction courseIntroduction;
    private Units units;

    public CourseIntroduction getCourseIntroduction() {
        return courseIntroduction;
    }

    public void setCourseIntroduction(CourseIntroduction courseIntroduction) {
        this.courseIntroduction = courseIntroduction;
    }

    public Units getUnits() {
        return units;
    }

    public void setUnits(Units units) {
        this.units = units;
    }
}
