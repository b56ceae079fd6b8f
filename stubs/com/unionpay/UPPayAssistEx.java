// Stand-in for UnionPay's UPPayAssistEx: there is no payment plugin to install; the install
// prompt does nothing.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    public static void installUPPayPlugin(Context context) {
    }
}
