package com.garmetor.huikebao.model;

import java.util.ArrayList;

/**
 * A message or review left at a store, with the replies to it. pic_url holds comma-separated
 * image URLs; audio is a voice URL of audioTime seconds.
 */
public class MessageRecordInfoBean {
    private String id;
    private String store_name;
    private String nickname;
    private String user_img;
    private String createtime;
    private String content;
    private String pic_url;
    private String total_score;
    private String audio;
    private String audioTime;
    private ArrayList<MessageRecordInfoReplyBean> reply;

    public String getId() {
        return id;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUser_img() {
        return user_img;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getContent() {
        return content;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getTotal_score() {
        return total_score;
    }

    public String getAudio() {
        return audio;
    }

    public String getAudioTime() {
        return audioTime;
    }

    public ArrayList<MessageRecordInfoReplyBean> getReply() {
        return reply;
    }
}
