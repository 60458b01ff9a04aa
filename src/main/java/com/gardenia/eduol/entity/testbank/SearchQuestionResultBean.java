/*
 * Serializable, read-only view of a question found by search. It holds what a result page shows:
 * the title, the options, the type name, both answers and the word analysis. It carries no score,
 * chapter or difficulty, so it cannot stand in for a QuestionLib; only the id ties it to one.
 */
package com.gardenia.eduol.entity.testbank;

import java.io.Serializable;

/**
 * A question found by a search. Travels as the "questionLib" extra.
 */
public class SearchQuestionResultBean implements Serializable {

    /**
     * Fixed serialization id, so an instance put into an extra reads back into this same class.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String questionTitle;
    // 选项 A to J (keys as in QuestionLib)
    private String a;
    private String b;
    private String c;
    private String d;
    private String e;
    private String f;
    private String g;
    private String h;
    private String i;
    private String j;
    private String questionTypeName;
    /**
     * Objective answer, while the subjective answer sits in subAnswer; either may be null when the
     * data leaves it out.
     */
    private String obAnswer;
    // 主观题答案
    private String subAnswer;
    private String analyzeWord;

    public Integer getId() {
        return id;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public String getQuestionTypeName() {
        return questionTypeName;
    }

    public String getObAnswer() {
        return obAnswer;
    }

    public String getAnalyzeWord() {
        return analyzeWord;
    }

    /**
     * Each option getter returns its text unchanged, or null where the data gave no such option.
     */
    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }

    public String getD() {
        return d;
    }

    public String getE() {
        return e;
    }

    public String getF() {
        return f;
    }

    public String getG() {
        return g;
    }

    public String getH() {
        return h;
    }

    public String getI() {
        return i;
    }

    public String getJ() {
        return j;
    }

    public String getSubAnswer() {
        return subAnswer;
    }
}
