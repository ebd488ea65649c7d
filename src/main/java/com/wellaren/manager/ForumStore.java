/*
 * Keeps the configured forums, finds one by module id and fills its forum, account and statistics
 * fields from its server. Every call goes through request, which builds the url from ForumInfo.url
 * plus a path, sends the shared credentials as a cookie when both parts are set, turns 401 into a
 * null body and any other non-200 code into IOException. Gson parses a null body to null, which is
 * how a refused account becomes a signed-out one.
 */
package com.wellaren.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellaren.entity.forum.ForumInfo;
import com.wellaren.entity.forum.ForumStatistics;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.service.forum.ServiceResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The config's forums and their servers, reached over HTTP and JSON at each ForumInfo.url; the
 * credentials go with each call as the cookie key=value.
 */
public final class ForumStore {

	/**
	 * Shared by every request and sent only when both are non-null, e.g. key forum_session and
	 * value a41f9c send Cookie: forum_session=a41f9c.
	 */
	public String credentialKey;
	public String credentialValue;

	private final List<ForumInfo> forums;
	private final Gson gson = new Gson();

	public ForumStore(List<ForumInfo> forums) {
		this.forums = forums;
	}

	/**
	 * Linear scan returning the first match, or null when no forum has the id; the load methods
	 * below need an id that is configured.
	 */
	public ForumInfo getForumInfo(long moduleId) {
		for (ForumInfo forumInfo : forums) {
			if (forumInfo.moduleId == moduleId) {
				return forumInfo;
			}
		}
		return null;
	}

	public boolean hasCredentials() {
		return credentialKey != null && credentialValue != null;
	}

	public void setCredentials(String key, String value) {
		credentialKey = key;
		credentialValue = value;
	}

	public void loadForum(long moduleId) throws IOException {
		ForumInfo forumInfo = getForumInfo(moduleId);
		forumInfo.forum = gson.fromJson(request(forumInfo, "GET", "/forum"), ForumInfo.Forum.class);
	}

	/** The signed-in account, or null when the server refuses the credentials. */
	public void loadAccount(long moduleId) throws IOException {
		ForumInfo forumInfo = getForumInfo(moduleId);
		forumInfo.account = gson.fromJson(request(forumInfo, "GET", "/account"), ForumInfo.Account.class);
	}

	/** True when the server ended the session. */
	public boolean signOut(long moduleId) {
		try {
			// A 401 gives a null body and so false, as does a network failure, which is logged
			// rather than thrown.
			return request(getForumInfo(moduleId), "POST", "/signout") != null;
		} catch (IOException ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}

	public void refreshModule(long moduleId) throws IOException {
		loadForum(moduleId);
	}

	public ServiceResult<ForumStatistics> getForumStatistics(long moduleId) throws IOException {
		ForumInfo forumInfo = getForumInfo(moduleId);
		ServiceResult<ForumStatistics> result = gson.fromJson(request(forumInfo, "GET", "/statistics"),
			new TypeToken<ServiceResult<ForumStatistics>>() { }.getType());
		// Only a successful result replaces the cached statistics; a failed one keeps the old
		// figures and is still returned so its message can be shown.
		if (result.success) {
			forumInfo.statistics = result.data;
		}
		return result;
	}

	/** The answer's body, or null when the server refuses the credentials (401). */
	private String request(ForumInfo forumInfo, String method, String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(forumInfo.url + path).openConnection();
		try {
			connection.setRequestMethod(method);
			if (hasCredentials()) {
				connection.setRequestProperty("Cookie", credentialKey + "=" + credentialValue);
			}
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
				return null;
			}
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException(path + ": HTTP " + code);
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			// Runs on every path, including the 401 return and a thrown IOException.
			connection.disconnect();
		}
	}
}
