/*
 * Checks the greenDAO-backed caches against one shared DaoSession: CourseEntityManager for offline
 * question banks, QuestionLibCache for questions, LearnRecordManager for daily practice records
 * and ReadVideoRecordCache for watch records. @Before empties all four tables used, so counts and
 * uniqueness checks see only the current test's rows. The factories at the end map test values
 * onto entity fields and constructor arguments.
 */
package com.greendao.cache;

import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.testbank.QuestionLib;
import com.greendao.dao.DaoManager;
import com.greendao.dao.DaoSession;
import com.greendao.entity.CourseEntity;
import com.greendao.entity.LearnRecord;
import com.greendao.entity.OfflineQuestionBank;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GreenDaoCacheTest {

    private DaoSession session;

    @Before
    public void emptyTables() {
        // The session outlives a single test (DaoManager keeps it in a static field).
        session = DaoManager.getDaoSession();
        session.getCourseEntityDao().deleteAll();
        session.getQuestionLibDao().deleteAll();
        session.getLearnRecordDao().deleteAll();
        session.getReadVideoRecordDao().deleteAll();
    }

    @Test
    public void banksAreUniquePerSubjectAndCourseAndConvertBackToCourses() {
        CourseEntityManager manager = new CourseEntityManager();
        // save returns true both for a new row and for a replacing one; the second save repeats
        // the keys (1, 10) and replaces v1 with v2.
        assertTrue(manager.save(bank(1, 10, "v1")));
        assertTrue(manager.save(bank(1, 10, "v2")));
        assertTrue(manager.save(bank(1, 11, "v1")));
        assertTrue(manager.save(bank(2, 10, "v1")));

        // queryByCourseId filters on the first bank() argument, so course 1 has two rows from
        // three saves: km 10 at v2 and km 11 at v1.
        List<OfflineQuestionBank> banks = manager.queryByCourseId(1);
        assertEquals(2, banks.size());
        for (OfflineQuestionBank bank : banks) {
            assertEquals(bank.getKm() == 10 ? "v2" : "v1", bank.getVersion());
        }
        // These are the distinct km values over all rows, as strings; 10 appears twice but is
        // listed once, and the list is sorted because row order isn't asserted.
        List<String> courses = manager.queryDistinctValues(session);
        Collections.sort(courses);
        assertEquals(Arrays.asList("10", "11"), courses);

        // A bank converts into a Course whose pid is its first argument and whose id is its km;
        // the chapter JSON gives chapter 5 and its name.
        Course course = manager.convertToCourses(manager.queryByCourseId(2)).get(0);
        assertEquals(Integer.valueOf(2), course.getPid());
        assertEquals(Integer.valueOf(10), course.getId());
        Course chapter = course.getChapters().get(0);
        assertEquals(Integer.valueOf(5), chapter.getId());
        assertEquals("第一章", chapter.getName());
        // Each {"12":"3"} entry of chapter 5's list becomes the Integer pair {12, 3}, kept in list
        // order.
        assertArrayEquals(new Integer[]{12, 3}, chapter.getQuestionIdTypes()[0]);
        assertArrayEquals(new Integer[]{13, 1}, chapter.getQuestionIdTypes()[1]);
    }

    @Test
    public void questionsAreUniqueByQuestionIdAndBatchesLandLater() throws InterruptedException {
        QuestionLibCache cache = new QuestionLibCache();
        assertTrue(cache.saveQuestion(question(5, "old")));
        // A second save with question id 5 replaces the title rather than adding a row.
        assertTrue(cache.saveQuestion(question(5, "new")));
        List<QuestionLib> saved = cache.queryQuestions(Collections.singletonList(5L));
        assertEquals(1, saved.size());
        assertEquals("new", saved.get(0).getQuestionTitle());

        cache.insertQuestions(Arrays.asList(question(6, "a"), question(7, "b")));
        List<Long> ids = Arrays.asList(6L, 7L);
        // insertQuestions lands later, so the test polls every 20 ms for up to 5 s, then asserts,
        // so that a timeout fails showing the size found.
        long deadline = System.currentTimeMillis() + 5000;
        while (cache.queryQuestions(ids).size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(2, cache.queryQuestions(ids).size());
    }

    @Test
    public void learnRecordsMergePerUserChapterAndDate() throws Exception {
        LearnRecordManager manager = new LearnRecordManager();
        long first = manager.insertOrUpdate(record("2024-05-01", 10, 80f, 600), LearnRecordManager.MODE_MERGE);
        long again = manager.insertOrUpdate(record("2024-05-01", 5, 90f, 300), LearnRecordManager.MODE_MERGE);
        manager.insertOrUpdate(record("2024-05-02", 4, 60f, 1800), LearnRecordManager.MODE_MERGE);
        // Merging into the same user, chapter and date returns the first row's id.
        assertEquals(first, again);

        LearnRecord merged = manager.queryByDate(9, "2024-05-01");
        // Day one merges two practices: done 10 + 5 = 15, practices 2, score 80 + 90 = 170, rate
        // 170 / 2 = 85, and time 600 + 300 = 900 seconds.
        assertEquals(Integer.valueOf(15), merged.getDoneCount());
        assertEquals(Integer.valueOf(2), merged.getPracticeCount());
        assertEquals(170f, merged.getTotalScore(), 0.001f);
        assertEquals(85f, merged.getCorrectRate(), 0.001f);
        assertEquals(Integer.valueOf(900), merged.getTimeSpent());
        assertEquals(60f, manager.queryByDate(9, "2024-05-02").getCorrectRate(), 0.001f);

        JSONObject sum = manager.querySumData(9, "3");
        // Over both days: 2 days, 15 + 4 = 19 questions, a rate matching (85 + 60) / 2 = 72.5
        // rounded to 73, and 2700 seconds, or 0.75 hours, shown as "0.8".
        assertEquals(2, sum.getInt("dayCount"));
        assertEquals(19, sum.getInt("didQuestionNum"));
        assertEquals(73, sum.getInt("allCorrectRate"));
        assertEquals("0.8", sum.getString("allTime"));

        assertEquals(1, manager.queryUnuploaded(9, "2024-05-02").size());
        // markUploaded flags every row of user 9, and a null date asks over all days; a later
        // merge into an uploaded day makes it unuploaded again.
        manager.markUploaded(9);
        assertEquals(0, manager.queryUnuploaded(9, null).size());
        manager.insertOrUpdate(record("2024-05-02", null, null, 60), LearnRecordManager.MODE_MERGE);
        assertEquals(1, manager.queryUnuploaded(9, null).size());
    }

    @Test
    public void replaceAddsOnlyTimeToADayAndDaysWithoutARecordChartAsZero() throws Exception {
        LearnRecordManager manager = new LearnRecordManager();
        // a practice left without handing in, then one more: time only
        manager.insertOrUpdate(record("2024-05-01", null, null, 120), LearnRecordManager.MODE_REPLACE);
        manager.insertOrUpdate(record("2024-05-01", 5, 40f, 300), LearnRecordManager.MODE_REPLACE);
        // In replace mode only the time adds up, 120 + 300 = 420; the done and practice counts
        // stay null even though the second record has them.
        LearnRecord day = manager.queryByDate(9, "2024-05-01");
        assertEquals(null, day.getDoneCount());
        assertEquals(null, day.getPracticeCount());
        assertEquals(Integer.valueOf(420), day.getTimeSpent());
        // a practice handed in merges into it as the day's first
        manager.insertOrUpdate(record("2024-05-01", 5, 80f, 120), LearnRecordManager.MODE_MERGE);
        day = manager.queryByDate(9, "2024-05-01");
        assertEquals(Integer.valueOf(5), day.getDoneCount());
        assertEquals(Integer.valueOf(1), day.getPracticeCount());
        assertEquals(80f, day.getCorrectRate(), 0.001f);

        JSONObject chart = manager.queryByDates(9, Arrays.asList("2024.04.30", "2024.05.01"));
        // Dates in the yyyy.MM.dd form chart as month.day, with the second coming back as the
        // fixed label shown; the day without a record charts a rate and time of 0.0, and 540
        // seconds (120 + 300 + 120) is 0.15 hours, charted as 0.2.
        assertEquals("[04.30, 今天]", chart.opt("dateList").toString());
        assertEquals("[0.0, 80.0]", chart.opt("crList").toString());
        assertEquals("[0.0, 0.2]", chart.opt("timeList").toString());

        // a merge with a done count but no score into a day without one: counted, not lost
        manager.insertOrUpdate(record("2024-05-02", null, null, 60), LearnRecordManager.MODE_REPLACE);
        manager.insertOrUpdate(record("2024-05-02", 3, null, 60), LearnRecordManager.MODE_MERGE);
        assertEquals(Integer.valueOf(3), manager.queryByDate(9, "2024-05-02").getDoneCount());
    }

    @Test
    public void latestVideoRecordIsTheNewestForUserVideoAndItem() {
        session.getReadVideoRecordDao().insert(watched(7, 1, 10, "2021-05-05 08:00:00", "newest"));
        session.getReadVideoRecordDao().insert(watched(7, 1, 10, "2020-01-01 10:00:00", "older"));
        session.getReadVideoRecordDao().insert(watched(7, 2, 10, "2022-01-01 10:00:00", "other video"));
        session.getReadVideoRecordDao().insert(watched(7, 1, 11, "2023-01-01 10:00:00", "other item"));
        session.getReadVideoRecordDao().insert(watched(8, 1, 10, "2024-01-01 10:00:00", "other user"));
        ReadVideoRecordCache cache = new ReadVideoRecordCache();
        User user = new User();
        user.setId(7);

        // An exact match on user, video and item picks the row with the later time of the two.
        assertEquals("newest", cache.findLatestRecord(user, 1, 10).getDescription());
        // Video 0 widens to every video of user 7 and item 10, where the "other video" row is
        // newest; with -1 the item 11 row also counts and wins. User 8's rows never count, and
        // video 3 has none.
        assertEquals("other video", cache.findLatestRecord(user, 0, 10).getDescription());
        assertEquals("other item", cache.findLatestRecord(user, -1, 10).getDescription());
        assertEquals(null, cache.findLatestRecord(user, 3, 10));

        // A record saved with no time gets the current time in yyyy-MM-dd HH:mm:ss form, which
        // makes it the newest.
        cache.saveRecord(watched(7, 1, 10, null, "just now"));
        CourseEntity latest = cache.findLatestRecord(user, 1, 10);
        assertEquals("just now", latest.getDescription());
        assertTrue(latest.getCoverUrl().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }

    private static OfflineQuestionBank bank(int zs, int km, String version) {
        // The arguments are no id, zs, version, name, km, subject name, a chapter-id-to-name JSON,
        // and a chapter-id-to-list-of-question-id-to-type JSON.
        return new OfflineQuestionBank(null, zs, version, "bank", km, "subject",
                "{\"5\":\"第一章\"}", "{\"5\":[{\"12\":\"3\"},{\"13\":\"1\"}]}");
    }

    private static QuestionLib question(int id, String title) {
        QuestionLib question = new QuestionLib();
        question.setId(id);
        question.setQuestionTitle(title);
        return question;
    }

    /** User 9, chapter 3; the getter names of LearnRecord are shifted against its columns. */
    private static LearnRecord record(String date, Integer done, Float score, Integer seconds) {
        return new LearnRecord(null, 9, 3, date, done, null, score, null, seconds, 0);
    }

    private static CourseEntity watched(int userId, int videoId, int itemId, String time, String note) {
        CourseEntity record = new CourseEntity();
        // coverUrl carries the time and description a note; sortOrder is the user, courseType the
        // video and courseId the item, as ReadVideoRecordCache reads them.
        record.setSortOrder(userId);
        record.setCourseType(videoId);
        record.setCourseId(itemId);
        record.setCoverUrl(time);
        record.setDescription(note);
        return record;
    }
}
