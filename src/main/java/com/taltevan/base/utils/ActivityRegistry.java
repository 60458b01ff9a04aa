/*
 * One shared stack of activities: addActivity puts one on top, and removeActivity takes out the
 * first equal entry, so an activity added twice needs two removals.
 */
package com.taltevan.base.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 存放Activity的容器
 */
public class ActivityRegistry {

    private static final ActivityRegistry INSTANCE = new ActivityRegistry();
    private final Stack<Activity> activities = new Stack<>();

    public static ActivityRegistry getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
