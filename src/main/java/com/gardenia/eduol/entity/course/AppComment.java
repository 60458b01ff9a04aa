/*
 * Holds one course comment as parsed data: its author, text, time and like count. Its replies are
 * listed as AppComment objects themselves, so replies can nest as deep as the data goes.
 */
package com.gardenia.eduol.entity.course;

import com.gardenia.eduol.entity.User;

import java.util.List;

/**
 * A course comment. Replies to it are comments themselves, listed in toAppComment.
 */
public class AppComment {

    private Integer id;
    private User user;
    private String content;
    // 点赞数
    private int diggUp;
    private String recordTime;
    // 回复
    private List<AppComment> toAppComment;

    public Integer getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public int getDiggUp() {
        return diggUp;
    }

    /**
     * Only the like count can be changed after parsing; the other fields have no setters.
     */
    public void setDiggUp(int diggUp) {
        this.diggUp = diggUp;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public List<AppComment> getToAppComment() {
        return toAppComment;
    }
}
