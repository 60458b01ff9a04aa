/*
 * Read-only data: a memo describing the source and the coin amount it gives.
 */
package com.gardenia.eduol.entity.mine;

/**
 * A way to earn coins.
 */
public class AppMoneySource {

    private String memo;
    private int xkwMoney;

    public String getMemo() {
        return memo;
    }

    public int getXkwMoney() {
        return xkwMoney;
    }
}
