/*
 * One ranking row read from received data: a user's name, the photo text and the number of
 * questions done. It has no setters.
 */
package com.gardenia.eduol.entity.testbank;

/**
 * A row of the question ranking.
 */
public class AppRankingList {

    private String userName;
    private Integer didQuestionNum;
    private String userPhoto;

    public String getUserName() {
        return userName;
    }

    public Integer getDidQuestionNum() {
        return didQuestionNum;
    }

    public String getUserPhoto() {
        return userPhoto;
    }
}
