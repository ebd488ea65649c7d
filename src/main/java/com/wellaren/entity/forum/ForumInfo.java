package com.wellaren.entity.forum;

/**
 * A forum module of the config, with what its server gave: the forum, the signed-in account and the
 * statistics.
 */
public final class ForumInfo {

	/**
	 * The key by which ForumStore and ForumCredentials find this forum.
	 */
	public long moduleId;
	public String url;
	public boolean guestSearchEnabled;
	public boolean messageEnabled;
	public boolean conversationEnabled;
	public boolean restricted;

	/**
	 * These three stay null until their server calls fill them.
	 */
	public Forum forum;
	public Account account;
	public ForumStatistics statistics;

	public boolean isGuestSearchEnabled() {
		return guestSearchEnabled;
	}

	public boolean isMessageEnabled() {
		return messageEnabled;
	}

	public boolean isConversationEnabled() {
		return conversationEnabled;
	}

	public boolean isRestricted() {
		return restricted;
	}

	/**
	 * Only an account the server gave counts; stored credentials alone do not.
	 */
	public boolean isSignedIn() {
		return account != null;
	}

	/** The forum's flags, "1" for yes. */
	public static final class Forum {
		public String allowSignUp;
		public String allowGuestPeople;
	}

	public static final class Account {
		public long userId;
		public String userName;
		public String avatarUrl;
	}
}
