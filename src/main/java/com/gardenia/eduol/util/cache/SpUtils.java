/*
 * Static helpers over Android SharedPreferences. Booleans, ints, setString and getProvince use one
 * default file named by spName; putString, getString and removePref take the file name from the
 * caller; the string-list pair uses the item name as both file name and key and stores the list as
 * a JSON array. Most writes use commit, which writes synchronously, while putStringList uses
 * apply, which writes in the background.
 */
package com.gardenia.eduol.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/*
 * SharedPreferences 存储
 * 
 */
public class SpUtils {
	//存储直播间会话是否选中
	public static String liveRoomCheck = "sp_liveRoom_check";
	public static String liveCourseCheck = "sp_liveCourse_check";
	public static String playbackRoomCheck = "sp_playbackRoom_check";
	public static String playbackCourseCheck = "sp_playbackCourse_check";

	//存储直播间会话id列表
	public static String liveRoomIdList = "sp_liveRoom_idList";
	public static String liveCourseIdList = "sp_liveCourse_idList";
	public static String playbackRoomIdList = "sp_playbackRoom_idList";
	public static String playbackCourseIdList = "sp_playbackCourse_idList";

	//存储直播间会话name列表
	public static String liveRoomNameList = "sp_liveRoom_nameList";
	public static String liveCourseNameList = "sp_liveCourse_nameList";

	//是否第一次进入直播间
	public static String liveRoomGuide = "sp_liveRoom_Guide";
	/**
	 * Default preferences file for every method without a file parameter.
	 */
	private static String spName = "SP_NAME";

	public static void setBoolean(Context context, String name, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		sp.edit().putBoolean(name, flag).commit();
	}
	/**
	 * Defaults to true for a missing key, so an unset flag reads as set.
	 */
	public static boolean getBoolean(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		return sp.getBoolean(key, true);
	}

	public static void putString(Context context, String spName, String itemName, String value) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		sp.edit().putString(itemName, value).commit();
	}
	
	public static void removePref(Context context, String spName, String itemName) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		sp.edit().remove(itemName).commit();
	}
	/**
	 * Empty string when the item is missing.
	 */
	public static String getString(Context context, String spName, String itemName) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		return sp.getString(itemName, "");
	}
	/**
	 * Each call replaces the whole stored array in the file named after the item.
	 */
	public static void putStringList(Context context, String itemName, List<String> list) {
		SharedPreferences sp = context.getSharedPreferences(itemName, Context.MODE_PRIVATE);
		JSONArray json = new JSONArray();
		for (String item: list) {
			json.put(item);
		}
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(itemName, json.toString());
		ed.apply();
	}
	/**
	 * Empty list when nothing is stored or the stored text is not a JSON array; the error is only
	 * printed.
	 */
	public static List<String> getStringList(Context context, String itemName) {
		SharedPreferences sp = context.getSharedPreferences(itemName, Context.MODE_PRIVATE);
		List<String> list = new ArrayList<>();
		try {
			JSONArray json = new JSONArray(sp.getString(itemName, "[]"));
			for (int i = 0, size = json.length(); i < size; i++) {
				list.add(json.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Writes to the default file, so it must be read from that file, as getProvince does.
	 */
	public static void setString(Context context, String name, String flag) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		sp.edit().putString(name, flag).commit();
	}
	/**
	 * Falls back to a fixed province name when the key is unset.
	 */
	public static String getProvince(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(SpUtils.spName, Context.MODE_PRIVATE);
		return sp.getString(key, "广东省");
	}
	public static void setInt(Context context, String name, int flag) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		sp.edit().putInt(name, flag).commit();
	}
	/**
	 * 20 for a missing key; setInt and setIntValue write the same default file the same way.
	 */
	public static int getIntDefault20(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(SpUtils.spName, Context.MODE_PRIVATE);
		return sp.getInt(key, 20);
	}
	
	public static void setIntValue(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(SpUtils.spName, Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}
	/**
	 * 0 for a missing key.
	 */
	public static int getIntDefault0(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(SpUtils.spName, Context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}
}
