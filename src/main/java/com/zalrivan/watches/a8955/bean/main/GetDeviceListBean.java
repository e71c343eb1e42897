/*
 * Holds the parsed device-list reply: status and message wrap a data object whose devices list has
 * one entry per watch on the account. Each entry mixes fields read from the reply with isDefault,
 * which only client code sets. Because isDefault is transient, Java serialization skips it, and so
 * does any serializer that honours the modifier.
 */
package com.zalrivan.watches.a8955.bean.main;

import java.util.List;

/**
 * Reply of HttpHandle.getDeviceList: the watches bound to the logged-in account.
 */
public class GetDeviceListBean {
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

    /**
     * data is an object that wraps the list, so callers reach the watches through
     * getData().getDevices(); either step is null if the reply lacks it.
     */
    public static class DataBean {
        private List<DevicesBean> devices;

        public List<DevicesBean> getDevices() {
            return devices;
        }

        /**
         * Unlike BaseGetDevice's entry for the same reply, DevicesBean is not Serializable, so
         * these entries cannot be put in an intent extra as they are.
         */
        public static class DevicesBean {
            private String id;
            private String imei;
            private String name;
            private String thumb_babyimg;
            private String baby_img;
            /** seconds */
            private String online_time;
            private String project_id;
            private String chatgroup_id;
            private String userno;
            private String is_admin;
            private String mac;
            /** the watch chosen on this phone; set by the client only, never sent */
            private transient boolean isDefault;

            public String getId() {
                return id;
            }

            public String getImei() {
                return imei;
            }

            public String getName() {
                return name;
            }

            public String getThumb_babyimg() {
                return thumb_babyimg;
            }

            public String getBaby_img() {
                return baby_img;
            }

            public String getOnline_time() {
                return online_time;
            }

            public String getProject_id() {
                return project_id;
            }

            public String getChatgroup_id() {
                return chatgroup_id;
            }

            public String getUserno() {
                return userno;
            }

            public String getIs_admin() {
                return is_admin;
            }

            /**
             * Lets client code overwrite the admin flag on an entry already in memory; nothing in
             * this class sends the value back.
             */
            public void setIs_admin(String is_admin) {
                this.is_admin = is_admin;
            }

            public String getMac() {
                return mac;
            }

            public boolean isDefault() {
                return isDefault;
            }

            public void setDefault(boolean isDefault) {
                this.isDefault = isDefault;
            }
        }
    }
}
