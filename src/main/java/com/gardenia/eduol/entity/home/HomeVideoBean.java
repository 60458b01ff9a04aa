package com.gardenia.eduol.entity.home;

import java.io.Serializable;

/**
 * A class (班级) offered for sale. Travels as the "cItem" and "selItem" extras and is cached by id.
 */
public class HomeVideoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    // 课程名
    private String kcname;
    // 班型 1 to 4
    private int banxingType;
    private String banxingTypeName;
    // comma-separated labels
    private String label;
    // 优惠价
    private Integer disPrice;
    // 原价
    private Integer price;
    // 有效天数
    private Integer kcValid;
    private String itemContent;
    private String picUrl;

    public int getId() {
        return id;
    }

    public String getKcname() {
        return kcname;
    }

    public int getBanxingType() {
        return banxingType;
    }

    public String getBanxingTypeName() {
        return banxingTypeName;
    }

    public Integer getDisPrice() {
        return disPrice;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getKcValid() {
        return kcValid;
    }

    public String getItemContent() {
        return itemContent;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * Never null: callers split it directly.
     */
    public String getLabel() {
        return label == null ? "" : label;
    }
}
