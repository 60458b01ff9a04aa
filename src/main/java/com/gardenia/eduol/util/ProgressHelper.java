/*
 * Singleton that takes the newest record from ReadVideoRecordCache for the cached user, videoId
 * and itemId, and turns it into a progress number. getInstance uses double-checked locking on the
 * class.
 */
package com.gardenia.eduol.util;

import com.greendao.entity.CourseEntity;
import com.greendao.cache.ReadVideoRecordCache;
import com.gardenia.eduol.util.cache.AppCacheHelper;

public class ProgressHelper {

    private static ProgressHelper instance;

    private ProgressHelper() {
    }

    public static ProgressHelper getInstance() {
        if (instance == null) {
            synchronized (ProgressHelper.class) {
                if (instance == null) {
                    instance = new ProgressHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 when there is no record for the cached user, videoId and itemId.
     */
    public int computeProgress(int videoId, int itemId) {
        CourseEntity courseEntity = new ReadVideoRecordCache().findLatestRecord(AppCacheHelper.getInstance().getUser(), videoId, itemId);
        if (courseEntity != null) {
            // The ratio is computed in float: 995 of 1000 is 99.5, which is over 99, so the result
            // is 995 - 10000 = -9005. At 990 of 1000 it is exactly 99, so the result is 990. A
            // totalCount of 0 with a positive studentCount gives infinity and takes the first
            // branch.
            float score = ((float) courseEntity.getStudentCount() / courseEntity.getTotalCount()) * 100;
            if (score > 99f) {
                return (courseEntity.getStudentCount() - 10000);
            }
            return (courseEntity.getStudentCount());
        } else {
            return 0;
        }
    }
}
