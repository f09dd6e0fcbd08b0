/*
 * Checks MainActivity's navigation under Robolectric: the start menu, action bar, ad banner and
 * drawer, the first-start dialog with its stored flag and store link, and back navigation across a
 * recreate. After every click, idle advances the paused main looper while drawing frames, so
 * transactions and drawer slides finish before the asserts. assertScreen ties each screen to its
 * position through the fragment class, the position argument and the title taken from menu_items.
 */
package com.raldavo.strahovbusguide.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Expected titles and labels come from the app's own resources, and the tests index entries 0
     * to 8.
     */
    private final String[] menuItems = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.menu_items);
    private final int[] buttons = {R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8};

    private static MainActivity start() {
        // setup() runs create, start, post-create and resume and makes the window visible, so
        // views are attached and sized.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper for a second, drawing a frame every 50 ms as the screen would. */
    private static void idle(MainActivity activity) {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so this needs the laid-out window
        // that setup() leaves.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // DrawerLayout moves its drawer in computeScroll, which draw calls, so without these
            // frames a drawer would not finish sliding; 20 steps of 50 ms make one second.
            root.draw(canvas);
        }
    }

    private static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private void assertScreen(MainActivity activity, int position) {
        Fragment fragment = content(activity);
        // Position 8 is the about entry, and every other position opens a timetable.
        assertEquals(position == 8 ? AboutAppFragment.class : ConnectionListFragment.class, fragment.getClass());
        // The position travels as a string argument, so position 3 must arrive as "3".
        assertEquals("" + position, fragment.getArguments().getString("position"));
        assertEquals(menuItems[position], activity.getSupportActionBar().getTitle());
    }

    @Test
    public void startShowsMenuActionBarAdAndDrawer() {
        MainActivity activity = start();
        assertTrue(content(activity) instanceof MenuListFragment);
        for (int i = 0; i < 9; i++) {
            assertEquals(menuItems[i], ((Button) activity.findViewById(buttons[i])).getText());
        }
        assertEquals("StrahovBusGuide", activity.getSupportActionBar().getTitle());
        assertTrue(((LinearLayout) activity.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
        ListView drawer = (ListView) activity.findViewById(R.id.drawer);
        assertEquals(9, drawer.getCount());
        assertEquals(menuItems[4], drawer.getItemAtPosition(4));
    }

    @Test
    public void firstStartDialogTryStoresFlagAndOpensStore() {
        MainActivity activity = start();
        // Robolectric keeps the last AlertDialog built, which on a first start is the one this
        // activity shows.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Hra Grab and Drag", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(activity);
        assertTrue(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("dialogShown", false));
        assertEquals(Uri.parse("market://details?id=com.raldavo.GrabandDrag"), shadowOf(activity).getNextStartedActivity().getData());
        start();
        // Once the flag is stored, a second start shows no new dialog, so the latest dialog is
        // still the one clicked.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void firstStartDialogBoreStoresFlagOnly() {
        MainActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(activity);
        assertTrue(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("dialogShown", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
        start();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void storeFallsBackToWebLinkWhenNothingHandlesMarket() {
        MainActivity activity = start();
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.raldavo.GrabandDrag");
        // Only the web link resolves to an activity; with checkActivities(true), starting an
        // intent nothing handles throws ActivityNotFoundException, so the market link fails and
        // the web link must be started.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        shadowOf(activity.getApplication()).checkActivities(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(activity);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void drawerOpensClosesAndOpensEachEntry() {
        MainActivity activity = start();
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ListView drawer = (ListView) activity.findViewById(R.id.drawer);
        // The home item toggles the drawer: the first press opens it and the second closes it.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle(activity);
        assertTrue(drawerLayout.isDrawerOpen(drawer));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle(activity);
        assertFalse(drawerLayout.isDrawerOpen(drawer));
        for (int i = 0; i < 9; i++) {
            shadowOf(activity).clickMenuItem(android.R.id.home);
            idle(activity);
            shadowOf(drawer).performItemClick(i);
            idle(activity);
            assertScreen(activity, i);
            // isDrawerVisible is false only once no part of the drawer shows, so this proves that
            // choosing an entry closed it fully.
            assertFalse(drawerLayout.isDrawerVisible(drawer));
        }
    }

    @Test
    public void menuButtonsOpenTheDrawerScreens() {
        MainActivity activity = start();
        for (int i = 0; i < 9; i++) {
            activity.findViewById(buttons[i]).performClick();
            idle(activity);
            assertScreen(activity, i);
            // Back must return to the start menu, since the next round clicks its buttons.
            activity.onBackPressed();
            idle(activity);
        }
    }

    @Test
    public void aboutShowsTheAboutScreen() {
        MainActivity activity = start();
        activity.findViewById(R.id.b8).performClick();
        idle(activity);
        // The about screen's root view is itself the TextView.
        TextView about = (TextView) content(activity).getView();
        assertTrue(about.isShown());
        assertTrue(about.getText().toString().startsWith("StrahovBusGuide"));
    }

    @Test
    public void backReturnsThroughOpenedScreens() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.b0).performClick();
        idle(activity);
        shadowOf((ListView) activity.findViewById(R.id.drawer)).performItemClick(8);
        idle(activity);
        // Turning the phone recreates the activity, which keeps the screens opened.
        activity = controller.recreate().get();
        idle(activity);
        // The recreated activity restores both screens, so two backs walk from about to the
        // timetable and then to the menu.
        assertTrue(content(activity) instanceof AboutAppFragment);
        activity.onBackPressed();
        idle(activity);
        assertTrue(content(activity) instanceof ConnectionListFragment);
        activity.onBackPressed();
        idle(activity);
        assertTrue(content(activity) instanceof MenuListFragment);
        // Going back to the menu resets the title to the app name.
        assertEquals("StrahovBusGuide", activity.getSupportActionBar().getTitle());
    }
}
