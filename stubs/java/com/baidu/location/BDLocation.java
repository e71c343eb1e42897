/*
 * Stand-in for the Baidu location SDK's BDLocation: a location fix. A new one holds no fix (no
 * city); LocationClient fills the ones it reports.
 */
package com.baidu.location;

public class BDLocation {
    String city;
    String addrStr;
    double latitude;
    double longitude;

    public BDLocation() {
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
