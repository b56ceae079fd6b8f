/*
 * Contract for screens that show loading, error and network-failure states.
 */
package cn.talneren.study.view.common;

/**
 * view基类 请不要改动此类
 */
public interface BaseView {

    void showLoading(String msg);

    void hideLoading();

    void showError(String msg);

    void showNetError();

}
