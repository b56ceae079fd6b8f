// Stand-in for the Baidu location SDK's LocationClientOption. The stand-in client takes the
// device's last known location as it is, so these options change nothing and are not kept.
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setProdName(String prodName) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }
}
