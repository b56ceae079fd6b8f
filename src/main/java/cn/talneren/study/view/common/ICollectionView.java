package cn.talneren.study.view.common;

/**
 * Callback for a collect or uncollect request. collected tells whether questionId is now collected.
 */
public interface ICollectionView {

    /**
     * 获取是否收藏
     */
    void onGetCollectResult(String questionId, String msg, boolean collected);

}
