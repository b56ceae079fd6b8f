/*
 * Serves the practice screens in two ways. Most methods forward requests to PracticeTask and add
 * the study type, and sometimes the school, read from SharedPrefUtil. savePracticeRecord and
 * readPracticeRecord keep one PracticeRecord per user id in the local xUtils database, which each
 * opens through DbUtils.create on the app context. Both swallow DbException, so a failure shows
 * only as a missing or unchanged record. readPracticeRecord finds a saved record again when its
 * user_id matches the user stored in SharedPrefUtil.
 */
package cn.talneren.study.model.home;

import cn.talneren.study.app.AppCtx;
import cn.talneren.study.bean.ExerciseBean;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.bean.Practice;
import cn.talneren.study.bean.PracticePhysical;
import cn.talneren.study.bean.User;
import cn.talneren.study.bean.db.PracticeRecord;
import cn.talneren.study.net.PracticeTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.util.SharedPrefUtil;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class PracticeModel {

    public void getPracticeList(ApiCallBack<ArrayList<Practice>> callBack) {
        String type = SharedPrefUtil.getStudyType();
        SharedPrefUtil.getStudySchool();
        // Start and count are both fixed at 0 for this list, so only the type varies.
        PracticeTask.getPracticeList(0, 0, type, callBack);
    }

    public void getPracticeNewList(ApiCallBack<List<ExerciseBean>> callBack) {
        String type = SharedPrefUtil.getStudyType();
        String schoolId = SharedPrefUtil.getStudySchool();
        // Unlike getPracticeList, this request carries both the stored study type and the stored
        // school id.
        PracticeTask.getPracticeNewList(type, schoolId, callBack);
    }

    public void getPracticeContent(int id, ApiCallBack<List<ExerciseBean>> callBack) {
        PracticeTask.getPracticeContent(id, callBack);
    }

    public void savePractice(String practice_id, String answer, int consume_time, ApiCallBack<Msg> callBack){
        PracticeTask.savePractice(practice_id, answer, consume_time, callBack);
    }

    public void questionCollectionSave(String practice_info_id, String school_id, String exam_category_id, String from_id, String from_table, ApiCallBack<Msg> callBack){
        PracticeTask.questionCollectionSave(practice_info_id, school_id, exam_category_id, from_id, from_table, callBack);
    }

    public void questionCollectionRemove(String from_id, String from_table, ApiCallBack<Msg> callBack){
        PracticeTask.questionCollectionRemove(from_id, from_table, callBack);
    }

    public void savePracticeRecord(PracticeRecord practiceRecord){
        // The stored row is looked up by the user_id taken from the incoming record, so each user
        // has at most the one row this method writes.
        DbUtils db = DbUtils.create(AppCtx.getInstance());
        String userId = practiceRecord.getUser_id();
        PracticeRecord storedRecord = null;
        try {
            // A failed lookup leaves storedRecord null, so the record is then saved as new.
            storedRecord = db.findFirst(Selector.from(PracticeRecord.class).where("user_id", "=", userId));
        } catch (DbException e) {}
        try {
            // No row for this user yet, so the whole incoming record is stored.
            if (storedRecord == null) {
                db.saveOrUpdate(practiceRecord);
            } else {
                // The existing row keeps its own key and user. Only practice_id, practice_name and
                // last_index are copied in and written, and its other columns stay as stored.
                storedRecord.setLast_index(practiceRecord.getLast_index());
                storedRecord.setPractice_id(practiceRecord.getPractice_id());
                storedRecord.setPractice_name(practiceRecord.getPractice_name());
                db.update(storedRecord, "practice_id", "practice_name", "last_index");
            }
        } catch (DbException e) {}
    }

    public PracticeRecord readPracticeRecord(){
        DbUtils db = DbUtils.create(AppCtx.getInstance());
        User user = SharedPrefUtil.readUserInfo();
        PracticeRecord record = null;
        try {
            // readUserInfo must return a user, because getId is called on it directly. No match or
            // a DbException makes the method return null.
            record = db.findFirst(Selector.from(PracticeRecord.class).where("user_id", "=", user.getId()));
        } catch (DbException e) {
        }
        return record;
    }

    public void needPhysical(String practiceId, ApiCallBack<PracticePhysical> apiCallBack){
        // The study type is read at call time and sent together with the practice id.
        String type = SharedPrefUtil.getStudyType();
        PracticeTask.needPhysical(type, practiceId, apiCallBack);
    }
}
