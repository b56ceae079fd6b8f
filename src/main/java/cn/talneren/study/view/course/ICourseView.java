/*
 * Callback through which the presenter hands the fragment a fetched page of courses.
 */
package cn.talneren.study.view.course;

import cn.talneren.study.bean.Course;

import java.util.List;

public interface ICourseView {
    void onGetCourseList(List<Course> courses);
}
