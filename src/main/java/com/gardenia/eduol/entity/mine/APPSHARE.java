/*
 * Serializable holder of the share-flag map, so the map can be cached as one object. The map may
 * be null until setShmap is called.
 */
package com.gardenia.eduol.entity.mine;

import java.io.Serializable;
import java.util.Map;

/**
 * Cached share flags, keyed by news id.
 */
public class APPSHARE implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<Integer, Integer> shmap;

    public Map<Integer, Integer> getShmap() {
        return shmap;
    }

    public void setShmap(Map<Integer, Integer> shmap) {
        this.shmap = shmap;
    }
}
