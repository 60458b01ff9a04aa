package com.gardenia.eduol.util.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson 解析工具。解析失败时抛出 JsonSyntaxException，null 文本解析为 null。
 */
public class ListJsonParser<T> {

    private static final Gson GSON = new Gson();

    /**
     * @param type 列表的完整类型，如 new TypeToken&lt;List&lt;Course&gt;&gt;() {}.getType()
     * @return 可修改的列表
     */
    public List<T> parseListByType(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Static, so that it keeps its generic result type when called on a raw ListJsonParser.
     */
    public static <X> X parseObject(String json, Class<X> classOfX) {
        return GSON.fromJson(json, classOfX);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
