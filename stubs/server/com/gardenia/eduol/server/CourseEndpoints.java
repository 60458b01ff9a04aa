/*
 * Binds each app path to a handler that reads and edits rows of one shared Store, and binds a page
 * path that renders a lesson's room as HTML. Handlers change stored rows in place, such as like
 * counts and coin balances, so later requests see those changes. Many of them take the signed-in
 * user from StandInServer.sessionUser() and fail before any other check when there is none.
 */
package com.gardenia.eduol.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Course-detail endpoints (the class's packages, course sets, live lessons, comments, live rooms,
 * coins and payment) over the tables items (classes; a package is a class of the same subcourse,
 * courseAttrId), itemSets (the subcourse and material of each set a class teaches), videoTeaches
 * (live lessons; each is held "dayOffset" days from the day asked, at "time"), comments (a rated
 * comment has a score, a reply a parentId), diggUps (who liked what), orders (OrderDetial rows:
 * userId, itemsId and the "subcourseId,materiaProper,extra|..." config they unlock), moneyLogs,
 * liveAttendances and trades. It serves each lesson's live room page.
 *
 * Billing stand-in: the Alipay and WeChat calls record the trade and answer it unpaid, always.
 */
final class CourseEndpoints {

    private static final String ROOMS = "/live/room_";

    private CourseEndpoints() {
    }

    static void register(Store store) {
        StandInServer.route("/front/banxing/getBanXingItemsNoLogin.do", params -> packages(store, params));
        StandInServer.route("/tiku/app/getSubcourseIdAndMateriaProperByItemsIdNoLogin.do", params -> courseSets(store, params));
        StandInServer.route("/tiku/app/getVideoTeachListNoLogin.do", params -> lessons(store, params));
        StandInServer.route("/tiku/app/getAppCommentByCourseIdNoLogin.do", params -> comments(store, params));
        StandInServer.route("/tiku/app/getAppCommentByCourseIdOrItemsIdNewNoLogin.do", params -> ratedComments(store, params));
        StandInServer.route("/tiku/app/submitDiggUp.do", params -> like(store, params));
        StandInServer.route("/tiku/app/getselectAppcommetOrderNoLogin.do", params -> commentOrder(store, params));
        StandInServer.route("/tiku/app/submitAppCommentNew.do", params -> addComment(store, params));
        StandInServer.route("/tiku/app/watchVideoTeachAndDeductXkwMoney.do", params -> payCoins(store, params));
        StandInServer.route("/tiku/mtcloud/userAccessUrlNoLogin.do", params -> roomUrl(store, params));
        StandInServer.route("/tiku/mtcloud/setVideoTeachUserNoLogin.do", params -> attend(store, params));
        StandInServer.route("/alipay/app/toPay.do", params -> pay(store, params, "alipay"));
        StandInServer.route("/weixin/pay/toPayByUserId.do", params -> pay(store, params, "weixin"));
        StandInServer.page(ROOMS, id -> room(store.find("videoTeaches", id)));
    }

    private static int itemsId(Map<String, String> params) {
        return StandInServer.intParam(params, "itemsId", 0);
    }

    private static StandInServer.Reply all(List<?> rows) {
        return rows.isEmpty() ? StandInServer.noData() : StandInServer.ok(rows);
    }

    private static JsonArray array(Iterable<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    private static List<JsonObject> rows(Store store, String table, String column, int value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : store.table(table)) {
            if (row.has(column) && row.get(column).getAsInt() == value) {
                found.add(row);
            }
        }
        return found;
    }

    /** The packages of the class's subcourse (BaseCourseBean): grouped by class type, and all of them. */
    static StandInServer.Reply packages(Store store, Map<String, String> params) {
        JsonObject item = store.find("items", itemsId(params));
        if (item == null) {
            return StandInServer.noData();
        }
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        List<JsonObject> items = rows(store, "items", "courseAttrId", item.get("courseAttrId").getAsInt());
        for (JsonObject other : items) {
            String type = other.get("banxingTypeName").getAsString();
            if (!groups.containsKey(type)) {
                JsonObject group = new JsonObject();
                group.addProperty("title", type);
                group.add("items", new JsonArray());
                groups.put(type, group);
            }
            groups.get(type).getAsJsonArray("items").add(other);
        }
        JsonObject bean = new JsonObject();
        bean.add("banXings", array(groups.values()));
        bean.add("items", array(items));
        return StandInServer.ok(bean);
    }

    /** The class's sets (CourseSetList), one group per material holding its subcourses. */
    static StandInServer.Reply courseSets(Store store, Map<String, String> params) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject set : rows(store, "itemSets", "itemsId", itemsId(params))) {
            JsonObject child = set.deepCopy();
            child.remove("id");
            child.remove("itemsId");
            child.addProperty("subcourseName", subcourseName(store, set.get("subcourseId").getAsInt()));
            String material = set.get("materiaProper").getAsString();
            if (!groups.containsKey(material)) {
                JsonObject group = child.deepCopy();
                group.add("childCourseSetList", new JsonArray());
                groups.put(material, group);
            }
            groups.get(material).getAsJsonArray("childCourseSetList").add(child);
        }
        return all(new ArrayList<>(groups.values()));
    }

    static String subcourseName(Store store, int subcourseId) {
        for (JsonObject course : store.table("courses")) {
            for (JsonElement child : course.getAsJsonArray("childrens")) {
                if (child.getAsJsonObject().get("id").getAsInt() == subcourseId) {
                    return child.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return "";
    }

    /** The class's live lessons (VideoListBean) in time order, each dated from today ("upLoadTime"). */
    static StandInServer.Reply lessons(Store store, Map<String, String> params) {
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonObject row : rows(store, "videoTeaches", "itemsId", itemsId(params))) {
            JsonObject lesson = row.deepCopy();
            lesson.addProperty("upLoadTime", lessonTime(row));
            lessons.add(lesson);
        }
        if (lessons.isEmpty()) {
            return StandInServer.noData();
        }
        lessons.sort((a, b) -> a.get("upLoadTime").getAsString().compareTo(b.get("upLoadTime").getAsString()));
        JsonObject bean = new JsonObject();
        bean.add("videoTeachList", array(lessons));
        return StandInServer.ok(bean);
    }

    private static String lessonTime(JsonObject lesson) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, lesson.get("dayOffset").getAsInt());
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " " + lesson.get("time").getAsString();
    }

    /** The course's comments (AppComment), newest first, with their authors and replies. */
    static StandInServer.Reply comments(Store store, Map<String, String> params) {
        return all(thread(store, rows(store, "comments", "courseId", StandInServer.intParam(params, "courseId", 0))));
    }

    /**
     * The class's rated comments (or the course's, without "itemsId") as CommentListRsBean's V,
     * each saying whether the signed-in user liked it.
     */
    static StandInServer.Reply ratedComments(Store store, Map<String, String> params) {
        List<JsonObject> rows = itemsId(params) > 0 ? rows(store, "comments", "itemsId", itemsId(params))
                : rows(store, "comments", "courseId", StandInServer.intParam(params, "courseId", 0));
        List<JsonObject> rated = new ArrayList<>();
        for (JsonObject comment : thread(store, rows)) {
            if (comment.get("score").getAsInt() > 0) {
                comment.addProperty("zan", liked(store, StandInServer.sessionUser(), comment.get("id").getAsInt()));
                rated.add(comment);
            }
        }
        if (rated.isEmpty()) {
            return StandInServer.noData();
        }
        JsonObject bean = new JsonObject();
        bean.add("appCommentsList", array(rated));
        return StandInServer.ok(bean);
    }

    /** The top-level comments among rows, newest first, each with its author and its replies ("toAppComment"). */
    private static List<JsonObject> thread(Store store, List<JsonObject> rows) {
        List<JsonObject> thread = new ArrayList<>();
        for (JsonObject row : rows) {
            if (row.get("parentId").getAsInt() == 0) {
                JsonObject comment = withUser(store, row);
                JsonArray replies = new JsonArray();
                for (JsonObject reply : rows(store, "comments", "parentId", row.get("id").getAsInt())) {
                    replies.add(withUser(store, reply));
                }
                comment.add("toAppComment", replies);
                thread.add(comment);
            }
        }
        thread.sort((a, b) -> b.get("recordTime").getAsString().compareTo(a.get("recordTime").getAsString()));
        return thread;
    }

    private static JsonObject withUser(Store store, JsonObject row) {
        JsonObject comment = row.deepCopy();
        JsonObject author = store.find("users", row.get("userId").getAsInt());
        JsonObject user = new JsonObject();
        for (String field : new String[]{"id", "nickName", "smalImageUrl"}) {
            user.add(field, author.get(field));
        }
        comment.add("user", user);
        return comment;
    }

    private static boolean liked(Store store, JsonObject user, int commentId) {
        if (user == null) {
            return false;
        }
        for (JsonObject digg : rows(store, "diggUps", "commentId", commentId)) {
            if (digg.get("userId").getAsInt() == user.get("id").getAsInt()) {
                return true;
            }
        }
        return false;
    }

    /** The signed-in user likes comment "id", once. */
    static StandInServer.Reply like(Store store, Map<String, String> params) {
        JsonObject user = StandInServer.sessionUser();
        JsonObject comment = store.find("comments", StandInServer.intParam(params, "id", 0));
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        if (comment == null) {
            return StandInServer.fail("评论不存在");
        }
        if (liked(store, user, comment.get("id").getAsInt())) {
            return StandInServer.fail("已经点过赞了");
        }
        JsonObject digg = new JsonObject();
        digg.add("userId", user.get("id"));
        digg.add("commentId", comment.get("id"));
        store.insert("diggUps", digg);
        comment.addProperty("diggUp", comment.get("diggUp").getAsInt() + 1);
        return StandInServer.ok(comment.get("diggUp"));
    }

    /** The signed-in user's order of the class, or null. */
    private static JsonObject order(Store store, JsonObject user, int itemsId) {
        for (JsonObject order : rows(store, "orders", "itemsId", itemsId)) {
            if (user != null && order.get("userId").getAsInt() == user.get("id").getAsInt()) {
                return order;
            }
        }
        return null;
    }

    /** Whether the user has rated the class already. */
    private static boolean rated(Store store, JsonObject user, int itemsId) {
        for (JsonObject comment : rows(store, "comments", "itemsId", itemsId)) {
            if (comment.get("userId").getAsInt() == user.get("id").getAsInt() && comment.get("score").getAsInt() > 0) {
                return true;
            }
        }
        return false;
    }

    /** May the signed-in user rate the class (CheckCommentRsBean.VBean): only with an order, state 1 once rated. */
    static StandInServer.Reply commentOrder(Store store, Map<String, String> params) {
        JsonObject user = StandInServer.sessionUser();
        JsonObject order = order(store, user, itemsId(params));
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        if (order == null) {
            return StandInServer.fail("购买课程后才能评价");
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("state", rated(store, user, itemsId(params)) ? 1 : 0);
        bean.addProperty("orderId", order.get("id").getAsString());
        return StandInServer.ok(bean);
    }

    /** Files the signed-in user's rated comment (score 1 to 5) under its order ("OrderID") of the class. */
    static StandInServer.Reply addComment(Store store, Map<String, String> params) {
        JsonObject user = StandInServer.sessionUser();
        JsonObject order = order(store, user, itemsId(params));
        String content = params.containsKey("content") ? params.get("content").trim() : "";
        int score = StandInServer.intParam(params, "score", 0);
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        if (order == null || !order.get("id").getAsString().equals(params.get("OrderID"))) {
            return StandInServer.fail("购买课程后才能评价");
        }
        if (rated(store, user, itemsId(params))) {
            return StandInServer.fail("您已经评价过了");
        }
        if (content.isEmpty() || score < 1 || score > 5) {
            return StandInServer.fail("请填写评价内容并打分");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("itemsId", itemsId(params));
        comment.addProperty("courseId", StandInServer.intParam(params, "courseId", 0));
        comment.add("userId", user.get("id"));
        comment.addProperty("content", content);
        comment.addProperty("score", score);
        comment.addProperty("diggUp", 0);
        comment.addProperty("recordTime", now());
        comment.addProperty("parentId", 0);
        return StandInServer.ok(store.insert("comments", comment));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Spends "xkwMoney" of the signed-in user's coins on lesson "videoTeachId", logged; the user's coins left. */
    static StandInServer.Reply payCoins(Store store, Map<String, String> params) {
        JsonObject user = StandInServer.sessionUser();
        JsonObject lesson = store.find("videoTeaches", StandInServer.intParam(params, "videoTeachId", 0));
        int coins = StandInServer.intParam(params, "xkwMoney", 0);
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        if (lesson == null || coins < 1) {
            return StandInServer.fail("参数错误");
        }
        int left = user.get("xkwMoney").getAsInt() - coins;
        if (left < 0) {
            return StandInServer.fail("学币不足");
        }
        user.addProperty("xkwMoney", left);
        JsonObject log = new JsonObject();
        log.add("userId", user.get("id"));
        log.addProperty("title", "观看直播：" + lesson.get("videoTitle").getAsString());
        log.addProperty("xkwMoney", -coins);
        log.addProperty("dtime", now());
        log.add("videoTeachId", lesson.get("id"));
        store.insert("moneyLogs", log);
        return StandInServer.ok(left);
    }

    /**
     * The address of lesson "roomid"'s live room, for the signed-in user when the lesson is free
     * (state 4), an order's config unlocks its subcourse and material, or coins were spent on it.
     */
    static StandInServer.Reply roomUrl(Store store, Map<String, String> params) {
        JsonObject user = StandInServer.sessionUser();
        JsonObject lesson = store.find("videoTeaches", StandInServer.intParam(params, "roomid", 0));
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        if (lesson == null) {
            return StandInServer.fail("直播间不存在");
        }
        if (lesson.get("state").getAsInt() != 4 && !unlocked(store, user, lesson)) {
            return StandInServer.fail("购买课程后才能观看");
        }
        return StandInServer.ok(StandInServer.baseUrl() + ROOMS + lesson.get("id").getAsInt() + ".html");
    }

    private static boolean unlocked(Store store, JsonObject user, JsonObject lesson) {
        int userId = user.get("id").getAsInt();
        for (JsonObject order : rows(store, "orders", "userId", userId)) {
            for (String entry : (order.has("config") ? order.get("config").getAsString() : "").split("\\|")) {
                String[] parts = entry.split(",");
                if (parts.length > 1 && parts[0].equals(lesson.get("subcourseId").getAsString())
                        && lesson.get("materiaProper").getAsString().contains(parts[1])) {
                    return true;
                }
            }
        }
        for (JsonObject log : rows(store, "moneyLogs", "userId", userId)) {
            if (log.has("videoTeachId") && log.get("videoTeachId").getAsInt() == lesson.get("id").getAsInt()) {
                return true;
            }
        }
        return false;
    }

    /** Records that the signed-in user entered lesson "videoteachId"'s room. */
    static StandInServer.Reply attend(Store store, Map<String, String> params) {
        JsonObject user = StandInServer.sessionUser();
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        JsonObject row = new JsonObject();
        row.add("userId", user.get("id"));
        row.addProperty("videoTeachId", StandInServer.intParam(params, "videoteachId", 0));
        row.addProperty("roomId", params.get("roomId"));
        row.addProperty("time", now());
        return StandInServer.ok(store.insert("liveAttendances", row));
    }

    /** Billing stand-in: the signed-in user's trade for class "itemsId" at its price, answered unpaid. */
    static StandInServer.Reply pay(Store store, Map<String, String> params, String channel) {
        JsonObject user = StandInServer.sessionUser();
        JsonObject item = store.find("items", itemsId(params));
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        if (item == null) {
            return StandInServer.fail("课程不存在");
        }
        JsonObject trade = new JsonObject();
        trade.add("userId", user.get("id"));
        trade.add("itemsId", item.get("id"));
        trade.add("money", item.get("disPrice"));
        trade.addProperty("channel", channel);
        trade.addProperty("state", "unpaid");
        trade.addProperty("recordTime", now());
        store.insert("trades", trade);
        return new StandInServer.Reply(StandInServer.FAILED, trade, "支付未完成，订单未支付");
    }

    private static String room(JsonObject lesson) {
        if (lesson == null) {
            return null;
        }
        String title = lesson.get("videoTitle").getAsString();
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>直播时间：" + lessonTime(lesson) + "</p></body></html>";
    }
}
