/*
 * Holds one learning record as a plain data object with no logic beyond getters and setters.
 * LearnRecordManager matches courseId against the userId column and chapterId against the courseId
 * column, and reads uploadState 1 as uploaded and any other value as pending.
 */
package com.greendao.entity;

public class LearnRecord {
	
	// 主键
	private Long id;
	// 用户id
	private Integer courseId;
	// 课程id
	private Integer chapterId;
	// 当前记录的日期
	private String date;
	// 完成的答题量
	private Integer doneCount;
	// 练习次数
	private Integer practiceCount;
	// 练习总分
	private Float totalScore;
	// 平均分该次的正确率
	private Float correctRate;
	// 学习时长
	private Integer timeSpent;
	// 上传状态 0 未上传 , 1 已上传
	private int uploadState;

    /**
     * Stores each value in parameter order as given. uploadState is a required primitive, so pass
     * 0 for a record still to be uploaded.
     */
    public LearnRecord(Long id, Integer courseId, Integer chapterId, String date,
            Integer doneCount, Integer practiceCount, Float totalScore,
            Float correctRate, Integer timeSpent, int uploadState) {
        this.id = id;
        this.courseId = courseId;
        this.chapterId = chapterId;
        this.date = date;
        this.doneCount = doneCount;
        this.practiceCount = practiceCount;
        this.totalScore = totalScore;
        this.correctRate = correctRate;
        this.timeSpent = timeSpent;
        this.uploadState = uploadState;
    }

    /**
     * Leaves uploadState at 0, which LearnRecordManager treats as pending.
     */
    public LearnRecord() {
    }

    public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

    public Integer getCourseId() {
		return courseId;
	}

	public void setCourseId(Integer courseId) {
		this.courseId = courseId;
	}

    public Integer getChapterId() {
		return chapterId;
	}

	public void setChapterId(Integer chapterId) {
		this.chapterId = chapterId;
	}

    public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

    public Integer getDoneCount() {
		return doneCount;
	}

	public void setDoneCount(Integer doneCount) {
		this.doneCount = doneCount;
	}

    public Integer getPracticeCount() {
		return practiceCount;
	}

	public void setPracticeCount(Integer practiceCount) {
		this.practiceCount = practiceCount;
	}

    public Float getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(Float totalScore) {
		this.totalScore = totalScore;
	}

    public Float getCorrectRate() {
		return correctRate;
	}

	public void setCorrectRate(Float correctRate) {
		this.correctRate = correctRate;
	}

    public Integer getTimeSpent() {
		return timeSpent;
	}

	public void setTimeSpent(Integer timeSpent) {
		this.timeSpent = timeSpent;
	}

    /**
     * Returns a primitive, so a record whose state was never set reads 0 rather than null.
     */
    public int getUploadState() {
		return uploadState;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}

}
