/*
 * Stand-in for the Baidu location SDK's BDLocation: a location fix, of which the app reads the city.
 * A new one holds no fix (no city); LocationClient fills the ones it reports.
 */
package com.baidu.location;

public class BDLocation {
    String city;

    public BDLocation() {
    }

    public String getCity() {
        return city;
    }
}
