package com.gardenia.eduol.entity.testbank;

/**
 * A daily practice of the user: state 1 done.
 */
public class AppDailyPractice {

    private Integer state;
    private AppDailyPracticeSet appDailyPracticeSet;

    public Integer getState() {
        return state;
    }

    public AppDailyPracticeSet getAppDailyPracticeSet() {
        return appDailyPracticeSet;
    }
}
