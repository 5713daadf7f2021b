/*
 * Read-only record of one comment or reply message: its id, title, content, time and type.
 */
package com.garmetor.huikebao.model;

/**
 * One comment or reply message. comment_type is "comment" or "boss".
 */
public class MsgDetail1InfoBean {
    private String id;
    private String title;
    private String content;
    private String createtime;
    private String comment_type;
    /**
     * comment_id is a second id, kept apart from the message's own id.
     */
    private String comment_id;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getComment_type() {
        return comment_type;
    }

    public String getComment_id() {
        return comment_id;
    }
}
