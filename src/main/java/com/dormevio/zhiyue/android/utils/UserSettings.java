package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSettings {

	final SharedPreferences preferences;

	public UserSettings(Context context) {
		preferences = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
	}

	/**
	 * Null while nobody is signed in.
	 */
	public String getUserId() {
		return preferences.getString("user_id", null);
	}

	public void setUserId(String userId) {
		preferences.edit().putString("user_id", userId).apply();
	}

	public String getLastCid() {
		return preferences.getString("last_cid", "");
	}

	public void setLastCid(String cid) {
		preferences.edit().putString("last_cid", cid).apply();
	}

	/**
	 * A user's notice setting: "switch", "night" (no notices at night), "msg", "reply" or "sys".
	 * Each is on until set, but "night".
	 */
	public boolean getBoolNoticeSetting(String userId, String key) {
		return preferences.getBoolean(userId + ".notice." + key, !"night".equals(key));
	}
}
