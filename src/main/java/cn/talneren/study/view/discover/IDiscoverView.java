/*
 * Callback through which a presenter hands a loaded page of news articles back to its view.
 */
package cn.talneren.study.view.discover;

import cn.talneren.study.bean.News;

import java.util.List;

public interface IDiscoverView {
    void onGetArticleList(List<News> data);
}
