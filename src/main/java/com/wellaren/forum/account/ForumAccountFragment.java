/*
 * Shows a forum's account card and forum card, loading any missing forum and account data off the
 * main thread before building them. onActivityCreated reads the module id from the arguments,
 * looks up the shared ForumInfo, hides both card views and starts LoadCardsTask. That task's
 * onPostExecute builds an AccountCard and a ForumCard, puts them in the views and fades out the
 * progress bar. The cards read forumInfo, appContext and moduleId from the enclosing fragment
 * whenever they build rows or handle a click, so those fields must be set before any card is
 * built. Row clicks launch forum screens chosen by each row's action string, and a confirmed
 * sign-out clears the stored account and credentials, then runs SignOutTask.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.forum.BaseFragment;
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
import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ForumStore;
import com.wellaren.entity.forum.ForumInfo;
import com.wellaren.util.BackgroundTask;
import com.daily.gospel.R;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SearchView callbacks itself, so the search box set up in the options menu reports
 * its submits and closes to this fragment.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {

	/**
	 * Application object cast in onCreate; it holds the theme config, the forum store and the
	 * credential store used throughout.
	 */
	protected ApplicationContext appContext;
	/**
	 * Forum module id from the ARG_MODULE_ID argument; it is passed to every launched screen and
	 * to every store call.
	 */
	protected long moduleId;

	/**
	 * Latest load task; a menu refresh starts a new one only if this is null or its status is
	 * FINISHED.
	 */
	private LoadCardsTask loadTask;

	/**
	 * Per-module forum state from the store; the cards read it to choose their rows and header,
	 * and a confirmed sign-out sets its account to null.
	 */
	private ForumInfo forumInfo;
	private CardViewNative accountCardView;
	private CardViewNative forumCardView;
	private SearchView searchView;
	/**
	 * Set in onCreateOptionsMenu; onQueryTextSubmit collapses it, so a submit needs the menu to
	 * have been created.
	 */
	protected MenuItem searchItem = null;

	/**
	 * appContext has to be cached here because onCreateView reads its theme before any other
	 * callback runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	/**
	 * Only the exact string DARK in PrimaryBgColor picks the dark layout; any other value gets the
	 * light one.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (appContext.config.theme.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_account_dark, null);
		}
		return inflater.inflate(R.layout.forum_account_light, null);
	}

	/**
	 * The card views are looked up on the activity rather than on this fragment's view, which is
	 * why this waits until the activity has been created.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Bundle.getLong returns 0 when the key is absent.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		forumInfo = appContext.forumStore.getForumInfo(moduleId);

		accountCardView = (CardViewNative) getActivity().findViewById(R.id.card_account);
		// Both cards stay hidden until the first load finishes and fills them.
		accountCardView.setVisibility(View.GONE);
		forumCardView = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		forumCardView.setVisibility(View.GONE);

		loadTask = new LoadCardsTask();
		// onPreExecute shows the progress bar before loadData runs in the background.
		loadTask.execute(new Void[0]);
	}

	/**
	 * Search is shown only when guests may search or the user is signed in, and only when the host
	 * is MainActivity; otherwise the search item is hidden and the icons are left as inflated.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.forum_browse_option_menu, menu);
		// Any exception in this setup is logged and the remaining steps are skipped, so the
		// inflated menu still appears.
		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);

			searchItem = menu.findItem(R.id.menu_search);
			if ((forumInfo.isGuestSearchEnabled() || forumInfo.isSignedIn()) && getActivity() instanceof MainActivity) {
				searchItem.setVisible(true);
				searchView = (SearchView) searchItem.getActionView();

				// A failure while wiring the search view is logged separately, so the icon choice
				// below still runs.
				try {
					searchView.setIconifiedByDefault(true);
					searchView.setQueryHint(getString(R.string.search_hint));
					SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
					if (searchManager != null) {
						// Binds the search view to the searchable configuration of the hosting
						// activity's component.
						SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
						searchView.setSearchableInfo(info);
					}
					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);

				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}

				// Color.parseColor throws on a malformed ActionBarBgColor, which the outer catch
				// logs. When the contrast color for the bar is white, white icons are used; any
				// other result picks black icons.
				if (ColorUtils.getContrastColor(Color.parseColor(appContext.config.theme.ActionBarBgColor)) == Color.WHITE) {
					refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
					searchItem.setIcon(R.drawable.ic_search_white_24dp);
				} else {
					refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
					searchItem.setIcon(R.drawable.ic_search_black_24dp);
				}

			} else {
				searchItem.setVisible(false);
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * A refresh while a load is still running is ignored, so this path never starts a second
	 * concurrent load. Every item, refresh included, is still passed on to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.menu_refresh) {

			// refresh
			if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
				loadTask = new LoadCardsTask();
				loadTask.execute(new Void[0]);
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 111 reloads both cards whatever the result code is, and without checking
		// whether a load is already running.
		if (requestCode == 111) {
			// refresh
			loadTask = new LoadCardsTask();
			loadTask.execute(new Void[0]);
		}
	}

	/**
	 * Returning true tells the SearchView the submit was handled, so it performs no default action
	 * of its own.
	 */
	@Override
	public boolean onQueryTextSubmit(String newText) {
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", newText);
		appContext.startActivity(intent);
		searchItem.collapseActionView();
		return true;
	}

	/**
	 * Returning false leaves live typing to the SearchView's default handling.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	/**
	 * Returning false lets the SearchView clear and iconify itself as usual.
	 */
	@Override
	public boolean onClose() {
		return false;
	}

	/**
	 * Background half of sign-out: asks the store to sign out this module, then clears the store's
	 * in-memory credential pair. The confirmation dialog has already dropped the account and the
	 * persisted credentials before this starts.
	 */
	private final class SignOutTask extends BackgroundTask {

		private boolean cleared;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				if (!isAdded()) {
					return;
				}

			} catch (Exception e) {
				ErrorLogger.log(e);
				return;
			}
		}

		@Override
		protected Object doInBackground() {
			cleared = appContext.forumStore.signOut(moduleId);
			ForumStore store = appContext.forumStore;
			// loadData copies credentials back from forumCredentials only when the store reports
			// having none, and those persisted values were cleared in the dialog before this task
			// ran.
			store.credentialKey = null;
			store.credentialValue = null;
			return null;
		}

		@Override
		protected void onCancelled() {

		}
	}

	/**
	 * Fills in missing forum and account data, then rebuilds both cards. onPostExecute does not
	 * look at loadData's result, so after a failed load the cards are still built from whatever
	 * forumInfo holds.
	 */
	private final class LoadCardsTask extends BackgroundTask {

		@Override
		protected Object doInBackground() {
			return loadData();
		}

		/**
		 * Fetches only what is missing: the forum when forumInfo.forum is null, the account when
		 * forumInfo.account is null. Returns true on success, and false after logging any
		 * exception.
		 */
		private Boolean loadData() {
			try {
				if (forumInfo.forum == null) {
					appContext.forumStore.loadForum(moduleId);
				}

				if (forumInfo.account == null) {
					// Persisted credentials are copied into the store only when it has none, so
					// credentials already held in memory take precedence.
					if (!appContext.forumStore.hasCredentials()) {
						// restore the stored credentials of this forum
						String keyValue = appContext.forumCredentials.getCredentialKey(forumInfo);
						String valueDeviceId = appContext.forumCredentials.getCredentialValue(forumInfo);

						appContext.forumStore.setCredentials(keyValue, valueDeviceId);
					}
					// The account load runs after the credential step whether or not any
					// credentials were restored.
					appContext.forumStore.loadAccount(moduleId);
				}

				return true;

			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return false;
			}
		}

		@Override
		protected void onPreExecute() {
			// If getView returns null the exception is logged and the load still goes ahead, just
			// without a visible progress bar.
			try {
				final ProgressBar prog = (ProgressBar) getView().findViewById(R.id.progress);
				prog.setVisibility(View.VISIBLE);

			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// All UI work is skipped once the fragment is detached. Each load builds fresh cards,
			// so the rows match forumInfo at that moment; after a sign-out, for example, the
			// account card shows the sign-in rows.
			if (ForumAccountFragment.this.isAdded()) {

				// reuse the card view if it already holds a card
				AccountCard card = new AccountCard(appContext);
				// init builds the header and rows from the overrides below, reading forumInfo as
				// it stands after the load.
				card.init();
				if (accountCardView.getCard() == null) {
					accountCardView.setCard(card);
				} else {
					accountCardView.replaceCard(card);
				}

				accountCardView.setVisibility(View.VISIBLE);

				ForumCard forumCard = new ForumCard(appContext);
				forumCard.init();
				if (forumCardView.getCard() == null) {
					forumCardView.setCard(forumCard);
				} else {
					forumCardView.replaceCard(forumCard);
				}

				forumCardView.setVisibility(View.VISIBLE);

				final ProgressBar prog;
				// The bar is hidden only when the fade-out ends, through FadeOutListener; if the
				// view is gone the animation is skipped and the bar stays as it was.
				try {
					if (getView() != null) {
						prog = (ProgressBar) getView().findViewById(R.id.progress);
						Animation animationFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						animationFadeOut.setAnimationListener(new FadeOutListener(prog));
						prog.startAnimation(animationFadeOut);
					}

				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		}

		@Override
		protected void onCancelled() {
		}

	}

	/**
	 * Account card whose rows each carry an action string, which the row click listener dispatches
	 * on.
	 */
	public final class AccountCard extends CardWithList {

		private List<ListObject> items;

		public AccountCard(Context context) {
			super(context);
		}

		@Override
		protected CardHeader initCardHeader() {
			// Shows the user name and avatar URL when signed in with a non-empty name. Otherwise
			// it shows the generic Account title and leaves imageUrl unset, so the header falls
			// back to the default avatar.
			AccountCardHeader header = new AccountCardHeader(m());

			if (forumInfo.isSignedIn() && !TextUtils.isEmpty(forumInfo.account.userName)) {
				header.setTitle(forumInfo.account.userName);
				header.imageUrl = forumInfo.account.avatarUrl;
			} else {
				header.setTitle(getString(R.string.account));
			}

			return header;
		}

		@Override
		protected void initCard() {
			a(false);
		}

		@Override
		protected List<ListObject> initChildren() {
			// Rows come in a fixed order: sign-in, sign-up, messages, conversations, profile,
			// sign-out. A signed-out user gets sign-in, plus sign-up when allowed. A signed-in
			// user gets messages and conversations when enabled, then profile and sign-out. For
			// example, signed in with messages enabled and conversations disabled gives three
			// rows.
			items = new ArrayList<>();

			if (!forumInfo.isSignedIn()) {
				AccountCardItem cardSignIn = new AccountCardItem(this);
				cardSignIn.label = getString(R.string.sign_in);
				cardSignIn.action = "SIGNIN";
				cardSignIn.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(cardSignIn);
			}

			// allowSignUp is a string flag; only "1" enables sign-up, and a null forum or a null
			// flag hides the row.
			if (!forumInfo.isSignedIn() && forumInfo.forum != null && forumInfo.forum.allowSignUp != null
				&& forumInfo.forum.allowSignUp.equals("1")) {
				AccountCardItem cardSignUp = new AccountCardItem(this);
				cardSignUp.label = getString(R.string.sign_up);
				cardSignUp.action = "SIGNUP";
				cardSignUp.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(cardSignUp);
			}

			if (forumInfo.isSignedIn() && forumInfo.isMessageEnabled()) {
				AccountCardItem cardMessage = new AccountCardItem(this);
				cardMessage.label = getString(R.string.messages);
				cardMessage.action = "MESSAGE";
				cardMessage.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(cardMessage);
			}

			if (forumInfo.isSignedIn() && forumInfo.isConversationEnabled()) {
				AccountCardItem cardConversation = new AccountCardItem(this);
				cardConversation.label = getString(R.string.conversations);
				cardConversation.action = "CONVERSATION";
				cardConversation.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(cardConversation);
			}

			if (forumInfo.isSignedIn()) {
				AccountCardItem cardAccount = new AccountCardItem(this);
				cardAccount.label = getString(R.string.profile);
				cardAccount.action = "PROFILE";
				cardAccount.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				items.add(cardAccount);
			}

			if (forumInfo.isSignedIn()) {
				AccountCardItem cardSignOut = new AccountCardItem(this);
				cardSignOut.label = getString(R.string.sign_out);
				cardSignOut.action = "SIGNOUT";
				cardSignOut.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(cardSignOut);
			}

			return items;
		}

		/**
		 * Fills each row view from its item. initChildren never sets value, so the value text is
		 * null and shows as empty. Every icon gets the same fixed tint with alpha 200 of 255.
		 */
		@Override
		public View setupChildView(ListObject item, View view) {

			// Instantiate and initialize UI elements
			TextView textViewLabel = (TextView) view.findViewById(R.id.row_label);
			TextView textViewValue = (TextView) view.findViewById(R.id.row_value);
			ImageView imageViewIcon = (ImageView) view.findViewById(R.id.icon);

			AccountCardItem cardItem = (AccountCardItem) item;

			textViewLabel.setText(cardItem.label);
			textViewValue.setText(cardItem.value);
			imageViewIcon.setImageResource(cardItem.iconRes);
			imageViewIcon.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

		@Override
		public int getChildLayoutId() {
			// Rows follow the same DARK-or-light rule as the fragment layout.
			if (appContext.config.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			}

			return R.layout.forum_account_cardwithlist_item_light;
		}

		/**
		 * One account row. initChildren sets its label, icon and action right after construction,
		 * and the click listener installed here reads action at click time.
		 */
		public final class AccountCardItem extends DefaultListObject {

			public String label;
			public String value;
			public int iconRes;
			public String action;

			public AccountCardItem(b_2 parentCard) {
				super(parentCard);
				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ListObject listObject) {
						AccountCardItem itemCard = (AccountCardItem) listObject;

						if (itemCard.action.equals("MESSAGE")) {
							Intent intent = new Intent(appContext, ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);

						} else if (itemCard.action.equals("CONVERSATION")) {
							Intent intent = new Intent(appContext, ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);

						} else if (itemCard.action.equals("SETTINGS")) {
							Intent intent = new Intent(appContext, ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);

						} else if (itemCard.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);

						} else if (itemCard.action.equals("PROFILE")) {
							// The profile screen opens only while still signed in, because the
							// account's name and id are read at click time.
							if (forumInfo.isSignedIn()) {
								Intent intent = new Intent(appContext, ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME", forumInfo.account.userName);
								intent.putExtra("ARG_USER_ID", forumInfo.account.userId);
								appContext.startActivity(intent);
							}

						} else if (itemCard.action.equals("SIGNIN")) {
							Intent intent = new Intent(appContext, ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							// Sign-in and sign-up are started for a result on the hosting
							// activity, with request codes 3 and 7.
							getActivity().startActivityForResult(intent, 3);

						} else if (itemCard.action.equals("SIGNUP")) {
							Intent intent = new Intent(appContext, ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 7);

						} else if (itemCard.action.equals("SIGNOUT")) {
							// Sign-out asks for confirmation first; No only closes the dialog.
							new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage(getString(R.string.sign_out_prompt))
								.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// On Yes, the in-memory account and both persisted
										// credentials are cleared on the main thread first, so the
										// next card build finds no account before SignOutTask even
										// runs.
										forumInfo.account = null;
										appContext.forumCredentials.setCredentialKey(forumInfo, null);
										appContext.forumCredentials.setCredentialValue(forumInfo, null);
										new SignOutTask().execute(new Void[0]);
										// Only a MainActivity host gets its menu refreshed; other
										// hosts skip this step.
										if (getActivity() instanceof MainActivity) {
											((MainActivity) getActivity()).refreshMenu();
										}
									}
								}).setNegativeButton(getString(R.string.no), null).show();

						}
					}
				});
			}
		}

		/**
		 * Card header with an avatar and a title; initCardHeader sets imageUrl only for a
		 * signed-in user.
		 */
		public final class AccountCardHeader extends CardHeader {

			public String imageUrl;

			public AccountCardHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			/**
			 * An empty imageUrl shows the bundled default avatar for the current theme; any other
			 * value is loaded as a URI. Each new controller is passed the old one so the drawee
			 * can reuse it, and animated images do not start on their own. Image errors are
			 * logged, and the title is still set afterwards.
			 */
			@Override
			public void setupInnerViewElements(View view) {
				if (view != null) {

					//Retrieve the elements
					SimpleDraweeView headerIcon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);

					if (headerIcon != null) {
						try {
							if (TextUtils.isEmpty(imageUrl)) {
								if (appContext.config.theme.PrimaryBgColor.equals("DARK")) {
									headerIcon.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder
											.newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_dark))
											.build())
										.setAutoPlayAnimations(false)
										.setOldController(headerIcon.getController())
										.build());
								} else {
									headerIcon.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder
											.newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_light))
											.build())
										.setAutoPlayAnimations(false)
										.setOldController(headerIcon.getController())
										.build());
								}

							} else {
								headerIcon.setController(Fresco.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build())
									.setAutoPlayAnimations(false)
									.setOldController(headerIcon.getController())
									.build());
							}

						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}
					}

					// Retrieve the text view
					TextView headerTitle = (TextView) view.findViewById(R.id.card_header_title);

					if (headerTitle != null) {
						// mTitle holds the text that initCardHeader passed to setTitle.
						headerTitle.setText(mTitle);
						if (appContext.config.theme.PrimaryBgColor.equals("DARK")) {
							headerTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							headerTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}
	}

	/**
	 * Card of forum-wide actions: a People row when the forum allows it, and a Statistics row
	 * every time.
	 */
	public final class ForumCard extends CardWithList {

		private List<ListObject> items;

		public ForumCard(Context context) {
			super(context);
		}

		@Override
		protected CardHeader initCardHeader() {
			ForumCardHeader header = new ForumCardHeader(m());

			// The title is fixed and imageUrl is left unset, so ForumCardHeader hides its icon.
			header.setTitle(getString(R.string.forum));

			return header;
		}

		@Override
		protected void initCard() {
			a(false);
		}

		@Override
		protected List<ListObject> initChildren() {
			items = new ArrayList<>();

			// People appears when forum data is loaded, the forum is not restricted, and either
			// allowGuestPeople is exactly "1" or the user is signed in. For example, a signed-out
			// user on an unrestricted forum whose allowGuestPeople is "0" sees only Statistics.
			if (forumInfo.forum != null && !forumInfo.isRestricted()
				&& ((forumInfo.forum.allowGuestPeople != null && forumInfo.forum.allowGuestPeople.equals("1"))
					|| forumInfo.isSignedIn())) {
				ForumCardItem cardUser = new ForumCardItem(this);
				cardUser.label = getString(R.string.people);
				cardUser.action = "PEOPLE";
				cardUser.iconRes = R.drawable.ic_group_grey600_48dp;
				items.add(cardUser);
			}

			{
				// Statistics is added unconditionally, so this card always has at least one row.
				ForumCardItem cardStatistics = new ForumCardItem(this);
				cardStatistics.label = getString(R.string.statistics);
				cardStatistics.action = "STATISTICS";
				cardStatistics.iconRes = R.drawable.ic_view_list_grey600_18dp;
				items.add(cardStatistics);
			}

			return items;
		}

		@Override
		public View setupChildView(ListObject item, View view) {
			// Setup item
			TextView textViewLabel = (TextView) view.findViewById(R.id.row_label);
			TextView textViewValue = (TextView) view.findViewById(R.id.row_value);
			ImageView imageViewIcon = (ImageView) view.findViewById(R.id.icon);

			ForumCardItem cardItem = (ForumCardItem) item;

			textViewLabel.setText(cardItem.label);
			textViewValue.setText(cardItem.value);
			imageViewIcon.setImageResource(cardItem.iconRes);
			imageViewIcon.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

		@Override
		public int getChildLayoutId() {
			if (appContext.config.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			}

			return R.layout.forum_account_cardwithlist_item_light;
		}

		/**
		 * Forum row; its click listener handles the two actions initChildren creates, and any
		 * other action string does nothing.
		 */
		public final class ForumCardItem extends DefaultListObject {

			public String label;
			public String value;
			public int iconRes;
			public String action;

			public ForumCardItem(b_2 parentCard) {
				super(parentCard);
				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ListObject listObject) {
						ForumCardItem itemCard = (ForumCardItem) listObject;

						if (itemCard.action.equals("STATISTICS")) {
							Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);

						} else if (itemCard.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);

						}

					}
				});
			}
		}

		/**
		 * Header for the forum card; with the empty imageUrl left by initCardHeader the icon view
		 * is hidden rather than showing a default image.
		 */
		public final class ForumCardHeader extends CardHeader {

			public String imageUrl;

			public ForumCardHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void setupInnerViewElements(View view) {
				if (view != null) {

					//Retrieve the elements
					SimpleDraweeView headerIcon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);

					if (headerIcon != null) {
						if (TextUtils.isEmpty(imageUrl)) {
							headerIcon.setVisibility(View.GONE);

						} else {

							try {
								headerIcon.setController(Fresco.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build())
									.setAutoPlayAnimations(false)
									.setOldController(headerIcon.getController())
									.build());

							} catch (Exception ex) {
								ErrorLogger.log(ex);
							}
						}
					}

					// Retrieve the text view
					TextView headerTitle = (TextView) view.findViewById(R.id.card_header_title);

					if (headerTitle != null) {
						headerTitle.setText(mTitle);
						if (appContext.config.theme.PrimaryBgColor.equals("DARK")) {
							headerTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							headerTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the progress bar to GONE once the fade-out ends, so it no longer takes up layout space;
	 * the start and repeat events need no action.
	 */
	final class FadeOutListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public FadeOutListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

}
