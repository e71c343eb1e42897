/*
 * Holds the parsed reply that lists one watch's contacts: a status, a message and a list of
 * entries. Each entry's contact_id, otherdevice_id and type correspond to the fields that
 * HttpHandle.delContact posts.
 */
package com.zalrivan.watches.a8955.bean.contacts;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of HttpHandle.getContactList: the contacts of one watch. type "2" is an app user bound to
 * the watch, "3" a phone number only, "4" another watch.
 */
public class GetContacts {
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
     * Entries are Serializable but the outer reply is not, so a single entry, not the whole reply,
     * can be put in an intent extra.
     */
    public static class DataBean implements Serializable {
        private String user_id;
        private String nickname;
        private String avatar;
        private String thumb_avatar;
        private String phone;
        /**
         * Holds the numbers beyond the main phone; HttpHandle.editContact sends such a list back
         * comma-joined in one field.
         */
        private List<String> extra_phone;
        private String type;
        private String is_me;
        private String is_admin;
        private String contact_id;
        private String otherdevice_id;

        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getThumb_avatar() {
            return thumb_avatar;
        }

        public String getPhone() {
            return phone;
        }

        public List<String> getExtra_phone() {
            return extra_phone;
        }

        public String getType() {
            return type;
        }

        public String getIs_me() {
            return is_me;
        }

        public String getIs_admin() {
            return is_admin;
        }

        public String getContact_id() {
            return contact_id;
        }

        public String getOtherdevice_id() {
            return otherdevice_id;
        }
    }
}
