/*
 * Gives static read access to one private SharedPreferences file named after the app package. The
 * file is opened once during class initialization through PassuApplication's context, so that
 * context must be available before this class is first used. Getters return the given default when
 * a key is absent.
 */
package com.tencent.wetoken.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.wetoken.PassuApplication;

public class SharedPreferencesHelper {
	private static final String PREFS_NAME = "SharedPreferencesHelper.for."
			+ PassuApplication.getContext().getPackageName();

	private static SharedPreferences prefs;
	private static SharedPreferences.Editor prefsEditor;

	static {
		prefs = PassuApplication.getContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}

	public static int getIntValue(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public static long getLongValue(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		// A registered listener hears changes made to this preferences file from any writer.
		prefs.registerOnSharedPreferenceChangeListener(listener);
	}
}
