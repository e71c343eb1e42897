package com.zalrivan.watches.a8955.bean.main;

/**
 * One message of GetMessageList; ctime is "yyyy-MM-dd HH:mm:ss", typeid "1" to "5" picks the icon.
 */
public class MessageInfo {
    private String ctime;
    private String content;
    private String typeid;

    public String getCtime() {
        return ctime;
    }

    public String getContent() {
        return content;
    }

    public String getTypeid() {
        return typeid;
    }
}
