package com.wellaren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/**
 * The launcher: the account screen of the config's first forum.
 */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationContext app = (ApplicationContext) getApplication();
		// The config's first forum is the one shown, so an empty forums list throws here.
		show(this, savedInstanceState, new ForumAccountFragment(), app.config.forums.get(0).moduleId);
	}

	/**
	 * Colours the action bar with the config's ActionBarBgColor and, on a first start, puts the
	 * fragment for the forum into the content view.
	 */
	public static void show(AppCompatActivity activity, Bundle savedInstanceState, Fragment fragment, long moduleId) {
		ApplicationContext app = (ApplicationContext) activity.getApplication();
		// Color.parseColor throws on a colour it cannot parse. The colour is set on every start,
		// restored or not.
		activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(app.config.theme.ActionBarBgColor)));
		// On a restore, the fragment manager re-adds the saved fragment itself. Adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putLong("ARG_MODULE_ID", moduleId);
			fragment.setArguments(arguments);
			activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	public void refreshMenu() {
		supportInvalidateOptionsMenu();
	}

	/** Sign-in (3) and sign-up (7) results reach the account screen as request 111, which reloads it. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 || requestCode == 7) {
			// The fragment in android.R.id.content is the one show added.
			getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(111, resultCode, data);
		}
	}
}
