package com.gardenia.eduol.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's in-memory tables. Table NAME is loaded on first use from NAME.json in the data
 * directory (a JSON array of objects, each with an int "id"); inserts and updates change memory only.
 */
public class Store {

    private final File dir;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();

    Store(File dir) {
        this.dir = dir;
    }

    /** The rows of a table, in file (then insertion) order; a table without a file starts empty. */
    public List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            File file = new File(dir, name + ".json");
            if (file.exists()) {
                try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    for (JsonElement row : new Gson().fromJson(in, JsonArray.class)) {
                        rows.add(row.getAsJsonObject());
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            tables.put(name, rows);
        }
        return rows;
    }

    /** The row with this id, or null; callers update it in place. */
    public JsonObject find(String name, int id) {
        for (JsonObject row : table(name)) {
            if (row.has("id") && row.get("id").getAsInt() == id) {
                return row;
            }
        }
        return null;
    }

    /** Adds a row, giving it the next free id when it has none, and returns it. */
    public JsonObject insert(String name, JsonObject row) {
        if (!row.has("id")) {
            int max = 0;
            for (JsonObject other : table(name)) {
                max = Math.max(max, other.has("id") ? other.get("id").getAsInt() : 0);
            }
            row.addProperty("id", max + 1);
        }
        table(name).add(row);
        return row;
    }
}
