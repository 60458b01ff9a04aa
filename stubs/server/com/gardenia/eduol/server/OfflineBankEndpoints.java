package com.gardenia.eduol.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The offline question bank (TikuJsonLoader) and the learning records kept on the device
 * (LearnRecordManager), over the tables "courses", "subcourses", "chapters", "questions" and
 * "learnRecords". The bank of course pid is built from the seed bank when asked, so its version, a
 * hash of its subjects, changes when they do.
 */
final class OfflineBankEndpoints {

    private final Store store;

    private OfflineBankEndpoints(Store store) {
        this.store = store;
    }

    static void register(Store store) {
        OfflineBankEndpoints o = new OfflineBankEndpoints(store);
        StandInServer.route("/Export/json/VersionCheckNoLogin.do", o::versionCheck);
        StandInServer.route("/Export/json/ExportJsonNewNoLogin.do", o::bankFile);
        StandInServer.route("/tiku/learnRecord/saveLearnRecordsForApp.do", o::saveLearnRecords);
    }

    private static int number(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsInt() : 0;
    }

    /** The rows of table whose column key holds value. */
    private List<JsonObject> where(String table, String key, int value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table(table)) {
            if (number(row, key) == value) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * The bank of course pid as the app parses it ({zs, version, name, zs_list: subjects with their
     * chapters and questions}), or null when it has no subject. Like the chapters the test-bank tab
     * shows, a course without subcourses gets those of the first subcourse's course.
     */
    private JsonObject bank(int pid) {
        List<JsonObject> subcourses = where("subcourses", "courseId", pid);
        if (subcourses.isEmpty() && !store.table("subcourses").isEmpty()) {
            subcourses = where("subcourses", "courseId", number(store.table("subcourses").get(0), "courseId"));
        }
        JsonArray subjects = new JsonArray();
        for (JsonObject subcourse : subcourses) {
            JsonArray chapters = new JsonArray();
            for (JsonObject chapter : where("chapters", "subcourseId", number(subcourse, "id"))) {
                JsonArray questions = new JsonArray();
                for (JsonObject question : where("questions", "chapterId", number(chapter, "id"))) {
                    JsonObject row = question.deepCopy();
                    row.add("questionTypeId", question.getAsJsonObject("questionType").get("id"));
                    questions.add(row);
                }
                JsonObject row = new JsonObject();
                row.add("chapterId", chapter.get("id"));
                row.add("chapterName", chapter.get("name"));
                row.add("questions", questions);
                chapters.add(row);
            }
            JsonObject subject = new JsonObject();
            subject.add("subjectId", subcourse.get("id"));
            subject.add("subjectName", subcourse.get("name"));
            subject.add("chapters", chapters);
            subjects.add(subject);
        }
        if (subjects.size() == 0) {
            return null;
        }
        JsonObject course = store.find("courses", pid);
        JsonObject bank = new JsonObject();
        bank.addProperty("zs", pid);
        bank.addProperty("version", Integer.toHexString(subjects.toString().hashCode()));
        bank.addProperty("name", course == null ? "" : course.get("name").getAsString());
        bank.add("zs_list", subjects);
        return bank;
    }

    /** Type "-1" (fetch) when "version" is not the bank's, "1" (finish a part fetched) when it is. */
    private StandInServer.Reply versionCheck(Map<String, String> params) {
        JsonObject bank = bank(StandInServer.intParam(params, "pid", 0));
        if (bank == null) {
            return StandInServer.noData();
        }
        JsonObject update = new JsonObject();
        update.addProperty("type", bank.get("version").getAsString().equals(params.get("version")) ? "1" : "-1");
        update.add("version", bank.get("version"));
        return StandInServer.ok(update);
    }

    /** The file <pid>.json: a list holding the bank. */
    private StandInServer.Reply bankFile(Map<String, String> params) {
        JsonObject bank = bank(StandInServer.intParam(params, "pid", 0));
        if (bank == null) {
            return StandInServer.fail("题库不存在");
        }
        JsonArray file = new JsonArray();
        file.add(bank);
        return StandInServer.file(file.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    /**
     * Keeps the rows "learnRecords" of the session's user, in the app's form (courseId the user,
     * chapterId the subcourse, date): one a subcourse and date, the one sent replacing the one kept.
     * The answer is every row of the user.
     */
    private StandInServer.Reply saveLearnRecords(Map<String, String> params) {
        JsonObject user = StandInServer.sessionUser();
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        int userId = number(user, "id");
        List<JsonObject> kept = where("learnRecords", "courseId", userId);
        for (JsonElement sent : new Gson().fromJson(params.getOrDefault("learnRecords", "[]"), JsonArray.class)) {
            JsonObject row = sent.getAsJsonObject().deepCopy();
            row.remove("id");
            row.remove("uploadState");
            row.addProperty("courseId", userId);
            for (JsonObject old : kept) {
                if (number(old, "chapterId") == number(row, "chapterId") && old.get("date").equals(row.get("date"))) {
                    store.table("learnRecords").remove(old);
                }
            }
            store.insert("learnRecords", row);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : where("learnRecords", "courseId", userId)) {
            JsonObject copy = row.deepCopy();
            copy.remove("id");
            rows.add(copy);
        }
        return StandInServer.ok(rows);
    }
}
