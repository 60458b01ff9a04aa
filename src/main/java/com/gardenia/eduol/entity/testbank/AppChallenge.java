package com.gardenia.eduol.entity.testbank;

/**
 * A challenge of the user: state 0 not tried, 1 failed, 2 passed.
 */
public class AppChallenge {

    private Integer state;
    private AppChallengeSet appChallengeSet;

    public Integer getState() {
        return state;
    }

    public AppChallengeSet getAppChallengeSet() {
        return appChallengeSet;
    }
}
