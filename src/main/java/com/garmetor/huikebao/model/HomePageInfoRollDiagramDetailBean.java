package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * One banner image of the home page; id names its activity page.
 */
public class HomePageInfoRollDiagramDetailBean implements Serializable {
    private String id;
    private String pic;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }
}
