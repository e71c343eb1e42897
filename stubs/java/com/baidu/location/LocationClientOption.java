/*
 * Stand-in for the Baidu location SDK's LocationClientOption: the settings of a LocationClient.
 * The stand-in reports bd09ll coordinates whatever the type; the address (city) comes only with
 * setIsNeedAddress(true).
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType;
    String addrType;
    boolean isNeedAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public String getCoorType() {
        return coorType;
    }

    public boolean isNeedAddress() {
        return isNeedAddress;
    }
}
