package cn.talneren.study.view.common;

/**
 * Callback for a collect-status query. focus tells whether focusId is collected.
 */
public interface ICollectionView {

    /**
     * 获取是否收藏
     */
    void onGetCollectResult(String msg, String focusId, boolean focus);

}
