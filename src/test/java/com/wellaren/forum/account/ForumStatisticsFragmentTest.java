/*
 * Tests the statistics screen opened for module 1 through ForumStatisticsActivity, with
 * ForumServer started afresh for each test: the figures become rows, a refused request shows the
 * empty view and the server's message, and an unreachable server shows the empty view alone.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daily.gospel.R;
import com.wellaren.Screens;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;

import forumserver.ForumServer;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForumStatisticsFragmentTest {

	private ApplicationContext app;
	private ForumServer server;

	@Before
	public void startServer() throws Exception {
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		server = Screens.startServer(app);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private Activity launch() throws InterruptedException {
		Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
		Activity activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
		View progress = activity.findViewById(R.id.progress);
		Screens.waitUntil(() -> progress.getVisibility() == View.GONE);
		return activity;
	}

	/**
	 * Empty means the empty view is shown and the statistics card is not.
	 */
	private static boolean showsEmpty(Activity activity) {
		return activity.findViewById(R.id.empty).isShown() && !activity.findViewById(R.id.card_statistics_stats).isShown();
	}

	@Test
	public void showsARowPerFigureTheServerGives() throws Exception {
		Locale locale = Locale.getDefault();
		// The default locale is JVM-wide, so it is set to German for dot grouping and restored in
		// finally for later tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			server.data.threads.get(0).posts = 1_234_567_890_123_456_000L;
			server.data.guestsOnline = null;
			Activity activity = launch();
			// guestsOnline set to null drops its row, leaving five figures; the long posts figure
			// is cut with an ellipsis on screen, and tapping its row toasts it whole.
			assertEquals(Arrays.asList("Statistics", "Threads", "3", "Posts", "1.234.567.890.123.4...", "Members", "3",
				"Active members", "2", "Online", "2"), Screens.texts(activity.findViewById(R.id.card_statistics_stats)));
			Screens.tap(activity, R.id.card_statistics_stats, "Posts");
			assertEquals("1.234.567.890.123.456.008", ShadowToast.getTextOfLatestToast());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void failureShowsTheEmptyViewAndTheServersMessageThenRefreshReloads() throws Exception {
		// With guest statistics off the server refuses with a message, which is toasted; turning
		// them on and refreshing from the menu shows the card.
		server.data.guestStatistics = "0";
		Activity activity = launch();
		assertTrue(showsEmpty(activity));
		assertEquals("Statistics are for members only.", ShadowToast.getTextOfLatestToast());

		server.data.guestStatistics = "1";
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		Screens.waitUntil(() -> activity.findViewById(R.id.card_statistics_stats).isShown());
	}

	@Test
	public void unreachableServerShowsTheEmptyViewWithoutAToast() throws Exception {
		// A stopped server makes the request throw, which shows the empty view but no toast, as
		// there is no server message.
		server.stop();
		assertTrue(showsEmpty(launch()));
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
