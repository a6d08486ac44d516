/*
 * Drives the milk calculator screen under Robolectric and checks the amounts it shows. Each test
 * starts from an empty database holding one baby born 60 days earlier. calculate types a
 * feeds-per-day count, clicks Calculate and runs the main looper, and text reads a view back.
 * Feeds seeded with feed make the screen open with an estimate of its own.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.telmelio.babycare.activity.MilkCalculator;
import com.telmelio.babycare.activity.PumpingMilkActivity;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The milk calculator: a day's milk (570 / 750 / 900 ml) shared over the feeds per day typed in,
 * in the chosen unit, and the estimate of what is still needed today from the recorded breast
 * feeds.
 */
@RunWith(RobolectricTestRunner.class)
public class MilkCalculatorTest {
	private static final long HOUR = 60 * 60 * 1000L;
	private DataCenter data;
	private BabyCarePlus app;
	private int babyId;

	@Before
	public void setUp() throws Exception {
		BabyFixtures.freshDatabase();
		app = (BabyCarePlus) RuntimeEnvironment.getApplication();
		data = BabyFixtures.data(app);
		babyId = BabyFixtures.addBaby(app, "Emma", System.currentTimeMillis() - 60 * 24 * HOUR);
		app.loadEventInfos();
	}

	@After
	public void tearDown() throws Exception {
		BabyFixtures.freshDatabase();
	}

	@Test
	public void calculatorOpenedFromPumpingSharesADaysMilkOverTheFeeds() {
		Intent intent = new Intent(app, PumpingMilkActivity.class);
		intent.putExtra("id", -1);
		intent.putExtra("activityId", 1);
		Activity pumping = Robolectric.buildActivity(PumpingMilkActivity.class, intent).setup().get();
		pumping.findViewById(R.id.button_calculate).performClick();
		// The pumping screen's click only records the intent it starts, and the calculator is then
		// built from that same intent.
		Intent next = shadowOf(pumping).getNextStartedActivity();
		assertEquals(MilkCalculator.class.getName(), next.getComponent().getClassName());

		Activity calculator = Robolectric.buildActivity(MilkCalculator.class, next).setup().get();
		calculate(calculator, "8");
		String ml = app.getString(R.string.ml);
		// With 8 feeds a day, 750 / 8 = 93.75, 570 / 8 = 71.25 and 900 / 8 = 112.50, each shown
		// with two decimals and the unit string after it.
		assertEquals("93.75" + ml, text(calculator, R.id.edt_avarage_amount));
		assertEquals("71.25" + ml, text(calculator, R.id.edt_low_amount));
		assertEquals("112.50" + ml, text(calculator, R.id.edt_high_amount));
		assertTrue(text(calculator, R.id.notes_content), text(calculator, R.id.notes_content).contains("570.00" + ml));
	}

	/** In US fl oz the same share is converted; a count that is no number is refused. */
	@Test
	public void ouncesAndABadCount() {
		// commit writes the unit at once, before the activity is built.
		app.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).edit()
				.putInt("feed_unit", EnumManager.LiquidUnit.OZ_US.ordinal()).commit();
		Activity calculator = Robolectric.buildActivity(MilkCalculator.class).setup().get();
		calculate(calculator, "8");
		// 93.75 ml divided by about 29.57 ml per US fluid ounce gives 3.17.
		assertEquals("3.17" + app.getString(R.string.oz_us), text(calculator, R.id.edt_avarage_amount));

		// A count with a trailing dot is refused with a toast, and the earlier 3.17 stays on
		// screen.
		calculate(calculator, "8.");
		assertEquals(app.getString(R.string.number_illegal), ShadowToast.getTextOfLatestToast());
		assertEquals("3.17" + app.getString(R.string.oz_us), text(calculator, R.id.edt_avarage_amount));
	}

	/**
	 * With 21 breast feeds in the last 7 days (3 a day), one of them today, two thirds of the
	 * day's milk are still needed; Clear brings this estimate back after a typed count.
	 */
	@Test
	public void estimateFromTheRecordedFeeds() {
		long now = System.currentTimeMillis();
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		// This feed sits halfway between midnight and now, so it falls inside today at whatever
		// hour the test runs.
		feed(midnight.getTimeInMillis() + (now - midnight.getTimeInMillis()) / 2);
		for (int i = 0; i < 20; i++) {
			// Twenty more feeds run from 24 h to 119 h back (i times 5 h), all before today and
			// inside the last 7 days. With today's feed that makes 21, or 3 a day.
			feed(now - 24 * HOUR - i * 5 * HOUR);
		}

		Activity calculator = Robolectric.buildActivity(MilkCalculator.class).setup().get();
		String ml = app.getString(R.string.ml);
		assertEquals("3 ", ((EditText) calculator.findViewById(R.id.edt_avarage_times_per_day)).getHint().toString());
		// One of 3 feeds is done, which leaves two thirds of each total: 750 -> 500, 570 -> 380
		// and 900 -> 600.
		assertEquals("500.00" + ml, text(calculator, R.id.edt_avarage_amount));
		assertEquals("380.00" + ml, text(calculator, R.id.edt_low_amount));
		assertEquals("600.00" + ml, text(calculator, R.id.edt_high_amount));
		String note = text(calculator, R.id.notes_content);
		// The note is the resume_milk_amount format filled with the baby's name, today's 1 feed,
		// and the low and high remainders.
		assertEquals(String.format(app.getString(R.string.resume_milk_amount), "Emma", 1, "380.00", ml, "600.00", ml), note);

		calculate(calculator, "6");
		// Reset clears the typed result and puts back the estimate note as it was before
		// Calculate.
		calculator.findViewById(R.id.btn_reset).performClick();
		assertEquals("", text(calculator, R.id.edt_avarage_amount));
		assertEquals(note, text(calculator, R.id.notes_content));
	}

	/**
	 * Stores a 15-minute breast feed (HOUR / 4) that starts at start, for the baby from setUp.
	 */
	private void feed(long start) {
		data.insertEvent(new Event(0, EnumManager.EventType.BREASTFEED, babyId, start, start, start, start + HOUR / 4,
				"", 1, null, EnumManager.EventStatus.HAPPENDED_LASTEST, EnumManager.RecordStatus.NORMAL, 0, null, null, null));
	}

	private static void calculate(Activity calculator, String feedsPerDay) {
		((EditText) calculator.findViewById(R.id.edt_avarage_times_per_day)).setText(feedsPerDay);
		calculator.findViewById(R.id.btn_calculate).performClick();
		// Runs the work the click posted to the main looper, so the fields hold the new result
		// before they are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
