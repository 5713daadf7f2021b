package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * One banner image of the home page.
 */
public class HomePageInfoRollDiagramDetailBean implements Serializable {
    private String pic;

    public String getPic() {
        return pic;
    }
}
