package com.gardenia.eduol.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mine-tab endpoints (MineApi) over the tables "studyStates" (the user's study state), "orders"
 * (OrderDetial rows: userId, itemsId, remainDays, config), "items", "courses", "expertSuggests",
 * "moneyLogs", "moneySources", "collections" and "wrongReviews" (a user's questions, counted by the
 * subcourse of their chapter: tables "questions", "chapters", "subcourses"), "registrations"
 * (registration and payment records) and "feedbackVideos". The user is the session's; a request
 * without one is asked to log in. It also serves the app's version file and update package under
 * /app/eduol/ (table "versions").
 */
final class MineEndpoints {

    private static final String UPDATES = "/app/eduol/";

    private MineEndpoints() {
    }

    static void register(Store store) {
        StandInServer.route("/tiku/currentState/getUserCurrentState.do", params -> ofUser(store, "studyStates", true));
        StandInServer.route("/tiku/app/getMyCourseAndStudyProgress.do", params -> orders(store, true));
        StandInServer.route("/tiku/app/getMyItemList.do", params -> orders(store, false));
        StandInServer.route("/tiku/app/getVideoBySubcourseIdNoLogin.do", params -> coursesWithClasses(store, params));
        StandInServer.route("/tiku/expertsSuggest/getExpertsSuggest.do", params -> ofUser(store, "expertSuggests", false));
        StandInServer.route("/tiku/app/getAppMoneyLogsList.do", params -> ofUser(store, "moneyLogs", false));
        StandInServer.route("/tiku/app/getAppMoneySourceListNoLogin.do", params -> rows(store.table("moneySources")));
        StandInServer.route("/tiku/userCollection/getSubcourseCount.do", params -> bySubcourse(store, "collections"));
        StandInServer.route("/tiku/wrongReview/getSubcourseCount.do", params -> bySubcourse(store, "wrongReviews"));
        StandInServer.route("/tiku/student/getStudentPayInfo2.do", params -> ofUser(store, "registrations", false));
        StandInServer.route("/uploadDL/manager/file/uploadFeedBackVideo.do", params -> feedbackVideo(store, params));
        StandInServer.content(UPDATES, name -> update(store, name));
    }

    private static StandInServer.Reply rows(List<?> rows) {
        return rows.isEmpty() ? StandInServer.noData() : StandInServer.ok(rows);
    }

    private static int userId() {
        JsonObject user = StandInServer.sessionUser();
        return user == null ? 0 : user.get("id").getAsInt();
    }

    private static List<JsonObject> where(Store store, String table, String column, int value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : store.table(table)) {
            if (row.has(column) && row.get(column).getAsInt() == value) {
                found.add(row);
            }
        }
        return found;
    }

    /** The session user's rows of the table, newest (last stored) first; or only the first row. */
    static StandInServer.Reply ofUser(Store store, String table, boolean one) {
        if (userId() == 0) {
            return StandInServer.fail("请先登录");
        }
        List<JsonObject> found = where(store, table, "userId", userId());
        if (one) {
            return found.isEmpty() ? StandInServer.noData() : StandInServer.ok(found.get(0));
        }
        List<JsonObject> newest = new ArrayList<>();
        found.forEach(row -> newest.add(0, row));
        return rows(newest);
    }

    /** The user's orders: those still running (days left), or all of them. */
    static StandInServer.Reply orders(Store store, boolean running) {
        if (userId() == 0) {
            return StandInServer.fail("请先登录");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : where(store, "orders", "userId", userId())) {
            if (!running || order.get("remainDays").getAsInt() > 0) {
                found.add(order);
            }
        }
        return rows(found);
    }

    /** A subcourse of the course tree (table "courses"), or null. */
    private static JsonObject subcourse(Store store, int id) {
        for (JsonObject course : store.table("courses")) {
            for (JsonElement child : course.getAsJsonArray("childrens")) {
                if (child.getAsJsonObject().get("id").getAsInt() == id) {
                    return child.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The subcourses that have classes (video courses), of the major "courseLevelId" when given. */
    static StandInServer.Reply coursesWithClasses(Store store, Map<String, String> params) {
        int level = StandInServer.intParam(params, "courseLevelId", 0);
        Map<Integer, JsonObject> found = new LinkedHashMap<>();
        for (JsonObject item : store.table("items")) {
            JsonObject subcourse = subcourse(store, item.get("courseAttrId").getAsInt());
            if ((level < 1 || item.get("courseLevelId").getAsInt() == level) && subcourse != null) {
                found.putIfAbsent(item.get("courseAttrId").getAsInt(), subcourse);
            }
        }
        return rows(new ArrayList<>(found.values()));
    }

    /**
     * The user's questions in the table, one Course per subcourse (the subcourse of the question's
     * chapter) holding their {questionId, typeId} rows.
     */
    static StandInServer.Reply bySubcourse(Store store, String table) {
        if (userId() == 0) {
            return StandInServer.fail("请先登录");
        }
        Map<Integer, JsonObject> courses = new LinkedHashMap<>();
        for (JsonObject row : where(store, table, "userId", userId())) {
            JsonObject question = store.find("questions", row.get("questionLibId").getAsInt());
            JsonObject chapter = question == null || !question.has("chapterId") ? null
                    : store.find("chapters", question.get("chapterId").getAsInt());
            JsonObject subcourse = chapter == null ? null : store.find("subcourses", chapter.get("subcourseId").getAsInt());
            if (subcourse == null) {
                continue;
            }
            JsonArray idType = new JsonArray();
            idType.add(question.get("id"));
            idType.add(question.has("questionType") ? question.getAsJsonObject("questionType").get("id").getAsInt() : 0);
            courses.computeIfAbsent(subcourse.get("id").getAsInt(), id -> {
                JsonObject course = new JsonObject();
                course.addProperty("id", id);
                course.add("name", subcourse.get("name"));
                course.add("questionIdTypes", new JsonArray());
                return course;
            }).getAsJsonArray("questionIdTypes").add(idType);
        }
        return rows(new ArrayList<>(courses.values()));
    }

    /** Keeps the user's uploaded feedback video ("file"); answers its URL. */
    static StandInServer.Reply feedbackVideo(Store store, Map<String, String> params) {
        if (userId() == 0) {
            return StandInServer.fail("请先登录");
        }
        if (params.get("file") == null) {
            return StandInServer.fail("没有文件");
        }
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId());
        row.addProperty("url", params.get("file"));
        store.insert("feedbackVideos", row);
        return StandInServer.ok(params.get("file"));
    }

    /**
     * version.txt: one JSON line naming the newest version and its package's URL here; the package
     * (a stand-in: a text naming its version) under its "apk" name.
     */
    static StandInServer.Content update(Store store, String name) {
        JsonObject newest = null;
        for (JsonObject version : store.table("versions")) {
            if (newest == null || version.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt()) {
                newest = version;
            }
        }
        if (newest == null) {
            return null;
        }
        String text;
        if (name.equals("version.txt")) {
            JsonObject line = new JsonObject();
            line.add("versionCode", newest.get("versionCode"));
            line.add("versionName", newest.get("versionName"));
            line.addProperty("updateUrl", StandInServer.baseUrl() + UPDATES + newest.get("apk").getAsString());
            text = line + "\n";
        } else if (name.equals(newest.get("apk").getAsString())) {
            text = "eduol " + newest.get("versionName").getAsString() + " (" + newest.get("versionCode").getAsInt() + ")\n";
        } else {
            return null;
        }
        return new StandInServer.Content(text.getBytes(StandardCharsets.UTF_8), "application/octet-stream");
    }
}
