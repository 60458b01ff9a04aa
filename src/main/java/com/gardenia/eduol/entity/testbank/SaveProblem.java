package com.gardenia.eduol.entity.testbank;

import java.io.Serializable;

/**
 * The user's answer to one question. answerCorrect: 2 right, 4 wrong, 1 answered without a
 * verdict; 2 and 3 add the score. Two answers to the same question are equal, so a set keeps one
 * per question.
 */
public class SaveProblem implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer didQuestionId;
    private String didAnswer;
    private Integer answerCorrect;
    private Double score;

    public Integer getDidQuestionId() {
        return didQuestionId;
    }

    public void setDidQuestionId(Integer didQuestionId) {
        this.didQuestionId = didQuestionId;
    }

    public String getDidAnswer() {
        return didAnswer;
    }

    public void setDidAnswer(String didAnswer) {
        this.didAnswer = didAnswer;
    }

    public Integer getAnswerCorrect() {
        return answerCorrect;
    }

    public void setAnswerCorrect(Integer answerCorrect) {
        this.answerCorrect = answerCorrect;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SaveProblem)) {
            return false;
        }
        SaveProblem other = (SaveProblem) o;
        if (didQuestionId == null) {
            return other.didQuestionId == null;
        }
        return didQuestionId.equals(other.didQuestionId);
    }

    @Override
    public int hashCode() {
        return didQuestionId == null ? 0 : didQuestionId.hashCode();
    }
}
