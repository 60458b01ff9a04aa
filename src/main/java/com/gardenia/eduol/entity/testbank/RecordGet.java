package com.gardenia.eduol.entity.testbank;

import java.io.Serializable;

/**
 * A past practice to redo: its questions as rows of {questionId, typeId}, and where they came
 * from. doTypeId 3 is a whole paper.
 */
public class RecordGet {

    private Integer[][] questionIdTypes;
    private int doTypeId;
    private ChapterBean chapter;
    private SubcourseBean subcourse;
    private PaperBean paper;

    public Integer[][] getQuestionIdTypes() {
        return questionIdTypes;
    }

    public int getDoTypeId() {
        return doTypeId;
    }

    public ChapterBean getChapter() {
        return chapter;
    }

    public SubcourseBean getSubcourse() {
        return subcourse;
    }

    public PaperBean getPaper() {
        return paper;
    }

    public static class ChapterBean {

        private Integer id;
        private String name;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class SubcourseBean {

        private Integer id;
        private String name;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Travels as the "Paper" extra.
     */
    public static class PaperBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private Integer id;
        private String paperName;
        // rows {questionId, typeId}
        private Integer[][] questionIdTypes;
        // the user's score the last time, null if never done
        private Double lastScore;

        public Integer getId() {
            return id;
        }

        public String getPaperName() {
            return paperName;
        }

        public Integer[][] getQuestionIdTypes() {
            return questionIdTypes;
        }

        public Double getLastScore() {
            return lastScore;
        }
    }
}
