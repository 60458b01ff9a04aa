/*
 * Row model for the VideoCacheT table. Each column has a public static constant with its SQL name
 * for building queries, paired with a public instance field that holds that column's value for one
 * row. The getters and setters only read and write those same fields, so direct field access and
 * accessors are interchangeable. No database access happens here.
 */
package com.gardenia.eduol.db.table;

/**
 * SQLite 数据表 - 视频缓存
 */
public class VideoCacheTable {

	/**
	 * Must equal the table name created in VideoCacheDbHelper, or queries built from it hit a
	 * missing table.
	 */
	public static final String tableName = "VideoCacheT";

	/**
	 * The autoincrement primary key has no instance field, so a row object carries no key of its
	 * own.
	 */
	public static final String id = "_id";

	/**
	 * 科目ID
	 */
	public static final String courseIdColumn = "course_id";
	/**
	 * Boxed so an unset value is null; the schema declares course_id NOT NULL, so a row cannot be
	 * stored while this stays null.
	 */
	public Integer courseId;

	/**
	 * 科目名称
	 */
	public static final String courseNameColumn = "course_name";
	public String courseName;

	/**
	 * 章节ID
	 */
	public static final String subjectIdColumn = "subject_id";
	public Integer subjectId;

	/**
	 * 章节名称
	 */
	public static final String subjectNameColumn = "subject_name";
	public String subjectName;

	/**
	 * 章节内项目id
	 */
	public static final String sectionIdColumn = "section_id";
	public Integer sectionId;
	/**
	 * 章节内项目名称
	 */
	public static final String sectionNameColumn = "section_name";
	public String sectionName;

	/**
	 * 类型
	 */
	public static final String sectionTypeColumn = "section_type";
	public String sectionType;

	/**
	 * 下载地址
	 */
	public static final String sectionDownUrlColumn = "section_down_url";
	/**
	 * The schema makes this and the other section columns before section_paly_time NOT NULL, so
	 * every stored row has them set.
	 */
	public String sectionDownUrl;

	/**
	 * 下载状态
	 */
	public static final String sectionDownStatusColumn = "section_down_status";
	public String sectionDownStatus;

	/**
	 * 已观看的播放时间
	 */
	public static final String sectionPalyTimeColumn = "section_paly_time";
	/**
	 * The only section column the schema leaves nullable, so a row that has not been watched can
	 * carry null here.
	 */
	public String sectionPalyTime;

	/**
	 * 下载完成后 存储地址
	 */
	public static final String sectionDownOverUrlColumn = "section_down_over_url";
	public String sectionDownOverUrl;

	/**
	 * 视频章节本地id
	 */
	public static final String sectionDownFrameIdColumn = "section_down_frame_id";
	/**
	 * Held as a String here, while the column is an INTEGER defaulting to 0.
	 */
	public String sectionDownFrameId;

	/**
	 * 新增字段：课程id
	 */
	public static final String itemIdColumn = "item_id";
	/**
	 * Column added in database version 3, together with kc_name and pic_url; rows cached before
	 * that upgrade hold null.
	 */
	public Integer itemId;

	/**
	 * 新增字段：课程名称
	 */
	public static final String kcNameColumn = "kc_name";
	public String kcName;

	/**
	 * 新增字段：课程封面
	 */
	public static final String picUrlColumn = "pic_url";
	public String picUrl;

	/**
	 * Columns added in database version 4, together with courseware_url and courseware_url_name;
	 * they are nullable, so older rows read back null, and duration is stored as text.
	 */
	public static final String durationColumn = "duration";
	public String duration;

	public static final String coursewareUrlColumn = "courseware_url";
	public String coursewareUrl;

	public static final String coursewareUrlNameColumn = "courseware_url_name";
	public String coursewareUrlName;

	/**
	 * Every accessor below just returns or assigns its field with no check, so null passes through
	 * unchanged.
	 */
	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getCoursewareUrl() {
		return coursewareUrl;
	}

	public void setCoursewareUrl(String coursewareUrl) {
		this.coursewareUrl = coursewareUrl;
	}

	public String getCoursewareUrlName() {
		return coursewareUrlName;
	}

	public void setCoursewareUrlName(String coursewareUrlName) {
		this.coursewareUrlName = coursewareUrlName;
	}

	public Integer getItemId() {
		return itemId;
	}

	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}

	public String getKcName() {
		return kcName;
	}

	public void setKcName(String kcName) {
		this.kcName = kcName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public Integer getCourseId() {
		return courseId;
	}

	public void setCourseId(Integer courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public Integer getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Integer subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public Integer getSectionId() {
		return sectionId;
	}

	public void setSectionId(Integer sectionId) {
		this.sectionId = sectionId;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getSectionType() {
		return sectionType;
	}

	public void setSectionType(String sectionType) {
		this.sectionType = sectionType;
	}

	public String getSectionDownUrl() {
		return sectionDownUrl;
	}

	public void setSectionDownUrl(String sectionDownUrl) {
		this.sectionDownUrl = sectionDownUrl;
	}

	public String getSectionDownStatus() {
		return sectionDownStatus;
	}

	public void setSectionDownStatus(String sectionDownStatus) {
		this.sectionDownStatus = sectionDownStatus;
	}

	public String getSectionPalyTime() {
		return sectionPalyTime;
	}

	public void setSectionPalyTime(String sectionPalyTime) {
		this.sectionPalyTime = sectionPalyTime;
	}

	public String getSectionDownOverUrl() {
		return sectionDownOverUrl;
	}

	public void setSectionDownOverUrl(String sectionDownOverUrl) {
		this.sectionDownOverUrl = sectionDownOverUrl;
	}

	public String getSectionDownFrameId() {
		return sectionDownFrameId;
	}

	public void setSectionDownFrameId(String sectionDownFrameId) {
		this.sectionDownFrameId = sectionDownFrameId;
	}

}
