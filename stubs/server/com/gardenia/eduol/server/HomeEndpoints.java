package com.gardenia.eduol.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Home and course-centre endpoints (HomeApi, the province and course calls of CommonUtils, WechatPopup,
 * the share reward) over the tables courseLevels (majors with their subcourses), courses (the course
 * tree; a subcourse with "provinceIds" is offered in those provinces only), items (classes on sale, by
 * courseLevelId and courseAttrId, the subcourse they teach), news, appQuestions, plans, signFlows,
 * examTimes, topics, provinces, wechatAccounts, moneySources and moneyLogs. It also serves the pages of
 * news, common questions and WeChat accounts that the app opens in a WebView.
 */
final class HomeEndpoints {

    private HomeEndpoints() {
    }

    static void register(Store store) {
        StandInServer.route("/app/course/getExamTimeNoLogin.do", params -> first(store, "examTimes", params));
        StandInServer.route("/tiku/plain/getPlainNoLogin.do", params -> first(store, "plans", params));
        StandInServer.route("/tiku/app/getAppNewsListNoLogin.do", params -> news(store, params));
        StandInServer.route("/tiku/app/getAppSignFlowByCourseIdNoLogin.do", params -> all(forCourse(store, "signFlows", params)));
        StandInServer.route("/tiku/app/getAppQuestionListNoLogin.do", params -> all(forCourse(store, "appQuestions", params)));
        StandInServer.route("/tiku/course/getCourseLevelNoLogin.do", params -> all(forCourse(store, "courseLevels", params)));
        StandInServer.route("/tiku/course/getCourseLevelCourseAttrIdNoLogin.do", params -> items(store, params));
        StandInServer.route("/tiku/app/getItemListNoLogin.do", params -> items(store, params));
        StandInServer.route("/tiku/course/getItemsByAttrIdNoLogin.do", params -> items(store, params));
        StandInServer.route("/tiku/course/getSubcourseByProvinceIdNoLogin.do", params -> courses(store, params));
        StandInServer.route("/tiku/social/getReplyList.do", params -> StandInServer.page(newestFirst(store.table("topics")), params));
        StandInServer.route("/tiku/course/setDefaultCourse.do", params -> setDefaultCourse(store, params));
        StandInServer.route("/zk/Major/getProvinceListByckNoLogin.do", params -> all(store.table("provinces")));
        StandInServer.route("/province/getProvinceIdByNameNoLogin.do", params -> provinceId(store, params));
        StandInServer.route("/tiku/app/getAppWeiXinNoLogin.do", params -> wechatAccounts(store, params));
        StandInServer.route("/tiku/app/submitAppMoneyLogs.do", params -> addMoneyLog(store, params));
        StandInServer.page("/app/appNews_", id -> page(store.find("news", id), "title", "content"));
        StandInServer.page("/app/appQuestion_", id -> page(store.find("appQuestions", id), "title", "content"));
        StandInServer.page("/app/weixin_", id -> page(store.find("wechatAccounts", id), "weixinNo", "content"));
    }

    /** Rows whose int column equals the param; an absent param (or below 1) does not filter. */
    private static List<JsonObject> where(List<JsonObject> rows, Map<String, String> params, String... columns) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows) {
            boolean match = true;
            for (String column : columns) {
                int wanted = StandInServer.intParam(params, column, 0);
                match &= wanted < 1 || (row.has(column) && row.get(column).getAsInt() == wanted);
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    private static List<JsonObject> forCourse(Store store, String table, Map<String, String> params) {
        return where(store.table(table), params, "courseId");
    }

    private static StandInServer.Reply all(List<JsonObject> rows) {
        return rows.isEmpty() ? StandInServer.noData() : StandInServer.ok(rows);
    }

    /** The course's row of a one-per-course table (exam time, plan). */
    private static StandInServer.Reply first(Store store, String table, Map<String, String> params) {
        List<JsonObject> rows = forCourse(store, table, params);
        return rows.isEmpty() ? StandInServer.noData() : StandInServer.ok(rows.get(0));
    }

    /** Classes of a level (courseLevelId) and a subcourse (courseAttrId), either optional. */
    static StandInServer.Reply items(Store store, Map<String, String> params) {
        return all(where(store.table("items"), params, "courseLevelId", "courseAttrId"));
    }

    /** The course's news, newest first, paged; a video item's videoUrl is its page here. */
    static StandInServer.Reply news(Store store, Map<String, String> params) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : forCourse(store, "news", params)) {
            JsonObject copy = row.deepCopy();
            copy.addProperty("videoUrl", StandInServer.baseUrl() + "/app/appNews_" + row.get("id").getAsInt() + ".html");
            rows.add(copy);
        }
        return StandInServer.page(newestFirst(rows), params);
    }

    /** Sorts by recordTime, newest first ("2026年11月2日" and "2026-11-02" compare by their numbers). */
    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> sortKey(b).compareTo(sortKey(a)));
        return sorted;
    }

    private static String sortKey(JsonObject row) {
        StringBuilder key = new StringBuilder();
        for (String part : row.get("recordTime").getAsString().split("[^0-9]+")) {
            key.append(part.length() < 2 ? "0" + part : part).append('.');
        }
        return key.toString();
    }

    /** The course tree of a course type, each course keeping the subcourses offered in the province. */
    static StandInServer.Reply courses(Store store, Map<String, String> params) {
        int courseType = StandInServer.intParam(params, "CourseType", 0);
        int provinceId = StandInServer.intParam(params, "provinceId", 0);
        List<JsonObject> tree = new ArrayList<>();
        for (JsonObject course : store.table("courses")) {
            if (course.get("courseType").getAsInt() != courseType) {
                continue;
            }
            JsonObject copy = course.deepCopy();
            JsonArray offered = new JsonArray();
            for (JsonElement child : course.getAsJsonArray("childrens")) {
                JsonArray provinces = child.getAsJsonObject().getAsJsonArray("provinceIds");
                if (provinces == null || provinces.contains(new JsonPrimitive(provinceId))) {
                    offered.add(child);
                }
            }
            copy.add("childrens", offered);
            tree.add(copy);
        }
        return all(tree);
    }

    /** Remembers the user's default course (courseId) and answers the user. */
    static StandInServer.Reply setDefaultCourse(Store store, Map<String, String> params) {
        JsonObject user = store.find("users", StandInServer.intParam(params, "userId", 0));
        if (user == null) {
            return StandInServer.fail("用户不存在");
        }
        int courseId = StandInServer.intParam(params, "courseId", 0);
        if (courseId > 0) {
            user.addProperty("defaultCourseId", courseId);
        }
        return StandInServer.ok(user);
    }

    /** The id of the province named "provinceName". */
    static StandInServer.Reply provinceId(Store store, Map<String, String> params) {
        for (JsonObject province : store.table("provinces")) {
            if (province.get("name").getAsString().equals(params.get("provinceName"))) {
                return StandInServer.ok(province.get("id"));
            }
        }
        return StandInServer.noData();
    }

    /** The course's WeChat accounts, else the general ones (courseId 0); links point here. */
    static StandInServer.Reply wechatAccounts(Store store, Map<String, String> params) {
        List<JsonObject> accounts = wechatAccounts(store, StandInServer.intParam(params, "courseId", 0));
        return all(accounts.isEmpty() ? wechatAccounts(store, 0) : accounts);
    }

    private static List<JsonObject> wechatAccounts(Store store, int courseId) {
        List<JsonObject> accounts = new ArrayList<>();
        for (JsonObject row : store.table("wechatAccounts")) {
            if (row.get("courseId").getAsInt() == courseId) {
                JsonObject copy = row.deepCopy();
                String link = row.get("weixinLink").getAsString();
                copy.addProperty("weixinLink", link.isEmpty() ? "" : StandInServer.baseUrl() + link);
                accounts.add(copy);
            }
        }
        return accounts;
    }

    /** Logs the coins that the action ("actionName", a money source) earns the session's user, and credits them. */
    static StandInServer.Reply addMoneyLog(Store store, Map<String, String> params) {
        JsonObject user = StandInServer.sessionUser();
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        for (JsonObject source : store.table("moneySources")) {
            if (source.get("actionName").getAsString().equals(params.get("actionName"))) {
                user.addProperty("xkwMoney", user.get("xkwMoney").getAsInt() + source.get("xkwMoney").getAsInt());
                JsonObject log = new JsonObject();
                log.add("userId", user.get("id"));
                log.addProperty("actionName", params.get("actionName"));
                log.addProperty("title", source.get("memo").getAsString());
                log.addProperty("xkwMoney", source.get("xkwMoney").getAsInt());
                log.addProperty("dtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                return StandInServer.ok(store.insert("moneyLogs", log));
            }
        }
        return StandInServer.fail("未知的操作");
    }

    private static String page(JsonObject row, String titleColumn, String textColumn) {
        if (row == null) {
            return null;
        }
        String title = row.get(titleColumn).getAsString();
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + row.get(textColumn).getAsString() + "</p></body></html>";
    }
}
