/*
 * Robolectric tests of the timeline screen, Schedular, and its category filter screen. Each test
 * adds a baby born just after a local midnight a few days back, and places events at hour offsets
 * from midnights built by dayStart, so rows and pixel positions do not depend on the clock. The
 * screen fills its list off the main thread, so loaded polls until enough rows appear. strip
 * renders one row's strip into a bitmap, which colourAt samples by minute. The database is reset
 * before and after each test.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.Schedular;
import com.telmelio.babycare.activity.SelectEventInCalendar;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycareplus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The daily timeline: one row per day since birth, each with that day's sleep, feeding and awake
 * totals and a 24-hour strip of the day's events; the category filter; loading older days.
 * The screen is 1485 dp wide at mdpi, so the strip (screen less 45 dp) is 1440 px: one pixel a
 * minute.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1485dp-h3000dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimelineTest {

	/**
	 * Milliseconds in one hour.
	 */
	private static final long HOUR = 3600000L;

	private Context app;
	private DataCenter data;
	private int baby;

	@Before
	public void freshDatabase() throws Exception {
		BabyFixtures.freshDatabase();
		app = RuntimeEnvironment.getApplication();
		data = BabyFixtures.data(app);
	}

	@After
	public void closeDatabase() throws Exception {
		BabyFixtures.freshDatabase();
	}

	@Test
	public void timelineFromTheMenuShowsEachDaySinceBirthWithItsTotals() {
		// Born one minute after midnight three days back, so the list holds four rows, from today
		// back to the birth day.
		baby = BabyFixtures.addBaby(app, "Emma", dayStart(-3) + 60000L);
		// A sleep from 23:00 two days ago to 02:00 yesterday, and a 30-minute breast feed yesterday.
		addEvent(EnumManager.EventType.SLEEP, dayStart(-2) + 23 * HOUR, dayStart(-1) + 2 * HOUR);
		addEvent(EnumManager.EventType.BREASTFEED, dayStart(-1) + 9 * HOUR, dayStart(-1) + 9 * HOUR + HOUR / 2);

		Activity home = Robolectric.buildActivity(BabyCareMain.class).setup().get();
		shadowOf(home).clickMenuItem(R.id.menu_schedular);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Schedular.class.getName(), next.getComponent().getClassName());
		// Polls until the background load has produced all four rows.
		ListView list = loaded(Robolectric.buildActivity(Schedular.class, next).setup().get(), 4);

		assertEquals(4, list.getAdapter().getCount());
		// Rows run newest first: row 0 is today and row 3 is the birth day.
		assertEquals(dayStart(0), day(list, 0).get("startOfDay"));
		assertEquals(dayStart(-3), day(list, 3).get("startOfDay"));
		// The sleep across midnight is listed once in yesterday's row.
		List<?> sleeps = (List<?>) day(list, 1).get("SleepTime");
		assertEquals(1, sleeps.size());

		View yesterday = list.getAdapter().getView(1, null, list);
		// Yesterday holds the part of the sleep after midnight, 00:00 to 02:00, which is 2h. Awake
		// time is 24h - 2h = 22h, and the breast feed is 30m.
		assertEquals("02h00m", text(yesterday, R.id.chart_itemtxt_night_sleep));
		assertEquals("22h00m", text(yesterday, R.id.awake_chart_itemtxt));
		assertEquals("00h30m", text(yesterday, R.id.feed_chart_itemtxt));
		View dayBefore = list.getAdapter().getView(2, null, list);
		// The day before holds 23:00 to midnight, 1h, so 23h awake; it had no feed, so its feed
		// figure is hidden.
		assertEquals("01h00m", text(dayBefore, R.id.chart_itemtxt_night_sleep));
		assertEquals("23h00m", text(dayBefore, R.id.awake_chart_itemtxt));
		assertEquals(View.GONE, dayBefore.findViewById(R.id.feed_chart_itemtxt).getVisibility());
		View birthDay = list.getAdapter().getView(3, null, list);
		// The birth day has no events, so all 24h count as awake.
		assertEquals("00h00m", text(birthDay, R.id.chart_itemtxt_night_sleep));
		assertEquals("24h00m", text(birthDay, R.id.awake_chart_itemtxt));
	}

	@Test
	public void dayStripDrawsEachEventInItsCategoryColourAtItsTime() {
		baby = BabyFixtures.addBaby(app, "Emma", dayStart(-3) + 60000L);
		addEvent(EnumManager.EventType.SLEEP, dayStart(-2) + 23 * HOUR, dayStart(-1) + 2 * HOUR);
		addEvent(EnumManager.EventType.DIARY, dayStart(-1) + 10 * HOUR, 0);
		addEvent(EnumManager.EventType.BOTTLE, dayStart(-1) + 16 * HOUR, dayStart(-1) + 16 * HOUR + 120000L);
		addEvent(EnumManager.EventType.DIAPER, dayStart(-1) + 18 * HOUR, 0);
		ListView list = loaded(Robolectric.buildActivity(Schedular.class).setup().get(), 4);

		// Row 1 is yesterday. At one pixel a minute, minute 60 is 01:00, inside the sleep.
		Bitmap strip = strip(list, 1);
		assertEquals(color(R.color.schedular_sleep_color), colourAt(strip, 60));
		// Diary and diaper are instants at 10:00 and 18:00; sampling seven minutes later shows
		// their marks have width.
		assertEquals(color(R.color.schedular_diary_color), colourAt(strip, 10 * 60 + 7));
		// A two-minute bottle feed is drawn a quarter of an hour long.
		assertEquals(color(R.color.schedular_bottle_color), colourAt(strip, 16 * 60 + 10));
		assertEquals(color(R.color.schedular_diaper_color), colourAt(strip, 18 * 60 + 7));
		// 12:30 is empty and outside the night, so the background shows white.
		assertEquals(Color.WHITE, colourAt(strip, 12 * 60 + 30));
		// The default night, 20:00 to 08:00, is shaded.
		assertNotEquals(Color.WHITE, colourAt(strip, 22 * 60 + 30));
		// A sleep across midnight is drawn on the earlier day's strip up to midnight.
		assertEquals(color(R.color.schedular_sleep_color), colourAt(strip(list, 2), 23 * 60 + 30));
	}

	@Test
	public void filterShowsOnlyTheChosenCategories() {
		baby = BabyFixtures.addBaby(app, "Emma", dayStart(-3) + 60000L);
		addEvent(EnumManager.EventType.SLEEP, dayStart(-1) + HOUR, dayStart(-1) + 2 * HOUR);
		addEvent(EnumManager.EventType.BOTTLE, dayStart(-1) + 16 * HOUR, dayStart(-1) + 17 * HOUR);
		Activity schedular = Robolectric.buildActivity(Schedular.class).setup().get();
		// Before filtering, the legend grid lists 17 categories.
		assertEquals(17, ((GridView) schedular.findViewById(R.id.gridview_event)).getAdapter().getCount());
		shadowOf(schedular).clickMenuItem(R.id.menu_filter);
		Intent next = shadowOf(schedular).getNextStartedActivity();
		assertEquals(SelectEventInCalendar.class.getName(), next.getComponent().getClassName());

		Activity select = Robolectric.buildActivity(SelectEventInCalendar.class, next).setup().get();
		ListView choices = select.findViewById(R.id.listview_select_event_calendar);
		// The first choice starts with every category ticked: untick all but sleep (0) and diary (3).
		for (int position = 0; position < choices.getAdapter().getCount(); position++) {
			if (position != 0 && position != 3) {
				// Each item click toggles that row's tick.
				choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, 0);
			}
		}
		// Confirming finishes the filter screen. The new Schedular below is built without an
		// intent and still shows the saved choice.
		select.findViewById(R.id.btn_sure).performClick();
		assertTrue(select.isFinishing());

		ListView list = loaded(Robolectric.buildActivity(Schedular.class).setup().get(), 4);
		ListAdapter legend = ((GridView) ((Activity) list.getContext()).findViewById(R.id.gridview_event)).getAdapter();
		// Only the two kept categories remain in the legend, sleep first.
		assertEquals(2, legend.getCount());
		assertEquals(app.getString(R.string.sleep), text(legend.getView(0, null, null), R.id.event_name));
		assertEquals(app.getString(R.string.diary), text(legend.getView(1, null, null), R.id.event_name));
		Bitmap strip = strip(list, 1);
		// Minute 90 is 01:30, inside the sleep; the bottle at 16:30 is no longer drawn.
		assertEquals(color(R.color.schedular_sleep_color), colourAt(strip, 90));
		assertEquals(Color.WHITE, colourAt(strip, 16 * 60 + 30));
	}

	@Test
	public void pullingUpAtTheEndLoadsOlderDaysTwentyAtATime() {
		// Born 44 days back, so 45 rows in all: 20 on the first load, 40 after one pull, and the
		// last 5 after the second.
		baby = BabyFixtures.addBaby(app, "Emma", dayStart(-44) + 60000L);
		Activity schedular = Robolectric.buildActivity(Schedular.class).setup().get();
		ListView list = loaded(schedular, 20);
		assertEquals(20, list.getAdapter().getCount());
		pullUp(list);
		list = loaded(schedular, 40);
		assertEquals(40, list.getAdapter().getCount());
		pullUp(list);
		list = loaded(schedular, 45);
		assertEquals(45, list.getAdapter().getCount());
		assertEquals(dayStart(-44), day(list, 44).get("startOfDay"));
		// Nothing older than the birth day is loaded.
		pullUp(list);
		// Real time and looper time both pass, so a load started by this pull would have posted
		// its rows before the count is checked.
		SystemClock.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(45, list.getAdapter().getCount());
	}

	// ---- helpers ----

	private void addEvent(EnumManager.EventType type, long start, long end) {
		// Uses empty text fields, subtype 0 and amount 0. Instants such as diary and diaper
		// entries pass end 0.
		data.insertEvent(new Event(0, type, baby, start, start, start, end, "", 0, TimeZone.getDefault().getID(),
				EnumManager.EventStatus.HAPPENDED_LASTEST, EnumManager.RecordStatus.NORMAL, 0, null, "", ""));
	}

	/** Midnight of today plus the given number of days. */
	private static long dayStart(int days) {
		// Uses the default zone, as the app's days do. The time fields are zeroed before days are
		// added, so the result stays on a local midnight.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTimeInMillis();
	}

	/** Waits for the screen's loading task to show the given number of days; returns the list. */
	private static ListView loaded(Activity schedular, int days) {
		ListView list = schedular.findViewById(R.id.duration_statistics_listview);
		// Up to 500 rounds of 20 ms looper time and 5 ms real sleep give the background loader
		// time to run. The list is returned even if the count is never reached, so the caller's
		// assertEquals reports the shortfall.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (list.getAdapter() != null && list.getAdapter().getCount() >= days) {
				return list;
			}
			SystemClock.sleep(5);
		}
		return list;
	}

	/** Scrolls to the end of the list and pulls up by 300 px. */
	private static void pullUp(ListView list) {
		// The list is moved to its last row and allowed to settle, so the drag starts at the end,
		// where a pull-up applies.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		long t = SystemClock.uptimeMillis();
		// Down at y 900, move to 750, up at 600: a 300 px upward drag over 200 ms of event time.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 900, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 750, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> day(ListView list, int position) {
		return (Map<String, Object>) list.getAdapter().getItem(position);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private int color(int id) {
		return app.getColor(id);
	}

	/** The day strip of a row, drawn into a bitmap. */
	private static Bitmap strip(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		View strip = ((ViewGroup) row.findViewById(R.id.view_chart_item)).getChildAt(0);
		// Measure specs of 0 are unspecified, so the strip takes its own size; the width check
		// then ties one pixel to one minute.
		strip.measure(0, 0);
		strip.layout(0, 0, strip.getMeasuredWidth(), strip.getMeasuredHeight());
		assertEquals(1440, strip.getWidth());
		Bitmap bitmap = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
		strip.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The colour in the middle height of the strip at that minute of the day, away from the "now" line. */
	private static int colourAt(Bitmap strip, int minute) {
		Calendar now = Calendar.getInstance();
		int nowX = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// nowX is the current minute of the day. A sample within six minutes of the now line is
		// moved off it: four minutes left if at or before now, six right if after. With now at
		// 10:03 (603), minute 600 is read at 596 and minute 605 at 611.
		int x = Math.abs(minute - nowX) > 6 ? minute : minute <= nowX ? minute - 4 : minute + 6;
		// Half height keeps the sample in the strip's middle band.
		return strip.getPixel(x, strip.getHeight() / 2);
	}
}
