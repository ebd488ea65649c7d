package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daily.gospel.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.forum.ForumInfo;

import forumserver.ForumServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: the forum server stand-in, waiting on the paused main looper, and a screen's texts. */
public final class Screens {

	/** Starts the stand-in on a free loopback port and points the config's forums at it. */
	public static ForumServer startServer(ApplicationContext app) throws IOException {
		// Every forum of the config is pointed at this one server, so call this before the app's
		// first request.
		ForumServer server = new ForumServer("stubs/forum.json", 0);
		for (ForumInfo forumInfo : app.config.forums) {
			forumInfo.url = "http://127.0.0.1:" + server.port();
		}
		return server;
	}

	/** Runs the main looper, clock and all, until the condition holds (10 s at most). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10_000;
		while (true) {
			// idleFor moves the paused looper's clock on by 50 ms and runs what is due, such as
			// posted onPostExecute calls. Worker threads run in real time, which is why the loop
			// also sleeps.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is wall-clock time, not looper time.
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("the screen did not load in time");
			}
			Thread.sleep(20);
		}
	}

	/** Taps the row of the card view whose label reads the given text. */
	public static void tap(Activity activity, int cardViewId, String label) {
		ViewGroup card = activity.findViewById(cardViewId);
		for (int i = 0; i < card.getChildCount(); i++) {
			// Only the card's direct children are taken as rows, and each is searched for its
			// row_label.
			TextView rowLabel = card.getChildAt(i).findViewById(R.id.row_label);
			if (rowLabel != null && label.contentEquals(rowLabel.getText())) {
				card.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}

	/** The texts of the visible text views under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// isShown needs every ancestor to be visible, and empty texts are skipped. The order is
		// depth-first, a parent before its children.
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
