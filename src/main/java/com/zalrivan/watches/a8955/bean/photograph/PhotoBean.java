package com.zalrivan.watches.a8955.bean.photograph;

import java.util.List;

/**
 * Reply of HttpHandle.getPhoto: the watch's photos.
 */
public class PhotoBean {
    private String status;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String url;
        /** "yyyy-MM-dd HH:mm:ss" */
        private String creation_time;
        /** 0 taken on the app's command, else uploaded by the watch */
        private int photo_type;

        public int getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getCreation_time() {
            return creation_time;
        }

        public int getPhoto_type() {
            return photo_type;
        }
    }
}
