/*
 * Loads a page of news articles for a channel. onGetDataInBackground requests the list by channel
 * id, page number and limit, and onParseDataInBackground maps the response straight to List<News>
 * with Gson.
 */
package cn.talneren.study.net;

import cn.talneren.study.bean.News;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.ApiCallBack.Result;
import cn.talneren.study.net.request.AsyncTaskWrapper;
import cn.talneren.study.util.GsonUtils;
import cn.talneren.study.util.net.HttpUtil;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;

/**
 * Description: Discover
 */

public class DiscoverTask {

    /**
     * Get News List - Discover
     * @param id channel id
     */
    public static void getArticleList(final String id,
                                 final int page,
                                 final int limit,
                                 final ApiCallBack<List<News>> callBack) {

        new AsyncTaskWrapper<List<News>>(callBack) {

            @Override
            public Result<List<News>> onParseDataInBackground(String jsonStr) throws JSONException {
                // Unlike the course and exam parsers, this one neither checks a status nor
                // decrypts, so the body has to be a bare JSON array of articles.
                return new Result<List<News>>(GsonUtils.fromJson(jsonStr, new TypeToken<List<News>>() {}));
            }

            @Override
            public String onGetDataInBackground() throws Exception {

                String url = "https://api.learnapp.example/api/yx/news/list4ch?channel_id=" + id + "&p=" + page + "&limit=" + limit+ "&code=3g_index";
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };
    }

}
