/*
 * Holds one offline question-bank row and can split a bank's zs_list into rows, one per subject.
 * setDataToDB copies zs, version and name onto each new row and takes the subject's id and name as
 * km and kmName. It also writes two JSON strings: zjsJson maps chapter id to chapter name, and
 * questionsJson maps chapter id to an array of one-entry objects from question id to type id. Each
 * chapter's questions are saved through QuestionLibCache along the way, and
 * CourseEntityManager.convertToCourses reads the two strings back.
 */
package com.greendao.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.greendao.cache.QuestionLibCache;
import com.gardenia.eduol.entity.testbank.QuestionLib;

import java.io.Serializable;
import java.util.List;

public class OfflineQuestionBank implements Serializable {

	private static final long serialVersionUID = 8671559142652646804L;
	// 本地存储id
	private Long _id;
	// 所属父题库id
	public Integer zs;
	// 数据版本
	public String version;
	// 所属父题库名
	public String name;
	// 科目id
	public Integer km;
	// 科目名
	public String kmName;
	// 章节json
	public String zjsJson;
	// zjsId:questionLibId数组json
	public String questionsJson;

	/**
	 * setDataToDB does nothing when this list is null or empty.
	 */
	public List<Subject> zs_list;
	
	class Subject {
		public int subjectId;
		public String subjectName;
		public List<Chapter> chapters;
	}
	class Chapter {
		public int chapterId;
		public String chapterName;
		public List<QuestionLib> questions;
	}

    public OfflineQuestionBank(Long id, Integer zs, String version, String name,
            Integer km, String kmName, String zjsJson,
            String questionsJson) {
        this._id = id;
        this.zs = zs;
        this.version = version;
        this.name = name;
        this.km = km;
        this.kmName = kmName;
        this.zjsJson = zjsJson;
        this.questionsJson = questionsJson;
    }

    public OfflineQuestionBank() {
    }

    /**
     * Appends one row per subject that has chapters to the caller's list rather than returning
     * rows. Any error is swallowed, so the list may hold only the subjects handled before the
     * error.
     */
    public void setDataToDB(List<OfflineQuestionBank> banks) {
		try {
			if (null == banks || null == zs_list || zs_list.size() == 0) return;
			for (Subject s : zs_list) {
				if (null == s) continue;
				List<Chapter> cs = s.chapters;
				if (null == cs || cs.size() == 0) continue;

				OfflineQuestionBank bank = new OfflineQuestionBank();
				bank.setZs(getZs());
				bank.setVersion(getVersion());
				bank.setName(getName());
				bank.setKm(s.subjectId);
				bank.setKmName(s.subjectName);

				JsonObject zjsObj = new JsonObject();
				JsonObject questionsObj = new JsonObject();
				for (Chapter c : cs) {
					if (null == c) continue;

					// Every non-null chapter gets a name entry, but a chapter with no questions
					// adds nothing to questionsObj, e.g. {"12":"A"} paired with {}.
					zjsObj.addProperty(String.valueOf(c.chapterId), c.chapterName);

					List<QuestionLib> ques = c.questions;
					if (null == ques || ques.size() == 0) continue;

					JsonArray arrays = new JsonArray();
					for (QuestionLib q : ques) {
						if (null == q) continue;
						JsonObject object = new JsonObject();
						// Each question becomes its own object such as {"345":"1"}, with both
						// sides as strings.
						object.addProperty(String.valueOf(q.getId()), String.valueOf(q.getQuestionTypeId()));
						arrays.add(object);
					}
					questionsObj.add(String.valueOf(c.chapterId), arrays);
					// 保存题库
					QuestionLibCache queCache = new QuestionLibCache();
					queCache.insertQuestions(ques);
				}
				bank.setQuestionsJson(questionsObj.toString());
				bank.setZjsJson(zjsObj.toString());
				banks.add(bank);
			}
		} catch (Throwable e) {
		}
	}
	
    public Long get_id() {
		return _id;
	}

	public void set_id(Long id) {
		this._id = id;
	}

	public Integer getZs() {
		return zs;
	}

	public void setZs(Integer zs) {
		this.zs = zs;
	}

    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

    public Integer getKm() {
		return km;
	}

	public void setKm(Integer km) {
		this.km = km;
	}

    public String getKmName() {
		return kmName;
	}

	public void setKmName(String kmName) {
		this.kmName = kmName;
	}
    
    public String getZjsJson() {
		return zjsJson;
	}

	public void setZjsJson(String zjsJson) {
		this.zjsJson = zjsJson;
	}

    public String getQuestionsJson() {
		return questionsJson;
	}

	public void setQuestionsJson(String questionsJson) {
		this.questionsJson = questionsJson;
	}

    public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

    
}
