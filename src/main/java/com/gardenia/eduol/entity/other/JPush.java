/*
 * Push message extras as parsed data: a type string, a title and a URL, all read-only.
 */
package com.gardenia.eduol.entity.other;

/**
 * The extras of a push message.
 */
public class JPush {

    private String type;
    private String title;
    private String url;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
