/*
 * Reads all stored ExamCategory rows from the default xUtils database.
 */
package cn.talneren.study.util;

import cn.talneren.study.app.AppCtx;
import cn.talneren.study.bean.ExamCategory;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DbUtil {

    public static List<ExamCategory> getStudyTypes() {
        DbUtils db = DbUtils.create(AppCtx.getInstance());
        try {
            return db.findAll(ExamCategory.class);

        } catch (DbException e) {
        }
        // A DbException is swallowed, so callers must handle a null result.
        return null;
    }
}
