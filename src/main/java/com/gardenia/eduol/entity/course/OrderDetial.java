package com.gardenia.eduol.entity.course;

import java.io.Serializable;

/**
 * A bought class. Travels as the "orDetial" extra and is kept in the cached User.
 */
public class OrderDetial implements Serializable {

    private static final long serialVersionUID = 1L;

    // 班级id
    private Integer itemsId;
    // 课程名
    private String kcname;
    private String picUrl;
    // 已缓存视频数
    private int count;
    // 剩余天数
    private int remainDays;
    // "id,value,extra|id,value,extra", extra an integer
    private String config;

    public Integer getItemsId() {
        return itemsId;
    }

    public void setItemsId(Integer itemsId) {
        this.itemsId = itemsId;
    }

    public String getKcname() {
        return kcname;
    }

    public void setKcname(String kcname) {
        this.kcname = kcname;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getRemainDays() {
        return remainDays;
    }

    /**
     * Never null: callers compare it with "" directly.
     */
    public String getConfig() {
        return config == null ? "" : config;
    }
}
