/*
 * Holds the same device-list reply as GetDeviceListBean but keeps only five fields per watch. Its
 * entries are Serializable, so one can be passed whole to EditBabyWatch under "babyInfo".
 */
package com.zalrivan.watches.a8955.bean.watch_management;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of HttpHandle.getDeviceList as the watch management screen reads it.
 */
public class BaseGetDevice {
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
        private List<DevicesBean> devices;

        public List<DevicesBean> getDevices() {
            return devices;
        }

        /**
         * EditBabyWatch reads baby_img, name and userno to fill its fields and id to save; it
         * keeps is_admin but does not read it.
         */
        public static class DevicesBean implements Serializable {
            private String id;
            private String is_admin;
            private String baby_img;
            private String name;
            private String userno;

            public String getId() {
                return id;
            }

            public String getIs_admin() {
                return is_admin;
            }

            public String getBaby_img() {
                return baby_img;
            }

            public String getName() {
                return name;
            }

            public String getUserno() {
                return userno;
            }
        }
    }
}
