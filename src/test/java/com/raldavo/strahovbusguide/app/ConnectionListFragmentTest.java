/*
 * Drives the timetable screen under Robolectric with a paused main looper, checking its rows,
 * countdowns and colours, the refresh every second, and the all-lines and coming modes. Each test
 * first pins the local clock with pin and then opens a fresh activity with open, which sets the
 * controller and activity fields that later steps use. It then advances time with tick so that
 * queued refresh callbacks run. The rows and departures helpers read the list back through its
 * adapter.
 */
package com.raldavo.strahovbusguide.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The timetable reads the clock through Calendar and SimpleDateFormat in the default time zone,
 * so each test pins the local time with a default zone whose offset moves now to the wanted time.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionListFragmentTest {
    /**
     * Captured when JUnit creates the instance for each test, before any pin, so restoreTimeZone
     * can undo the pinned zone for later tests.
     */
    private final TimeZone original = TimeZone.getDefault();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(original);
    }

    private static void pin(int dayOfWeek, int hours, int minutes, int seconds) {
        Calendar wanted = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Only the current instant is kept; the fields set below move within this calendar's own
        // week, and the milliseconds are zeroed so the pinned time is a whole second.
        long now = wanted.getTimeInMillis();
        wanted.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        wanted.set(Calendar.HOUR_OF_DAY, hours);
        wanted.set(Calendar.MINUTE, minutes);
        wanted.set(Calendar.SECOND, seconds);
        wanted.set(Calendar.MILLISECOND, 0);
        // The zone offset is the gap from now to the wanted UTC time, so local time reads as
        // wanted: now Monday 10:00:00.250 and wanted Wednesday 19:57:29 give 2 days 9 h 57 min
        // 28.75 s. A gap under a week, at most about 605 million ms, fits the int cast, and
        // SimpleTimeZone has no daylight rules here, so the offset never shifts.
        TimeZone.setDefault(new SimpleTimeZone((int) (wanted.getTimeInMillis() - now), "pinned"));
    }

    /** Opens the timetable at the position through its start-menu button. */
    private ConnectionListFragment open(int position) {
        // Every call builds a new activity and replaces controller and activity, so a later pause
        // or resume acts on the activity opened last.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Only the eight timetable buttons are listed, because b8 opens the about screen, which
        // the cast below would reject; position must be 0 to 7.
        int[] buttons = {R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7};
        activity.findViewById(buttons[position]).performClick();
        // The click only queues the fragment transaction, and idling runs it so findFragmentById
        // sees the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (ConnectionListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Half a second into a tick, restarts the refresh; the list then stays until a second later. */
    private static void assertSingleRefresh(ConnectionListFragment fragment, Runnable restart) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        restart.run();
        ListAdapter shown = fragment.getListView().getAdapter();
        // A callback left over from before the restart would fall due at 1000 ms and swap the
        // adapter, while the restarted one falls due only at 1500 ms. So with the one-second
        // refresh, the adapter stays unchanged only if the restart dropped the pending refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertSame(shown, fragment.getListView().getAdapter());
    }

    /** The rows as the list shows them, each drawn by the adapter. */
    private static String[] rows(ConnectionListFragment fragment) {
        ListView list = fragment.getListView();
        String[] rows = new String[list.getCount()];
        for (int i = 0; i < rows.length; i++) {
            // A null convertView makes the adapter build a new view per row, and the cast needs
            // every row to be a TextView.
            rows[i] = ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
        }
        return rows;
    }

    private static String[] departures(ConnectionListFragment fragment) {
        String[] rows = rows(fragment);
        for (int i = 0; i < rows.length; i++) {
            // Keeps the text before the first space, so 19:58 (zbývá 30 sekund) gives 19:58, and a
            // row without a space stays whole.
            rows[i] = rows[i].split(" ")[0];
        }
        return rows;
    }

    @Test
    public void weekdayListsNextFiveColouredDeparturesEverySecond() {
        pin(Calendar.WEDNESDAY, 19, 57, 29);
        ConnectionListFragment fragment = open(1);
        // Starting the app takes a while: the seconds are read right after the next tick.
        pin(Calendar.WEDNESDAY, 19, 57, 30);
        // After this tick the list is redrawn at 19:57:30, so 19:58 is 30 seconds away and every
        // row ends in 30 seconds.
        tick();
        assertEquals("Dejvická - Koleje Strahov ", ((TextView) fragment.getView().findViewById(R.id.num)).getText());
        assertArrayEquals(new String[]{"19:58 (zbývá 30 sekund)", "20:10 (zbývá 12 minut 30 sekund)",
                "20:25 (zbývá 27 minut 30 sekund)", "20:40 (zbývá 42 minut 30 sekund)",
                "20:55 (zbývá 57 minut 30 sekund)"}, rows(fragment));
        ListView list = fragment.getListView();
        // The first row, 30 seconds away, must be red, the row 12 minutes 30 seconds away orange,
        // the next yellow and the last two green.
        int[] colours = {Color.RED, Color.rgb(255, 165, 0), Color.YELLOW, Color.GREEN, Color.GREEN};
        for (int i = 0; i < colours.length; i++) {
            assertEquals(colours[i], ((TextView) list.getAdapter().getView(i, null, list)).getCurrentTextColor());
        }
        ListAdapter shown = list.getAdapter();
        tick();
        // Each refresh installs a new adapter, which is what lets assertNotSame and assertSame
        // tell a refresh from none.
        assertNotSame(shown, list.getAdapter());
        assertSingleRefresh(fragment, () -> controller.pause().resume());
    }

    @Test
    public void weekendShowsNoticeAndEmptyList() {
        pin(Calendar.SATURDAY, 10, 0, 0);
        ConnectionListFragment fragment = open(0);
        assertEquals("Tato aplikace neobsahuje víkendové jízdní řády.", ((TextView) fragment.getView().findViewById(R.id.num)).getText());
        assertEquals(0, fragment.getListView().getCount());
        // A list left open on Friday night empties at midnight.
        pin(Calendar.FRIDAY, 23, 59, 30);
        fragment = open(6);
        // Saturday of the same week follows Friday, so this is one minute later and the tick
        // crosses midnight into the weekend.
        pin(Calendar.SATURDAY, 0, 0, 30);
        tick();
        assertEquals(0, fragment.getListView().getCount());
    }

    @Test
    public void allLinesListsEveryDepartureAndStopsRefresh() {
        pin(Calendar.MONDAY, 12, 0, 0);
        ConnectionListFragment fragment = open(0);
        fragment.getView().findViewById(R.id.alllines).performClick();
        ListAdapter shown = fragment.getListView().getAdapter();
        // All-lines mode gives 179 items, the first being the bare time 0:19 with no countdown.
        assertEquals(179, shown.getCount());
        assertEquals("0:19", shown.getItem(0));
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.menu_btn).getVisibility());
        tick();
        tick();
        // The adapter is unchanged after two ticks, so all-lines mode stopped the refresh.
        assertSame(shown, fragment.getListView().getAdapter());
    }

    @Test
    public void comingShowsNextDeparturesAndRefreshesAgain() {
        pin(Calendar.MONDAY, 12, 0, 0);
        ConnectionListFragment fragment = open(0);
        fragment.getView().findViewById(R.id.alllines).performClick();
        tick();
        fragment.getView().findViewById(R.id.coming).performClick();
        // From Monday 12:00, the next five departures for position 0 start at 12:08.
        assertArrayEquals(new String[]{"12:08", "12:15", "12:23", "12:30", "12:38"}, departures(fragment));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.menu_btn).getVisibility());
        ListAdapter shown = fragment.getListView().getAdapter();
        tick();
        assertNotSame(shown, fragment.getListView().getAdapter());
        assertSingleRefresh(fragment, () -> fragment.getView().findViewById(R.id.coming).performClick());
    }

    @Test
    public void menuButtonReturnsToStartMenu() {
        pin(Calendar.MONDAY, 12, 0, 0);
        open(3).getView().findViewById(R.id.menu_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MenuListFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.b8).getVisibility());
    }

    @Test
    public void listGoesOnPastMidnight() {
        pin(Calendar.THURSDAY, 23, 50, 0);
        // At 23:50 the list runs on past midnight, from 23:59 to 0:19 and then to the
        // early-morning departures.
        assertArrayEquals(new String[]{"23:59", "0:19", "4:26", "4:56", "5:16"}, departures(open(0)));
        pin(Calendar.THURSDAY, 23, 55, 0);
        assertArrayEquals(new String[]{"0:10", "0:30", "4:50", "5:10", "5:30"}, departures(open(1)));
    }

    @Test
    public void shrinkingListShowsEachDepartureOnce() {
        pin(Calendar.TUESDAY, 2, 33, 30);
        ConnectionListFragment fragment = open(6);
        assertArrayEquals(new String[]{"2:34", "3:04", "3:34", "4:04", "4:34"}, departures(fragment));
        pin(Calendar.TUESDAY, 2, 34, 1);
        tick();
        // Once 2:34 has passed, the list holds four rows rather than repeating one, so five is
        // only a maximum.
        assertArrayEquals(new String[]{"3:04", "3:34", "4:04", "4:34"}, departures(fragment));
    }
}
