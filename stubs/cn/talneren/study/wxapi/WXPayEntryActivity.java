// Stand-in for the Ping++ payment screen (reached under this name by RechargeActivity). There is
// no payment service: it answers unpaid ("cancel") at once, for every charge, and finishes.
package cn.talneren.study.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}
