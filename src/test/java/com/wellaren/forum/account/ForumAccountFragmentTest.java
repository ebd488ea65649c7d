/*
 * Tests the account screen that MainActivity opens for the first configured forum, against a
 * ForumServer started afresh on a free port for each test. Each test first shapes the server's
 * data, the forum's config flags or the stored credentials, then launches and reads the visible
 * texts of the account and forum cards, the menu or the started intents. Robolectric gives each
 * test a new application, so config changes made here do not carry into the next test.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.daily.gospel.R;
import com.wellaren.Screens;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.forum.ForumInfo;

import forumserver.ForumServer;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest {

	private ApplicationContext app;
	private ForumServer server;
	private ForumInfo forumInfo;

	@Before
	public void startServer() throws Exception {
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		server = Screens.startServer(app);
		forumInfo = app.config.forums.get(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Returns only once the progress view is GONE, that is once the screen's load has finished and
	 * its result has run on the main looper.
	 */
	private MainActivity launch() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View progress = activity.findViewById(R.id.progress);
		Screens.waitUntil(() -> progress.getVisibility() == View.GONE);
		return activity;
	}

	/** Stores a session of the stand-in's members (Miriam's a41f9c, Tobias's 7be023), as a sign-in would have. */
	private void storeCredentials(String value) {
		// Writes SharedPreferences, not the store, so the screen must read them itself at launch.
		app.forumCredentials.setCredentialKey(forumInfo, "forum_session");
		app.forumCredentials.setCredentialValue(forumInfo, value);
	}

	private static List<String> card(Activity activity, int cardViewId) {
		return Screens.texts(activity.findViewById(cardViewId));
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void opensOnAccountScreenWithBothCards() throws Exception {
		MainActivity activity = launch();
		// Signed out with the server's default data: the header plus both sign-in rows, and all
		// three forum rows.
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), card(activity, R.id.card_account));
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), card(activity, R.id.card_forum));
		assertEquals(app.getColor(R.color.theme_light_background), background(activity));

		// Config is read when the screen is built, so changing it and relaunching switches to the
		// dark layouts without a new application.
		app.config.theme.PrimaryBgColor = "DARK";
		assertEquals(app.getColor(R.color.theme_dark_background), background(launch()));
	}

	/** The colour behind the cards: the fragment's root. */
	private static int background(Activity activity) {
		// The parent of card_account's parent is taken as the fragment root; changing the layout
		// nesting breaks this lookup.
		View root = (View) activity.findViewById(R.id.card_account).getParent().getParent();
		return ((ColorDrawable) root.getBackground()).getColor();
	}

	@Test
	public void signedOutAccountCardOffersSignUpOnlyWhenTheForumAllowsIt() throws Exception {
		// A stored session the server refuses gives a 401, so account stays null and the
		// signed-out card shows, without Sign up since allowSignUp is "0".
		server.data.allowSignUp = "0";
		storeCredentials("expired");
		MainActivity activity = launch();
		assertNull(forumInfo.account);
		assertEquals(Arrays.asList("Account", "Sign in"), card(activity, R.id.card_account));
	}

	@Test
	public void signedInFromStoredCredentialsShowsTheMemberRows() throws Exception {
		storeCredentials("a41f9c");
		// With messageEnabled false the Messages row is left out while Conversations stays.
		forumInfo.messageEnabled = false;
		MainActivity activity = launch();
		assertEquals(Arrays.asList("Miriam", "Conversations", "Profile", "Sign out"), card(activity, R.id.card_account));
		assertNotNull(((ImageView) activity.findViewById(R.id.card_header_ico)).getDrawable());
	}

	@Test
	public void forumCardListsPeopleOnlyWhenAllowed() throws Exception {
		// People is hidden from guests when allowGuestPeople is "0", shown to a signed-in member
		// even then, and hidden again once restricted is set.
		server.data.allowGuestPeople = "0";
		assertEquals(Arrays.asList("Forum", "Statistics"), card(launch(), R.id.card_forum));

		storeCredentials("a41f9c");
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), card(launch(), R.id.card_forum));

		forumInfo.restricted = true;
		assertEquals(Arrays.asList("Forum", "Statistics"), card(launch(), R.id.card_forum));
	}

	@Test
	public void signedInRowTapsStartTheirActivities() throws Exception {
		storeCredentials("a41f9c");
		MainActivity activity = launch();
		Screens.tap(activity, R.id.card_account, "Profile");
		// Profile carries the module, the user name and user id 1 that the server reports for this
		// session; the other rows are checked for the module id only.
		Intent profile = nextStarted();
		assertEquals(ForumProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(1L, profile.getLongExtra("ARG_MODULE_ID", 0));
		assertEquals("Miriam", profile.getStringExtra("ARG_USER_NAME"));
		assertEquals(1L, profile.getLongExtra("ARG_USER_ID", 0));

		// nextStarted pops intents in order, so each tap must be asserted before the next tap.
		Screens.tap(activity, R.id.card_account, "Messages");
		assertStarted(ForumMessageActivity.class);
		Screens.tap(activity, R.id.card_account, "Conversations");
		assertStarted(ForumConversationActivity.class);
		Screens.tap(activity, R.id.card_forum, "People");
		assertStarted(ForumPeopleActivity.class);
		Screens.tap(activity, R.id.card_forum, "Statistics");
		assertStarted(ForumStatisticsActivity.class);
	}

	private static void assertStarted(Class<? extends Activity> activityClass) {
		Intent intent = nextStarted();
		assertEquals(activityClass.getName(), intent.getComponent().getClassName());
		assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
	}

	@Test
	public void signInAndSignUpGoThroughResultsThatReloadTheCards() throws Exception {
		MainActivity activity = launch();
		ShadowActivity shadow = shadowOf(activity);
		Screens.tap(activity, R.id.card_account, "Sign up");
		// Sign up and sign in start for results with request codes 7 and 3, the two that
		// MainActivity.onActivityResult forwards to the fragment.
		ShadowActivity.IntentForResult signUp = shadow.getNextStartedActivityForResult();
		assertEquals(7, signUp.requestCode);
		assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());

		Screens.tap(activity, R.id.card_account, "Sign in");
		ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
		assertEquals(3, signIn.requestCode);
		assertEquals(ForumSignInActivity.class.getName(), signIn.intent.getComponent().getClassName());

		// Sets the store's credentials directly in place of a real sign-in, then delivers the
		// sign-in result; MainActivity passes it on as 111 and the reload shows the member.
		app.forumStore.setCredentials("forum_session", "a41f9c");
		shadow.receiveResult(signIn.intent, Activity.RESULT_OK, null);
		Screens.waitUntil(() -> card(activity, R.id.card_account).contains("Miriam"));
	}

	@Test
	public void signOutPromptClearsTheAccountOnlyOnYes() throws Exception {
		storeCredentials("a41f9c");
		forumInfo.guestSearchEnabled = false;
		MainActivity activity = launch();
		// Search shows while signed in even though guestSearchEnabled is false, and hides after
		// sign-out.
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertTrue(menu.findItem(R.id.menu_search).isVisible());

		Screens.tap(activity, R.id.card_account, "Sign out");
		// No on the prompt: after one looper pass the account and the stored session must be
		// untouched.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.waitUntil(() -> true);
		assertNotNull(forumInfo.account);
		assertEquals("a41f9c", app.forumCredentials.getCredentialValue(forumInfo));

		Screens.tap(activity, R.id.card_account, "Sign out");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Yes clears the store's credentials, the preferences, forumInfo.account and the first
		// member's session on the server.
		Screens.waitUntil(() -> !app.forumStore.hasCredentials());
		assertNull(forumInfo.account);
		assertNull(app.forumCredentials.getCredentialKey(forumInfo));
		assertNull(app.forumCredentials.getCredentialValue(forumInfo));
		assertNull(server.data.members.get(0).sessionKey);
		assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());

		// Another activity may host the screen: signing out there works too.
		storeCredentials("7be023");
		// show with a null bundle adds the fragment to any AppCompatActivity, here one with no
		// screen of its own.
		ForumSettingsActivity host = Robolectric.buildActivity(ForumSettingsActivity.class).setup().get();
		MainActivity.show(host, null, new ForumAccountFragment(), forumInfo.moduleId);
		Screens.waitUntil(() -> card(host, R.id.card_account).contains("Sign out"));
		Screens.tap(host, R.id.card_account, "Sign out");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.waitUntil(() -> !app.forumStore.hasCredentials());
		assertNull(forumInfo.account);
	}

	@Test
	public void menuRefreshesAndSearchesWhenAllowed() throws Exception {
		// Guest search off hides the search item; a menu refresh then uses credentials set on the
		// store and shows the member.
		forumInfo.guestSearchEnabled = false;
		MainActivity activity = launch();
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertFalse(menu.findItem(R.id.menu_search).isVisible());

		app.forumStore.setCredentials("forum_session", "a41f9c");
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		Screens.waitUntil(() -> card(activity, R.id.card_account).contains("Miriam"));

		// Yellow #FFEB3B has brightness (255·299 + 235·587 + 59·114) / 1000 = 220, not below 128,
		// so ColorUtils.getContrastColor gives black, matching the black icons expected.
		app.config.theme.ActionBarBgColor = "#FFEB3B";
		menu = shadowOf(launch()).getOptionsMenu();
		assertEquals(R.drawable.ic_search_black_24dp, shadowOf(menu.findItem(R.id.menu_search).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
		((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("prayer", true);
		// Submitting the query starts the search activity with the query and the module id.
		Intent search = nextStarted();
		assertEquals(ForumSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("prayer", search.getStringExtra("ARG_SEARCH_QUERY"));
		assertEquals(1L, search.getLongExtra("ARG_MODULE_ID", 0));
	}
}
