/*
 * Robolectric tests drive the month calendar through two paths. One follows the home screen's
 * calendar card into DateWidget, moves a month ahead, clicks the cell for the 1st, and checks that
 * History opens at that midnight and that History's calendar icon leads back. The other stores
 * records around a year end and reads the per-type, per-day grid from EventManager.getEventByDTime
 * directly. Each test starts from a fresh database holding one baby, and the database is reset
 * again afterwards. The view helpers search the window's view tree depth-first.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.DateWidget;
import com.telmelio.babycare.activity.History;
import com.telmelio.babycare.provider.BabyDiary;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.EventManager;
import com.telmelio.babycare.provider.LifeRecord;
import com.telmelio.babycareplus.R;
import com.telmelio.calendar.DateWidgetDayCell;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The month calendar: opened from the home screen's calendar card and from History, it shows the
 * month's days with their events; picking a day opens History at that day.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	private static final long HOUR = 3600000L;

	private Context app;
	private DataCenter data;
	private int baby;

	/**
	 * Runs before each test, so every test sees only the baby added here and the records it
	 * inserts itself.
	 */
	@Before
	public void freshDatabase() throws Exception {
		BabyFixtures.freshDatabase();
		app = RuntimeEnvironment.getApplication();
		data = BabyFixtures.data(app);
		// Birth is 400 days back, which keeps it before every record inserted below. The earliest
		// of these is 9 hours before 28 December of last year, at most about 369 days ago.
		baby = BabyFixtures.addBaby(app, "Emma", System.currentTimeMillis() - 400 * 24 * HOUR);
	}

	/**
	 * Resets the database again so rows left by these tests do not reach tests that run later.
	 */
	@After
	public void closeDatabase() throws Exception {
		BabyFixtures.freshDatabase();
	}

	@Test
	public void dayPickedOnTheHomeCalendarOpensHistoryAtThatDay() {
		Activity home = Robolectric.buildActivity(BabyCareMain.class).setup().get();
		// Lets work posted during setup finish before the card is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.card_feature_calendar).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(DateWidget.class.getName(), next.getComponent().getClassName());

		// The recorded intent is handed on because Robolectric only records started activities and
		// does not launch them.
		Activity calendar = Robolectric.buildActivity(DateWidget.class, next).setup().get();
		button(calendar, ">").performClick();
		// Builds local midnight on the 1st of the current month and then adds one month; on 15
		// March, for example, it becomes 1 April 00:00:00.000. The milliseconds must be cleared
		// because getInstance keeps the current ones, and cell() compares exact milliseconds.
		Calendar first = Calendar.getInstance();
		first.set(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1, 0, 0, 0);
		first.set(Calendar.MILLISECOND, 0);
		first.add(Calendar.MONTH, 1);
		DateWidgetDayCell cell = cell(calendar, first);
		assertNotNull("no cell for the 1st of next month", cell);
		cell.performClick();
		// Picking a day closes the calendar, and the picked midnight travels to History as the
		// "SelectedTime" extra.
		assertTrue(calendar.isFinishing());
		next = shadowOf(calendar).getNextStartedActivity();
		assertEquals(History.class.getName(), next.getComponent().getClassName());
		assertEquals(first.getTimeInMillis(), next.getLongExtra("SelectedTime", 0));

		Activity history = Robolectric.buildActivity(History.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = history.findViewById(R.id.pager);
		// The page at index 1 must carry the picked day's title, with month and day as two digits
		// each; for 1 April that is " 04 -01".
		assertEquals(String.format(" %02d -%02d", first.get(Calendar.MONTH) + 1, 1), pager.getAdapter().getPageTitle(1));

		history.findViewById(R.id.img_calendar).performClick();
		assertEquals(DateWidget.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
		assertTrue(history.isFinishing());
	}

	@Test
	public void eventsAreMarkedOnTheirDayAcrossTheYearEnd() {
		// Six weeks from 28 December.
		Calendar start = Calendar.getInstance();
		// The range starts at midnight on 28 December of last year and ends 42 days later minus 1
		// ms. That is 23:59:59.999 on 7 February, so the grid has 42 day columns numbered from 0.
		start.set(start.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 28, 0, 0, 0);
		start.set(Calendar.MILLISECOND, 0);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.DAY_OF_MONTH, 42);
		end.add(Calendar.MILLISECOND, -1);
		long dec28 = start.getTimeInMillis();
		long day = 24 * HOUR;

		// Each record's column is its whole-day offset from 28 December. The sleep from 30 Dec
		// 22:00 to 31 Dec 06:00 is expected only on its start column 2. The hygiene record of
		// subtype 2 is expected to leave column 4 unmarked.
		addEvent(EnumManager.EventType.DIAPER, dec28 + 5 * day + 10 * HOUR, 0); // 2 January
		addEvent(EnumManager.EventType.SLEEP, dec28 + 2 * day + 22 * HOUR, dec28 + 3 * day + 6 * HOUR); // 30 Dec
		addEvent(EnumManager.EventType.HYGIENE, dec28 + 3 * day + 9 * HOUR, 1); // 31 Dec, a bath
		addEvent(EnumManager.EventType.HYGIENE, dec28 + 4 * day + 9 * HOUR, 2); // 1 Jan, another kind
		// The bottle falls at 15:00 on 27 December, outside the range, so its row must stay all
		// zero.
		addEvent(EnumManager.EventType.BOTTLE, dec28 - 9 * HOUR, 0); // before the calendar
		data.insertLifeRecord(new LifeRecord(baby, dec28 + day + HOUR, dec28 + day + HOUR, dec28 + day + HOUR, 5f, 0f,
				0f, "", 0, TimeZone.getDefault().getID())); // 29 Dec
		data.insertBabyNote(new BabyDiary(0, baby, (byte) EnumManager.EventType.DIARY.ordinal(), dec28 + 41 * day + HOUR,
				dec28 + 41 * day + HOUR, "first smile", (byte) 1, TimeZone.getDefault().getID(), (byte) 0, "", "",
				dec28 + 41 * day + HOUR)); // the last day shown, 7 February

		// The grid is indexed first by event type ordinal and then by day column. The growth
		// record comes from the LifeRecord, and the diary mark from the BabyDiary.
		int[][] marks = new EventManager(app).getEventByDTime(baby, start, end);
		assertMarkedOnlyOn(marks, EnumManager.EventType.DIAPER, 5);
		assertMarkedOnlyOn(marks, EnumManager.EventType.SLEEP, 2);
		assertMarkedOnlyOn(marks, EnumManager.EventType.HYGIENE, 3);
		assertMarkedOnlyOn(marks, EnumManager.EventType.GROWTH, 1);
		assertMarkedOnlyOn(marks, EnumManager.EventType.DIARY, 41);
		// -1 matches no column, so each of the 42 bottle cells must be 0.
		assertMarkedOnlyOn(marks, EnumManager.EventType.BOTTLE, -1);
	}

	// ---- helpers ----

	private void addEvent(EnumManager.EventType type, long start, long endOrSubtype) {
		// Only SLEEP stores the third argument as an end time. For every other type that argument
		// becomes the subtype, and the end stays 0.
		boolean timed = type == EnumManager.EventType.SLEEP;
		data.insertEvent(new Event(0, type, baby, start, start, start, timed ? endOrSubtype : 0, "",
				timed ? 0 : (int) endOrSubtype, TimeZone.getDefault().getID(), EnumManager.EventStatus.HAPPENDED_LASTEST,
				EnumManager.RecordStatus.NORMAL, 0, null, "", ""));
	}

	/**
	 * Checks all 42 columns: the given column must hold exactly 1 and every other column 0.
	 */
	private static void assertMarkedOnlyOn(int[][] marks, EnumManager.EventType type, int column) {
		for (int i = 0; i < 42; i++) {
			assertEquals(type + " on day " + i, i == column ? 1 : 0, marks[type.ordinal()][i]);
		}
	}

	/**
	 * Returns the first Button in the tree whose text equals the given text, or null if there is
	 * none.
	 */
	private static Button button(Activity activity, String text) {
		View found = find(activity.getWindow().getDecorView(), v -> v instanceof Button && text.equals(((Button) v).getText().toString()));
		return (Button) found;
	}

	/**
	 * Matches a day cell by the exact millisecond of its date, so the caller's Calendar must be
	 * built to the millisecond.
	 */
	private static DateWidgetDayCell cell(Activity calendar, Calendar date) {
		return (DateWidgetDayCell) find(calendar.getWindow().getDecorView(), v -> v instanceof DateWidgetDayCell
				&& ((DateWidgetDayCell) v).getDate().getTimeInMillis() == date.getTimeInMillis());
	}

	private interface Match {
		boolean test(View view);
	}

	/**
	 * A pre-order depth-first search that returns the first matching view, checking the view
	 * itself before its children, or null when nothing matches.
	 */
	private static View find(View view, Match match) {
		if (match.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
