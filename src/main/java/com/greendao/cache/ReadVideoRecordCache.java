/*
 * Stores video play records as CourseEntity rows through greenDAO and fetches a user's newest
 * record. saveRecord inserts a new row stamped with the current time formatted as yyyy-MM-dd
 * HH:mm:ss. Both finders sort by recordTime descending and keep the first match. They differ only
 * in which column the itemId argument is matched against: itemId in one, subcourseId in the other.
 * Errors in every method are swallowed, so callers get nothing back or null.
 */
package com.greendao.cache;

import com.greendao.dao.DaoManager;
import com.greendao.dao.ReadVideoRecordDao;
import com.greendao.entity.CourseEntity;
import com.gardenia.eduol.entity.User;

import java.text.SimpleDateFormat;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 视频播放记录保存与查询
 */
public class ReadVideoRecordCache {
    private static final String TAG = "ReadVideoRecordCache";
    private ReadVideoRecordDao readVideoRecordDao;

    public ReadVideoRecordCache() {
        if (DaoManager.getDaoSession() != null) {
            readVideoRecordDao = DaoManager.getDaoSession().getReadVideoRecordDao();
        }
    }

    /**
     * 保存最近播放视频记录
     */
    public void saveRecord(CourseEntity record) {
        if (record == null) {
            return;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Long recordTime = System.currentTimeMillis();
            String time = String.valueOf(format.format(recordTime));
            // The formatted time is stored in the coverUrl field, and insert adds a new row on
            // every call instead of replacing an earlier record.
            record.setCoverUrl(time);
            readVideoRecordDao.insert(record);
        } catch (Throwable e) {

        }
    }

    /**
     * 获取指定视频的播放记录
     */
    public CourseEntity findLatestRecord(User user, Integer videoId, Integer itemId) {
        CourseEntity record = null;
        if (user == null) {
            return record;
        }
        try {
            // videoId picks the filter. Above 0 matches that video plus the user and item; 0 drops
            // the video filter but keeps user and item; below 0 returns the user's newest record
            // of any video or item. Example: videoId 0 and itemId 7 give the latest record with
            // itemId 7 for this user. A null videoId throws on unboxing inside the try, so null is
            // returned.
            if (videoId > -1) {
                QueryBuilder<CourseEntity> queryBuilder = readVideoRecordDao.queryBuilder();
                if (videoId != 0) {
                    queryBuilder.where(ReadVideoRecordDao.Properties.videoId.eq(videoId));
                }
                // Conditions added by separate where() calls on one builder are combined with AND,
                // so the optional video filter joins these two.
                record = queryBuilder.where(ReadVideoRecordDao.Properties.userId.eq(user.getId()),
                        ReadVideoRecordDao.Properties.itemId.eq(itemId))
                        .orderDesc(ReadVideoRecordDao.Properties.recordTime)
                        .limit(1)
                        .unique();
            } else {
                record = readVideoRecordDao.queryBuilder()
                        .where(ReadVideoRecordDao.Properties.userId.eq(user.getId()))
                        .orderDesc(ReadVideoRecordDao.Properties.recordTime)
                        .limit(1)
                        .unique();
            }
        } catch (Throwable e) {

        }
        return record;
    }

    /**
     * Follows the same videoId rules as findLatestRecord, but itemId is compared with the
     * subcourseId column instead of itemId.
     */
    public CourseEntity findLatestRecordBySecondaryKey(User user, Integer videoId, Integer itemId) {
        CourseEntity record = null;
        if (user == null) {
            return record;
        }
        try {
            if (videoId > -1) {
                QueryBuilder<CourseEntity> queryBuilder = readVideoRecordDao.queryBuilder();
                if (videoId != 0) {
                    queryBuilder.where(ReadVideoRecordDao.Properties.videoId.eq(videoId));
                }
                record = queryBuilder.where(ReadVideoRecordDao.Properties.userId.eq(user.getId()),
                        ReadVideoRecordDao.Properties.subcourseId.eq(itemId))
                        .orderDesc(ReadVideoRecordDao.Properties.recordTime)
                        .limit(1)
                        .unique();
            } else {
                record = readVideoRecordDao.queryBuilder()
                        .where(ReadVideoRecordDao.Properties.userId.eq(user.getId()))
                        .orderDesc(ReadVideoRecordDao.Properties.recordTime)
                        .limit(1)
                        .unique();
            }
        } catch (Throwable e) {

        }
        return record;
    }
}
