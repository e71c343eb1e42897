/*
 * Holds the parsed timetable reply as a list of days, each a list of periods. DataBean is also the
 * editable cell that client code fills before the list goes back as JSON. The field initialisers
 * give every new DataBean an empty course with 00:00 start and end times, so it already stands for
 * an unset period.
 */
package com.zalrivan.watches.a8955.bean.schedule;

import java.util.List;

/**
 * Reply of HttpHandle.getTimetable: 7 days (Monday first) of 10 periods; the app sends the same
 * list back with SetTimetable.
 */
public class GetTimetable {
    private String status;
    private String msg;
    /**
     * Indexed as data.get(day).get(period): day 0 is Monday and, following the class comment,
     * periods run from 0 to 9.
     */
    private List<List<DataBean>> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<List<DataBean>> getData() {
        return data;
    }

    public static class DataBean {
        // an unset period: no course, start = end = "00:00"
        private String course_name = "";
        private String start_time = "00:00";
        private String end_time = "00:00";
        /** "1" on; null or "0" off */
        private String start_alarming;
        private String end_alarming;

        public String getCourse_name() {
            return course_name;
        }

        public void setCourse_name(String course_name) {
            this.course_name = course_name;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getStart_alarming() {
            return start_alarming;
        }

        public void setStart_alarming(String start_alarming) {
            this.start_alarming = start_alarming;
        }

        public String getEnd_alarming() {
            return end_alarming;
        }

        public void setEnd_alarming(String end_alarming) {
            this.end_alarming = end_alarming;
        }
    }
}
