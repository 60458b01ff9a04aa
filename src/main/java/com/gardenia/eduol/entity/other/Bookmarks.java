/*
 * Serializable wrapper around a LinkedHashMap from book id to page. The LinkedHashMap keeps its
 * entries in insertion order when cached and read back.
 */
package com.gardenia.eduol.entity.other;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Cached bookmarks: book id to page.
 */
public class Bookmarks implements Serializable {

    private static final long serialVersionUID = 1L;

    private LinkedHashMap<Integer, Integer> booMap;

    public LinkedHashMap<Integer, Integer> getBooMap() {
        return booMap;
    }

    public void setBooMap(LinkedHashMap<Integer, Integer> booMap) {
        this.booMap = booMap;
    }
}
