/*
 * Mutable day cell: a title label and a flag that is true once that day is signed.
 */
package com.garmetor.huikebao.model;

/**
 * One day of the sign-in strip.
 */
public class SignInBean {
    private String title;
    private boolean sign;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }
}
