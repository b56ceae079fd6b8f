/*
 * Handles a user's physical data in two places. Lists and totals are requested through UserTask.
 * saveOrUpdatePhysical and the no-argument getUserPhysical keep one UserPhysical row per user id
 * in the local xUtils database, opened through DbUtils.create on the app context. Both ignore
 * DbException, so a failure leaves the stored row unchanged or gives null.
 */
package cn.talneren.study.model.user;

import cn.talneren.study.app.AppCtx;
import cn.talneren.study.bean.GivePhysical;
import cn.talneren.study.bean.Physical;
import cn.talneren.study.bean.User;
import cn.talneren.study.bean.UserPhysical;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.util.SharedPrefUtil;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class PhysicalModel {

    public void getPhysicalList(int start, int limit, ApiCallBack<List<Physical>> callBack){
        UserTask.getPhysicalList(start, limit, callBack);
    }

    public void getGivePhysical(int person_num, ApiCallBack<GivePhysical> callBack){
        UserTask.getGivePhysical(person_num, callBack);
    }

    public void getUserPhysical(ApiCallBack<UserPhysical> callBack){
        UserTask.getUserPhysical(callBack);
    }

    public void saveOrUpdatePhysical(UserPhysical userPhysical) {
        //查询数据库或者创建它
        DbUtils dbUtils = DbUtils.create(AppCtx.getInstance());
        try {
            // The row is matched on the incoming record's user id, so repeated saves for one user
            // keep updating the same row.
            UserPhysical temp = dbUtils.findFirst(Selector.from(UserPhysical.class).where("user_id", "=", userPhysical.getUserId()));
            if (temp == null) {
                dbUtils.save(userPhysical);
            } else {
                //直接替换下新的
                temp.setCountBuy(userPhysical.getCountBuy());
                temp.setCountGive(userPhysical.getCountGive());
                // Only countGive and countBuy are written back, and the other columns of the
                // stored row keep their values.
                dbUtils.update(temp, "countGive", "countBuy");
            }
        } catch (DbException e) {
        }
    }

    /**
     * This overload reads only the local row, for the user stored in SharedPrefUtil. It returns
     * null when no user is stored, no row matches or the query fails.
     */
    public UserPhysical getUserPhysical(){
        UserPhysical userPhysical = null;
        DbUtils dbUtils = DbUtils.create(AppCtx.getInstance());
        User user = SharedPrefUtil.readUserInfo();
        if (user == null){
            //没登陆
            return null;
        }
        String userId = user.getId();
        try {
            userPhysical = dbUtils.findFirst(Selector.from(UserPhysical.class).where("user_id", "=", userId));
        } catch (DbException e) {
        }
        return userPhysical;
    }
}
