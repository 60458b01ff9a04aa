package com.gardenia.eduol.entity.course;

import com.gardenia.eduol.entity.home.HomeVideoBean;

import java.util.List;

/**
 * The packages of a course: grouped by class type, and all of them in one list.
 */
public class BaseCourseBean {

    private List<BanXing> banXings;
    private List<HomeVideoBean> items;

    public List<BanXing> getBanXings() {
        return banXings;
    }

    public List<HomeVideoBean> getItems() {
        return items;
    }
}
