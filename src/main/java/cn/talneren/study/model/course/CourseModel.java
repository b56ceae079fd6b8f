/*
 * Hands course-list queries, filtered by type and category and paged by start and count, straight
 * to CourseTask without keeping state.
 */
package cn.talneren.study.model.course;

import cn.talneren.study.bean.Course;
import cn.talneren.study.net.CourseTask;
import cn.talneren.study.net.callback.ApiCallBack;

import java.util.List;

public class CourseModel {

    public void getCourseList(String type, String categoryId, int start, int count, ApiCallBack<List<Course>> callBack) {
        CourseTask.getCourseList(type, categoryId, start, count, callBack);
    }
}
