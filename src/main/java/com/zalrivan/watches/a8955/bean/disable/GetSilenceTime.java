/*
 * Holds the parsed reply that lists a watch's silence periods. Its entries are Serializable and
 * carry the id, times, label, week and on flag that editSilenceTime posts.
 */
package com.zalrivan.watches.a8955.bean.disable;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of HttpHandle.getSilenceTime: the watch's class-time silence periods.
 */
public class GetSilenceTime {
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

    /**
     * Each entry is one period; because week holds seven flags starting on Monday, "1111100" would
     * cover Monday to Friday.
     */
    public static class DataBean implements Serializable {
        private String id;
        /** "1" on */
        private String status;
        private String label;
        /** "HH:mm" */
        private String silence_start;
        private String silence_end;
        /** seven 0/1 flags, Monday first */
        private String week;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        /**
         * status is the only mutable field, so the on/off state can change in place while the
         * times, label and week stay as received.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public String getLabel() {
            return label;
        }

        public String getSilence_start() {
            return silence_start;
        }

        public String getSilence_end() {
            return silence_end;
        }

        public String getWeek() {
            return week;
        }
    }
}
