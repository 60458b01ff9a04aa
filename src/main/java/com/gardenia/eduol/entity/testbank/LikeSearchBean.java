/*
 * Plain read-only pair of a keyword and its id, filled by deserialization.
 */
package com.gardenia.eduol.entity.testbank;

/**
 * A hot search word.
 */
public class LikeSearchBean {

    private Integer id;
    private String keyWord;

    public Integer getId() {
        return id;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
