package cn.talneren.study.bean;

import java.io.Serializable;

/**
 * Course introduction (HTML). Serializable because it is a field of the Serializable
 * CourseConAndIntro.
 */
public class CourseIntroduction implements Serializable {

    private static final long serialVersionUID = 1L;

    private String intro;

    public String getIntro() {
        return intro;
    }

    public CourseIntroduction() {
        super();
    }
}
