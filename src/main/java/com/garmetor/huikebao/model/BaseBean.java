package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * Common reply envelope: success is 1 when the request worked, 2 when the login has expired;
 * msg is the server's message. Each subclass declares its own data field.
 */
public class BaseBean implements Serializable {
    private int success;
    private String msg;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
