/*
 * Drives the payment and recharge requests: coupon lists, order creation, paying an order from
 * balance, recharge tiers, recharge numbers, channel charges and recharge confirmation. Every
 * method starts an AsyncTaskWrapper for the caller's ApiCallBack. Its onGetDataInBackground sends
 * a GET or a form POST through HttpUtil, and its onParseDataInBackground reads a Msg envelope,
 * decrypts the data field with AppConfig.AES_KEY and extracts one value or list. The order number
 * that getOrderInfo returns is the kind of value payment posts as order_no, so those two calls run
 * in that order.
 */
package cn.talneren.study.net;

import android.text.TextUtils;

import cn.talneren.study.bean.Msg;
import cn.talneren.study.bean.Recharge;
import cn.talneren.study.bean.Voucher;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.net.request.AsyncTaskWrapper;
import cn.talneren.study.util.AESUtil;
import cn.talneren.study.util.AppConfig;
import cn.talneren.study.util.GsonUtils;
import cn.talneren.study.util.net.HttpUtil;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayTask {
    /**
     * Pages through cash coupons for one school. flag is added only when non-empty, but id is
     * always appended, so a null id is sent as the literal text null.
     */
    public static void getCashcouponListWithId(final int start, final int limit,final String flag,final String id,
                                               ApiCallBack<List<Voucher>> apiCallBack) {
        new AsyncTaskWrapper<List<Voucher>>(apiCallBack) {

            @Override
            public ApiCallBack.Result<List<Voucher>> onParseDataInBackground(String jData) throws JSONException {
                Msg msg = GsonUtils.fromJson(jData, Msg.class);

                ApiCallBack.Result<List<Voucher>> r = new ApiCallBack.Result<>();
                // Success sets only the entity and leaves the status at its initial value; failure
                // carries FAILURE and the server's message.
                if (msg.isSuccess()) {
                    String jDate = msg.getData();
                    jDate = AESUtil.decrypt(jDate, AppConfig.AES_KEY);
                    LogUtils.i("url----解密:" + jDate);
                    // The TypeToken subclass keeps the List<Voucher> element type so Gson builds
                    // Voucher objects.
                    List<Voucher> list = GsonUtils.fromJson(jDate, new TypeToken<List<Voucher>>() {
                    });

                    r.setEntity(list);
                } else {
                    r.setStatus(RetStatus.FAILURE);
                    r.setErrMsg(msg.getMsg());
                }
                return r;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                String url = "https://api.study-platform.example/rest/app/cashcoupon/list?start=" + start + "&limit=" + limit;
                // TextUtils.isEmpty treats null and "" alike, so both leave the filter off; e.g.
                // start=0, limit=10, flag="1" gives ...start=0&limit=10&used_flag=1.
                if(!TextUtils.isEmpty(flag)){
                    url+="&used_flag="+flag;
                }
                url+="&school_id="+id;
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };
    }

    /**
     * Same request and parsing as getCashcouponListWithId, without the school_id parameter.
     */
    public static void getCashcouponList(final int start, final int limit,final String flag,
                                         ApiCallBack<List<Voucher>> apiCallBack) {
        new AsyncTaskWrapper<List<Voucher>>(apiCallBack) {

            @Override
            public ApiCallBack.Result<List<Voucher>> onParseDataInBackground(String jData) throws JSONException {
                Msg msg = GsonUtils.fromJson(jData, Msg.class);

                ApiCallBack.Result<List<Voucher>> r = new ApiCallBack.Result<>();
                if (msg.isSuccess()) {
                    String jDate = msg.getData();
                    jDate = AESUtil.decrypt(jDate, AppConfig.AES_KEY);
                    LogUtils.i("url----解密:" + jDate);
                    List<Voucher> list = GsonUtils.fromJson(jDate, new TypeToken<List<Voucher>>() {
                    });

                    r.setEntity(list);
                } else {
                    r.setStatus(RetStatus.FAILURE);
                    r.setErrMsg(msg.getMsg());
                }
                return r;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                String url = "https://api.study-platform.example/rest/app/cashcoupon/list?start=" + start + "&limit=" + limit;
                if(!TextUtils.isEmpty(flag)){
                    url+="&used_flag="+flag;
                }
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };
    }


    /**
     * Creates an order on the server by form POST and hands back only its order_no. Numbers are
     * sent as String.valueOf text, e.g. cashCoupon 0 becomes "0.0" and count 2 becomes "2".
     */
    public static void getOrderInfo(final int type, final String id, final double cashCoupon, final int count,
                                    final double price, ApiCallBack<String> apiCallBack){
        new AsyncTaskWrapper<String>(apiCallBack) {

            @Override
            public ApiCallBack.Result<String> onParseDataInBackground(String jData) throws JSONException {
                Msg msg = GsonUtils.fromJson(jData, Msg.class);

                ApiCallBack.Result<String> r = new ApiCallBack.Result<>();
                if (msg.isSuccess()) {
                    String jDate = msg.getData();
                    jDate = AESUtil.decrypt(jDate, AppConfig.AES_KEY);
                    LogUtils.i("url----解密:" + jDate);
                    JSONObject jsonObject = new JSONObject(jDate);
                    // getString throws JSONException when order_no is absent; that exception
                    // leaves onParseDataInBackground as declared instead of producing a FAILURE
                    // result.
                    String orderNo=jsonObject.getString("order_no");

                    r.setEntity(orderNo);
                } else {
                    r.setStatus(RetStatus.FAILURE);
                    r.setErrMsg(msg.getMsg());
                }
                return r;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                RequestParams params=new RequestParams();
                params.addBodyParameter("type",String.valueOf(type));
                params.addBodyParameter("id",id);
                params.addBodyParameter("cash_coupon",String.valueOf(cashCoupon));
                params.addBodyParameter("count",String.valueOf(count));
                params.addBodyParameter("price",String.valueOf(price));
                return HttpUtil.postSyncWithClientInfo("https://api.study-platform.example/rest/app/get/order?",params);
            }
        };
    }

    /**
     * Pays an existing order with balance coins and, when id is non-empty, one coupon item; the
     * callback receives the money value from the server's reply.
     */
    public static void payment(final String orderInfo, final double coin, final String id,
                              ApiCallBack<Double> apiCallBack){
        new AsyncTaskWrapper<Double>(apiCallBack) {

            @Override
            public ApiCallBack.Result<Double> onParseDataInBackground(String jData) throws JSONException {
                ApiCallBack.Result<Double> r = new ApiCallBack.Result<>();
                Msg msg = GsonUtils.fromJson(jData, Msg.class);
                if (msg.isSuccess()) {
                    String jDate = msg.getData();
                    jDate = AESUtil.decrypt(jDate, AppConfig.AES_KEY);
                    LogUtils.i("url----解密:" + jDate);
                    JSONObject jsonObject = new JSONObject(jDate);
                    // A missing money key throws JSONException out of the parse step rather than
                    // setting a failure status.
                    double money=jsonObject.getDouble("money");
                    r.setEntity(money);
                } else {
                    r.setStatus(RetStatus.FAILURE);
                    r.setErrMsg(msg.getMsg());
                }
                return r;
            }

            @Override
            public String onGetDataInBackground() throws Exception {

                RequestParams params=new RequestParams();
                params.addBodyParameter("order_no",orderInfo);
                params.addBodyParameter("balance_coin",String.valueOf(coin));
                // For a null or empty id the coupon field is left out of the form entirely rather
                // than sent blank.
                if(!TextUtils.isEmpty(id))
                params.addBodyParameter("coupon_item_id",id);

                return HttpUtil.postSyncWithClientInfo("https://api.study-platform.example/rest/app/payback?",params);
            }
        };
     }

    /**
     * Lists the recharge tiers for origin=for_android, building each Recharge by hand from a
     * JSONArray instead of through Gson.
     */
    public static void getRechargeList(ApiCallBack<List<Recharge>> apiCallBack) {
        new AsyncTaskWrapper<List<Recharge>>(apiCallBack) {

            @Override
            public ApiCallBack.Result<List<Recharge>> onParseDataInBackground(String jData) throws JSONException {
                ApiCallBack.Result<List<Recharge>> r = new ApiCallBack.Result<>();
                Msg msg = GsonUtils.fromJson(jData, Msg.class);
                if (msg.isSuccess()) {
                    String jDate = msg.getData();
                    jDate = AESUtil.decrypt(jDate, AppConfig.AES_KEY);
                    LogUtils.i("url----解密:" + jDate);
                    JSONArray jsonArray=new JSONArray(jDate);
                    // An empty array leaves this list empty, so the callback gets an empty list
                    // rather than null.
                    List<Recharge> rechargeList=new ArrayList<>();
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        Recharge recharge=new Recharge();
                        // Count and price both come from charge_amount, so each tier's price
                        // equals its amount; getInt truncates a fractional number, so 9.9 would
                        // become 9.
                        recharge.setCount(jsonObject.getInt("charge_amount"));
                        recharge.setPrice(jsonObject.getInt("charge_amount"));
                        recharge.setGive(jsonObject.getInt("give_amount"));
                        recharge.setSaveRate(jsonObject.getInt("saving_rate"));
                        // Every entry built here is flagged as a recharge item.
                        recharge.setRecharge(true);
                        rechargeList.add(recharge);
                    }
                    r.setEntity(rechargeList);
                } else {
                    r.setStatus(RetStatus.FAILURE);
                    r.setErrMsg(msg.getMsg());
                }
                return r;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                String url="https://api.study-platform.example/rest/app/charge/list?origin=for_android";
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };
    }

    /**
     * Posts the amount and the bonus as form fields and returns the recharge_no from the decrypted
     * reply.
     */
    public static void getRechargeNo(final int count, final  int give, ApiCallBack<String> apiCallBack){
        new AsyncTaskWrapper<String>(apiCallBack) {

            @Override
            public ApiCallBack.Result<String> onParseDataInBackground(String jData) throws JSONException {
                ApiCallBack.Result<String> r = new ApiCallBack.Result<>();
                Msg msg = GsonUtils.fromJson(jData, Msg.class);
                if (msg.isSuccess()) {
                    String jDate = msg.getData();
                    jDate = AESUtil.decrypt(jDate, AppConfig.AES_KEY);
                    LogUtils.i("url----解密:" + jDate);
                    JSONObject jsonObject=new JSONObject(jDate);
                    String orderNo=jsonObject.getString("recharge_no");

                    r.setEntity(orderNo);
                } else {
                    r.setStatus(RetStatus.FAILURE);
                    r.setErrMsg(msg.getMsg());
                }
                return r;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                RequestParams params=new RequestParams();
                params.addBodyParameter("amount",String.valueOf(count));
                params.addBodyParameter("give_amount",String.valueOf(give));
                return HttpUtil.postSyncWithClientInfo("https://api.study-platform.example/rest/app/get/recharge/no?",params);
            }
        };
    }

    /**
     * Asks the pay endpoint for a charge on one order, amount and channel. The decrypted data is
     * handed to the callback as raw text, with no JSON parsing here.
     */
    public static void getCharge(final String orderNo,final int amount,final String channel,
                                 ApiCallBack<String> apiCallBack){
        new AsyncTaskWrapper<String>(apiCallBack) {

            @Override
            public ApiCallBack.Result<String> onParseDataInBackground(String jData) throws JSONException {
                ApiCallBack.Result<String> r = new ApiCallBack.Result<>();
                Msg msg = GsonUtils.fromJson(jData, Msg.class);
                if (msg.isSuccess()) {
                    String jDate = msg.getData();
                    jDate = AESUtil.decrypt(jDate, AppConfig.AES_KEY);
                    LogUtils.i("url----解密:" + jDate);

                    r.setEntity(jDate);
                } else {
                    r.setStatus(RetStatus.FAILURE);
                    r.setErrMsg(msg.getMsg());
                }
                return r;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                // amount is an int and is concatenated as is, e.g. orderNo "A1", amount 100 and
                // channel "x" give order_no=A1&amount=100&channel=x&source=study.
                String url="https://api.study-platform.example/rest/pay/charge?order_no="+orderNo+"&amount="+amount
                        +"&channel="+channel+"&source=study";
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };
    }

    /**
     * Confirms a recharge by posting the charge id and number, then returns the money value read
     * from the decrypted reply.
     */
    public static void recharge(final String chargeId, final String chargeNo, ApiCallBack<Double> apiCallBack){
        new AsyncTaskWrapper<Double>(apiCallBack) {

            @Override
            public ApiCallBack.Result<Double> onParseDataInBackground(String jData) throws JSONException {
                ApiCallBack.Result<Double> r = new ApiCallBack.Result<>();
                Msg msg = GsonUtils.fromJson(jData, Msg.class);
                if (msg.isSuccess()) {
                    String jDate = msg.getData();
                    jDate = AESUtil.decrypt(jDate, AppConfig.AES_KEY);
                    LogUtils.i("url----解密:" + jDate);
                    JSONObject jsonObject=new JSONObject(jDate);
                    double money=jsonObject.getDouble("money");

                    r.setEntity(money);
                } else {
                    r.setStatus(RetStatus.FAILURE);
                    r.setErrMsg(msg.getMsg());
                }
                return r;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                RequestParams params=new RequestParams();
                params.addBodyParameter("charge_id",chargeId);
                params.addBodyParameter("charge_no",chargeNo);
                return HttpUtil.postSyncWithClientInfo("https://api.study-platform.example/rest/app/android/recharge?",params);
            }
        };
    }
}
