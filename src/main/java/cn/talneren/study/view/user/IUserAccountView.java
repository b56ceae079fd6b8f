/*
 * Callbacks delivering an integral rule, an integral count, and the balance after an exchange.
 */
package cn.talneren.study.view.user;

import cn.talneren.study.bean.Rule;

public interface IUserAccountView {
    void onGetUserIntegralRule(Rule rule);
    void onGetUserIntegralCount(int count);
    void onGetExchangeResult(double balance);
}
