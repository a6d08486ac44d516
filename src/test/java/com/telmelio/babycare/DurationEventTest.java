/*
 * Drives the sleep, bottle and other-event screens under Robolectric, advancing the main looper's
 * clock by whole minutes, and checks the Event rows that DataCenter stores. Each screen opens from
 * an intent carrying an event id, -1 for a new event, and an activityId of 1 or 2. Every click and
 * dialog button is followed by draining the main looper, so posted work has run before the next
 * step. setUp prepares the app through BabyFixtures.timedScreens, and tearDown resets the
 * database.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.BottleActivity;
import com.telmelio.babycare.activity.OtherActivity;
import com.telmelio.babycare.activity.SleepActivity;
import com.telmelio.babycare.dialog.NightSleepDurationDialog;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/**
 * Sleep, bottle and other events with a duration (BaseHaveDurationTimeEventActivity): the start /
 * pause / resume / finish timer, the paused time edited by hand, the bottle amount, the sub type,
 * and the night-sleep period dialog. App classes are instrumented so that their clock follows
 * Robolectric's; each second's tick may lose a millisecond to a frame, hence the 2 s tolerance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.telmelio")
public class DurationEventTest {
	private static final long MINUTE = 60_000L;
	/**
	 * The delta is used only for durations timed on screen; durations set by hand are compared
	 * exactly.
	 */
	private static final long SLACK = 2_000L;
	private DataCenter data;
	private BabyCarePlus app;

	@Before
	public void setUp() throws Exception {
		app = (BabyCarePlus) RuntimeEnvironment.getApplication();
		BabyFixtures.timedScreens(app);
		data = BabyFixtures.data(app);
	}

	@After
	public void tearDown() throws Exception {
		BabyFixtures.freshDatabase();
	}

	@Test
	public void sleepTimedWithAPauseIsSavedWithItsDuration() {
		Activity screen = open(SleepActivity.class, -1, 1).get();
		// The same button starts the timer and, on the second press, pauses it; runs of 30
		// minutes, 10 paused and 20 give a duration of 30 + 20 = 50 minutes over a 60-minute span.
		click(screen, R.id.btn_duration_time_show);
		waitMinutes(30);
		click(screen, R.id.btn_duration_time_show);
		waitMinutes(10);
		click(screen, R.id.img_button_resume);
		waitMinutes(20);
		click(screen, R.id.button_finish);
		// Finish and then OK saves the sleep and starts the home screen.
		click(screen, R.id.button_ok);

		assertEquals(BabyCareMain.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		Event sleep = data.getEventByID(data.getMaxEventId());
		assertEquals(EnumManager.EventType.SLEEP, sleep.getEventType());
		assertEquals(EnumManager.EventStatus.HAPPENDED_LASTEST, sleep.getEventStatus());
		assertEquals(50 * MINUTE, sleep.getDuration(), SLACK);
		assertEquals(60 * MINUTE, sleep.getEndTime() - sleep.getStartTime(), SLACK);
		// A single sleep row shows that finishing does not add a second record.
		assertEquals(1, data.getAllEventCount(data.getBabyID(), "1"));
	}

	/** A paused sleep reopened later: its duration stays, the time away is paused time. */
	@Test
	public void reopenedPausedSleepCountsTheTimeAwayAsPause() {
		ActivityController<? extends Activity> first = open(SleepActivity.class, -1, 1);
		click(first.get(), R.id.btn_duration_time_show);
		waitMinutes(10);
		click(first.get(), R.id.btn_duration_time_show);
		// Pausing and stopping the activity leaves the paused sleep saved as the highest event id.
		first.pause().stop();
		int id = data.getMaxEventId();
		waitMinutes(5);

		Activity again = open(SleepActivity.class, id, 1).get();
		// The reopened screen shows 10 running minutes and the 5 minutes away as paused; the
		// leading space is part of the minute format.
		assertEquals(" 10", text(again, R.id.txt_minute_values));
		assertEquals("05min", text(again, R.id.txt_paused_time_show));
		click(again, R.id.img_button_resume);
		waitMinutes(5);
		click(again, R.id.button_finish);
		click(again, R.id.button_ok);
		Event sleep = data.getEventByID(id);
		// Running time is 10 + 5 = 15 minutes, and the span is 10 + 5 paused + 5 = 20 minutes.
		assertEquals(15 * MINUTE, sleep.getDuration(), SLACK);
		assertEquals(20 * MINUTE, sleep.getEndTime() - sleep.getStartTime(), SLACK);
	}

	/** Editing a finished sleep: the paused minutes set by hand come off its duration. */
	@Test
	public void pausedTimeSetByHandShortensAFinishedSleep() {
		// Starts three hours ago and is stored finished after 90 minutes, with a duration of 90.
		long start = System.currentTimeMillis() - 3 * 60 * MINUTE;
		Event old = new Event(0, EnumManager.EventType.SLEEP, data.getBabyID(), start, start, start, start + 90 * MINUTE,
				"", 0, null, EnumManager.EventStatus.HAPPENDED_LASTEST, EnumManager.RecordStatus.NORMAL, 0, null, null, null);
		old.setDuration(90 * MINUTE);
		data.insertEvent(old);
		int id = data.getMaxEventId();

		Activity screen = open(SleepActivity.class, id, 2).get();
		click(screen, R.id.linear_layout_paused_time);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.seekbar_pause)).setProgress(15);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("01", text(screen, R.id.txt_hour_values));
		assertEquals(" 15", text(screen, R.id.txt_minute_values));
		click(screen, R.id.button_ok);

		Event sleep = data.getEventByID(id);
		assertEquals(75 * MINUTE, sleep.getDuration());
		// Only the duration changes; the end time stays where it was.
		assertEquals(start + 90 * MINUTE, sleep.getEndTime());
		assertEquals(1, data.getAllEventCount(data.getBabyID(), "1"));
	}

	/**
	 * A bottle in basic mode has no end; its amount typed in UK fl oz is stored in ml with the
	 * default drink type; an amount that is not a number is refused with a toast and stored as 0.
	 */
	@Test
	public void bottleAmountIsStoredInMillilitresAndBadAmountAsZero() {
		// feed_unit selects UK fl oz by enum ordinal, and default_bottle_type 5 is the drink type
		// a new bottle starts with, labelled breast_milk.
		app.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).edit()
				.putInt("feed_unit", EnumManager.LiquidUnit.OZ_UK.ordinal())
				.putInt("default_bottle_type", 5).commit();
		Activity screen = open(BottleActivity.class, -1, 1).get();
		assertEquals(app.getString(R.string.breast_milk), text(screen, R.id.button_sub_type));
		typeAmount(screen, "4");
		click(screen, R.id.btn_bottle_ok);
		Event bottle = data.getEventByID(data.getMaxEventId());
		assertEquals(EnumManager.EventType.BOTTLE, bottle.getEventType());
		assertEquals(5, bottle.getSubType());
		// 4 UK fl oz at 28.41 ml each is 113.64 ml.
		assertEquals(4 * 28.41f, bottle.getAmount(), 0.01f);
		// A basic-mode bottle is stored with end 0.
		assertEquals(0, bottle.getEndTime());

		screen = open(BottleActivity.class, -1, 1).get();
		// "1.2.5" does not parse as a number, so the toast appears and the bottle is saved with
		// amount 0.
		typeAmount(screen, "1.2.5");
		click(screen, R.id.btn_bottle_ok);
		assertEquals(app.getString(R.string.number_illegal), ShadowToast.getTextOfLatestToast());
		assertEquals(0f, data.getEventByID(data.getMaxEventId()).getAmount(), 0f);
	}

	/** An amount typed before the unit is changed in the settings keeps its quantity. */
	@Test
	public void bottleAmountTypedBeforeAUnitChangeKeepsItsQuantity() {
		app.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).edit()
				.putInt("feed_unit", EnumManager.LiquidUnit.OZ_UK.ordinal()).commit();
		ActivityController<? extends Activity> bottle = open(BottleActivity.class, -1, 1);
		typeAmount(bottle.get(), "4");
		app.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).edit()
				.putInt("feed_unit", EnumManager.LiquidUnit.ML.ordinal()).commit();
		// Stopping and restarting lets the screen reread the unit preference, yet the 4 typed as
		// UK fl oz must still be stored as 113.64 ml.
		bottle.pause().stop().restart().resume();
		click(bottle.get(), R.id.btn_bottle_ok);
		assertEquals(4 * 28.41f, data.getEventByID(data.getMaxEventId()).getAmount(), 0.01f);
	}

	/** The activity picked for an "other" event is stored counted from 1. */
	@Test
	public void otherEventKeepsTheChosenActivity() {
		Activity screen = open(OtherActivity.class, -1, 1).get();
		click(screen, R.id.button_sub_type);
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 in the list is tummy time, and it is stored as sub type 2, the index plus 1.
		shadowOf(choice).clickOnItem(1);
		assertEquals(app.getString(R.string.tummy_time), text(screen, R.id.button_sub_type));
		click(screen, R.id.btn_duration_time_show);
		waitMinutes(12);
		click(screen, R.id.button_finish);
		click(screen, R.id.button_ok);

		Event other = data.getEventByID(data.getMaxEventId());
		assertEquals(EnumManager.EventType.OTHER, other.getEventType());
		assertEquals(2, other.getSubType());
		assertEquals(12 * MINUTE, other.getDuration(), SLACK);
	}

	/** Opening a finished advanced bottle keeps basic as the default mode and its amount editable. */
	@Test
	public void finishedAdvancedBottleKeepsTheDefaultModeAndItsAmountButton() {
		// currentMode is set to 0 first, and must still be 0 after the finished bottle opens.
		app.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).edit().putInt("currentMode", 0).commit();
		long start = System.currentTimeMillis() - 3 * 60 * MINUTE;
		// A finished bottle lasting 20 minutes, with sub type 1 and 120 as its amount.
		data.insertEvent(new Event(0, EnumManager.EventType.BOTTLE, data.getBabyID(), start, start, start, start + 20 * MINUTE,
				"", 1, null, EnumManager.EventStatus.HAPPENDED_LASTEST, EnumManager.RecordStatus.NORMAL, 120f, null, null, null));
		Activity screen = open(BottleActivity.class, data.getMaxEventId(), 2).get();
		assertEquals(0, app.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).getInt("currentMode", -1));
		assertTrue(screen.findViewById(R.id.btn_liquid_value).isShown());
	}

	/** The night-sleep period may not be longer than a day nor end before it starts. */
	@Test
	public void nightSleepPeriodLongerThanADayIsRefused() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final Calendar[] saved = new Calendar[2];
		NightSleepDurationDialog dialog = new NightSleepDurationDialog(host, true, System.currentTimeMillis(), true);
		dialog.setOnTimeWheelWithDayChanged(new NightSleepDurationDialog.INightSleepDurationCallBack() {
			@Override
			public void onCallBack(Dialog d, Calendar start, Calendar end) {
				saved[0] = start;
				saved[1] = end;
			}
		});
		dialog.show();
		// The period opens as 20:00 to 08:00.
		assertEquals("20:00", ((TextView) dialog.findViewById(R.id.date_growth1)).getText().toString());
		assertEquals("08:00", ((TextView) dialog.findViewById(R.id.time_growth1)).getText().toString());

		// The 08:00 end falls on the next day, so a 07:00 start would give 25 hours; this is
		// refused, and 20:00 stays shown.
		pickStart(dialog, 7, 0);
		assertEquals(app.getString(R.string.duration_should_be_less_24), ShadowToast.getTextOfLatestToast());
		assertEquals("20:00", ((TextView) dialog.findViewById(R.id.date_growth1)).getText().toString());
		pickStart(dialog, 9, 30);
		assertEquals("09:30", ((TextView) dialog.findViewById(R.id.date_growth1)).getText().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// A 09:30 start with the end at 08:00 the next day gives 22 hours 30 minutes.
		assertEquals((22 * 60 + 30) * MINUTE, saved[1].getTimeInMillis() - saved[0].getTimeInMillis());
	}

	/**
	 * Opens the start-time picker by clicking the start label, sets the time and confirms.
	 */
	private static void pickStart(NightSleepDurationDialog dialog, int hour, int minute) {
		dialog.findViewById(R.id.date_growth1).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		press(picker, DialogInterface.BUTTON_POSITIVE);
	}

	private static void typeAmount(Activity screen, String amount) {
		click(screen, R.id.btn_liquid_value);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edittxt_amount_value)).setText(amount);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The main looper is drained after setup(), so work the screen posts while starting has run
	 * before the first click.
	 */
	private ActivityController<? extends Activity> open(Class<? extends Activity> screen, int eventId, int activityId) {
		Intent intent = new Intent(app, screen);
		intent.putExtra("id", eventId);
		intent.putExtra("activityId", activityId);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * idleFor moves Robolectric's clock forward and runs every task due in that time, which is how
	 * the on-screen timers advance.
	 */
	private static void waitMinutes(int minutes) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
