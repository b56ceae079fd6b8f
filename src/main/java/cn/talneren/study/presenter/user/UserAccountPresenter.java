/*
 * Fetches the user's points balance and points rules, and performs a points exchange, through a
 * UserAccountModel, relaying each result to IUserAccountView. Failures become sentinel values
 * instead of separate callbacks: -1 for the balance, null for the rule and -1d for the exchange
 * result. The view must test for these values.
 */
package cn.talneren.study.presenter.user;

import cn.talneren.study.bean.Rule;
import cn.talneren.study.model.user.UserAccountModel;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.view.user.IUserAccountView;

public class UserAccountPresenter {
    private UserAccountModel mUserAccountModel;
    private IUserAccountView mUserAccountView;

    public UserAccountPresenter(IUserAccountView view) {
        mUserAccountView = view;
        mUserAccountModel = new UserAccountModel();
    }


    /**
     * The view receives the count on success and -1 on a server failure. onError is not
     * overridden, so transport errors reach the view through no callback here.
     */
    public void getUserIntegral() {

        mUserAccountModel.getIntegralCount(new ApiCallBack<Integer>() {
            @Override
            public void onMessageSuccess(Integer data) {
                mUserAccountView.onGetUserIntegralCount(data);
            }

            @Override
            public void onMessageFailure(Result<Integer> result) {
                mUserAccountView.onGetUserIntegralCount(-1);
            }
        });
    }

    /**
     * A null rule passed to onGetUserIntegralRule signals a failed fetch.
     */
    public void getIntegralRule() {
        mUserAccountModel.getIntegralRule(new ApiCallBack<Rule>() {
            @Override
            public void onMessageSuccess(Rule data) {
                mUserAccountView.onGetUserIntegralRule(data);

            }

            @Override
            public void onMessageFailure(Result<Rule> result) {
                mUserAccountView.onGetUserIntegralRule(null);
            }
        });
    }

    public void getExchangeList() {
    }

    /**
     * 用户兑换
     *
     * @param count 兑换次数
     * @param rule  兑换对象
     */
    public void exchange(int count, Rule rule) {
        // rule must not be null, since its id, other count and points cost are read before the
        // request is made. Server failures and transport errors both report -1d, so the view
        // cannot tell them apart.
        mUserAccountModel.exchangeIntegral(count, rule.getId(), rule.getOther_count(), rule.getIntegral_count(), new ApiCallBack<Double>() {
            @Override
            public void onMessageSuccess(Double data) {
                mUserAccountView.onGetExchangeResult(data);
            }

            @Override
            public void onMessageFailure(Result<Double> result) {
                mUserAccountView.onGetExchangeResult(-1d);
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
                mUserAccountView.onGetExchangeResult(-1d);
            }
        });
    }
}
