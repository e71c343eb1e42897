/*
 * Holds the parsed status reply for several watches at once: data wraps device_infos, with one
 * entry per id sent comma-joined to getDeviceStatus. Each entry keeps the coordinates, fix source,
 * online state, battery voltage and charging state as strings, so the reader does the parsing.
 */
package com.zalrivan.watches.a8955.bean.main;

import java.util.List;

/**
 * Reply of HttpHandle.getDeviceStatus: position and state of each watch asked for, in the order
 * asked.
 */
public class GetDeviceStatus {
    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<DeviceInfosBean> device_infos;

        public List<DeviceInfosBean> getDevice_infos() {
            return device_infos;
        }

        /**
         * A reader must remove the "b" marker from lat before reading it as a number; for example,
         * "b22.54" becomes the marker plus 22.54.
         */
        public static class DeviceInfosBean {
            private String id;
            /** a "b" prefix marks Baidu coordinates, otherwise GPS */
            private String lat;
            private String lng;
            /** "0" GPS, "1" LBS, else WiFi */
            private String model;
            private String online;
            private String loc_time;
            /** battery voltage */
            private String vtg;
            private String charging;

            public String getId() {
                return id;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }

            public String getModel() {
                return model;
            }

            public String getOnline() {
                return online;
            }

            public String getLoc_time() {
                return loc_time;
            }

            public String getVtg() {
                return vtg;
            }

            public String getCharging() {
                return charging;
            }
        }
    }
}
