/*
 * Holds the parsed fence reply: data wraps fence_list, with one Serializable entry per fence, and
 * type_id tells home, school and custom fences apart. Coordinates and radius stay strings, the
 * form in which setDeviceFence posts them, and status is the only field client code can change.
 */
package com.zalrivan.watches.a8955.bean.safety_area;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of HttpHandle.getDeviceFence: the home ("1"), school ("2") and custom ("3") fences.
 */
public class GetDeviceFenceBase {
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
        private List<FenceListBean> fence_list;

        public List<FenceListBean> getFence_list() {
            return fence_list;
        }

        public static class FenceListBean implements Serializable {
            private String id;
            /**
             * The kind code "1", "2" or "3" lives in type_id; name is a separate field.
             */
            private String type_id;
            private String name;
            /** "1" on */
            private String status;
            /** empty when not set */
            private String address;
            /** metres */
            private String radius;
            private String lat;
            private String lng;

            public String getId() {
                return id;
            }

            public String getType_id() {
                return type_id;
            }

            public String getName() {
                return name;
            }

            public String getStatus() {
                return status;
            }

            /**
             * Changing status in place, for example from "1" to "0", switches a fence off while
             * its address, radius and point stay as read.
             */
            public void setStatus(String status) {
                this.status = status;
            }

            public String getAddress() {
                return address;
            }

            public String getRadius() {
                return radius;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }
        }
    }
}
