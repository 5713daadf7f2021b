package com.garmetor.huikebao.model;

/**
 * One reply to a message; type is "user" for the user's own replies.
 */
public class MessageRecordInfoReplyBean {
    private String type;
    private String content;
    private String createtime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
