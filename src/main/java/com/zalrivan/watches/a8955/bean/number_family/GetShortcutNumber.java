/*
 * Holds the parsed reply for the watch's family numbers as a list of entries, each with an id, a
 * slot index, a name and a phone.
 */
package com.zalrivan.watches.a8955.bean.number_family;

import java.util.List;

/**
 * Reply of HttpHandle.GetShortcutNumber: the four family numbers of a project "15" watch.
 */
public class GetShortcutNumber {
    private String status;
    private String msg;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /** "1" to "4" */
        private String index;
        private String name;
        private String phone;

        public String getId() {
            return id;
        }

        public String getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        /**
         * Only phone is writable, so a slot's number can change in place while its id and index
         * stay as received for SetShortcutNumber.
         */
        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
