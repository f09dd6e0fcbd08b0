/*
 * Hosts the app's single screen: a content frame that starts with the MenuListFragment button
 * menu, a navigation drawer listing the same entries, and, above API level 8, a banner ad. Both
 * the drawer rows and the menu buttons go through DrawerItemClickListener.selectItem, which looks
 * up a fragment class name by position and swaps that fragment into the content frame on the back
 * stack. The activity also holds several lists of H:MM times as space-separated strings, and each
 * getter splits its list into an array on first use. A one-time promotional dialog, remembered in
 * shared preferences, may appear on creation.
 */
package com.raldavo.strahovbusguide.app;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Timer;

public class MainActivity extends ActionBarActivity {

	private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
	/**
	 * The fragment most recently created by selectItem; null until the first selection.
	 */
	Fragment fragment;
	/**
	 * Public so MenuListFragment's buttons can call selectItem on the same listener the drawer
	 * uses; assigned in onCreate.
	 */
	public DrawerItemClickListener listener;
	private String[] mMenuItems;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private ListView mDrawerList;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	/**
	 * Parallel to mMenuItems: the entry at index i is the class name, without package, of the
	 * fragment that menu item i opens.
	 */
	private String[] mFragmentClasses;
	public static boolean paused = false;
	FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			// compat is true only above API level 8 and decides whether adView is created; every
			// later adView call checks compat, because adView stays null otherwise.
			compat = true;
		}
		if (compat) {
			// Create an ad.
			adView = new AdView(this);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.BANNER);

			// Add the AdView to the view hierarchy. The view will have no size
			// until the ad is loaded.
			LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
			// The banner goes inside the adLayout container, so activity_main must contain a
			// LinearLayout with that id.
			adLayout.addView(adView);

			// Create an ad request.
			AdRequest adRequest = new AdRequest.Builder()
					.build();

			// Start loading the ad in the background.
			adView.loadAd(adRequest);
		}

		// Fragment manager
		fragmentManager = getSupportFragmentManager();

		// Load default menu fragment, unless a recreated activity restores the shown one
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// The start menu is loaded under the tag "MenuListFragment" and is not put on the back
			// stack, so Back on it leaves the activity.
			ft.replace(R.id.content,
					new MenuListFragment(),
					"MenuListFragment");
			ft.commit();
		}
		//activity titles
		mTitle = mDrawerTitle = getTitle();
		//get fragments and menu texts from resources
		mFragmentClasses = getResources().getStringArray(R.array.fragment_classes);
		// selectItem indexes both arrays with the same position, so they must match in length and
		// order; a position past either end throws ArrayIndexOutOfBoundsException.
		mMenuItems = getResources().getStringArray(R.array.menu_items);
		// scroll menu
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.drawer);

		// action bar button
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};
		// As the drawer listener, the toggle animates the action bar icon while the drawer slides,
		// opens and closes.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// With home enabled, a tap on the app icon reaches onOptionsItemSelected, where
		// mDrawerToggle opens or closes the drawer.
		getSupportActionBar().setHomeButtonEnabled(true);
		// Rows show mMenuItems in order, so a row's position is also its index into
		// mFragmentClasses.
		mDrawerList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1,
				mMenuItems));
		listener = new DrawerItemClickListener();

		mDrawerList.setOnItemClickListener(listener);
		
		final SharedPreferences prefs = getSharedPreferences("com.raldavo.strahovbusguide.app",
				Context.MODE_PRIVATE);
		// The flag is set only by the dialog's two buttons; cancelling with Back leaves it false,
		// so the dialog appears again on the next onCreate.
		boolean dialogShown = prefs.getBoolean("dialogShown", false);
		if (!dialogShown) {
			// One-time promo dialog
			new AlertDialog.Builder(this)
					.setTitle("Hra Grab and Drag")
					.setIcon(R.drawable.ic_launcher)
					.setMessage(
							"Lákalo vás někdy tahat psa za jazyk? Vyzkoušejte to v nové hře Grab and Drag!")
					.setPositiveButton("Vyzkoušet!", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// commit() writes the flag synchronously before the store is opened.
							prefs.edit().putBoolean("dialogShown", true).commit();
							openStore();
						}
					}).setNegativeButton("Nudit se!", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							prefs.edit().putBoolean("dialogShown", true).commit();
						}
					}).show();
		}
	}

	private void openStore() {
		try {
			// If no installed activity handles the market: scheme, startActivity throws
			// ActivityNotFoundException and the catch retries with the web address instead.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.raldavo.GrabandDrag")));
		} catch (ActivityNotFoundException anfe) {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.raldavo.GrabandDrag")));  
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarding the change lets the toggle reload its drawer indicator for the new
		// configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle your other action bar items...
		switch (item.getItemId()) {
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Inner (non-static) class, so it uses the activity's arrays, drawer and fragment manager
	 * directly; it serves drawer row clicks and, through selectItem, MenuListFragment's buttons.
	 */
	class DrawerItemClickListener implements ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position, true);
		}

		// new fragment click listener
		public void selectItem(int position, boolean fromMenu) {
			// Bundle storing data to transfer to the fragment
			Bundle args = new Bundle();
			// Update the main content by replacing fragments
			setTitle(mMenuItems[position]);
			// Get the fragment class by passing the position of the title
			// clicked
			String fragmentClass = mFragmentClasses[position];
			// insert package name
			String packageName = getClass().getPackage().toString().substring(8);
			// Package.toString() begins with the 8-character prefix "package ", which substring(8)
			// strips: "package com.raldavo.strahovbusguide.app" becomes
			// "com.raldavo.strahovbusguide.app", and an entry "X" becomes
			// "com.raldavo.strahovbusguide.app.X".
			String fragmentClassQualified = packageName + "." + fragmentClass;
			// Instantiate the fragment
			args.putString("position", "" + position);
			// Fragment.instantiate loads the class by name and calls its public no-argument
			// constructor, so each fragment_classes entry must name such a Fragment subclass in
			// this package; position travels as a string, so 3 becomes "3".
			fragment = Fragment.instantiate(getApplicationContext(), fragmentClassQualified);
			fragment.setArguments(args);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// replace removes whatever fragment fills the content frame, the start menu included,
			// and tags the new one with its unqualified class name.
			ft.replace(R.id.content, fragment, fragmentClass);
			// Each selection goes on the back stack, so Back undoes selections one at a time until
			// the start menu is shown again.
			ft.addToBackStack("fragmentClass");
			ft.commit();
			// update selected menu item
			mDrawerList.setItemChecked(position, true);
			// update actionbar title
			getSupportActionBar().setTitle(mMenuItems[position]);

			// close navigation bar
			mDrawerLayout.closeDrawer(mDrawerList);
		}
	}

	private AdView adView;

	/**
	 * Each get method splits its raw string on single spaces the first time it is called and
	 * caches the result, so later calls return the same array and a change made by one caller is
	 * seen by all. Example: "0:26 0:56 1:26" splits into {"0:26", "0:56", "1:26"}.
	 */
	public String[] get143toD() {
		if (line143toD == null) {
			line143toD = line143rawtoD.split(" ");
		}
		return line143toD;
	}

	/**
	 * line143rawtoS ends with a space; String.split drops the trailing empty string, so the last
	 * element is "23:50", not "".
	 */
	public String[] get143toS() {
		if (line143toS == null) {
			line143toS = line143rawtoS.split(" ");
		}
		return line143toS;
	}

	public String[] get176toK() {
		if (line176toK == null) {
			line176toK = line176rawtoK.split(" ");
		}
		return line176toK;
	}

	public String[] get176toB() {
		if (line176toB == null) {
			line176toB = line176rawtoB.split(" ");
		}
		return line176toB;
	}

	public String[] get191toS() {
		if (line191toS == null) {
			line191toS = line191rawtoS.split(" ");
		}
		return line191toS;
	}

	public String[] get191toA() {
		if (line191toA == null) {
			line191toA = line191rawtoA.split(" ");
		}
		return line191toA;
	}

	public String[] get510toS() {
		if (line510toS == null) {
			line510toS = line510rawtoS.split(" ");
		}
		return line510toS;
	}

	public String[] get510toJ() {
		if (line510toJ == null) {
			line510toJ = line510rawtoJ.split(" ");
		}
		return line510toJ;
	}

	/**
	 * Cached arrays stay null until their getter first runs; each raw string below starts with a
	 * time shortly after midnight.
	 */
	String[] line143toS;
	String[] line143toD;
	String line143rawtoS =
			"0:10 0:30 4:50 5:10 5:30 5:50 6:10 6:25 6:33 6:40 6:48 6:55 7:03 7:10 7:15 7:20 7:24 7:28 7:32 7:36 7:39 7:42 7:45 7:48 7:51 7:54 7:57 8:00 8:04 8:08 8:12 8:16 8:20 8:24 8:28 8:32 8:36 8:40 8:44 8:48 8:52 8:57 9:02 9:07 9:13 9:19 9:25 9:31 9:37 9:45 9:52 10:00 10:07 10:15 10:22 10:30 10:37 10:45 10:52 11:00 11:07 11:15 11:22 11:30 11:37 11:45 11:52 12:00 12:07 12:15 12:22 12:30 12:37 12:45 12:52 13:00 13:07 13:15 13:22 13:30 13:37 13:43 13:49 13:55 14:01 14:07 14:13 14:19 14:25 14:30 14:35 14:38 14:40 14:43 14:45 14:48 14:51 14:55 15:00 15:05 15:10 15:15 15:20 15:25 15:30 15:35 15:40 15:45 15:50 15:53 15:55 15:57 16:00 16:03 16:06 16:10 16:15 16:20 16:25 16:30 16:35 16:40 16:45 16:50 16:53 16:55 16:57 17:00 17:03 17:06 17:10 17:15 17:20 17:25 17:30 17:35 17:40 17:45 17:50 17:53 17:55 17:57 18:00 18:03 18:06 18:10 18:15 18:20 18:25 18:31 18:36 18:43 18:50 18:56 19:03 19:10 19:16 19:23 19:30 19:36 19:43 19:50 19:58 20:10 20:25 20:40 20:55 21:10 21:30 21:50 22:10 22:30 22:50 23:10 23:30 23:50 ";
	String line143rawtoD =
			"0:19 4:26 4:56 5:16 5:36 5:46 5:56 6:06 6:16 6:26 6:33 6:40 6:48 6:55 7:02 7:06 7:10 7:14 7:18 7:22 7:24 7:26 7:28 7:30 7:32 7:34 7:38 7:42 7:46 7:50 7:54 7:58 8:02 8:06 8:10 8:14 8:18 8:22 8:26 8:30 8:34 8:38 8:40 8:42 8:44 8:46 8:48 8:50 8:54 8:58 9:04 9:10 9:17 9:24 9:30 9:34 9:38 9:42 9:46 9:53 10:00 10:08 10:15 10:23 10:30 10:38 10:45 10:53 11:00 11:08 11:15 11:23 11:30 11:38 11:45 11:53 12:00 12:08 12:15 12:23 12:30 12:38 12:45 12:53 13:00 13:08 13:15 13:23 13:30 13:38 13:45 13:53 14:00 14:08 14:15 14:22 14:27 14:32 14:37 14:42 14:47 14:52 14:57 15:02 15:07 15:11 15:15 15:19 15:22 15:26 15:30 15:34 15:37 15:41 15:45 15:49 15:52 15:57 16:02 16:07 16:11 16:15 16:19 16:22 16:26 16:30 16:34 16:37 16:41 16:45 16:49 16:52 16:57 17:02 17:07 17:11 17:15 17:19 17:22 17:26 17:30 17:34 17:37 17:41 17:45 17:49 17:52 17:57 18:02 18:07 18:12 18:17 18:22 18:27 18:34 18:41 18:48 18:55 19:02 19:09 19:17 19:25 19:35 19:45 19:55 20:10 20:25 20:40 20:55 21:10 21:24 21:39 21:59 22:19 22:39 22:59 23:19 23:39 23:59";

	String[] line176toK;
	String[] line176toB;
	String line176rawtoB =
			"0:03 5:03 5:23 5:43 6:00 6:10 6:20 6:30 6:40 6:48 6:54 7:00 7:06 7:12 7:18 7:24 7:30 7:36 7:42 7:48 7:54 8:00 8:08 8:16 8:24 8:32 8:40 8:50 9:00 9:10 9:20 9:30 9:40 9:50 10:00 10:10 10:20 10:30 10:40 10:50 11:00 11:10 11:20 11:30 11:40 11:50 12:00 12:10 12:20 12:30 12:40 12:50 13:00 13:10 13:20 13:30 13:40 13:50 14:00 14:08 14:15 14:23 14:30 14:38 14:45 14:53 15:00 15:08 15:23 15:30 15:38 15:45 15:53 16:00 16:08 16:15 16:23 16:30 16:38 16:45 16:53 17:00 17:08 17:15 17:23 17:30 17:38 17:45 17:53 18:00 18:08 18:15 18:23 18:30 18:38 18:45 18:53 19:00 19:10 19:20 19:30 19:40 19:50 20:00 20:10 20:20 20:31 20:46 21:01 21:16 21:31 21:46 22:01 22:16 22:31 22:46 23:03 23:23 23:43";
	String line176rawtoK =
			"0:02 4:42 5:02 5:22 5:39 5:49 5:59 6:09 6:19 6:28 6:36 6:42 6:48 6:54 7:00 7:06 7:12 7:18 7:24 7:30 7:36 7:42 7:48 7:54 8:00 8:07 8:14 8:22 8:30 8:40 8:50 9:00 9:10 9:20 9:30 9:40 9:50 10:00 10:10 10:20 10:30 10:40 10:50 11:00 11:10 11:20 11:30 11:40 11:50 12:00 12:10 12:20 12:30 12:40 12:50 13:00 13:10 13:20 13:30 13:40 13:50 14:00 14:09 14:17 14:24 14:32 14:39 14:47 14:54 15:02 15:09 15:17 15:24 15:32 15:39 15:47 15:54 16:02 16:09 16:17 16:24 16:32 16:39 16:47 16:54 17:02 17:09 17:17 17:24 17:32 17:39 17:47 17:54 18:02 18:09 18:17 18:25 18:32 18:39 18:49 18:59 19:09 19:19 19:31 19:43 19:58 20:13 20:28 20:43 20:57 21:12 22:42 23:42";

	String[] line191toS;
	String[] line191toA;
	String line191rawtoA =
			"0:03 4:33 4:53 5:13 5:33 5:53 6:05 6:23 6:40 6:56 7:09 7:21 7:33 7:45 7:57 8:09 8:21 8:33 8:39 8:47 9:06 9:26 9:46 10:06 10:26 10:46 11:06 11:26 11:46 12:06 12:26 12:46 13:06 13:26 13:44 13:59 14:14 14:29 14:44 14:59 15:14 15:29 15:44 15:59 16:14 16:29 16:44 16:59 17:14 17:29 17:44 17:59 18:14 18:29 18:49 19:09 19:31 19:43 19:58 20:13 20:28 20:43 21:03 21:23 21:43 22:03 22:23 22:43 23:03 23:23 23:43";
	String line191rawtoS =
			"0:06 0:36 4:56 5:16 5:36 5:56 6:11 6:21 6:31 6:39 6:47 6:55 7:02 7:08 7:14 7:20 7:26 7:32 7:38 7:44 7:52 8:00 8:08 8:16 8:26 8:36 8:46 8:56 9:06 9:16 9:26 9:36 9:46 9:56 10:06 10:16 10:26 10:36 10:46 10:56 11:06 11:16 11:26 11:36 11:46 11:56 12:06 12:16 12:26 12:36 12:46 12:56 13:06 13:16 13:26 13:36 13:46 13:54 14:01 14:09 14:16 14:24 14:31 14:39 14:46 14:54 15:01 15:09 15:16 15:24 15:31 15:39 15:46 15:54 16:01 16:09 16:16 16:24 16:31 16:39 16:46 16:54 17:01 17:09 17:16 17:24 17:31 17:39 17:46 17:54 18:01 18:09 18:16 18:24 18:31 18:39 18:46 18:54 19:01 19:11 19:21 19:31 19:41 19:56 20:11 20:26 20:41 20:56 21:11 21:26 21:46 22:06 22:26 22:46 23:06 23:26 23:46";

	String[] line510toS;
	String[] line510toJ;
	/**
	 * Both lists hold nine times between midnight and 5:00, spaced 30 minutes apart.
	 */
	String line510rawtoS = "0:34 1:04 1:34 2:04 2:34 3:04 3:34 4:04 4:34";
	String line510rawtoJ = "0:26 0:56 1:26 1:56 2:26 2:56 3:26 3:56 4:26";
	Timer timer;

	public boolean compat = false;

	@Override
	public void onPause() {
		// The ad is paused before super.onPause and resumed only after super.onResume, so it is
		// active only while the activity is in the foreground.
		if (compat) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (compat) {
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (compat) {
			// destroy releases the ad view, which is not recreated afterwards.
			adView.destroy();
		}
		super.onDestroy();
	}
}
