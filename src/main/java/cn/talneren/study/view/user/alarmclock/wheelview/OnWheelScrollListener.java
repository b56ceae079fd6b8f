package cn.talneren.study.view.user.alarmclock.wheelview;

/**
 * 滑轮滚动监听器。 当滚轮的状态改变时调用。例如，开始或结束滚动。
 */
public interface OnWheelScrollListener {
    /**
     * 滚轮滚动开始时调用
     * 
     * @param wheel
     *            监听的滚轮视图。
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 车轮滚动完成时调用
     * 
     * @param wheel
     *            监听的滚轮视图。
     */
    void onScrollingFinished(WheelView wheel);
}
