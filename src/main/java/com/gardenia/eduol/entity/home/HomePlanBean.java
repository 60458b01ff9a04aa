/*
 * The home page plan as parsed data, with an id, a title, text content and a picture URL, read
 * through getters only.
 */
package com.gardenia.eduol.entity.home;

/**
 * The plan (方案) shown on the home page.
 */
public class HomePlanBean {

    private Integer id;
    private String title;
    private String content;
    private String picUrl;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
