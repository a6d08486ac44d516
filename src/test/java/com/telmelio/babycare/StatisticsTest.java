/*
 * Robolectric tests that put one baby's bottle, pumping, diaper and sleep events into a reset
 * database, then check the figures shown by the statistics comparison screen, the chart screen and
 * History. Every event time is an offset in minutes from the now read in setUp, so today,
 * yesterday and the seven- and thirty-day windows are all relative to when the test starts. Chart
 * screens are opened directly with a showEventType extra, and their data is read back by
 * reflection from the activity's private mDataset field. The database is reset before and after
 * each test.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.EventStatisticalCharts;
import com.telmelio.babycare.activity.EventStatisticalComparison;
import com.telmelio.babycare.activity.History;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.Events;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import com.ms.square.android.expandabletextview.ExpandableTextView;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
	/**
	 * Milliseconds in one minute; every offset is built from it, so ninety days is 90 * 24 * 60 *
	 * MIN.
	 */
	private static final long MIN = 60000L;
	private TimeZone zone;
	private DataCenter data;
	private int babyId;
	private long now;

	@Before
	public void setUp() throws Exception {
		// This is called before now is read. The tests count an event up to four hours before now
		// as today's, which holds only when now is at least that far past local midnight.
		zone = BabyFixtures.localTimeNearNoon();
		now = System.currentTimeMillis();
		BabyFixtures.freshDatabase();
		data = BabyFixtures.data(RuntimeEnvironment.getApplication());
		// Birth is ninety days back, so every event the tests insert comes after it, the oldest
		// being ten days back.
		babyId = BabyFixtures.addBaby(RuntimeEnvironment.getApplication(), "Emma", now - 90L * 24 * 60 * MIN);
	}

	@After
	public void tearDown() throws Exception {
		BabyFixtures.freshDatabase();
		// Makes the zone kept in setUp the default again, so later tests do not inherit a changed
		// default.
		TimeZone.setDefault(zone);
	}

	/**
	 * Inserts a NORMAL, HAPPENDED_LASTEST event for the baby in the current default zone, using
	 * start for all three start-time fields. Instant events such as diapers pass end 0. For
	 * diapers, subType picks the kind, and History counts subtype 1 as pee. Amount is in
	 * millilitres.
	 */
	private void event(EnumManager.EventType type, long start, long end, int subType, float amount) {
		data.insertEvent(new Event(0, type, babyId, start, start, start, end, null, subType,
				TimeZone.getDefault().getID(), EnumManager.EventStatus.HAPPENDED_LASTEST,
				EnumManager.RecordStatus.NORMAL, amount, null, null, null));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The dataset is read fresh on every call rather than cached, so a read after a radio button
	 * change sees the rebuilt dataset.
	 */
	private static XYMultipleSeriesDataset chart(EventStatisticalCharts charts) throws Exception {
		Field dataset = EventStatisticalCharts.class.getDeclaredField("mDataset");
		dataset.setAccessible(true);
		return (XYMultipleSeriesDataset) dataset.get(charts);
	}

	@Test
	public void todaysFeedsAndDiapersAreCountedAndCharted() throws Exception {
		// Two bottles of 120 and 90 ml today give 2 feeds, 210 ml in total and 210 / 2 = 105 ml
		// per feed.
		event(EnumManager.EventType.BOTTLE, now - 240 * MIN, now - 230 * MIN, 1, 120);
		event(EnumManager.EventType.BOTTLE, now - 60 * MIN, now - 50 * MIN, 1, 90);
		// Diaper subtypes 1 and 2 give one pee and one poo, two diapers in all.
		event(EnumManager.EventType.DIAPER, now - 120 * MIN, 0, 1, 0);
		event(EnumManager.EventType.DIAPER, now - 20 * MIN, 0, 2, 0);

		Activity home = Robolectric.buildActivity(BabyCareMain.class).setup().get();
		// Lets the home screen finish the work it posted during setup before its statistics tab is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.tabStatisticsLinearLayout).performClick();
		// The click only records the start request, so the next activity is built from that intent
		// to receive whatever it carries.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(EventStatisticalComparison.class.getName(), next.getComponent().getClassName());
		EventStatisticalComparison stats = Robolectric.buildActivity(EventStatisticalComparison.class, next).setup().get();
		assertEquals("2 times", text(stats, R.id.bottle_times_today).trim());
		assertEquals("105.00ml per feed", text(stats, R.id.bottle_amount_avg).trim());
		assertEquals("210.00ml in total", text(stats, R.id.bottle_amount_total).trim());
		assertEquals("2 diapers", text(stats, R.id.diaper_times_avg).trim());
		assertEquals("1 poo", text(stats, R.id.poo_times).trim());
		assertEquals("1 pee", text(stats, R.id.pee_times).trim());

		stats.findViewById(R.id.btn_show_bottle).performClick();
		next = shadowOf(stats).getNextStartedActivity();
		assertEquals(EventStatisticalCharts.class.getName(), next.getComponent().getClassName());
		EventStatisticalCharts charts = Robolectric.buildActivity(EventStatisticalCharts.class, next).setup().get();
		XYMultipleSeriesDataset dataset = chart(charts);
		// Amount per day over the last 7 days, today last.
		assertEquals(6, dataset.getSeriesCount());
		assertEquals(7, dataset.getSeriesAt(0).getItemCount());
		// Both bottles add up on today's point, index 6, and the day before stays empty.
		assertEquals(210, dataset.getSeriesAt(0).getY(6), 0.001);
		assertEquals(0, dataset.getSeriesAt(0).getY(5), 0.001);
	}

	/**
	 * These tests pass 1 for bottle, 3 for diapers and 5 for pumping.
	 */
	private EventStatisticalCharts openChart(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventStatisticalCharts.class)
				.putExtra("showEventType", type);
		return Robolectric.buildActivity(EventStatisticalCharts.class, intent).setup().get();
	}

	/** Seven-day figures are per day over exactly seven days; the today column holds today only. */
	@Test
	public void lastSevenDaysAreAveragedPerDayAndOlderFeedsLeftOut() {
		// Eight bottles of 70 ml, one a day from today back to seven days ago. The checks count
		// seven of them in the window: 7 feeds over 7 days is 1.0 per day, and 490 ml / 7 is 70 ml
		// per day and per feed. Today's column holds only the day-0 bottle.
		for (int day = 0; day <= 7; day++) {
			long start = now - day * 24 * 60 * MIN - 10 * MIN;
			event(EnumManager.EventType.BOTTLE, start, start + 5 * MIN, 1, 70);
		}
		EventStatisticalComparison stats = Robolectric.buildActivity(EventStatisticalComparison.class).setup().get();
		assertEquals("1 times", text(stats, R.id.bottle_times_today).trim());
		assertEquals("70.00ml in total", text(stats, R.id.bottle_amount_total).trim());
		assertEquals("1.0 times per day", text(stats, R.id.bottle_times_lastest).trim());
		assertEquals("70.00ml per feed", text(stats, R.id.bottle_amount_avg_lastest).trim());
		assertEquals("70.00ml per day", text(stats, R.id.bottle_amount_total_lastest).trim());
	}

	/** Bottle and pumping charts show amounts in the chosen ounce, as the statistics do. */
	@Test
	public void chartsConvertMillilitresToTheChosenOunce() throws Exception {
		event(EnumManager.EventType.BOTTLE, now - 60 * MIN, now - 50 * MIN, 1, 100);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		for (EnumManager.LiquidUnit unit : new EnumManager.LiquidUnit[] { EnumManager.LiquidUnit.OZ_US,
				EnumManager.LiquidUnit.OZ_UK }) {
			// feed_unit holds a LiquidUnit ordinal. A new chart is opened on each pass, so it
			// reads the unit just written.
			prefs.edit().putInt("feed_unit", unit.ordinal()).commit();
			// The expected value comes from the app's own conversion of 100 ml, so no factor is
			// fixed here.
			float expected = Events.getFeedAmountByUnit(EnumManager.LiquidUnit.ML, unit, 100);
			assertEquals(unit.name(), expected, chart(openChart(1)).getSeriesAt(0).getY(6), 0.01);
		}
		// Built by hand rather than through event() because the pumping event also needs its two
		// status fields set.
		Event pumped = new Event(0, EnumManager.EventType.PUMPINGMILK, babyId, now - 30 * MIN, now - 30 * MIN,
				now - 30 * MIN, now - 20 * MIN, null, 0, TimeZone.getDefault().getID(),
				EnumManager.EventStatus.HAPPENDED_LASTEST, EnumManager.RecordStatus.NORMAL, 100, null, null, null);
		pumped.setStatus1(EnumManager.BreastOrPumpingStatus.STOP);
		pumped.setStatus2(EnumManager.BreastOrPumpingStatus.STOP);
		data.insertEvent(pumped);
		prefs.edit().putInt("feed_unit", EnumManager.LiquidUnit.OZ_US.ordinal()).commit();
		assertEquals(Events.getFeedAmountByUnit(EnumManager.LiquidUnit.ML, EnumManager.LiquidUnit.OZ_US, 100),
				chart(openChart(5)).getSeriesAt(0).getY(6), 0.01);
	}

	/** Each day lands on its own bar in the 7- and 30-day windows; the diaper buttons pick the kind. */
	@Test
	public void chartsPutEachDayOnItsBarAndDiaperButtonsPickTheKind() throws Exception {
		// A single 50 ml bottle ten days back falls outside the seven-day window but inside the
		// thirty-day one.
		event(EnumManager.EventType.BOTTLE, now - 10 * 24 * 60 * MIN, now - 10 * 24 * 60 * MIN + 5 * MIN, 1, 50);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		// Summing all seven points shows the old bottle landed on no bar at all.
		double sum = 0;
		for (int i = 0; i < 7; i++) {
			sum += chart(openChart(1)).getSeriesAt(0).getY(i);
		}
		assertEquals(0, sum, 0.001);
		// chart_show_time_from 1 selects the thirty-day window. Today is index 29, so ten days
		// back is 29 - 10 = 19.
		prefs.edit().putInt("chart_show_time_from", 1).commit();
		XYMultipleSeriesDataset month = chart(openChart(1));
		assertEquals(30, month.getSeriesAt(0).getItemCount());
		assertEquals(50, month.getSeriesAt(0).getY(19), 0.001);

		prefs.edit().putInt("chart_show_time_from", 0).commit();
		// Three diapers of subtypes 1, 2 and 3 today; with no kind chosen, all three are counted.
		event(EnumManager.EventType.DIAPER, now - 90 * MIN, 0, 1, 0);
		event(EnumManager.EventType.DIAPER, now - 60 * MIN, 0, 2, 0);
		event(EnumManager.EventType.DIAPER, now - 30 * MIN, 0, 3, 0);
		EventStatisticalCharts diapers = openChart(3);
		assertEquals(3, chart(diapers).getSeriesAt(0).getY(6), 0.001);
		int[][] buttons = { { R.id.radio_button_five, 2 }, { R.id.radio_button_third, 2 }, { R.id.radio_button_second, 1 } };
		for (int[] button : buttons) {
			((RadioButton) diapers.findViewById(button[0])).setChecked(true);
			assertEquals(button[1], chart(diapers).getSeriesAt(0).getY(6), 0.001);
		}
	}

	/** A deleted diaper is left out of the diaper chart. */
	@Test
	public void deletedDiaperIsLeftOutOfTheDiaperChart() throws Exception {
		event(EnumManager.EventType.DIAPER, now - 60 * MIN, 0, 1, 0);
		event(EnumManager.EventType.DIAPER, now - 30 * MIN, 0, 1, 0);
		// getMaxEventId is the diaper inserted last, so one diaper remains on today's point.
		data.deletedEvent(data.getMaxEventId());
		assertEquals(1, chart(openChart(3)).getSeriesAt(0).getY(6), 0.001);
	}

	/**
	 * The day's summary in History fills each figure in its place, also after a sleep too short to
	 * count as a longest sleep.
	 */
	@Test
	public void historySummaryKeepsEachFigureInPlaceAfterAShortSleep() {
		// A two-minute sleep, then one diaper of subtype 1, which counts as pee.
		event(EnumManager.EventType.SLEEP, now - 100 * MIN, now - 98 * MIN, 0, 0);
		event(EnumManager.EventType.DIAPER, now - 30 * MIN, 0, 1, 0);
		History history = Robolectric.buildActivity(History.class).setup().get();
		// Each check pairs a label with its value, so a figure shifted into a neighbour's place
		// fails it.
		String summary = ((ExpandableTextView) history.findViewById(R.id.expand_text_view)).getText().toString();
		assertTrue(summary, summary.contains("diapers 1 (pee 1, poo 0)"));
		assertTrue(summary, summary.contains("pumping 0 times"));
	}
}
