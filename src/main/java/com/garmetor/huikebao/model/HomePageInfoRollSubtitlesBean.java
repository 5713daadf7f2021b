package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * One line of the home page's rolling notice.
 */
public class HomePageInfoRollSubtitlesBean implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }
}
