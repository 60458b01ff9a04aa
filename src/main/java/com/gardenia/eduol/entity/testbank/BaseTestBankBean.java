package com.gardenia.eduol.entity.testbank;

import java.util.List;

/**
 * A page of rows.
 */
public class BaseTestBankBean {

    public List<Topic> rows;
}
