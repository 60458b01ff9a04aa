/*
 * Turns JSON strings into app entities: most methods hand the text to a new ListJsonParser, either
 * as a typed list or as a single object, while fromJson goes straight to Gson. Some methods first
 * pass the text through CommonUtils.getJsonDataField and parse only what it returns: parseUser
 * always does, parseTopicList and the other single-object parsers never do, and the list parsers
 * with an isFormatData flag do so only when that flag is true.
 */
package com.gardenia.eduol.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.mine.UserColligationScore;
import com.gardenia.eduol.entity.other.JPush;
import com.gardenia.eduol.entity.testbank.AppChallenge;
import com.gardenia.eduol.entity.testbank.ExpertsSuggest;
import com.gardenia.eduol.entity.testbank.PaperRepot;
import com.gardenia.eduol.entity.testbank.Topic;
import com.gardenia.eduol.util.json.ListJsonParser;
import com.gardenia.eduol.util.common.CommonUtils;

import java.util.List;

public class EntityJsonParser {
    public static List<Course> parseCourseList(String json, boolean isFormatData) {
        String value;
        if (isFormatData) {
            value = CommonUtils.getJsonDataField(json);
        } else {
            value = json;
        }
        ListJsonParser parser = new ListJsonParser();
        // The empty anonymous TypeToken subclass keeps the generic argument List<Course> at
        // runtime, which a plain class literal cannot carry, so the elements are built as Course.
        return parser.parseListByType(value, new TypeToken<List<Course>>() {
        }.getType());
    }

    public static UserColligationScore parseUserColligationScore(String json) {
        ListJsonParser parser = new ListJsonParser();
        return parser.parseObject(json, UserColligationScore.class);
    }

    public static PaperRepot parsePaperRepot(String json) {
        ListJsonParser parser = new ListJsonParser();
        return parser.parseObject(json, PaperRepot.class);
    }

    public static List<ExpertsSuggest> parseExpertsSuggestList(String json, boolean isFormatData) {
        String value;
        if (isFormatData) {
            value = CommonUtils.getJsonDataField(json);
        } else {
            value = json;
        }
        ListJsonParser parser = new ListJsonParser();
        return parser.parseListByType(value, new TypeToken<List<ExpertsSuggest>>() {
        }.getType());
    }

    public static List<AppChallenge> parseAppChallengeList(String json, boolean isFormatData) {
        String value;
        if (isFormatData) {
            value = CommonUtils.getJsonDataField(json);
        } else {
            value = json;
        }
        ListJsonParser parser = new ListJsonParser();
        return parser.parseListByType(value, new TypeToken<List<AppChallenge>>() {
        }.getType());
    }

    public static List<Topic> parseTopicList(String json) {
        ListJsonParser parser = new ListJsonParser();
        return parser.parseListByType(json, new TypeToken<List<Topic>>() {
        }.getType());
    }

    public static JPush parseJPush(String json) {
        ListJsonParser parser = new ListJsonParser();
        return parser.parseObject(json, JPush.class);
    }

    public static User parseUser(String json) {
        // There is no flag here, so the extracted field is always the text that gets parsed.
        String value = CommonUtils.getJsonDataField(json);
        ListJsonParser parser = new ListJsonParser();
        return parser.parseObject(value, User.class);
    }

    /**
     * A new Gson is made on each call; malformed JSON throws JsonSyntaxException to the caller.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        Gson gson = new Gson();
        return gson.fromJson(json, classOfT);
    }
}
