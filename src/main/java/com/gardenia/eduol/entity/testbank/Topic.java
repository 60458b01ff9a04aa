package com.gardenia.eduol.entity.testbank;

import com.gardenia.eduol.entity.User;

import java.util.List;

/**
 * A discussion post on a question, or a reply to one (replies are topics too).
 */
public class Topic {

    private Integer id;
    private User user;
    private String title;
    private String content;
    private String recordTime;
    private List<Topic> askUserReplyList;

    public Integer getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public List<Topic> getAskUserReplyList() {
        return askUserReplyList;
    }
}
