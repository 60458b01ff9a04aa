/*
 * The account summary as parsed: the user plus course and order counts. The counts are boxed, so
 * either may be null when absent.
 */
package com.gardenia.eduol.entity.mine;

import com.gardenia.eduol.entity.User;

/**
 * The account page summary.
 */
public class BaseMineBean {

    private User user;
    private Integer courseCount;
    private Integer orderCount;

    public User getUser() {
        return user;
    }

    public Integer getCourseCount() {
        return courseCount;
    }

    public Integer getOrderCount() {
        return orderCount;
    }
}
