package com.gardenia.eduol.entity.mine;

/**
 * A WeChat account to add, with its text and link.
 */
public class WXBean {

    public String weixinNo;
    public String content;
    public String weixinLink;
}
