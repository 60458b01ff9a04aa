package com.gardenia.eduol.entity.video;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The cache state of one video; all of them are kept in one cached VideoDown's vmap, by video id.
 */
public class VideoDown implements Serializable {

    private static final long serialVersionUID = 1L;

    private int vid;
    // 已缓存
    private boolean cacheState;
    // 缓存中
    private boolean iscachedown;
    private LinkedHashMap<Integer, VideoDown> vmap;

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public boolean getCacheState() {
        return cacheState;
    }

    public void setCacheState(boolean cacheState) {
        this.cacheState = cacheState;
    }

    public boolean getIscachedown() {
        return iscachedown;
    }

    public void setIscachedown(boolean iscachedown) {
        this.iscachedown = iscachedown;
    }

    public LinkedHashMap<Integer, VideoDown> getVmap() {
        return vmap;
    }

    public void setVmap(LinkedHashMap<Integer, VideoDown> vmap) {
        this.vmap = vmap;
    }
}
