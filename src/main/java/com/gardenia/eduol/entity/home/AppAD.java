/*
 * A home banner as read from the server: an id, a title, a picture URL, a link URL and a state
 * code, all read-only with no setters.
 */
package com.gardenia.eduol.entity.home;

/**
 * A home banner.
 */
public class AppAD {

    private Integer id;
    private String title;
    private String picUrl;
    private String url;
    private Integer state;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getUrl() {
        return url;
    }

    public Integer getState() {
        return state;
    }
}
