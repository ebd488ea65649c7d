package com.wellaren.entity.forum;

/**
 * The forum server's figures; a figure it does not give stays null.
 */
public final class ForumStatistics {
	/**
	 * Long rather than long, so a figure the server leaves out stays null instead of reading as 0.
	 */
	public Long totalThreads;
	public Long totalPosts;
	public Long totalMembers;
	public Long activeMembers;
	public Long totalOnline;
	public Long guestOnline;
}
