package com.garmetor.huikebao.model;

/**
 * One entry of the message centre; number is the unread count, type the list it opens.
 */
public class SystemMsgInfoBean {
    private String type;
    private String title;
    private String uiUrl;
    private String times;
    private String content;
    private String number;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUiUrl() {
        return uiUrl;
    }

    public String getTimes() {
        return times;
    }

    public String getContent() {
        return content;
    }

    public String getNumber() {
        return number;
    }
}
