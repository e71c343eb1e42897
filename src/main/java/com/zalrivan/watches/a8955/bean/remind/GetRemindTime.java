/*
 * Holds the parsed reply that lists a watch's reminders; each Serializable entry carries the id,
 * on flag, time, text and week flags that editRemindTime posts back.
 */
package com.zalrivan.watches.a8955.bean.remind;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of HttpHandle.getRemindTime: the watch's reminders.
 */
public class GetRemindTime {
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

    public static class DataBean implements Serializable {
        private String id;
        /** "1" on */
        private String status;
        /** "HH:mm" */
        private String remind_time;
        private String content;
        /** seven 0/1 flags, Monday first */
        private String week;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        /**
         * The on flag is the only writable field, so a reminder can be switched, for example from
         * "1" to "0", without touching its time or week.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public String getRemind_time() {
            return remind_time;
        }

        public String getContent() {
            return content;
        }

        public String getWeek() {
            return week;
        }
    }
}
