// Stand-in for the Tencent cloud player's UiChangeInterface: told when the full-screen toggle is
// pressed.
package com.tencent.qcload.playersdk.ui;

public interface UiChangeInterface {

    void OnChange();
}
