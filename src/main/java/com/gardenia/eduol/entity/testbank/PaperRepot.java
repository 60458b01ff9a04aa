/*
 * Read-only result of one paper: its id, name, score and correct rate, filled by deserialization.
 */
package com.gardenia.eduol.entity.testbank;

/**
 * The report of one paper.
 */
public class PaperRepot {

    private Integer id;
    private String paperName;
    /**
     * Both the score and correctRate are boxed, so either may be null when the data leaves it out.
     */
    private Double score;
    private Integer correctRate;

    public Integer getId() {
        return id;
    }

    public String getPaperName() {
        return paperName;
    }

    public Double getScore() {
        return score;
    }

    public Integer getCorrectRate() {
        return correctRate;
    }
}
