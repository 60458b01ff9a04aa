package com.gardenia.eduol.entity.testbank;

/**
 * A question type offered when choosing what to practise.
 */
public class ScreeningState {

    private Integer tid;
    private String tname;

    public ScreeningState(Integer tid, String tname) {
        this.tid = tid;
        this.tname = tname;
    }

    public Integer getTid() {
        return tid;
    }

    public String getTname() {
        return tname;
    }
}
