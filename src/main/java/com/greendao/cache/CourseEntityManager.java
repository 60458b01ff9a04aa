/*
 * Turns cached offline question-bank rows into a Course tree, and reads and writes those rows
 * through the DAO held in courseEntityDao. Rows go in through save or saveList and come out by zs
 * through queryByCourseId. convertToCourses then rebuilds each row as a Course: its chapters come
 * from zjsJson and the question id/type pairs of each chapter come from questionsJson. The DAO is
 * fetched once in the constructor, so every method that uses it depends on DaoManager having a
 * session by then.
 */
package com.greendao.cache;

import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.greendao.dao.CourseEntityDao;
import com.greendao.dao.DaoManager;
import com.greendao.dao.DaoSession;
import com.greendao.entity.OfflineQuestionBank;
import com.gardenia.eduol.entity.course.Course;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * CourseEntity 增、改、查操作
 * 1 初始化获取
 * CourseEntityManager courseEntityManager = new CourseEntityManager();
 *
 */
public class CourseEntityManager {
    private static final String TAG = "CourseEntityManager";

    /**
     * Stays null when DaoManager had no session at construction. save, saveList and
     * queryByCourseId then fail inside their try blocks and return false or null.
     */
    private CourseEntityDao courseEntityDao;
    /**
     * Selects each distinct km column value once; only queryDistinctValues uses it.
     */
    private String distinctSql = "SELECT DISTINCT " + CourseEntityDao.Properties.km.columnName + " FROM COURSE_ENTITY";

    public CourseEntityManager() {
        if (DaoManager.getDaoSession() != null) {
            this.courseEntityDao = DaoManager.getDaoSession().getCourseEntityDao();
        }
    }

    /**
     * 保存多个资源
     */
    public boolean saveList(final List<OfflineQuestionBank> items) {
        boolean flag = true;
        try {
            if (items != null && !items.isEmpty()) {
                // The insert is queued on an async session. A true result therefore means the work
                // was queued, not written, and a failure inside the transaction never reaches the
                // catch below.
                courseEntityDao.getSession().startAsyncSession().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        courseEntityDao.insertOrReplaceInTx(items);
                    }
                });
            } else {
                // A null or empty list gives false without touching the DAO.
                return false;
            }
        } catch (Throwable e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Builds one Course per non-null row: pid from zs, id from km and name from kmName. Null or
     * empty input returns null. Any failure, such as bad JSON or a non-numeric key, turns the
     * whole result into null rather than a partial list.
     */
    public List<Course> convertToCourses(List<OfflineQuestionBank> obs) {
        if (obs == null || obs.size() == 0) return null;
        try {
            List<Course> courses = new ArrayList<>();
            for (OfflineQuestionBank ob : obs) {
                if (null == ob) continue;
                Course course = new Course();
                course.setPid(ob.getZs());
                course.setId(ob.getKm());
                course.setName(ob.getKmName());

                JsonObject zjsObj = new Gson().fromJson(ob.getZjsJson(), new TypeToken<JsonObject>() {
                }.getType());
                if (zjsObj != null && zjsObj.size() != 0) {
                    List<Course> chapters = new ArrayList<>();
                    for (Map.Entry<String, JsonElement> entry : zjsObj.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue().getAsString();
                        Course chapter = new Course();
                        // A key such as "12" becomes chapter id 12. A non-numeric key throws and
                        // ends the whole conversion with null.
                        chapter.setId(Integer.valueOf(key));
                        chapter.setName(value);
                        // 获取章节对应的题目id + 类型
                        JsonObject questionsObj = new Gson().fromJson(ob.getQuestionsJson(), new TypeToken<JsonObject>(){}.getType());
                        Integer[][] ques = null;
                        if (questionsObj != null && questionsObj.size() != 0) {
                            JsonElement chapterQuestions = questionsObj.get(key);
                            JsonArray arrays = null;
                            if (chapterQuestions != null) {
                                arrays = chapterQuestions.getAsJsonArray();
                            }
                            if (null != arrays && arrays.size() > 0) {
                                // Rows are first sized to the array length. Each row whose element
                                // is a non-empty object is then replaced by a {questionId, typeId}
                                // pair. For [{"345":"1"}, {}], row 0 becomes {345, 1} and row 1
                                // keeps its initial two nulls.
                                ques = new Integer[arrays.size()][arrays.size()];
                                for (int i = 0; i < arrays.size(); i++) {
                                    JsonElement question = arrays.get(i);
                                    JsonObject object = null;
                                    if (question != null) {
                                        object = question.getAsJsonObject();
                                    }

                                    if (null != object && object.size() > 0) {
                                        // When an object holds several entries, each one
                                        // overwrites ques[i], so only the last pair is kept.
                                        for (Map.Entry<String, JsonElement> idType : object.entrySet()) {
                                            String questionId = idType.getKey();
                                            String typeId = idType.getValue().getAsString();
                                            ques[i] = new Integer[]{Integer.valueOf(questionId), Integer.valueOf(typeId)};
                                        }
                                    }

                                }
                            }
                        }
                        // ques stays null when questionsJson has no array for this chapter.
                        chapter.setQuestionIdTypes(ques);
                        chapters.add(chapter);
                    }
                    course.setChapters(chapters);
                }
                courses.add(course);
            }
            return courses;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 保存单个资源
     */
    public boolean save(OfflineQuestionBank item) {
        long result = -1;
        boolean flag = true;
        try {
            result = courseEntityDao.insertOrReplace(item);
            flag = result != -1;
            Log.i(TAG, "insertOrReplace courseEntity :" + flag + "-->" + item.toString());
        } catch (Throwable e) {
            flag = false;
            Log.i(TAG, "insertOrReplace courseEntity error:" + e);
        }
        return flag;
    }

    /**
     * 查询
     */
    public List<OfflineQuestionBank> queryByCourseId(int courseId) {
        List<OfflineQuestionBank> ses = null;
        try {
            // Matches rows whose zs equals courseId. A thrown error gives null, not an empty list.
            ses = courseEntityDao.queryBuilder().where(CourseEntityDao.Properties.zs.eq(courseId)).list();
        } catch (Throwable e) {
            Log.i(TAG, "query courseEntity error:" + e);
        }
        return  ses;
    }

    /**
     * 查询
     */
    public List<String> queryDistinctValues(DaoSession daoSession) {
        ArrayList<String> dbValues = new ArrayList<String>();
        // Runs against the passed session, not the DAO field. The cursor is closed in finally even
        // if reading throws.
        Cursor cursor = daoSession.getDatabase().rawQuery(distinctSql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    dbValues.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return dbValues;
    }
}
