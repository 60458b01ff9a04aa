/*
 * Holds the fields of one course as a plain data object, filled either through the all-fields
 * constructor or field by field through setters, with no logic of its own. Every field is a
 * nullable wrapper or a String except free, a primitive int that reads 0 until set.
 */
package com.greendao.entity;

public class CourseEntity {
	
	// 主键
	private Long id;
	// 科目id
	private Integer courseId;
	// 父科目id
	private Integer parentId;
	// 排序id
	private Integer sortOrder;
	// 科目类型
    private Integer courseType;
	// 状态
    private Integer status;
	// 科目名
    private String courseName;
	// 章节数目
    private Integer chapterCount;
	// 答题人数
    private Integer studentCount;
	// 该科目总题量
    private Integer totalCount;
	// 是否免费
	private int free;
	// 封面地址
    private String coverUrl;
	// 描述
    private String description;

    /**
     * Stores each argument in field order as given, with no checks.
     */
    public CourseEntity(Long id, Integer courseId, Integer parentId,
            Integer sortOrder, Integer courseType, Integer status,
            String courseName, Integer chapterCount, Integer studentCount,
            Integer totalCount, int free, String coverUrl, String description) {
        this.id = id;
        this.courseId = courseId;
        this.parentId = parentId;
        this.sortOrder = sortOrder;
        this.courseType = courseType;
        this.status = status;
        this.courseName = courseName;
        this.chapterCount = chapterCount;
        this.studentCount = studentCount;
        this.totalCount = totalCount;
        this.free = free;
        this.coverUrl = coverUrl;
        this.description = description;
    }

    /**
     * Leaves every field unset, for callers that fill them through setters.
     */
    public CourseEntity() {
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

    public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

    public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
	

    public Integer getCourseType() {
		return courseType;
	}

	public void setCourseType(Integer courseType) {
		this.courseType = courseType;
	}

    public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

    public Integer getChapterCount() {
		return chapterCount;
	}

	public void setChapterCount(Integer chapterCount) {
		this.chapterCount = chapterCount;
	}

    public Integer getStudentCount() {
		return studentCount;
	}

	public void setStudentCount(Integer studentCount) {
		this.studentCount = studentCount;
	}

    public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

    /**
     * Returns the raw int held in free, not a boolean.
     */
    public int isFree() {
		return free;
	}

	public void setFree(int free) {
		this.free = free;
	}

    public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}


    public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

    public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
