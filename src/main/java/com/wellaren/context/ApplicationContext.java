/*
 * Builds the app-wide state at start: Gson parses the asset config, then the forum store is made
 * over the config's own forum list and the credential store over SharedPreferences. Other code
 * casts getApplication() to this class to reach these three fields.
 */
package com.wellaren.context;

import android.app.Application;

import com.google.gson.Gson;
import com.wellaren.entity.forum.ForumInfo;
import com.wellaren.manager.ForumCredentials;
import com.wellaren.manager.ForumStore;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The app: reads the config (assets/config.json) and holds the forum store and the stored credentials.
 */
public class ApplicationContext extends Application {

	public Config config;
	public ForumStore forumStore;
	public ForumCredentials forumCredentials;

	@Override
	public void onCreate() {
		super.onCreate();
		// A missing or unreadable config.json stops the app's start with IllegalStateException,
		// since nothing below works without config.
		try (Reader reader = new InputStreamReader(getAssets().open("config.json"), StandardCharsets.UTF_8)) {
			config = new Gson().fromJson(reader, Config.class);
		} catch (IOException ex) {
			throw new IllegalStateException("config.json unreadable", ex);
		}
		forumStore = new ForumStore(config.forums);
		forumCredentials = new ForumCredentials(this);
	}

	/**
	 * Gson fills fields by name, so these and Theme's field names must match the JSON keys
	 * exactly.
	 */
	public static final class Config {
		public Theme theme;
		public List<ForumInfo> forums;
	}

	/** PrimaryBgColor "DARK" picks the dark layouts; ActionBarBgColor is "#rrggbb". */
	public static final class Theme {
		public String PrimaryBgColor;
		public String ActionBarBgColor;
	}
}
