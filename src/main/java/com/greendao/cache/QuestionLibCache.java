/*
 * Wraps the greenDAO QuestionLib table with three operations: a bulk insert-or-replace run in a
 * background async transaction, a single synchronous insert-or-replace whose result is logged, and
 * a lookup by a list of question IDs. The DAO is taken from the shared DaoManager session once, in
 * the constructor. If that session was null then, the DAO stays null and each call that reaches it
 * fails inside its try block, returning false or null.
 */
package com.greendao.cache;

import android.util.Log;

import com.greendao.dao.DaoManager;
import com.greendao.dao.QuestionLibDao;
import com.gardenia.eduol.entity.testbank.QuestionLib;

import org.greenrobot.greendao.async.AsyncSession;

import java.util.List;

public class QuestionLibCache {
    private static final String TAG = "QuestionLibCache";
    private QuestionLibDao questionLibDao;

    public QuestionLibCache() {
        if (DaoManager.getDaoSession() != null) {
            questionLibDao = DaoManager.getDaoSession().getQuestionLibDao();
        }
    }

    /**
     * 存储习题列表到章节习题表
     */
    public void insertQuestions(final List<QuestionLib> questions) {
        try {
            if (questions == null || questions.isEmpty()) {
                return;
            }
            // The transaction runs on greenDAO's async executor, so this method returns before the
            // rows are stored and gives the caller no result or error.
            AsyncSession asyncSession = questionLibDao.getSession().startAsyncSession();
            asyncSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    questionLibDao.insertOrReplaceInTx(questions);
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * 存储单个习题到章节习题表
     */
    public boolean saveQuestion(QuestionLib question) {
        boolean result = false;
        try {
            // insertOrReplace returns the row ID, so the result is true unless that ID is -1; any
            // exception also leaves it false.
            result = (questionLibDao.insertOrReplace(question) != -1);
            Log.i(TAG, "insertOrReplace question :" + result + "-->" + question.toString());
        } catch (Throwable e) {
            Log.i(TAG, "insertOrReplace question error:" + e);
        }
        return result;
    }

    /**
     * 根据习题ID获取习题数据
     *
     * @param questionIds 习题ID列表
     */
    public List<QuestionLib> queryQuestions(List<Long> questionIds) {
        List<QuestionLib> questions = null;
        try {
            // A null or empty ID list returns null rather than an empty list, the same value a
            // failed query returns.
            if (questionIds == null || questionIds.isEmpty()) {
                return questions;
            }
            questions = questionLibDao.queryBuilder()
                    .where(QuestionLibDao.Properties.QuestionId.in(questionIds))
                    .list();
        } catch (Throwable e) {
            Log.i(TAG, "query question error:" + e);
        }
        return questions;
    }
}
