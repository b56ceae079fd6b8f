// Stand-in for the Baidu location SDK's BDLocation: one location fix. A fix without coordinates
// reads 0.0 for both; the address is always null (the stand-in does no reverse geocoding).
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return null;
    }
}
