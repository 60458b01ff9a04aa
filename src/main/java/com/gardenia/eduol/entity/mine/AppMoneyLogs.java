package com.gardenia.eduol.entity.mine;

/**
 * A coin movement; xkwMoney is negative when coins were spent.
 */
public class AppMoneyLogs {

    private String title;
    private int xkwMoney;
    private String dtime;

    public String getTitle() {
        return title;
    }

    public int getXkwMoney() {
        return xkwMoney;
    }

    public String getDtime() {
        return dtime;
    }
}
