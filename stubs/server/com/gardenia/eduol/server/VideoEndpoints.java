package com.gardenia.eduol.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Course-video endpoints (VideoApi's catalogue calls, the watch-record upload) over the tables
 * videoChapters (the chapters of a subcourse's material, "materiaProper"), videos (a chapter's videos;
 * state 4 is free, "totalVideoTime" in seconds, uploaded "daysAgo" days before the day asked), itemSets
 * (the subcourses and materials a class teaches, and the materials' names) and watchRecords (how far,
 * in seconds, each user watched each video). The video files are served under VIDEOS.
 */
final class VideoEndpoints {

    static final String VIDEOS = "/videos/";

    private VideoEndpoints() {
    }

    static void register(Store store) {
        StandInServer.route("/tiku/app/getVideoInfoBySubcourseIdNoLogin.do", params -> chapters(store, params));
        StandInServer.route("/tiku/app/getVideoByCourseIdNoLogin.do", params -> courseSets(store, params));
        StandInServer.route("/tiku/video/saveUserVideoWatchRecordNoLogin.do", params -> watched(store, params));
    }

    /**
     * The chapters of subcourse "subcourseId" (of material "materiaProper" when given), in order, each
     * with its videos and the names of its subcourse and material: the app reads them as Course (with
     * videos) and as CourseSetList. Each video says how far the session's user watched it.
     */
    static StandInServer.Reply chapters(Store store, Map<String, String> params) {
        int subcourseId = StandInServer.intParam(params, "subcourseId", 0);
        String material = params.getOrDefault("materiaProper", "");
        List<JsonObject> chapters = new ArrayList<>();
        for (JsonObject row : store.table("videoChapters")) {
            if (row.get("subcourseId").getAsInt() == subcourseId
                    && (material.isEmpty() || material.equals(row.get("materiaProper").getAsString()))) {
                JsonObject chapter = row.deepCopy();
                chapter.addProperty("subcourseName", CourseEndpoints.subcourseName(store, subcourseId));
                chapter.addProperty("materiaProperName", materialName(store, subcourseId, row.get("materiaProper").getAsString()));
                JsonArray videos = new JsonArray();
                videos(store, row).forEach(videos::add);
                chapter.add("videos", videos);
                chapters.add(chapter);
            }
        }
        chapters.sort(Comparator.comparingInt(chapter -> chapter.get("orderIndex").getAsInt()));
        return chapters.isEmpty() ? StandInServer.noData() : StandInServer.ok(chapters);
    }

    /** The chapter's videos as Video: where their files are, when they were uploaded, how far the session's user got. */
    private static List<JsonObject> videos(Store store, JsonObject chapter) {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject row : store.table("videos")) {
            if (row.get("chapterId").getAsInt() == chapter.get("id").getAsInt()) {
                JsonObject video = row.deepCopy();
                video.remove("daysAgo");
                video.add("subcourseId", chapter.get("subcourseId"));
                video.add("materiaProper", chapter.get("materiaProper"));
                video.addProperty("videoUrl", StandInServer.baseUrl() + VIDEOS + row.get("id").getAsInt() + ".mp4");
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, -row.get("daysAgo").getAsInt());
                video.addProperty("upLoadTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(day.getTime()));
                JsonObject record = record(store, StandInServer.sessionUser(), row.get("id").getAsInt());
                video.addProperty("watchTime", record == null ? 0 : record.get("watchTime").getAsInt());
                videos.add(video);
            }
        }
        return videos;
    }

    private static String materialName(Store store, int subcourseId, String material) {
        for (JsonObject set : store.table("itemSets")) {
            if (set.get("subcourseId").getAsInt() == subcourseId && set.get("materiaProper").getAsString().equals(material)) {
                return set.get("materiaProperName").getAsString();
            }
        }
        return "";
    }

    private static JsonObject record(Store store, JsonObject user, int videoId) {
        for (JsonObject record : store.table("watchRecords")) {
            if (user != null && record.get("userId").getAsInt() == user.get("id").getAsInt()
                    && record.get("videoId").getAsInt() == videoId) {
                return record;
            }
        }
        return null;
    }

    /**
     * The course sets of class "itemsId" as Course, one per material ("materiaProperName") holding its
     * subcourses ("childrens"), each with the length of its videos and how much of it the session's user
     * watched, in seconds.
     */
    static StandInServer.Reply courseSets(Store store, Map<String, String> params) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject set : store.table("itemSets")) {
            if (set.get("itemsId").getAsInt() != StandInServer.intParam(params, "itemsId", 0)) {
                continue;
            }
            String material = set.get("materiaProper").getAsString();
            if (!groups.containsKey(material)) {
                JsonObject group = new JsonObject();
                group.addProperty("name", set.get("materiaProperName").getAsString());
                group.addProperty("materiaProper", material);
                group.add("materiaProperName", set.get("materiaProperName"));
                group.add("childrens", new JsonArray());
                groups.put(material, group);
            }
            int subcourseId = set.get("subcourseId").getAsInt();
            JsonObject child = new JsonObject();
            child.addProperty("id", subcourseId);
            child.addProperty("name", CourseEndpoints.subcourseName(store, subcourseId));
            child.addProperty("materiaProper", material);
            int total = 0;
            int watched = 0;
            for (JsonObject chapter : store.table("videoChapters")) {
                if (chapter.get("subcourseId").getAsInt() == subcourseId && chapter.get("materiaProper").getAsString().equals(material)) {
                    for (JsonObject video : videos(store, chapter)) {
                        total += video.get("totalVideoTime").getAsInt();
                        watched += video.get("watchTime").getAsInt();
                    }
                }
            }
            child.addProperty("totalVideoTime", total);
            child.addProperty("watchedTime", watched);
            groups.get(material).getAsJsonArray("childrens").add(child);
        }
        return groups.isEmpty() ? StandInServer.noData() : StandInServer.ok(new ArrayList<>(groups.values()));
    }

    /**
     * The session's user watched video "id" for "watchTime" seconds (at most its length) at
     * "recordTime": kept as the furthest the user got in it, with the class and subcourse it was
     * watched under.
     */
    static StandInServer.Reply watched(Store store, Map<String, String> params) {
        JsonObject user = StandInServer.sessionUser();
        JsonObject video = store.find("videos", StandInServer.intParam(params, "id", 0));
        int seconds = StandInServer.intParam(params, "watchTime", -1);
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        if (video == null || seconds < 0) {
            return StandInServer.fail("参数错误");
        }
        JsonObject record = record(store, user, video.get("id").getAsInt());
        if (record == null) {
            record = new JsonObject();
            record.add("userId", user.get("id"));
            record.add("videoId", video.get("id"));
            record.addProperty("watchTime", 0);
            store.insert("watchRecords", record);
        }
        int watched = Math.min(Math.max(seconds, record.get("watchTime").getAsInt()), video.get("totalVideoTime").getAsInt());
        record.addProperty("watchTime", watched);
        record.addProperty("itemsId", StandInServer.intParam(params, "itemsId", 0));
        record.addProperty("subcourseId", StandInServer.intParam(params, "subcourseId", 0));
        String time = params.get("recordTime");
        record.addProperty("recordTime", time == null || time.isEmpty() || "null".equals(time)
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : time);
        return StandInServer.ok(record);
    }
}
