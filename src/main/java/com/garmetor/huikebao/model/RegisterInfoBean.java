/*
 * Mutable holder for phone, invitation code, nickname, sex, birthday and birthday_type. Each
 * setter stores its argument as given, with no checks, so null or empty values pass through
 * unchanged. Because it is Serializable, one instance can be put in an Intent or Bundle and
 * carried between screens.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * The registration data collected across the sign-up screens.
 */
public class RegisterInfoBean implements Serializable {
    private String phone;
    private String invitation_code;
    private String nickname;
    /**
     * birthday_type is kept apart from birthday; its values are not defined here.
     */
    private String birthday_type;
    private String sex;
    private String birthday;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday_type() {
        return birthday_type;
    }

    public void setBirthday_type(String birthday_type) {
        this.birthday_type = birthday_type;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
