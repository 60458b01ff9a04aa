/*
 * Keeps per-day learning records in the local database and reports summaries of them.
 * insertOrUpdate is the main write path: it looks for the row with the same user, course and date,
 * then either inserts the record or merges counts, scores and time into that row and marks it not
 * uploaded. queryUnuploaded pairs with markUploaded or markAllUploaded for syncing: upload state 1
 * means uploaded, and any other value means pending. querySumData, queryByDates and queryByDate
 * read the rows back as totals or chart series, and errors are logged rather than thrown.
 */
package com.greendao.cache;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.greendao.dao.DaoManager;
import com.greendao.dao.LearnRecordDao;
import com.greendao.entity.LearnRecord;
import com.gardenia.eduol.entity.event.MessageEvent;
import com.gardenia.eduol.util.common.AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

/**
 * 学习记录缓存
 * 1 初始化获取
 * LearnRecordManager cacheManager = new LearnRecordManager();
 *
 */
public class LearnRecordManager {
    private static final String TAG = "LearnRecordManager";

    /**
     * Null when DaoManager had no session at construction. Later calls then fail inside their try
     * and return the method's fallback.
     */
    private LearnRecordDao learnRecordDao;

    /**
     * Modes for insertOrUpdate. MODE_MERGE accumulates counts and scores. Any other value, such as
     * MODE_REPLACE, only adds time spent to an existing row.
     */
    public static final int MODE_MERGE = 0;
    public static final int MODE_REPLACE = 1;

    public LearnRecordManager() {
        if (DaoManager.getDaoSession() != null) {
            this.learnRecordDao = DaoManager.getDaoSession().getLearnRecordDao();
        }
    }

    /**
     * 保存列表
     */
    public void saveList(final List<LearnRecord> records) {
        try {
            if (records == null || records.isEmpty()) return;
            // Queued on greenDAO's async session, so the method returns before the rows are
            // written, and errors inside the transaction are not logged here.
            learnRecordDao.getSession().startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    learnRecordDao.insertOrReplaceInTx(records);
                }
            });
        } catch (Throwable e) {
            Log.i(TAG, "insert records error:" + e);
        }
    }
    /**
     * 如果没有则插入
     */
    public void insertIfAbsent(final List<LearnRecord> records) {
        try {
            if (records == null || records.isEmpty()) return;
            // Each record is checked on its own, outside any transaction. The first thrown error
            // stops the loop, and records inserted before it stay in place.
            for (LearnRecord record: records) {
                if (null == record || TextUtils.isEmpty(record.getDate())) continue;

                String date = record.getDate();
                // Only the text before the first space is kept, so a stored value "D T" is matched
                // as "D".
                if(date.contains(" "))
                    date = date.substring(0,date.indexOf(" "));

                // Matches the userId column against the record's courseId, and any recordDate
                // containing the trimmed date through LIKE. Any match skips the record.
                List<LearnRecord> recs = learnRecordDao.queryBuilder()
                        .where(LearnRecordDao.Properties.userId.eq(record.getCourseId())
                                )
                        .where(LearnRecordDao.Properties.recordDate.like("%" + date + "%"))
                        .list();
                if (recs == null || recs.size() == 0) {
                    // Records inserted here are marked uploaded, so queryUnuploaded does not
                    // return them.
                    record.setUploadState((1));
                    learnRecordDao.insert(record);
                }
            }
        } catch (Throwable e) {
            Log.i(TAG, "insertOrNot records error:" + e);
        }
    }
    /**
     * 插入或合并学习记录
     */
    public long insertOrUpdate(LearnRecord src, final int mode) {
        // Returns the inserted row id or the matched row id. It returns -1 for null input or when
        // the lookup or insert throws. A failed update after a match still returns the matched id.
        if(src == null)
            return -1;
        long res = -1;
        LearnRecord target = null;
        try {
            QueryBuilder<LearnRecord> queryBuilder = learnRecordDao.queryBuilder();
           // A row matches on three columns: userId against src's courseId, courseId against src's
           // chapterId, and recordDate exactly against src's date. unique() throws if several rows
           // match, which ends in -1.
           queryBuilder.where(LearnRecordDao.Properties.userId.eq(src.getCourseId()),
                    LearnRecordDao.Properties.courseId.eq(src.getChapterId()),
                    LearnRecordDao.Properties.recordDate.eq(src.getDate()));
            target = queryBuilder.unique();

            if (target == null) {
                // In merge mode the first record for a key starts with practiceCount 1 and uses
                // its total score as the rate. In other modes src is inserted as given.
                if (mode == MODE_MERGE) {
                    // 首条记录，练习次数为1
                    src.setPracticeCount(1);
                    src.setCorrectRate(src.getTotalScore());
                }
                res = learnRecordDao.insert(src);
            } else {
                res = target.getId();
                // Counts and scores change only in merge mode, and only when src carries a
                // doneCount. For example, done 10 plus 5 gives 15, and practiceCount goes from 1
                // to 2.
                if (mode == MODE_MERGE) {
                    Integer target_doneCount = target.getDoneCount();
                    Integer src_doneCount = src.getDoneCount();
                    if (src_doneCount != null) {
                        if (target_doneCount != null) {
                            target.setDoneCount(target_doneCount + src_doneCount);
                        } else {
                            target.setDoneCount(src_doneCount);
                        }
                        // 练习次数加1
                        target.setPracticeCount(target.getPracticeCount() !=null? target.getPracticeCount() + 1 : 1);
                        // 总分合并
                        Float target_score = target.getTotalScore();
                        Float src_score = src.getTotalScore();
                        if (src_score != null) {
                            if (target_score != null) {
                                // Adds the two scores at 2 decimals through AppUtils.addScale. A
                                // null src score leaves the total unchanged.
                                target.setTotalScore(AppUtils.addScale(target_score, src_score, 2));
                            } else {
                                target.setTotalScore(src_score);
                            }
                        }
                        // The rate is the mean score per practice, at 2 decimals: a total of 170
                        // over 2 practices gives 85.0. A zero or missing total gives 0 without dividing.
                        target.setCorrectRate(target.getTotalScore() != null && target.getTotalScore() != 0 ? AppUtils.divideScale(target.getTotalScore(), target.getPracticeCount(), 2):0f);
                    }
                }
                // 学习时长合并
                Integer target_time = target.getTimeSpent();
                Integer src_time = src.getTimeSpent();
                // Time is added in every mode, e.g. 600 plus 300 gives 900. A null on src leaves
                // the row's time unchanged.
                if (src_time != null) {
                    if (target_time != null) {
                        target.setTimeSpent(target_time + src_time);
                    } else {
                        target.setTimeSpent(src_time);
                    }
                }
                // 有做题记录标记为未上传
                target.setUploadState(0);
                // State 0 puts the row back among the pending rows even if it was uploaded before.
                learnRecordDao.update(target);
            }
        } catch (Throwable e) {
            Log.i(TAG, "insertOrUpdate LearnRecord error:" + e);
        }
        // Posted after every non-null call, whether the write succeeded or failed.
        EventBus.getDefault().post(new MessageEvent("ISlOGIN"));
        return res;
    }

    /**
     * 记录数	dayCount
     * 完成题量	didQuestionNum
     * 平均正确率	allCorrectRate
     * 总时长	allTime
     * @param userId
     * @param zjsKm		科目
     * @return
     */
    public JSONObject querySumData(Integer userId, String zjsKm) {
        // A null userId returns null. Otherwise an object is returned holding whatever keys were
        // put before any error.
        if (userId == null)
            return null;
        JSONObject data = new JSONObject();
        Cursor cursor = null;
        try {
            // Counts only rows with a non-null, non-zero didQuestionNum, and serves only as the
            // divisor for allCorrectRate.
            long dayCount = learnRecordDao.queryBuilder().where(
                    LearnRecordDao.Properties.didQuestionNum.isNotNull(),
                    LearnRecordDao.Properties.didQuestionNum.notEq(0),
                    LearnRecordDao.Properties.userId.eq(userId),
                    LearnRecordDao.Properties.courseId.eq(zjsKm))
                    .count();

            long sumPracticeCount = learnRecordDao.queryBuilder().where(
                    LearnRecordDao.Properties.userId.eq(userId),
                    LearnRecordDao.Properties.courseId.eq(zjsKm))
                    .count();
            // The dayCount key holds the count of all rows for this user and zjsKm, including rows
            // where no questions were done.
            data.put("dayCount", sumPracticeCount);

            String[] args = new String[]{String.valueOf(userId), zjsKm};
            // 做题量
            cursor = learnRecordDao.getDatabase().rawQuery(" SELECT SUM( " + LearnRecordDao.Properties.didQuestionNum.columnName + " )" +
                    "FROM LEARN_RECORD WHERE " + LearnRecordDao.Properties.userId.columnName + " = ?" +
                    " AND " + LearnRecordDao.Properties.courseId.columnName + " = ?", args);
            data.put("didQuestionNum", cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0);
            cursor.close();
            // 平均分
            cursor = learnRecordDao.getDatabase().rawQuery(" SELECT SUM( " + LearnRecordDao.Properties.avgCorrectRate.columnName + " )" +
                    "FROM LEARN_RECORD WHERE " + LearnRecordDao.Properties.userId.columnName + " = ?" +
                            " AND " + LearnRecordDao.Properties.courseId.columnName + " = ?", args);
            // The summed avgCorrectRate is divided by dayCount at 0 decimals and cast to int, e.g.
            // a sum of 170 over 2 rows gives 85.
            data.put("allCorrectRate", (int)AppUtils.divideScale(cursor != null && cursor.moveToFirst() ? cursor.getFloat(0) : 0f, (int) dayCount,0));
            cursor.close();
            // 学习时长
            cursor = learnRecordDao.getDatabase().rawQuery(" SELECT SUM( " + LearnRecordDao.Properties.learnTime.columnName + " )" +
                    "FROM LEARN_RECORD WHERE " + LearnRecordDao.Properties.userId.columnName + " = ?" +
                            " AND " + LearnRecordDao.Properties.courseId.columnName + " = ?", args);
            // The summed learnTime is divided by 3600 at one decimal and stored as a string, e.g.
            // 5400 gives "1.5".
            data.put("allTime", String.valueOf(AppUtils.divideScale(cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0f, 3600, 1)));
            cursor.close();
        } catch (Throwable e) {
            Log.i(TAG, "querySumData error:" + e);
        }
        return data;
    }

    /**
     * Builds three parallel lists with one entry per non-empty date: a label, a rounded correct
     * rate and time in hours. Returns null for null or empty dates, or on error.
     */
    public JSONObject queryByDates(Integer userId, List<String> dates) {
        try {
            if (dates == null || dates.isEmpty()) return null;
            JSONObject data = new JSONObject();
            List<String> dateList = new ArrayList<>();
            List<Float> crList = new ArrayList<>();
            List<Float> timeList = new ArrayList<>();

            for (int i = 0; i < dates.size(); i++) {
                String date = dates.get(i);
                if (TextUtils.isEmpty(date)) continue;
                // The last position gets a fixed label. Other dates keep the text after the first
                // '.'; a date with no '.' is kept whole, since indexOf gives -1.
                if(i == dates.size() -1) dateList.add("今天");
                else dateList.add(date.substring(date.indexOf(".") + 1, date.length()));

                LearnRecord record =  queryByDate(userId, date);
                if(record == null)// 兼容
                    record =  queryByDate(userId, date.replace(".", "-"));
                if (record != null) {
                    if (record.getCorrectRate() != null)
                        crList.add((float)((int)(new BigDecimal(record.getCorrectRate()).setScale(0,
                                BigDecimal.ROUND_HALF_UP).floatValue())));
                    else crList.add(0f);
                    // 时间取小时
                    if (record.getTimeSpent() != null)
                        timeList.add((float)AppUtils.divideScale(record.getTimeSpent(), 3600,1));
                    else timeList.add(0f);
                } else {
                    // A date with no record still gets zeros, so the three lists stay the same
                    // length.
                    crList.add(0f);
                    timeList.add(0f);
                }
            }
            data.put("dateList", dateList);
            data.put("crList", crList);
            data.put("timeList", timeList);
            return data;
        } catch (Throwable e) {
            Log.i(TAG, "queryByDates error:" + e);
        }
        return null;
    }

    /**
     * 按日期查询学习记录
     */
    public LearnRecord queryByDate(Integer userId, String date) {
        if (userId == null) return null;
        LearnRecord lr = null;
        try {
            // Clears the DAO's cached entities, so unique() builds the row from the database
            // rather than returning an instance already held in memory.
            learnRecordDao.detachAll();// 清除缓存
            QueryBuilder<LearnRecord> queryBuilder = learnRecordDao.queryBuilder();
            queryBuilder.where(LearnRecordDao.Properties.userId.eq(userId),
                    LearnRecordDao.Properties.recordDate.eq(date));
            // unique() throws when several rows share the user and date; the error is caught and
            // gives null.
            lr = queryBuilder.unique();
        } catch (Throwable e) {
            Log.i(TAG, "queryByDate error:" + e);
        }
        return lr;
    }

    /**
     * 查询未上传的学习记录
     */
    public List<LearnRecord> queryUnuploaded(Integer userId, String date) {
        if (userId == null) return null;
        List<LearnRecord> learnRecords = null;
        try {
            QueryBuilder<LearnRecord> queryBuilder = learnRecordDao.queryBuilder();
            queryBuilder.where(LearnRecordDao.Properties.userId.eq(userId)
            ,LearnRecordDao.Properties.upLoadState.notEq(1));
            // recordDate is compared as text with >=, so the argument must use the same format as
            // the stored values. An empty date or "default" skips this filter.
            if(!TextUtils.isEmpty(date) && !"default".equals(date))
                queryBuilder.where(LearnRecordDao.Properties.recordDate.ge(date));
            learnRecords = queryBuilder.list();
        } catch (Throwable e) {
            Log.i(TAG, "queryUpLoad LearnRecord error:" + e);
        }
        return learnRecords;
    }

    /**
     * 更新学习记录
     */
    public void markUploaded(Integer userId) {
        if (userId == null) return;
        try {
            QueryBuilder<LearnRecord> queryBuilder = learnRecordDao.queryBuilder();
            queryBuilder.where(LearnRecordDao.Properties.userId.eq(userId)
                    , LearnRecordDao.Properties.upLoadState.notEq(1));
            List<LearnRecord> records = queryBuilder.list();
            if (records != null && !records.isEmpty()) {
                // Loads only the pending rows and updates each one through the DAO.
                for (LearnRecord record : records) {
                    if (record != null) {
                        record.setUploadState(1);
                        learnRecordDao.update(record);
                    }
                }
            }
        } catch (Throwable e) {
            Log.i(TAG, "updateState LearnRecord error:" + e);
        }
    }

    /**
     * 更新所有学习记录
     */
    public void markAllUploaded(Integer userId) {
        if (userId == null) return;
        try {
            // Sets state 1 on every row of the user in one SQL statement, pending or not, without
            // loading the rows.
            learnRecordDao.getDatabase().execSQL(" UPDATE LEARN_RECORD SET " + LearnRecordDao.Properties.upLoadState.columnName + " = 1 " +
                    " WHERE " + LearnRecordDao.Properties.userId.columnName + " = " + userId);
        } catch (Throwable e) {
            Log.i(TAG, "updateState LearnRecord error:" + e);
        }
    }

    /**
     * 查询是否有记录
     */
    public boolean hasRecords(Integer userId) {
        if (userId == null) return false;
        boolean flag = false;
        try {
            flag = learnRecordDao.queryBuilder().where(LearnRecordDao.Properties.userId.eq(userId))
                    .count() == 0 ? false : true;
        } catch (Throwable e) {
            Log.i(TAG, "queryAllCount LearnRecord error:" + e);
        }
        return flag;
    }
}
