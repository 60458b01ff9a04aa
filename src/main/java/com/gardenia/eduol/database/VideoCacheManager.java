/*
 * Keeps a local table of video sections in SQLite and answers the queries built on it: rows are
 * inserted per section, their download state is changed by download url, and readers return either
 * full VideoCacheTable rows or grouped summaries. Most readers filter on section_down_status,
 * where markDownloaded writes "1", markFailed writes "-1" and getPending reads "0". The
 * constructor only builds the helper, and open() must assign the database before any read, write
 * or delete. Every list result is built from scratch on each call, and callers own it; the manager
 * keeps no row data of its own.
 */
package com.gardenia.eduol.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.gardenia.eduol.db.table.VideoCacheTable;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.CourseSetList;
import com.gardenia.eduol.entity.course.OrderDetial;
import com.gardenia.eduol.entity.video.Video;
import com.gardenia.eduol.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Reads and writes the VideoCacheT table through one SQLiteDatabase. The database is null until
 * open() succeeds, so open() must come before any other call. The queries share the one cursor
 * field, so each query replaces the cursor of the one before; getBySectionId, which the download
 * sheet's sync thread calls beside the main thread, reads through its own.
 */
public class VideoCacheManager {
    /**
     * Source of the SQLiteDatabase that open() assigns; the constructor builds it, and nothing
     * else in this class uses it.
     */
    private VideoCacheDbHelper helper;
    /**
     * Holds whichever query ran last. Each reader closes it before returning, so between calls it
     * refers to a closed cursor or is null before the first query.
     */
    private Cursor cursor = null;
    /**
     * Stays null until open() succeeds. After close() it keeps the closed reference, which open()
     * then replaces because isOpen() is false.
     */
    private SQLiteDatabase database = null;

    /**
     * Opens no connection here, so a new manager cannot be used until open() has been called.
     */
    public VideoCacheManager(Context context) {

        helper = new VideoCacheDbHelper(context);
    }

    /**
     * Binds the values by position, so the array order must match the column order of VideoCacheT
     * exactly; the first column always gets null. Objects.toString(x, null) keeps a null Integer
     * id as SQL NULL instead of the text "null". An empty courseName is stored as "", and each
     * call commits on its own, outside any transaction.
     */
    public void insertVideo(VideoCacheTable video) {
        database.execSQL(
                "INSERT INTO VideoCacheT VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ",
                new String[]{null, Objects.toString(video.courseId, null),
                        StringUtils.isEmpty(video.courseName) ? "" : video.courseName,
                        Objects.toString(video.subjectId, null), video.subjectName,
                        Objects.toString(video.sectionId, null), video.sectionName,
                        video.sectionType, video.sectionDownUrl,
                        video.sectionDownStatus, video.sectionPalyTime,
                        video.sectionDownOverUrl, video.sectionDownFrameId,
                        Objects.toString(video.itemId, null), video.kcName,
                        video.picUrl, video.duration,
                        video.coursewareUrl, video.coursewareUrlName});
    }

    /**
     * Inserts the whole list in one transaction, so it is all or nothing. If any row throws, the
     * exception is swallowed, setTransactionSuccessful is skipped and endTransaction rolls back
     * every row of the batch, including those already inserted. Unlike insertVideo, courseName is
     * passed through unchanged.
     */
    public void insertVideos(List<VideoCacheTable> video) {

        try {
            database.beginTransaction();
            for (VideoCacheTable videoCacheTable : video) {
                database.execSQL(
                        "INSERT INTO VideoCacheT VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ",
                        new String[]{null, Objects.toString(videoCacheTable.courseId, null),
                                videoCacheTable.courseName,
                                Objects.toString(videoCacheTable.subjectId, null), videoCacheTable.subjectName,
                                Objects.toString(videoCacheTable.sectionId, null), videoCacheTable.sectionName,
                                videoCacheTable.sectionType, videoCacheTable.sectionDownUrl,
                                videoCacheTable.sectionDownStatus, videoCacheTable.sectionPalyTime,
                                videoCacheTable.sectionDownOverUrl, videoCacheTable.sectionDownFrameId,
                                Objects.toString(videoCacheTable.itemId, null), videoCacheTable.kcName,
                                videoCacheTable.picUrl, videoCacheTable.duration,
                                videoCacheTable.coursewareUrl, videoCacheTable.coursewareUrlName});
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            // Runs on success and on failure alike; whether it commits or rolls back depends only
            // on whether setTransactionSuccessful was reached.
            database.endTransaction();
        }

    }

    /**
     * Returns downloaded sections of one course and one section type, grouped into one Course per
     * subject_id. For example, sections 5 (subject 10), 6 (subject 11) and 7 (subject 10) give
     * course 10 with videos [5, 7] and course 11 with [6]. Videos keep section_id order within
     * each course, but the courses come out in HashMap order.
     */
    public List<Course> getDownloadedCourses(Integer courseId,String materyProper) {
        List<Course> list = new ArrayList<>();
        Map<Integer, Course> map = new HashMap<>();
        cursor = database
                .rawQuery(
                        "SELECT * FROM VideoCacheT WHERE section_down_status = ? AND course_id = ? AND section_type = ?  ORDER BY section_id ASC ",
                        new String[]{"1",String.valueOf(courseId),materyProper});
        // With no matching rows the map stays empty and an empty list is returned. Each matching
        // row needs numeric section_id, course_id and subject_id, since Integer.parseInt throws on
        // null or non-digit text.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Video video = new Video();
                video.setId(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("section_id"))));
                video.setSubcourseId(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("course_id"))));
                video.setVideoTitle(cursor.getString(cursor
                        .getColumnIndex("section_name")));
                video.setVideoUrl(cursor.getString(cursor
                        .getColumnIndex("section_down_over_url")));
                video.setDuration(cursor.getString(cursor
                        .getColumnIndex("duration")));
                video.setCoursewareUrl(cursor.getString(cursor
                        .getColumnIndex("courseware_url")));
                video.setCoursewareUrlName(cursor.getString(cursor
                        .getColumnIndex("courseware_url_name")));
                // Every video gets the caller's type, which equals its section_type because the
                // query filtered on it.
                video.setMateriaProper(materyProper);

                Integer subjectId = Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("subject_id")));
                // The first row seen for a subject creates its Course and supplies subject_name;
                // later rows of the same subject only append their video.
                if (!map.containsKey(subjectId)) {
                    Course course = new Course();
                    course.setId(subjectId);
                    course.setName(cursor.getString(cursor
                            .getColumnIndex("subject_name")));
                    List<Video> videos = new ArrayList<>();
                    videos.add(video);
                    course.setVideos(videos);
                    map.put(subjectId, course);
                } else {
                    Course course = map.get(subjectId);
                    List<Video> videos = course.getVideos();
                    if (videos != null)
                        videos.add(video);
                    course.setVideos(videos);
                    map.put(subjectId, course);
                }

            } while (cursor.moveToNext());
        }
        if (!map.isEmpty()) {
            // Copies the grouped courses out in map order; no sort is applied.
            for (Map.Entry<Integer, Course> entry : map.entrySet()) {
                list.add(entry.getValue());
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns one CourseSetList for each downloaded course and section type pair found under the
     * given item id.
     */
    public List<CourseSetList> getCourseSetsByItem(Integer itemId){
        List<CourseSetList> list = new ArrayList<>();
        // DISTINCT covers course, name and type together. One course yields a row for
        // each section type it has.
        String sql = "SELECT DISTINCT course_id , course_name , section_type FROM VideoCacheT WHERE section_down_status = ? AND item_id = ?  ORDER BY section_id ASC ";
        String[] args = {"1",String.valueOf(itemId)};
        cursor = database.rawQuery(sql, args);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                CourseSetList courseSetList = new CourseSetList();
                courseSetList.setSubcourseId(
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("course_id"))));
                courseSetList.setSubcourseName(
                        cursor.getString(cursor.getColumnIndex("course_name")));
                String sectionType = cursor.getString(cursor.getColumnIndex("section_type"));
                courseSetList.setMateriaProper(sectionType);
                // Section types "1" to "4" each get a fixed display label. Any other value keeps
                // its materiaProper code but leaves the label unset.
                if ("1".equals(sectionType)) {
                    courseSetList.setMateriaProperName("精讲");
                } else if ("2".equals(sectionType)) {
                    courseSetList.setMateriaProperName("冲刺");
                } else if ("3".equals(sectionType)) {
                    courseSetList.setMateriaProperName("押题");
                } else if ("4".equals(sectionType)) {
                    courseSetList.setMateriaProperName("直播");
                }

                list.add(courseSetList);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Counts downloaded rows per item_id and keeps only items whose id appears in downloadedItems
     * wrapped in pipes. For example, with rows for items 3, 3 and 5 and downloadedItems "|3|13|",
     * item 3 is returned with count 2 and item 5 is dropped. The pipes stop 3 from matching inside
     * 13.
     */
    public List<OrderDetial> getOrderDetails(String downloadedItems){
        List<OrderDetial> list = new ArrayList<>();
        String sql = "SELECT item_id , kc_name , pic_url FROM VideoCacheT WHERE section_down_status=? ORDER BY section_id ASC ";
        String[] args = new String[]{"1"};
        Map<Integer,OrderDetial> map = new HashMap<>();
        cursor = database.rawQuery(sql, args);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // The value is read first but used only when the column is not NULL, so rows
                // without an item are left out of the counts.
                Integer itemId = cursor.getInt(cursor.getColumnIndex("item_id"));
                if (!cursor.isNull(cursor.getColumnIndex("item_id"))) {
                    if (map.containsKey(itemId)) {
                        OrderDetial orderDetial = map.get(itemId);
                        orderDetial.setCount(orderDetial.getCount() + 1);
                        map.put(itemId,orderDetial);
                    } else {
                        // kc_name and pic_url come from the first row of each item in section_id
                        // order; later rows of the item only raise the count.
                        OrderDetial orderDetial = new OrderDetial();
                        orderDetial.setItemsId(itemId);
                        orderDetial.setCount(1);
                        orderDetial.setKcname(cursor.getString(cursor.getColumnIndex("kc_name")));
                        orderDetial.setPicUrl(cursor.getString(cursor.getColumnIndex("pic_url")));
                        map.put(itemId,orderDetial);
                    }
                }

            } while (cursor.moveToNext());
        }
        // A null or empty downloadedItems yields an empty list even when items were counted. The
        // result follows HashMap order.
        if (!map.isEmpty() && !TextUtils.isEmpty(downloadedItems)) {
            for (Map.Entry<Integer, OrderDetial> entry : map.entrySet()) {
                if (downloadedItems.contains("|"+entry.getKey()+"|")) {
                    list.add(entry.getValue());
                }
            }
        }
        cursor.close();
        return list;
    }


    /**
     * Runs one query per item id inside a single transaction and appends the results in the order
     * of itemIds, each block in section_id order. There is no status filter, so rows of every
     * download state are returned, and all columns are read into each row.
     */
    public List<VideoCacheTable> getVideosByItemIds(List<String> itemIds) {
        List<VideoCacheTable> list = new ArrayList<>();
        database.beginTransaction();
        try {
            for (String itemId : itemIds) {
                String sql = "SELECT * FROM VideoCacheT WHERE item_id=? ORDER BY section_id ASC ";
                String[] args = new String[]{itemId};
                cursor = database.rawQuery(sql, args);
                // An item id with no rows contributes nothing, so the list can hold fewer entries
                // than itemIds, or many more.
                if (cursor.moveToFirst()) {
                    do {
                        VideoCacheTable video = new VideoCacheTable();
                        video.setCourseId(Integer.parseInt(cursor.getString(cursor
                                .getColumnIndex("course_id"))));
                        video.setCourseName(cursor.getString(cursor
                                .getColumnIndex("course_name")));
                        video.setSubjectId(Integer.parseInt(cursor.getString(cursor
                                .getColumnIndex("subject_id"))));
                        video.setSubjectName(cursor.getString(cursor
                                .getColumnIndex("subject_name")));
                        video.setSectionId(Integer.parseInt(cursor.getString(cursor
                                .getColumnIndex("section_id"))));
                        video.setSectionName(cursor.getString(cursor
                                .getColumnIndex("section_name")));
                        video.setSectionType(cursor.getString(cursor
                                .getColumnIndex("section_type")));
                        video.setSectionDownUrl(cursor.getString(cursor
                                .getColumnIndex("section_down_url")));
                        video.setSectionDownStatus(cursor.getString(cursor
                                .getColumnIndex("section_down_status")));
                        video.setSectionPalyTime(cursor.getString(cursor
                                .getColumnIndex("section_paly_time")));
                        video.setSectionDownOverUrl(cursor.getString(cursor
                                .getColumnIndex("section_down_over_url")));
                        video.setSectionDownFrameId(cursor.getString(cursor
                                .getColumnIndex("section_down_frame_id")));
                        String sItemId = cursor.getString(cursor.getColumnIndex("item_id"));
                        // An item_id stored as empty text, or as the text "null" in any letter
                        // case, leaves itemId unset instead of reaching Integer.parseInt.
                        if (!TextUtils.isEmpty(sItemId) && !"null".equalsIgnoreCase(sItemId)) {
                            video.setItemId(Integer.parseInt(sItemId));
                        }
                        video.setKcName(cursor.getString(cursor.getColumnIndex("kc_name")));
                        video.setPicUrl(cursor.getString(cursor.getColumnIndex("pic_url")));
                        video.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                        video.setCoursewareUrl(cursor.getString(cursor
                                .getColumnIndex("courseware_url")));
                        video.setCoursewareUrlName(cursor.getString(cursor
                                .getColumnIndex("courseware_url_name")));
                        list.add(video);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // Reached only when every query and row conversion succeeded; if one throws, the
            // finally block ends the transaction unmarked and the exception reaches the caller.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return list;
    }

    /**
     * Deletes the downloaded rows of each item in one transaction. It returns true once all
     * deletes are marked successful and committed in the finally block, and false on any
     * Throwable, after which every delete of the call is rolled back. Rows in any state other than
     * 1 are never touched.
     */
    public boolean deleteByItemIds(List<String> itemIds) {
        try {
            database.beginTransaction();
            for (String itemId : itemIds) {
                String sql = " DELETE FROM VideoCacheT WHERE item_id =? "
                        + " AND section_down_status = 1 ";
                String[] args = new String[]{itemId};
                database.execSQL(sql,args);
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Every matching row is written into the same object, so when several rows share the name, the
     * one with the highest section_id wins. With no match, a blank VideoCacheTable is returned,
     * never null. item_id, kc_name, pic_url, duration and the courseware fields are not read.
     */
    public VideoCacheTable getBySectionName(String sectionName) {
        VideoCacheTable video = new VideoCacheTable();

        String sql = "SELECT DISTINCT * FROM VideoCacheT WHERE section_name=? ORDER BY section_id ASC ";
        String[] args = {sectionName};
        cursor = database.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            do {

                video.setCourseId(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("course_id"))));
                video.setCourseName(cursor.getString(cursor
                        .getColumnIndex("course_name")));
                video.setSubjectId(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("subject_id"))));
                video.setSubjectName(cursor.getString(cursor
                        .getColumnIndex("subject_name")));
                video.setSectionId(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("section_id"))));
                video.setSectionName(cursor.getString(cursor
                        .getColumnIndex("section_name")));
                video.setSectionType(cursor.getString(cursor
                        .getColumnIndex("section_type")));
                video.setSectionDownUrl(cursor.getString(cursor
                        .getColumnIndex("section_down_url")));
                video.setSectionDownStatus(cursor.getString(cursor
                        .getColumnIndex("section_down_status")));
                video.setSectionPalyTime(cursor.getString(cursor
                        .getColumnIndex("section_paly_time")));
                video.setSectionDownOverUrl(cursor.getString(cursor
                        .getColumnIndex("section_down_over_url")));
                video.setSectionDownFrameId(cursor.getString(cursor
                        .getColumnIndex("section_down_frame_id")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return video;
    }
    /**
     * Works like getBySectionName with the last row in section_id order winning, and returns a
     * blank object when nothing matches. It reads through a local cursor, so it neither replaces
     * nor closes the shared field.
     */
    public VideoCacheTable getBySectionId(String sectionId) {
        VideoCacheTable video = new VideoCacheTable();
        String sql = "SELECT DISTINCT * FROM VideoCacheT WHERE section_id=? ORDER BY section_id ASC ";
        String[] args = {sectionId};
        Cursor cursor = database.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            do {

                video.setCourseId(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("course_id"))));
                video.setCourseName(cursor.getString(cursor
                        .getColumnIndex("course_name")));
                video.setSubjectId(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("subject_id"))));
                video.setSubjectName(cursor.getString(cursor
                        .getColumnIndex("subject_name")));
                video.setSectionId(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("section_id"))));
                video.setSectionName(cursor.getString(cursor
                        .getColumnIndex("section_name")));
                video.setSectionType(cursor.getString(cursor
                        .getColumnIndex("section_type")));
                video.setSectionDownUrl(cursor.getString(cursor
                        .getColumnIndex("section_down_url")));
                video.setSectionDownStatus(cursor.getString(cursor
                        .getColumnIndex("section_down_status")));
                video.setSectionPalyTime(cursor.getString(cursor
                        .getColumnIndex("section_paly_time")));
                video.setSectionDownOverUrl(cursor.getString(cursor
                        .getColumnIndex("section_down_over_url")));
                video.setSectionDownFrameId(cursor.getString(cursor
                        .getColumnIndex("section_down_frame_id")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return video;
    }

    /**
     * Queries each section id in turn inside one transaction and appends every matching row, so a
     * duplicated section id or duplicated rows give several entries, and a missing id gives none.
     * Only the section-level columns are filled, as in getBySectionId.
     */
    public List<VideoCacheTable> getBySectionIds(List<String> sectionIds) {
        List<VideoCacheTable> list = new ArrayList<>();

        database.beginTransaction();
        try {
            for (String sectionId : sectionIds) {

                String sql = "SELECT DISTINCT * FROM VideoCacheT WHERE section_id=? ORDER BY section_id ASC ";
                String[] args = new String[]{sectionId};
                cursor = database.rawQuery(sql, args);
                if (cursor.moveToFirst()) {
                    do {
                        VideoCacheTable video = new VideoCacheTable();

                        video.setCourseId(Integer.parseInt(cursor.getString(cursor
                                .getColumnIndex("course_id"))));
                        video.setCourseName(cursor.getString(cursor
                                .getColumnIndex("course_name")));
                        video.setSubjectId(Integer.parseInt(cursor.getString(cursor
                                .getColumnIndex("subject_id"))));
                        video.setSubjectName(cursor.getString(cursor
                                .getColumnIndex("subject_name")));
                        video.setSectionId(Integer.parseInt(cursor.getString(cursor
                                .getColumnIndex("section_id"))));
                        video.setSectionName(cursor.getString(cursor
                                .getColumnIndex("section_name")));
                        video.setSectionType(cursor.getString(cursor
                                .getColumnIndex("section_type")));
                        video.setSectionDownUrl(cursor.getString(cursor
                                .getColumnIndex("section_down_url")));
                        video.setSectionDownStatus(cursor.getString(cursor
                                .getColumnIndex("section_down_status")));
                        video.setSectionPalyTime(cursor.getString(cursor
                                .getColumnIndex("section_paly_time")));
                        video.setSectionDownOverUrl(cursor.getString(cursor
                                .getColumnIndex("section_down_over_url")));
                        video.setSectionDownFrameId(cursor.getString(cursor
                                .getColumnIndex("section_down_frame_id")));
                        list.add(video);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // Skipped when a query or Integer.parseInt throws, in which case the finally block
            // ends the transaction unmarked and the exception propagates.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return list;

    }


    /**
     * Removes every row with status 1 in a single statement. It returns true after the commit and
     * false if anything throws, in which case the transaction is rolled back. Rows with status 0
     * or -1 are kept.
     */
    public boolean deleteDownloaded() {
        String sql = " DELETE FROM VideoCacheT WHERE section_down_status = ? ";
        String[] args = new String[]{"1"};
        try {
            database.beginTransaction();
            database.execSQL(sql,args);

            database.setTransactionSuccessful();
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns one entry per distinct course id, course name and section type among downloaded
     * rows, ordered by course then type. Only those three fields are set. A course with types 1
     * and 2 gives two entries.
     */
    public List<VideoCacheTable> getCourseTypes() {
        List<VideoCacheTable> list = new ArrayList<>();
        String sql = "SELECT DISTINCT course_id, course_name, section_type FROM VideoCacheT WHERE section_down_status=? ORDER BY course_id ASC , section_type ASC ";
        String[] args = new String[]{  "1"};

        cursor = database.rawQuery(sql,args);
        if (cursor.moveToFirst()) {
            do {
                VideoCacheTable video = new VideoCacheTable();
                video.setCourseId(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("course_id"))));
                video.setCourseName(cursor.getString(cursor
                        .getColumnIndex("course_name")));
                video.setSectionType(cursor.getString(cursor
                        .getColumnIndex("section_type")));
                list.add(video);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the distinct subjects of one course and section type among downloaded rows. Both
     * filter values are bound as text, and each entry carries only subject id, name and type.
     */
    public List<VideoCacheTable> getSubjects(String courseId, String materiaProper) {
        List<VideoCacheTable> list = new ArrayList<>();

        String sql = "SELECT DISTINCT subject_id, subject_name, section_type FROM VideoCacheT WHERE section_down_status=? AND course_id =?  AND section_type =?  ORDER BY course_id ASC ";
        String[] args = new String[]{"1",
                 courseId, materiaProper};
        cursor = database.rawQuery(sql,
                args);
        if (cursor.moveToFirst()) {
            do {
                VideoCacheTable video = new VideoCacheTable();
                video.setSubjectId(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("subject_id"))));
                video.setSubjectName(cursor.getString(cursor
                        .getColumnIndex("subject_name")));
                video.setSectionType(cursor.getString(cursor
                        .getColumnIndex("section_type")));
                list.add(video);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Lists the downloaded sections of one subject and type in section_id order, with the local
     * file url stored by the download. A section appears more than once if its rows differ in name
     * or url, since DISTINCT covers all three columns.
     */
    public List<VideoCacheTable> getSections(String subjectId, String sectionType) {
        List<VideoCacheTable> list = new ArrayList<>();

        String sql = "SELECT DISTINCT section_id, section_name, section_down_over_url FROM VideoCacheT WHERE section_down_status=? AND subject_id =?  AND section_type =?  ORDER BY section_id ASC ";
        String[] args = new String[]{"1",
                 subjectId, sectionType};
        cursor = database.rawQuery(sql,
                args);
        if (cursor.moveToFirst()) {
            do {
                VideoCacheTable video = new VideoCacheTable();
                video.setSectionId(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("section_id"))));
                video.setSectionName(cursor.getString(cursor
                        .getColumnIndex("section_name")));
                video.setSectionDownOverUrl(cursor.getString(cursor
                        .getColumnIndex("section_down_over_url")));
                list.add(video);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Returns every downloaded row of one course, ordered by subject_id. Only the section-level
     * columns are filled; item and courseware fields stay unset.
     */
    public List<VideoCacheTable> getDownloadedByCourse(@NonNull String courseId) {
        List<VideoCacheTable> list = new ArrayList<>();

        String sql = "SELECT DISTINCT * FROM VideoCacheT WHERE section_down_status=? AND course_id=? ORDER BY subject_id ASC ";
        String[] args = new String[]{ "1",courseId};
        cursor = database.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            do {
                VideoCacheTable video = new VideoCacheTable();
                video.setCourseId(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("course_id"))));
                video.setCourseName(cursor.getString(cursor
                        .getColumnIndex("course_name")));
                video.setSubjectId(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("subject_id"))));
                video.setSubjectName(cursor.getString(cursor
                        .getColumnIndex("subject_name")));
                video.setSectionId(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("section_id"))));
                video.setSectionName(cursor.getString(cursor
                        .getColumnIndex("section_name")));
                video.setSectionType(cursor.getString(cursor
                        .getColumnIndex("section_type")));
                video.setSectionDownUrl(cursor.getString(cursor
                        .getColumnIndex("section_down_url")));
                video.setSectionDownStatus(cursor.getString(cursor
                        .getColumnIndex("section_down_status")));
                video.setSectionPalyTime(cursor.getString(cursor
                        .getColumnIndex("section_paly_time")));
                video.setSectionDownOverUrl(cursor.getString(cursor
                        .getColumnIndex("section_down_over_url")));
                video.setSectionDownFrameId(cursor.getString(cursor
                        .getColumnIndex("section_down_frame_id")));
                list.add(video);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }


    /**
     * Returns every row with status 1 in section_id order, filling the same section-level fields
     * as getDownloadedByCourse.
     */
    public List<VideoCacheTable> getAllDownloaded() {
        List<VideoCacheTable> list = new ArrayList<>();
        String sql = "SELECT DISTINCT * FROM VideoCacheT WHERE section_down_status=? ORDER BY section_id ASC ";
        String[] args = { "1" };
        // On the very first query the field is null, so there is nothing to lock. Afterwards the
        // new query runs while holding the monitor of the previous cursor object, which the
        // assignment then replaces. No other method here synchronizes.
        if (cursor == null) {
            cursor= database.rawQuery(sql, args);
        } else {
            synchronized (cursor){
                cursor= database.rawQuery(sql, args);
            }
        }
        if (cursor.moveToFirst()) {
            do {
                VideoCacheTable video = new VideoCacheTable();
                video.setCourseId(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("course_id"))));
                video.setCourseName(cursor.getString(cursor
                        .getColumnIndex("course_name")));
                video.setSubjectId(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("subject_id"))));
                video.setSubjectName(cursor.getString(cursor
                        .getColumnIndex("subject_name")));
                video.setSectionId(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("section_id"))));
                video.setSectionName(cursor.getString(cursor
                        .getColumnIndex("section_name")));
                video.setSectionType(cursor.getString(cursor
                        .getColumnIndex("section_type")));
                video.setSectionDownUrl(cursor.getString(cursor
                        .getColumnIndex("section_down_url")));
                video.setSectionDownStatus(cursor.getString(cursor
                        .getColumnIndex("section_down_status")));
                video.setSectionPalyTime(cursor.getString(cursor
                        .getColumnIndex("section_paly_time")));
                video.setSectionDownOverUrl(cursor.getString(cursor
                        .getColumnIndex("section_down_over_url")));
                video.setSectionDownFrameId(cursor.getString(cursor
                        .getColumnIndex("section_down_frame_id")));
                list.add(video);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Returns every row with status "0" in section_id order, with all columns read, including
     * item, kc_name, picture, duration and courseware fields.
     */
    public List<VideoCacheTable> getPending() {
        List<VideoCacheTable> list = new ArrayList<>();

        String sql = "SELECT DISTINCT * FROM VideoCacheT WHERE section_down_status=? ORDER BY section_id ASC ";
        String[] args = {"0"};
        cursor = database.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            do {
                VideoCacheTable video = new VideoCacheTable();

                String courseId = cursor.getString(cursor
                        .getColumnIndex("course_id"));
                // Unlike the status-1 readers, empty course, subject and section ids are skipped
                // instead of parsed, so such rows load with those ids unset. A null or non-numeric
                // value that is not empty still reaches Integer.parseInt.
                if (!TextUtils.isEmpty(courseId))
                    video.setCourseId(Integer.parseInt(courseId));
                video.setCourseName(cursor.getString(cursor
                        .getColumnIndex("course_name")));
                String subjectId = cursor.getString(cursor
                        .getColumnIndex("subject_id"));
                if (!TextUtils.isEmpty(subjectId))
                    video.setSubjectId(Integer.parseInt(subjectId));
                video.setSubjectName(cursor.getString(cursor
                        .getColumnIndex("subject_name")));
                String sectionId = cursor.getString(cursor
                        .getColumnIndex("section_id"));
                if (!TextUtils.isEmpty(sectionId))
                    video.setSectionId(Integer.parseInt(sectionId));
                video.setSectionName(cursor.getString(cursor
                        .getColumnIndex("section_name")));
                video.setSectionType(cursor.getString(cursor
                        .getColumnIndex("section_type")));
                video.setSectionDownUrl(cursor.getString(cursor
                        .getColumnIndex("section_down_url")));
                video.setSectionDownStatus(cursor.getString(cursor
                        .getColumnIndex("section_down_status")));
                video.setSectionPalyTime(cursor.getString(cursor
                        .getColumnIndex("section_paly_time")));
                video.setSectionDownOverUrl(cursor.getString(cursor
                        .getColumnIndex("section_down_over_url")));
                video.setSectionDownFrameId(cursor.getString(cursor
                        .getColumnIndex("section_down_frame_id")));

                String sItemId = cursor.getString(cursor.getColumnIndex("item_id"));
                if (!TextUtils.isEmpty(sItemId) && !"null".equalsIgnoreCase(sItemId)) {
                    video.setItemId(Integer.parseInt(sItemId));
                }
                video.setKcName(cursor.getString(cursor.getColumnIndex("kc_name")));
                video.setPicUrl(cursor.getString(cursor.getColumnIndex("pic_url")));
                video.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                video.setCoursewareUrl(cursor.getString(cursor
                        .getColumnIndex("courseware_url")));
                video.setCoursewareUrlName(cursor.getString(cursor
                        .getColumnIndex("courseware_url_name")));

                list.add(video);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Sets status "-1" on every row sharing this download url, so duplicate rows for one url
     * change together. String.valueOf turns a null url into the text "null", which matches only
     * rows whose url is that text.
     */
    public void markFailed(String sectionDownUrl) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("section_down_status", "-1");
        database.update("VideoCacheT", contentValues,
                "section_down_url=?", new String[]{String.valueOf(sectionDownUrl)});
    }

    /**
     * Sets status "1" and clears the frame id to "" on every row with this download url. From then
     * on those rows appear in the status-1 readers and become deletable through the section and
     * item deletes.
     */
    public void markDownloaded(String sectionDownUrl) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("section_down_status", "1");
        contentValues.put("section_down_frame_id", "");

        database.update("VideoCacheT", contentValues,
                "section_down_url=?", new String[]{String.valueOf(sectionDownUrl)});
    }

    /**
     * Writes isFinish unchanged into section_paly_time on every row with this section id; the
     * value is not checked.
     */
    public void updatePlayTime(String sectionId, String isFinish){
        ContentValues contentValues = new ContentValues();
        contentValues.put("section_paly_time", isFinish);
        database.update("VideoCacheT", contentValues,
                "section_id=?", new String[]{String.valueOf(sectionId)});
    }

    /**
     * Stores frameId as decimal text, for example 42 becomes "42"; markDownloaded later blanks it
     * to "".
     */
    public void updateFrameId(String sectionId, int frameId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("section_down_frame_id", String.valueOf(frameId));

        database.update("VideoCacheT", contentValues,
                "section_id=?", new String[]{String.valueOf(sectionId)});
    }

    /**
     * Deletes only rows of this section that have status 1, as a single statement outside any
     * transaction.
     */
    public void deleteBySectionId(String sectionId) {
        String sql = " DELETE FROM VideoCacheT WHERE section_id =? "
                + " AND section_down_status = 1 ";
        String[] args = new String[]{sectionId};
        database.execSQL(sql,args);

    }

    /**
     * All deletes are committed together in one transaction; as in deleteBySectionId, rows not in
     * status 1 are left in place.
     */
    public void deleteBySectionIds(List<String> sectionIds) {
        database.beginTransaction();
        for (String sectionId : sectionIds) {
            String sql = " DELETE FROM VideoCacheT WHERE section_id =? "
                    + " AND section_down_status = 1 ";
            String[] args = new String[]{sectionId};
            database.execSQL(sql,args);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Matches by download url and removes only rows with status 0, so rows already marked
     * downloaded or failed survive.
     */
    public void deleteByUrls(List<String> urls) {
        database.beginTransaction();
        for (String sectionDownUrl : urls) {
            String sql = " DELETE FROM VideoCacheT WHERE section_down_url =? "
                    + " AND section_down_status = 0 ";
            String[] args = new String[]{sectionDownUrl};
            database.execSQL(sql, args);
        }
        database.setTransactionSuccessful();
        database.endTransaction();

    }

    // Keeps only the newest row per download url and per section name
    public void removeDuplicates() {
        // A row is deleted only when it is neither the highest ROWID of its url group nor of its
        // name group. For example, r1 (url A, name X) and r2 (url A, name Y) both stay, because r1
        // is still the newest row named X.
        String sql = " DELETE FROM VideoCacheT WHERE ROWID NOT IN ( SELECT MAX( ROWID ) FROM VideoCacheT GROUP BY section_down_url ) AND  ROWID NOT IN ( SELECT MAX( ROWID ) FROM VideoCacheT GROUP BY section_name )";

        database.execSQL(sql);
    }

    /**
     * Keeps a connection that is still open, as callers on other threads may be reading through
     * it, and opens a writable one otherwise. On failure only a log line is written, and database
     * keeps its previous reference, which may already be closed or still null.
     */
    public void open() {
        try {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
        } catch (Exception e) {
            Log.e("DBManager", "Open: " + e.getMessage());
        }
    }

    public void close() {
        // Only an open connection is closed; repeated calls do nothing, and a later open() fetches
        // a fresh connection from the helper.
        if (database != null && database.isOpen()) {
            database.close();
        }
    }
}
