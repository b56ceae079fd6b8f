/*
 * Forwards paged article-list queries by type id to DiscoverTask, and results come back only
 * through the given callback.
 */
package cn.talneren.study.model.discover;

import cn.talneren.study.bean.News;
import cn.talneren.study.net.DiscoverTask;
import cn.talneren.study.net.callback.ApiCallBack;

import java.util.List;

public class DiscoverModel {
    public void getArticleList(String typeId, int start, int count, ApiCallBack<List<News>> callBack) {
        DiscoverTask.getArticleList(typeId, start, count, callBack);
    }
}
