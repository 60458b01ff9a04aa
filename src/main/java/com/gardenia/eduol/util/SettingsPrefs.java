package com.gardenia.eduol.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltevan.base.common.BaseApplication2;

/**
 * 做题设置的存储：夜间模式、夜间模式前的皮肤、字号("TextSize")和字体缩放("TStype")
 */
public class SettingsPrefs {

    private static final String PREFS_NAME = "settings_prefs";
    private static final String KEY_NIGHT_MODE = "night_mode";
    private static final String KEY_SAVED_SKIN = "saved_skin";

    private static SettingsPrefs instance;

    private final SharedPreferences prefs;

    private SettingsPrefs() {
        prefs = getPrefs();
    }

    public static synchronized SettingsPrefs getInstance() {
        if (instance == null) {
            instance = new SettingsPrefs();
        }
        return instance;
    }

    private static SharedPreferences getPrefs() {
        return BaseApplication2.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isNightMode() {
        return prefs.getBoolean(KEY_NIGHT_MODE, false);
    }

    /**
     * Stores the night flag; the caller applies the returned editor.
     */
    public SharedPreferences.Editor putNightMode(boolean night) {
        return prefs.edit().putBoolean(KEY_NIGHT_MODE, night);
    }

    /**
     * Stores the skin to restore when night mode is turned off; the caller applies the returned
     * editor.
     */
    public SharedPreferences.Editor putSavedSkin(String skinName) {
        return prefs.edit().putString(KEY_SAVED_SKIN, skinName);
    }

    /**
     * 保存的皮肤名，没有时为 ""（默认皮肤）
     */
    public String getSavedSkin() {
        return prefs.getString(KEY_SAVED_SKIN, "");
    }

    public static void saveInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    /**
     * Missing values read as 1, the unscaled font size.
     */
    public static float getFloat(String key) {
        return getPrefs().getFloat(key, 1f);
    }
}
