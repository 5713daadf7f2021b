package com.garmetor.huikebao.model;

/**
 * A splash page of the start screen; pic is its image URL.
 */
public class StartInfoBean {
    private String pic;

    public String getPic() {
        return pic;
    }
}
