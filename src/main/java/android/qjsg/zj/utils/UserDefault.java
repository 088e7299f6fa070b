package android.qjsg.zj.utils;

import android.content.Context;
import android.qjsg.zj.main.QJSGActivity;

/** Booleans kept across runs in the activity's SharedPreferences; an absent key reads false. */
public class UserDefault {
	private static final String PREFS = "QJSG_USERDEFAULT";

	public static boolean getBoolean(String key) {
		return QJSGActivity.DEFAULT_ACTIVITY.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static void putBoolean(String key, boolean value) {
		QJSGActivity.DEFAULT_ACTIVITY.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value)
				.commit();
	}
}
