/*
 * Learning statistics. The outer type holds no fields, and VBean carries the four figures. All
 * four are boxed Integers, so each may be null and must be checked before unboxing.
 */
package com.gardenia.eduol.entity.mine;

/**
 * Learning statistics; only its value part, VBean, is delivered.
 */
public class LearnRecordRsBean {

    public static class VBean {

        // 做题数
        private Integer didQuestionNum;
        // 正确率
        private Integer correctRate;
        // 学习天数
        private Integer studyDays;
        // 观看时长
        private Integer watchTime;

        public Integer getDidQuestionNum() {
            return didQuestionNum;
        }

        public Integer getCorrectRate() {
            return correctRate;
        }

        public Integer getStudyDays() {
            return studyDays;
        }

        public Integer getWatchTime() {
            return watchTime;
        }
    }
}
