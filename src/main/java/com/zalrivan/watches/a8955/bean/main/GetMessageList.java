package com.zalrivan.watches.a8955.bean.main;

import java.util.List;

/**
 * Reply of HttpHandle.getMessageList: one page of the watch's messages, newest first.
 */
public class GetMessageList {
    private String status;
    private String msg;
    private List<MessageInfo> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<MessageInfo> getData() {
        return data;
    }
}
