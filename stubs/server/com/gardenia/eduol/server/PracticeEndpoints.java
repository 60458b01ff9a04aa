/*
 * Serves the practice routes that register() adds to the server's router: chapter and paper
 * question lists, question fetches, answer submissions, collections, daily-practice and challenge
 * sets, reports, rankings, discussion topics and replies, and feedback. Each handler reads or
 * writes rows of the shared Store and returns a Reply. submit stores only examScore with each
 * record; summary, sets, papers and ranking score the records again through score(). score()
 * splits didQuestionIdSet on commas and didAnswerSet on "|", then compares each answer's letters,
 * sorted and case-folded, with the question's obAnswer. A request without "userId" or "askUserId"
 * falls back to the session user, or 0 when there is none.
 */
package com.gardenia.eduol.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Practice endpoints (TestBankApi, the question discussions of HomeApi, feedback) over the tables
 * "subcourses", "chapters", "questions", "dailyPractices", "challenges", "papers", "didRecords",
 * "discussions", "collections", "feedbacks" and "users". Submitted answers are scored against the
 * questions' obAnswer when read, so summaries, rankings and challenge states follow the records.
 * Requests that name no user ("userId", "askUserId") belong to the session's user.
 */
final class PracticeEndpoints {

    private final Store store;

    private PracticeEndpoints(Store store) {
        this.store = store;
    }

    static void register(Store store) {
        PracticeEndpoints p = new PracticeEndpoints(store);
        StandInServer.route("/tiku/didRecord/getUserDidSummry.do", p::summary);
        StandInServer.route("/tiku/course/getChapterQuestionIdTypes.do", params -> p.user(params) == 0
                ? StandInServer.fail("请先登录") : p.chapters(params));
        StandInServer.route("/tiku/course/getChapterQuestionIdTypesNoLogin.do", p::chapters);
        StandInServer.route("/tiku/questionLib/getQuestionListByIds.do", p::questions);
        StandInServer.route("/tiku/app/submitAppDailyPracticeForApp.do", p::submit);
        StandInServer.route("/tiku/app/submitAppChallengeForApp.do", p::submit);
        StandInServer.route("/tiku/currentState/saveUserCurrentStateForAppSubmit.do", p::submit);
        StandInServer.route("/tiku/userCollection/editUserCollectionForApp.do", p::collect);
        StandInServer.route("/tiku/app/getAppDailyPracticeCourseAttrIdNoLogin.do", params -> p.sets("dailyPractices",
                "dailyPracticeSetId", "appDailyPracticeSet", params));
        StandInServer.route("/tiku/app/getAppChallengeListNoLogin.do", params -> p.sets("challenges",
                "challengeSetId", "appChallengeSet", params));
        StandInServer.route("/tiku/report/getChapterPaperReportDetialByPage.do", p::reports);
        StandInServer.route("/tiku/didRecord/getRedoQuestionIdTypes.do", p::redo);
        StandInServer.route("/tiku/paper/getPaperQuestionIdTypes.do", p::papers);
        StandInServer.route("/tiku/paper/getPaperQuestionIdTypesForAppNoLogin.do", p::papers);
        StandInServer.route("/tiku/app/getAppRankingList.do", params -> p.ranking());
        StandInServer.route("/tiku/app/getXkwMoneyAppRankingList.do", params -> p.moneyRanking());
        StandInServer.route("/tiku/social/getSocialAndReplyList.do", p::discussions);
        StandInServer.route("/tiku/social/getUserSocialList.do", params -> StandInServer.page(p.topics(0), params));
        StandInServer.route("/tiku/social/addUserSocialForApp.do", p::post);
        StandInServer.route("/tiku/social/replyUserSocial.do", p::reply);
        StandInServer.route("/tiku/app/submitErrorFeedback.do", params -> p.feedback(params, "感谢您的反馈，我们会尽快处理"));
        StandInServer.route("/tiku/app/submitVideoTeachCustom.do", params -> p.feedback(params, "定制成功"));
    }

    /** The user of the request: its "userId" (or "askUserId") when it names one, else the session's (0 for none). */
    private int user(Map<String, String> params) {
        String key = params.containsKey("userId") ? "userId" : params.containsKey("askUserId") ? "askUserId" : null;
        if (key != null) {
            return Math.max(0, StandInServer.intParam(params, key, 0));
        }
        JsonObject user = StandInServer.sessionUser();
        return user == null ? 0 : user.get("id").getAsInt();
    }

    private static String text(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    private static int number(JsonObject row, String key) {
        String value = text(row, key);
        return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
    }

    private static List<Integer> ids(String csv) {
        List<Integer> ids = new ArrayList<>();
        for (String id : csv.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Integer.parseInt(id.trim()));
            }
        }
        return ids;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Rows {questionId, typeId} of the questions that exist, in the given order. */
    private JsonArray idTypes(List<Integer> ids) {
        JsonArray rows = new JsonArray();
        for (int id : ids) {
            JsonObject question = store.find("questions", id);
            if (question != null) {
                JsonArray row = new JsonArray();
                row.add(id);
                row.add(question.getAsJsonObject("questionType").get("id"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** Letters in any order: "CA" answers "AC". */
    private static String letters(String answer) {
        char[] chars = answer.replaceAll("[^A-Za-z]", "").toUpperCase().toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    /** {answered, right, score} of a record, its answers checked against the questions. */
    private double[] score(JsonObject record) {
        List<Integer> ids = ids(text(record, "didQuestionIdSet"));
        String[] answers = text(record, "didAnswerSet").split("\\|", -1);
        double[] result = {ids.size(), 0, 0};
        for (int i = 0; i < ids.size() && i < answers.length; i++) {
            JsonObject question = store.find("questions", ids.get(i));
            if (question != null && !letters(answers[i]).isEmpty()
                    && letters(answers[i]).equals(letters(text(question, "obAnswer")))) {
                result[1]++;
                result[2] += question.has("score") ? question.get("score").getAsDouble() : 0;
            }
        }
        return result;
    }

    private List<JsonObject> records(int userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject record : store.table("didRecords")) {
            if (number(record, "userId") == userId) {
                rows.add(record);
            }
        }
        return rows;
    }

    /** Questions answered, the share answered right and the records of the user. */
    private StandInServer.Reply summary(Map<String, String> params) {
        int did = 0;
        int right = 0;
        List<JsonObject> records = records(user(params));
        for (JsonObject record : records) {
            double[] score = score(record);
            did += score[0];
            right += score[1];
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("didQuestionNum", did);
        summary.addProperty("correctRate", did == 0 ? 0 : right * 100 / did);
        summary.addProperty("didRecordNum", records.size());
        return StandInServer.ok(summary);
    }

    /** The subcourse "subcourseId", else the first of course "courseId", else the first, with its chapters. */
    private StandInServer.Reply chapters(Map<String, String> params) {
        JsonObject subcourse = store.find("subcourses", StandInServer.intParam(params, "subcourseId", 0));
        for (JsonObject row : store.table("subcourses")) {
            if (subcourse == null && number(row, "courseId") == StandInServer.intParam(params, "courseId", 0)) {
                subcourse = row;
            }
        }
        if (subcourse == null && !store.table("subcourses").isEmpty()) {
            subcourse = store.table("subcourses").get(0);
        }
        if (subcourse == null) {
            return StandInServer.noData();
        }
        JsonArray chapters = new JsonArray();
        for (JsonObject chapter : store.table("chapters")) {
            if (number(chapter, "subcourseId") == number(subcourse, "id")) {
                List<Integer> ids = new ArrayList<>();
                for (JsonObject question : store.table("questions")) {
                    if (number(question, "chapterId") == number(chapter, "id")) {
                        ids.add(number(question, "id"));
                    }
                }
                JsonObject row = chapter.deepCopy();
                row.add("questionIdTypes", idTypes(ids));
                chapters.add(row);
            }
        }
        JsonObject course = subcourse.deepCopy();
        course.add("chapters", chapters);
        return StandInServer.ok(course);
    }

    /** The questions "ids" in that order, each with the user's collectionState. */
    private StandInServer.Reply questions(Map<String, String> params) {
        int userId = user(params);
        List<JsonObject> found = new ArrayList<>();
        for (int id : ids(params.getOrDefault("ids", ""))) {
            JsonObject question = store.find("questions", id);
            if (question != null) {
                JsonObject row = question.deepCopy();
                row.addProperty("collectionState", collection(userId, id) == null ? 0 : 1);
                found.add(row);
            }
        }
        return found.isEmpty() ? StandInServer.noData() : StandInServer.ok(found);
    }

    private JsonObject collection(int userId, int questionId) {
        for (JsonObject row : store.table("collections")) {
            if (number(row, "userId") == userId && number(row, "questionLibId") == questionId) {
                return row;
            }
        }
        return null;
    }

    /** Collects the question "questionLibId" for the user, or drops it when collected. */
    private StandInServer.Reply collect(Map<String, String> params) {
        int userId = user(params);
        int questionId = StandInServer.intParam(params, "questionLibId", 0);
        if (userId == 0) {
            return StandInServer.fail("请先登录");
        }
        JsonObject row = collection(userId, questionId);
        if (row != null) {
            store.table("collections").remove(row);
            return new StandInServer.Reply(StandInServer.OK, 0, "已取消收藏");
        }
        row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("questionLibId", questionId);
        store.insert("collections", row);
        return new StandInServer.Reply(StandInServer.OK, 1, "收藏成功");
    }

    /** Stores a daily practice, challenge, chapter or paper record of the user, scored. */
    private StandInServer.Reply submit(Map<String, String> params) {
        JsonObject record = new JsonObject();
        for (Map.Entry<String, String> param : params.entrySet()) {
            record.addProperty(param.getKey(), param.getValue());
        }
        record.addProperty("userId", user(params));
        record.addProperty("recordTime", now());
        record.addProperty("title", title(params));
        double[] score = score(record);
        record.addProperty("examScore", score[2]);
        store.insert("didRecords", record);
        if (params.containsKey("dailyPracticeSetId")) {
            JsonObject set = store.find("dailyPractices", StandInServer.intParam(params, "dailyPracticeSetId", 0));
            if (set != null) {
                set.addProperty("didUserNum", number(set, "didUserNum") + 1);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("didRecordId", number(record, "id"));
        result.addProperty("didQuestionNum", (int) score[0]);
        result.addProperty("rightQuestionNum", (int) score[1]);
        result.addProperty("examScore", score[2]);
        return StandInServer.ok(result);
    }

    private String title(Map<String, String> params) {
        JsonObject source = store.find("chapters", StandInServer.intParam(params, "chapterId", 0));
        if (source != null) {
            return text(source, "name");
        }
        source = store.find("papers", StandInServer.intParam(params, "paperId", 0));
        if (source != null) {
            return text(source, "paperName");
        }
        return params.containsKey("dailyPracticeSetId") ? "每日一练" : params.containsKey("challengeSetId") ? "挑战赛" : "练习";
    }

    /** Daily practices or challenges (of "subcourseId" if given), each with the user's state. */
    private StandInServer.Reply sets(String table, String recordKey, String setKey, Map<String, String> params) {
        int userId = user(params);
        int subcourseId = StandInServer.intParam(params, "subcourseId", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject set : store.table(table)) {
            if (subcourseId != 0 && number(set, "subcourseId") != subcourseId) {
                continue;
            }
            // 0 not tried, 1 tried (a challenge: failed), 2 a challenge passed
            int state = 0;
            for (JsonObject record : records(userId)) {
                if (number(record, recordKey) == number(set, "id")) {
                    double[] score = score(record);
                    boolean passed = score[1] == number(set, "questionNum");
                    state = Math.max(state, recordKey.equals("challengeSetId") && passed ? 2 : 1);
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("state", state);
            row.add(setKey, set);
            rows.add(row);
        }
        return rows.isEmpty() ? StandInServer.noData() : StandInServer.ok(rows);
    }

    /** The user's records, newest first, as reports. */
    private StandInServer.Reply reports(Map<String, String> params) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject record : records(user(params))) {
            JsonObject report = new JsonObject();
            report.addProperty("didRecordId", number(record, "id"));
            report.addProperty("reportTitle", text(record, "title"));
            report.addProperty("recordTime", text(record, "recordTime"));
            rows.add(0, report);
        }
        return StandInServer.page(rows, params);
    }

    /** The questions of record "didRecordId" with where they came from. */
    private StandInServer.Reply redo(Map<String, String> params) {
        JsonObject record = store.find("didRecords", StandInServer.intParam(params, "didRecordId", 0));
        if (record == null) {
            return StandInServer.fail("记录不存在");
        }
        String selected = text(record, "selectedQuestionIdSet");
        JsonObject redo = new JsonObject();
        redo.add("questionIdTypes", idTypes(ids(selected.isEmpty() ? text(record, "didQuestionIdSet") : selected)));
        redo.addProperty("doTypeId", number(record, "doTypeId"));
        redo.add("chapter", store.find("chapters", number(record, "chapterId")));
        redo.add("subcourse", store.find("subcourses", number(record, "subcourseId")));
        redo.add("paper", store.find("papers", number(record, "paperId")));
        return StandInServer.ok(redo);
    }

    /** The papers of "subcourseId" with their questions, and the user's last score on each. */
    private StandInServer.Reply papers(Map<String, String> params) {
        int userId = user(params);
        JsonArray papers = new JsonArray();
        for (JsonObject paper : store.table("papers")) {
            if (number(paper, "subcourseId") == StandInServer.intParam(params, "subcourseId", 0)) {
                JsonObject row = paper.deepCopy();
                row.add("questionIdTypes", idTypes(ids(text(paper, "questionIdSet"))));
                for (JsonObject record : records(userId)) {
                    if (number(record, "paperId") == number(paper, "id")) {
                        row.addProperty("lastScore", score(record)[2]);
                    }
                }
                papers.add(row);
            }
        }
        if (papers.size() == 0) {
            return StandInServer.noData();
        }
        JsonObject bean = new JsonObject();
        bean.add("papers", papers);
        return StandInServer.ok(bean);
    }

    /** Users by questions answered, most first. */
    private StandInServer.Reply ranking() {
        Map<Integer, Integer> did = new HashMap<>();
        for (JsonObject record : store.table("didRecords")) {
            did.merge(number(record, "userId"), (int) score(record)[0], Integer::sum);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : did.entrySet()) {
            JsonObject user = store.find("users", entry.getKey());
            if (user != null) {
                JsonObject row = new JsonObject();
                row.addProperty("userName", text(user, "nickName"));
                row.addProperty("didQuestionNum", entry.getValue());
                row.addProperty("userPhoto", text(user, "smalImageUrl"));
                rows.add(row);
            }
        }
        rows.sort((a, b) -> number(b, "didQuestionNum") - number(a, "didQuestionNum"));
        return rows.isEmpty() ? StandInServer.noData() : StandInServer.ok(rows);
    }

    /** Users by coins, most first (no passwords). */
    private StandInServer.Reply moneyRanking() {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject user : store.table("users")) {
            JsonObject row = user.deepCopy();
            row.remove("password");
            rows.add(row);
        }
        rows.sort((a, b) -> number(b, "xkwMoney") - number(a, "xkwMoney"));
        return rows.isEmpty() ? StandInServer.noData() : StandInServer.ok(rows);
    }

    private JsonElement author(JsonObject row) {
        JsonObject user = store.find("users", number(row, "userId"));
        if (user == null) {
            return null;
        }
        user = user.deepCopy();
        user.remove("password");
        return user;
    }

    private JsonObject topic(JsonObject row) {
        JsonObject topic = row.deepCopy();
        topic.add("user", author(row));
        JsonArray replies = new JsonArray();
        for (JsonObject reply : store.table("discussions")) {
            if (number(reply, "topicId") == number(row, "id")) {
                JsonObject item = reply.deepCopy();
                item.add("user", author(reply));
                item.add("askUserReplyList", new JsonArray());
                replies.add(item);
            }
        }
        topic.add("askUserReplyList", replies);
        return topic;
    }

    /** Topics (not replies) on question questionId (0: the general discussion), newest first. */
    private List<JsonObject> topics(int questionId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table("discussions")) {
            if (!row.has("topicId") && number(row, "questionId") == questionId) {
                rows.add(topic(row));
            }
        }
        Collections.reverse(rows);
        return rows;
    }

    /** A page of the discussion on question "questionId", as {rows}. */
    private StandInServer.Reply discussions(Map<String, String> params) {
        StandInServer.Reply page = StandInServer.page(topics(StandInServer.intParam(params, "questionId", 0)), params);
        if (page.status != StandInServer.OK) {
            return page;
        }
        JsonArray rows = new JsonArray();
        for (Object row : (List<?>) page.value) {
            rows.add((JsonObject) row);
        }
        JsonObject bean = new JsonObject();
        bean.add("rows", rows);
        return StandInServer.ok(bean);
    }

    /**
     * Posts topic "title" of the user "askUserId". The app reads two shapes from this path: asked
     * about a question (HomeApi) it gets the new topic in a list, else (TestBankApi) the first page
     * of the general discussion as {rows}.
     */
    private StandInServer.Reply post(Map<String, String> params) {
        int userId = user(params);
        String title = params.getOrDefault("title", "").trim();
        if (userId == 0 || title.isEmpty()) {
            return StandInServer.fail(userId == 0 ? "请先登录" : "内容不能为空");
        }
        JsonObject row = new JsonObject();
        row.addProperty("questionId", StandInServer.intParam(params, "questionId", 0));
        row.addProperty("userId", userId);
        row.addProperty("title", title);
        row.addProperty("content", title);
        row.addProperty("recordTime", now());
        store.insert("discussions", row);
        if (params.containsKey("questionId")) {
            return StandInServer.ok(Collections.singletonList(topic(row)));
        }
        params.put("pageIndex", "1");
        return discussions(params);
    }

    /** The session user's reply "content" to topic "topicId". */
    private StandInServer.Reply reply(Map<String, String> params) {
        int userId = user(params);
        JsonObject topic = store.find("discussions", StandInServer.intParam(params, "topicId", 0));
        String content = params.getOrDefault("content", "").trim();
        if (userId == 0 || topic == null || content.isEmpty()) {
            return StandInServer.fail(userId == 0 ? "请先登录" : "回复失败");
        }
        JsonObject row = new JsonObject();
        row.addProperty("topicId", number(topic, "id"));
        row.addProperty("userId", userId);
        row.addProperty("toUserId", StandInServer.intParam(params, "toUserId", 0));
        row.addProperty("content", content);
        row.addProperty("recordTime", now());
        store.insert("discussions", row);
        JsonObject reply = row.deepCopy();
        reply.add("user", author(row));
        reply.add("askUserReplyList", new JsonArray());
        return StandInServer.ok(reply);
    }

    /** Stores a question correction, suggestion or lesson request. */
    private StandInServer.Reply feedback(Map<String, String> params, String thanks) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, String> param : params.entrySet()) {
            row.addProperty(param.getKey(), param.getValue());
        }
        row.addProperty("recordTime", now());
        store.insert("feedbacks", row);
        return new StandInServer.Reply(StandInServer.OK, null, thanks);
    }
}
