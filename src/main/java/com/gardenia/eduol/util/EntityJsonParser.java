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

/**
 * These are thin wrappers, and each call creates a new ListJsonParser.
 */
public class EntityJsonParser {
    /**
     * When isFormatData is true, json first goes through CommonUtils.getJsonDataField and only
     * that result is parsed. When it is false, the whole string is parsed as the list.
     */
    public static List<Course> parseCourseList(String json, boolean isFormatData) {
        String value;
        if (isFormatData) {
            value = CommonUtils.getJsonDataField(json);
        } else {
            value = json;
        }
        ListJsonParser parser = new ListJsonParser();
        // The anonymous TypeToken subclass keeps the element type List<Course> at runtime, which
        // erasure would otherwise drop.
        List<Course> courses = parser.parseListByType(value, new TypeToken<List<Course>>() {
        }.getType());
        return courses;
    }

    public static UserColligationScore parseUserColligationScore(String json) {
        ListJsonParser parser = new ListJsonParser();
        UserColligationScore colligationScore = parser.parseObject(json, UserColligationScore.class);
        return colligationScore;
    }

    public static PaperRepot parsePaperRepot(String json) {
        ListJsonParser parser = new ListJsonParser();
        PaperRepot courses = parser.parseObject(json, PaperRepot.class);
        return courses;
    }

    public static List<ExpertsSuggest> parseExpertsSuggestList(String json, boolean isFormatData) {
        String value;
        if (isFormatData) {
            value = CommonUtils.getJsonDataField(json);
        } else {
            value = json;
        }
        ListJsonParser parser = new ListJsonParser();
        List<ExpertsSuggest> courses = parser.parseListByType(value, new TypeToken<List<ExpertsSuggest>>() {
        }.getType());
        return courses;
    }

    public static List<AppChallenge> parseAppChallengeList(String json, boolean isFormatData) {
        String value;
        if (isFormatData) {
            value = CommonUtils.getJsonDataField(json);
        } else {
            value = json;
        }
        ListJsonParser parser = new ListJsonParser();
        List<AppChallenge> courses = parser.parseListByType(value, new TypeToken<List<AppChallenge>>() {
        }.getType());
        return courses;
    }

    /**
     * There is no getJsonDataField step here, so json must already be the list itself.
     */
    public static List<Topic> parseTopicList(String json) {
        ListJsonParser parser = new ListJsonParser();
        List<Topic> courses = parser.parseListByType(json, new TypeToken<List<Topic>>() {
        }.getType());
        return courses;
    }

    public static JPush parseJPush(String json) {
        ListJsonParser parser = new ListJsonParser();
        JPush jPush = parser.parseObject(json, JPush.class);
        return jPush;
    }

    /**
     * Unlike the other object parsers, this one always sends json through getJsonDataField first.
     */
    public static User parseUser(String json) {
        String value = CommonUtils.getJsonDataField(json);
        ListJsonParser parser = new ListJsonParser();
        User user = parser.parseObject(value, User.class);
        return user;
    }

    /**
     * This uses plain Gson: null or empty json yields null, and malformed json throws
     * JsonSyntaxException to the caller.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        Gson gson = new Gson();
        return gson.fromJson(json, classOfT);
    }
}
