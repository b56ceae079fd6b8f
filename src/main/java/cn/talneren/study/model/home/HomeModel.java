/*
 * Forwards the user's own course list to CourseTask, filtered by category and type and paged by
 * start and count.
 */
package cn.talneren.study.model.home;

import cn.talneren.study.bean.Course;
import cn.talneren.study.net.CourseTask;
import cn.talneren.study.net.callback.ApiCallBack;

import java.util.List;

public class HomeModel {
    public void getMyCourseList(String categoryId, int start, int count, String type, ApiCallBack<List<Course>> callBack) {
        CourseTask.getMyCourseList(categoryId, start, count, type, callBack);
    }
}
