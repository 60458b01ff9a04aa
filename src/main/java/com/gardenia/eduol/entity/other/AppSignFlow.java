package com.gardenia.eduol.entity.other;

/**
 * One step of a course's sign-up flow (报考流程).
 */
public class AppSignFlow {

    private Integer id;
    private String title;
    private String content;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
