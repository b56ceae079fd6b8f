/*
 * Validates login input locally, then logs in through LoginModel either by verification code or by
 * password, reporting every outcome to ILoginView as a Msg. Both login paths run verifyInfo first.
 * Only if it passes do they show the dialog and call the model, so failed validation never shows
 * the dialog. On success the User is written to shared preferences and set on the AppCtx singleton
 * before onLogin reports success, so code reacting to that message can read the stored user.
 * getVerifyCode runs its own phone-number checks and reports through onGetCode instead.
 */
package cn.talneren.study.presenter.user;

import android.text.TextUtils;

import cn.talneren.study.app.AppCtx;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.bean.User;
import cn.talneren.study.model.user.LoginModel;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.util.MyTextUtil;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.user.ILoginView;

/*
  显示各种状态，处理验证，判断成功
 */

public class LoginPresenter {
    private ILoginView mLoginView;
    private LoginModel mLoginModel;

    public LoginPresenter(ILoginView loginView) {
        mLoginView = loginView;
        mLoginModel = new LoginModel();
    }

    /**
     * Checks run in order: first emptiness, then format through MyTextUtil.isPhoneNumber. Either
     * failure reports a local "fail" Msg and sends no request.
     */
    public void getVerifyCode(String mobile) {
        Msg msg = new Msg();
        msg.setStatus("fail");
        if (TextUtils.isEmpty(mobile)) {
            msg.setMsg("手机号不能为空!");
            mLoginView.onGetCode(msg);
        } else if (!MyTextUtil.isPhoneNumber(mobile)) {
            msg.setMsg("请输入正确的手机号!");
            mLoginView.onGetCode(msg);
        } else {
            // Only onSuccess is overridden, and the server's Msg entity is forwarded unchanged.
            mLoginModel.getVerifyCode(mobile, new ApiCallBack<Msg>() {
                @Override
                public void onSuccess(Result<Msg> result) {
                    mLoginView.onGetCode(result.getEntity());
                }
            });
        }
    }

    public void loginByCode(String mobile, String code) {
        //验证信息
        if (verifyInfo(mobile, code, true)) {
            //显示对话框
            mLoginView.onShowDialog();

            mLoginModel.loginByCode(mobile, code, new ApiCallBack<User>() {
                @Override
                public void onMessageSuccess(User user) {
                    //保存user信息到文件
                    SharedPrefUtil.saveUserInfo(user);
                    //设置内存缓存
                    AppCtx.getInstance().setUser(user);
                    mLoginView.onLogin(new Msg("success", "登录成功"));
                }

                @Override
                public void onMessageFailure(Result<User> result) {
                    mLoginView.onLogin(new Msg("fail", result.getErrMsg()));
                }

                @Override
                public void onError(RetStatus type) {
                    super.onError(type);
                    // A network error gives a fixed message, while a server failure passes
                    // the server's own errMsg.
                    mLoginView.onLogin(new Msg("fail", "登录失败！"));
                }
            });
        }
    }

    /**
     * Same flow as loginByCode, except that verifyInfo checks the password only for emptiness, not
     * for digits.
     */
    public void loginByPassword(String mobile, String password) {
        //验证信息
        if (verifyInfo(mobile, password, false)) {
            //验证成功，显示对话框
            mLoginView.onShowDialog();

            mLoginModel.loginByPassword(mobile, password, new ApiCallBack<User>() {
                @Override
                public void onMessageSuccess(User user) {
                    //保存user信息到文件
                    SharedPrefUtil.saveUserInfo(user);
                    //设置内存缓存
                    AppCtx.getInstance().setUser(user);
                    mLoginView.onLogin(new Msg("success", "登录成功"));
                }

                @Override
                public void onMessageFailure(Result<User> result) {
                    mLoginView.onLogin(new Msg("fail", result.getErrMsg()));
                }

                @Override
                public void onError(RetStatus type) {
                    super.onError(type);
                    mLoginView.onLogin(new Msg("fail", "登录失败！"));
                }
            });
        }
    }

    /*  手机号不能为空；
        isCode 为 true 时校验验证码：不能为空且须为纯数字；
        isCode 为 false 时校验密码：不能为空。
        校验失败时通过 onLogin 提示并返回 false。
  */
    private boolean verifyInfo(String mobile, String code, boolean isCode) {
        // result stays false, so every early return reports failure; only the final line returns
        // true.
        boolean result = false;
        Msg msg = new Msg();
        msg.setStatus("fail");
        // 1.手机号为空
        if (TextUtils.isEmpty(mobile)) {
            msg.setMsg("手机号不能为空!");
            mLoginView.onLogin(msg);
            // Only emptiness of the mobile is checked here. Unlike getVerifyCode no format check
            // runs, so "abc" reaches the model.
            return result;
        }

        // isCode picks the rule set: "12a4" fails as a code because TextUtils.isDigitsOnly rejects
        // it, but passes as a password.
        if (isCode) {
            if (TextUtils.isEmpty(code)) {
                msg.setMsg("验证码不能为空!");
                mLoginView.onLogin(msg);
                return result;
            } else if (!TextUtils.isDigitsOnly(code)) {
                msg.setMsg("验证码输入错误!");
                mLoginView.onLogin(msg);
                return result;
            }
        } else {
            if (TextUtils.isEmpty(code)) {
                msg.setMsg("密码不能为空!");
                mLoginView.onLogin(msg);
                return result;
            }
        }
        return true;
    }
}
