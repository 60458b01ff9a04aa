/*
 * Tests of the video-cache table through VideoCacheManager, reading the raw table with SQL where
 * the manager's own queries cannot show the stored values. Every test starts from an emptied
 * table, inserts rows made by row() in one batch, then checks the manager's queries. Together the
 * tests cover pending and downloaded status, rollback of a whole batch when one row fails, and
 * grouping by course set and by item id.
 */
package com.gardenia.eduol.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardenia.eduol.db.table.VideoCacheTable;
import com.gardenia.eduol.entity.course.CourseSetList;
import com.gardenia.eduol.entity.course.OrderDetial;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheManagerTest {

    /**
     * Opened in openEmpty and closed in close, so every test works on an open manager.
     */
    private VideoCacheManager manager;
    /**
     * A second handle on the same table, used to empty it and to run raw counts that the manager
     * does not offer.
     */
    private VideoCacheDbHelper helper;

    @Before
    public void openEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        helper = new VideoCacheDbHelper(context);
        // Emptying the table first means the row counts and id lists below depend only on what
        // each test inserts.
        helper.getWritableDatabase().delete("VideoCacheT", null, null);
        manager = new VideoCacheManager(context);
        manager.open();
    }

    @After
    public void close() {
        // The manager is closed before the helper, reversing the order in which they were opened.
        manager.close();
        helper.close();
    }

    @Test
    public void pendingRowsBecomeDownloadedAndKeepNullItemsNull() {
        // Inserted out of order (3, 1, 2), all with status "0"; getPending must come back ordered
        // by section id.
        manager.insertVideos(Arrays.asList(row(3, 1, 11, "1", "0", null), row(1, 1, 11, "1", "0", 100),
                row(2, 1, 11, "1", "0", 100)));
        assertEquals("[1, 2, 3]", sectionIds(manager.getPending()));
        // Section 3 was given a null item id, and exactly one row must hold SQL NULL rather than a
        // default number.
        assertEquals(1, count("SELECT COUNT(*) FROM VideoCacheT WHERE item_id IS NULL"));

        // Rows are found by download URL; row() sets it to "url" + section id, so "url2" is
        // section 2.
        manager.markDownloaded("url2");
        assertEquals("[1, 3]", sectionIds(manager.getPending()));
        VideoCacheTable done = manager.getBySectionId("2");
        assertEquals("1", done.getSectionDownStatus());
        // row() stored frame id "0", so the empty string shows that marking a row downloaded also
        // clears its frame id.
        assertEquals("", done.getSectionDownFrameId());
        assertEquals("[2]", sectionIds(manager.getAllDownloaded()));
    }

    @Test
    public void aBatchWithAFailingRowStoresNothing() {
        // A null download URL makes this row fail on insert, after the valid row 5 has already
        // gone in within the same batch.
        VideoCacheTable broken = row(6, 1, 11, "1", "0", 100);
        broken.setSectionDownUrl(null);
        manager.insertVideos(Arrays.asList(row(5, 1, 11, "1", "0", 100), broken));
        // Zero rows means the valid row 5 was rolled back along with the failing one.
        assertEquals(0, count("SELECT COUNT(*) FROM VideoCacheT"));
    }

    @Test
    public void courseSetsAreDistinctAndItemsGroupOnlyRealIds() {
        // Item 100 has sections 1–4 downloaded (status "1"), plus section 7 still pending.
        // Sections 5 and 6 have no item id.
        manager.insertVideos(Arrays.asList(
                row(1, 1, 11, "1", "1", 100), row(2, 1, 12, "1", "1", 100),
                row(3, 1, 11, "2", "1", 100), row(4, 2, 21, "1", "1", 100),
                row(5, 1, 11, "1", "1", null), row(6, 1, 11, "1", "1", null),
                row(7, 1, 11, "1", "0", 100)));

        List<String> sets = new ArrayList<>();
        // Sets are distinct by course and section type, not subject: sections 1 and 2 differ only
        // in subject and give one set. Type "1" and type "2" give the two different names.
        for (CourseSetList set : manager.getCourseSetsByItem(100)) {
            sets.add(set.getSubcourseId() + ":" + set.getMateriaProperName());
        }
        assertEquals(3, sets.size());
        assertEquals(true, sets.containsAll(Arrays.asList("1:精讲", "1:冲刺", "2:精讲")));

        // The item ids come as a pipe-separated string. Id 0 matches nothing, so the null-item
        // rows 5 and 6 form no group.
        List<OrderDetial> items = manager.getOrderDetails("|100|0|");
        assertEquals(1, items.size());
        assertEquals(Integer.valueOf(100), items.get(0).getItemsId());
        // Five rows carry item 100, but pending section 7 is left out, giving 4.
        assertEquals(4, items.get(0).getCount());
    }

    /**
     * Reads the first column of the first result row, as returned by a COUNT(*) query.
     */
    private int count(String sql) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Gives the section ids in list order, formatted as "[1, 2]", so both order and content are
     * compared in one assertion.
     */
    private static String sectionIds(List<VideoCacheTable> rows) {
        List<Integer> ids = new ArrayList<>();
        for (VideoCacheTable row : rows) {
            ids.add(row.getSectionId());
        }
        return ids.toString();
    }

    /**
     * The download URL "url" + sectionId is what markDownloaded looks rows up by, and the frame id
     * always starts as "0".
     */
    private static VideoCacheTable row(int sectionId, int courseId, int subjectId, String type, String status, Integer itemId) {
        VideoCacheTable row = new VideoCacheTable();
        row.setCourseId(courseId);
        row.setCourseName("course" + courseId);
        row.setSubjectId(subjectId);
        row.setSubjectName("subject" + subjectId);
        row.setSectionId(sectionId);
        row.setSectionName("section" + sectionId);
        row.setSectionType(type);
        row.setSectionDownUrl("url" + sectionId);
        row.setSectionDownStatus(status);
        row.setSectionDownOverUrl("/sdcard/" + sectionId + ".mp4");
        row.setSectionDownFrameId("0");
        row.setItemId(itemId);
        return row;
    }
}
