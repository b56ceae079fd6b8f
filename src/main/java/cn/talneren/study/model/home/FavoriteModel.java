/*
 * Forwards favorite and wrong-answer queries to FavoriteTask. The collection list sends only
 * paging values. The wrong list and both content lookups also read the study type from
 * SharedPrefUtil on every call, so they follow whatever type is stored at that moment.
 */
package cn.talneren.study.model.home;

import cn.talneren.study.bean.ExerciseBean;
import cn.talneren.study.bean.Favorite;
import cn.talneren.study.net.FavoriteTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.util.SharedPrefUtil;

import java.util.List;

public class FavoriteModel {
    public void getCollectionList(int start, int count, ApiCallBack<List<Favorite>> apiCallBack) {

        FavoriteTask.getCollectionList(start, count, apiCallBack);
    }

    public void getWrongList(int start, int count, ApiCallBack<List<Favorite>> apiCallBack) {
        // The type is read on each call, so a study type changed in SharedPrefUtil applies to the
        // very next request.
        String type = SharedPrefUtil.getStudyType();
        FavoriteTask.getWrongList(start, count, type, apiCallBack);
    }

    public void getCollectionContent(String id, ApiCallBack<List<ExerciseBean>> apiCallBack) {
        String type = SharedPrefUtil.getStudyType();
        FavoriteTask.getCollectionContent(id, type, apiCallBack);
    }

    public void getWrongContent(String id, ApiCallBack<List<ExerciseBean>> apiCallBack) {
        String type = SharedPrefUtil.getStudyType();
        FavoriteTask.getWrongContent(id, type, apiCallBack);
    }

}
