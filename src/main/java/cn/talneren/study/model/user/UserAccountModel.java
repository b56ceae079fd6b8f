/*
 * Forwards integral requests to UserTask: the integral rule, the current integral count as an
 * Integer, and an exchange that answers with a Double through the callback.
 */
package cn.talneren.study.model.user;

import cn.talneren.study.bean.Rule;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;

public class UserAccountModel {
    public void getIntegralRule(ApiCallBack<Rule> callBack){
        UserTask.getIntegralRule(callBack);
    }

    public void getIntegralCount(ApiCallBack<Integer> callBack) {
        UserTask.getIntegralCount(callBack);
    }

    public void exchangeIntegral(int count, String ruleId,
                                 int exchangePhysical, int exchangeIntegralCount, ApiCallBack<Double> callBack) {
        // The count, the rule id and both exchange amounts pass through unchanged.
        UserTask.exchangeIntegral(count, ruleId, exchangePhysical, exchangeIntegralCount, callBack);
    }

    public void getExchangeList(){

    }
}
