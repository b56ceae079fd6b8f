// Stand-in for the MeChat SDK's OnInitCallback: the result of MCClient.init.
package com.mechat.mechatlibrary.callback;

public interface OnInitCallback {

    void onSuccess(String response);

    void onFailed(String response);
}
