/*
 * A textbook as parsed data: an id, a name and a cover picture URL, read through getters only.
 */
package com.gardenia.eduol.entity.other;

/**
 * A textbook (教材).
 */
public class Book {

    private Integer id;
    private String name;
    private String picUrl;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
