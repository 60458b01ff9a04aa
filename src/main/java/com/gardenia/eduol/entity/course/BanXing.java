package com.gardenia.eduol.entity.course;

import com.gardenia.eduol.entity.home.HomeVideoBean;

import java.util.List;

/**
 * One class type (班型) and the packages it offers.
 */
public class BanXing {

    private String title;
    private List<HomeVideoBean> items;

    public String getTitle() {
        return title;
    }

    public List<HomeVideoBean> getItems() {
        return items;
    }
}
