package com.gardenia.eduol.entity.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A home news item. itemType picks the row layout (1 or 2); state 2 marks a video. Travels as
 * the "AppShare" extra.
 */
public class AppNews implements Serializable, MultiItemEntity {

    private static final long serialVersionUID = 1L;

    private int id;
    private int itemType;
    private String title;
    // 图片路径, relative to the image host
    private String thumb;
    private String recordTime;
    private String videoUrl;
    private Integer state;
    // 1 = new
    private int appMaterialTag;
    // 1 = share before reading
    private int shareTag;

    public int getId() {
        return id;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public Integer getState() {
        return state;
    }

    public int getAppMaterialTag() {
        return appMaterialTag;
    }

    public int getShareTag() {
        return shareTag;
    }
}
