/*
 * Serves two routes from the Store: questions whose questionTitle contains the trimmed content,
 * paged, and hot search words sorted by descending count.
 */
package com.gardenia.eduol.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Question-bank endpoints (TestBankApi) over the tables "questions" and "hotSearchWords".
 */
final class TestBankEndpoints {

    private TestBankEndpoints() {
    }

    static void register(Store store) {
        StandInServer.route("/tiku/app/searchQuestionLibNoLogin.do", params -> searchQuestions(store, params));
        StandInServer.route("/tiku/app/getHotSearchWordNoLogin.do", params -> hotSearchWords(store));
    }

    /** Questions whose text contains "content", in stored order, paged by pageIndex/pageSize. */
    static StandInServer.Reply searchQuestions(Store store, Map<String, String> params) {
        String content = params.containsKey("content") ? params.get("content").trim() : "";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject question : store.table("questions")) {
            if (question.get("questionTitle").getAsString().contains(content)) {
                found.add(question);
            }
        }
        return StandInServer.page(found, params);
    }

    /** All hot search words, most searched first. */
    static StandInServer.Reply hotSearchWords(Store store) {
        List<JsonObject> words = new ArrayList<>(store.table("hotSearchWords"));
        words.sort((a, b) -> b.get("count").getAsInt() - a.get("count").getAsInt());
        return words.isEmpty() ? StandInServer.noData() : StandInServer.ok(words);
    }
}
