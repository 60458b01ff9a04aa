package com.gardenia.eduol.entity.testbank;

/**
 * A common question (常见问题); its page is appQuestion_<id>.html.
 */
public class AppQuestion {

    private Integer id;
    private String title;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
