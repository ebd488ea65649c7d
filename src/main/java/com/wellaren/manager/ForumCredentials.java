package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.entity.forum.ForumInfo;

/**
 * A forum's credential key and value, kept in SharedPreferences by module id so a new start restores
 * them; null removes them.
 */
public final class ForumCredentials {

	private final SharedPreferences preferences;

	public ForumCredentials(Context context) {
		// Entries are "key_" and "value_" plus the module id, for example key_1 and value_1 for
		// module 1.
		preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
	}

	public String getCredentialKey(ForumInfo forumInfo) {
		// Null when nothing is stored for this forum.
		return preferences.getString("key_" + forumInfo.moduleId, null);
	}

	public void setCredentialKey(ForumInfo forumInfo, String key) {
		// apply writes in the background. putString with a null value removes the entry.
		preferences.edit().putString("key_" + forumInfo.moduleId, key).apply();
	}

	public String getCredentialValue(ForumInfo forumInfo) {
		return preferences.getString("value_" + forumInfo.moduleId, null);
	}

	public void setCredentialValue(ForumInfo forumInfo, String value) {
		preferences.edit().putString("value_" + forumInfo.moduleId, value).apply();
	}
}
