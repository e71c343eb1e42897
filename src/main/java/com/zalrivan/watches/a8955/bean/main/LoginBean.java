/*
 * Holds the parsed login reply; on success, data carries the session token that later HttpHandle
 * calls send as tokenid, plus a separate im_token and the user id.
 */
package com.zalrivan.watches.a8955.bean.main;

/**
 * Reply of HttpHandle.login; status "0" is success.
 */
public class LoginBean {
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
        private String tokenid;
        /** login time in milliseconds */
        private String timestamp;
        /**
         * im_token is separate from tokenid; only tokenid appears as a form field in HttpHandle's
         * calls.
         */
        private String im_token;
        private String userid;

        public String getTokenid() {
            return tokenid;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getIm_token() {
            return im_token;
        }

        public String getUserid() {
            return userid;
        }
    }
}
