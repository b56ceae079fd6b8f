/*
 * Callbacks reporting third-party login progress by platform name, user cancellation, or failure.
 */
package cn.talneren.study.view.user;

public interface IThirdLoginView {
    void getThirdInfo(String info);
    void cancel();
    void error();

}
