/*
 * Every read and write goes through one preferences file opened by name in private mode; the
 * overloads differ only in value type.
 */
package com.torlazo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String and boolean values in one private preferences file. Setting a String to null removes it.
 */
public class SharedPrefrenceUtil {

	private static final String PREFRENCE_NAME = "GCarPrefrence";

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(PREFRENCE_NAME, Context.MODE_PRIVATE);
	}

	public static String getPrefrence(Context context, String key, String defaultValue) {
		// getString throws ClassCastException if the key holds a boolean, so each key must keep
		// one type.
		return getSharedPreferences(context).getString(key, defaultValue);
	}

	public static boolean getPrefrence(Context context, String key, boolean defaultValue) {
		return getSharedPreferences(context).getBoolean(key, defaultValue);
	}

	public static void setPrefrence(Context context, String key, String value) {
		// commit writes to disk before returning; its success result is dropped.
		getSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static void setPrefrence(Context context, String key, boolean value) {
		getSharedPreferences(context).edit().putBoolean(key, value).commit();
	}
}
