/*
 * Runs the app once under Robolectric against ForumServer on the port of the first forum's
 * configured url, so no url is rewritten. It waits for loading to end, then prints the visible
 * texts and the visible menu titles and writes a PNG of the whole window. The server stops in
 * finally even when a step fails.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.Menu;
import android.view.View;

import com.daily.gospel.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;

import forumserver.ForumServer;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the forum server stand-in on the config url's port, launches the app as Android
 * would, prints the screen's visible texts and menu items and writes target/screen.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		ForumServer server = new ForumServer("stubs/forum.json", Uri.parse(app.config.forums.get(0).url).getPort());
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			View progress = activity.findViewById(R.id.progress);
			// The progress view turning GONE marks the end of the screen's loading; waitUntil also
			// runs the paused main looper that the background result is posted to.
			Screens.waitUntil(() -> progress.getVisibility() == View.GONE);
			View screen = activity.getWindow().getDecorView();
			System.out.println("Screen: " + Screens.texts(screen));
			Menu menu = shadowOf(activity).getOptionsMenu();
			StringBuilder items = new StringBuilder("Menu:");
			for (int i = 0; i < menu.size(); i++) {
				if (menu.getItem(i).isVisible()) {
					items.append(" [").append(menu.getItem(i).getTitle()).append(']');
				}
			}
			System.out.println(items);
			// Drawing into a real bitmap needs the native graphics mode set on the class, and the
			// decor view has its size only after setup has laid it out.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (OutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Wrote target/screen.png");
		} finally {
			server.stop();
		}
	}
}
