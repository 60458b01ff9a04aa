/*
 * Checks that ProgressHelper.computeProgress turns watch records saved through
 * ReadVideoRecordCache into a resume position for the user signed in through AppCacheHelper. The
 * test empties the record table, signs user 5 in, saves two positions and reads them back. The
 * @After hook signs out so the cached user can't reach other tests.
 */
package com.gardenia.eduol.util;

import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.greendao.cache.ReadVideoRecordCache;
import com.greendao.dao.DaoManager;
import com.greendao.entity.CourseEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProgressHelperTest {

    @After
    public void signOut() {
        AppCacheHelper.getInstance().saveUser(null);
    }

    @Test
    public void aVideoResumesWhereItWasLeftAndAWatchedOneTenSecondsBeforeItsEnd() {
        DaoManager.getDaoSession().getReadVideoRecordDao().deleteAll();
        ProgressHelper progress = ProgressHelper.getInstance();
        User user = new User();
        user.setId(5);
        AppCacheHelper.getInstance().saveUser(user);
        assertEquals(0, progress.computeProgress(1, 10));

        watched(1, 30000);
        watched(2, 719000);
        assertEquals(30000, progress.computeProgress(1, 10));
        // Video 1 stopped far from its end and resumes at 30000; video 2 stopped at 719000 of
        // 720000, inside the last ten seconds, so it resumes at 720000 - 10000 = 709000.
        assertEquals(709000, progress.computeProgress(2, 10));
        // another class's videos, and a signed-out device, start from the beginning
        assertEquals(0, progress.computeProgress(1, 11));
        AppCacheHelper.getInstance().saveUser(null);
        assertEquals(0, progress.computeProgress(1, 10));
    }

    /** User 5 watched the video of class 10, 12 minutes long, this far (ms). */
    private static void watched(int videoId, int millis) {
        CourseEntity record = new CourseEntity();
        // sortOrder holds the user, courseId the class, courseType the video, studentCount the
        // position and totalCount the length.
        record.setSortOrder(5);
        record.setCourseId(10);
        record.setCourseType(videoId);
        record.setStudentCount(millis);
        record.setTotalCount(720000);
        new ReadVideoRecordCache().saveRecord(record);
    }
}
