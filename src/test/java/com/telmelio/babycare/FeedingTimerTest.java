/*
 * Robolectric tests of the breast feeding and pumping screens. Each test opens a screen by intent
 * and presses its side, pause, finish and save buttons while moving the main looper's clock on. It
 * then reads the stored record back with getBreastFeedByEventId and checks its durations against
 * the time that passed. Screens are driven through ActivityController, so a test can stop a
 * screen, reopen the same event and check how time spent away is counted. The database is wiped
 * after each test.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.BreastActivity;
import com.telmelio.babycare.activity.History;
import com.telmelio.babycare.activity.MilkCalculator;
import com.telmelio.babycare.activity.PumpingMilkActivity;
import com.telmelio.babycare.provider.BreastAndPumpingMilk;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.EventStatusInfo;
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
 * Breast feeding and pumping with the live timer (left, right, pause, continue, finish, save) and
 * by hand, as the screens built on BaseBreastPumpingMilkActivity run them. The app's classes are
 * instrumented so that their System.currentTimeMillis follows Robolectric's clock, which the test
 * moves on; each second's tick may lose a millisecond to a frame, hence the 2 s tolerance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.telmelio")
public class FeedingTimerTest {
	private static final long MINUTE = 60_000L;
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
	public void leftRightPauseContinueFinishSavesOneFeed() {
		Activity screen = open(BreastActivity.class, -1, 1).get();
		// The first left press creates the event at once: it is the newest row and the status
		// info's running event.
		click(screen, R.id.left_button_linear_layout);
		int id = data.getMaxEventId();
		assertEquals(id, app.getEventStatusInfo(EnumManager.EventType.BREASTFEED).getNowEvent().getEventID());

		// Timeline: left 6 min, right 3 min, both paused 2 min, left 1 min. That gives left 7,
		// right 3 and a span of 12.
		waitMinutes(6);
		click(screen, R.id.right_button_linear_layout);
		waitMinutes(3);
		// A second press on the running side pauses it.
		click(screen, R.id.right_button_linear_layout);
		waitMinutes(2);
		click(screen, R.id.left_resume_button);
		waitMinutes(1);
		// Finish stops the timer; save then writes the record and goes home.
		click(screen, R.id.button_finish);
		click(screen, R.id.btn_save);

		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(BabyCareMain.class.getName(), next.getComponent().getClassName());
		BreastAndPumpingMilk feed = data.getBreastFeedByEventId(id);
		// The saved feed is marked as finished and latest, and the status info below no longer
		// holds a running event.
		assertEquals(EnumManager.EventStatus.HAPPENDED_LASTEST, feed.getEventStatus());
		// Subtype 3 is what the record holds once both sides have run.
		assertEquals(3, feed.getSubType());
		assertEquals(7 * MINUTE, feed.getLeftBreastDuration(), SLACK);
		assertEquals(3 * MINUTE, feed.getRightBreastDuration(), SLACK);
		assertEquals(12 * MINUTE, feed.getEndTime() - feed.getStartTime(), SLACK);
		EventStatusInfo status = app.getEventStatusInfo(EnumManager.EventType.BREASTFEED);
		assertNull(status.getNowEvent());
		assertEquals(id, status.getLastEvent().getEventID());
	}

	/** Reopening a feed that runs on: the time away belongs to the side that was running. */
	@Test
	public void reopenedRunningFeedCountsTheTimeAwayOnTheRunningSide() {
		ActivityController<? extends Activity> first = open(BreastActivity.class, -1, 1);
		click(first.get(), R.id.right_button_linear_layout);
		waitMinutes(2);
		// Leaves the screen while the right side runs, as switching to another app would.
		first.pause().stop();
		int id = data.getMaxEventId();
		waitMinutes(3);
		// Another 30 s, so 2 + 3 + 0.5 = 5.5 min have passed on the right when the feed is
		// reopened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

		Activity again = open(BreastActivity.class, id, 1).get();
		// The minutes shown are whole: 5.5 min reads "05".
		assertEquals("05", text(again, R.id.txt_time_min_show_right));
		assertEquals("00", text(again, R.id.txt_time_min_show_left));
		waitMinutes(1);
		// One more minute, then a press pauses the right side: 6 min 30 s is stored, the left
		// stays untouched and the subtype is 2.
		click(again, R.id.right_button_linear_layout);
		BreastAndPumpingMilk feed = data.getBreastFeedByEventId(id);
		assertEquals(EnumManager.EventStatus.HAPPENDING_PAUSE, feed.getEventStatus());
		assertEquals(2, feed.getSubType());
		assertEquals(6 * MINUTE + 30_000, feed.getRightBreastDuration(), SLACK);
		assertEquals(0, feed.getLeftBreastDuration());
	}

	/** Reopening a feed with both sides paused: the time away and after is pause, not feeding. */
	@Test
	public void reopenedPausedFeedCountsTheTimeAwayAsPause() {
		ActivityController<? extends Activity> first = open(BreastActivity.class, -1, 1);
		click(first.get(), R.id.left_button_linear_layout);
		waitMinutes(2);
		click(first.get(), R.id.right_button_linear_layout);
		waitMinutes(3);
		click(first.get(), R.id.right_button_linear_layout);
		// Both sides are paused before the screen is left: left stopped when right started, and
		// right was pressed twice.
		first.pause().stop();
		int id = data.getMaxEventId();
		waitMinutes(5);

		Activity again = open(BreastActivity.class, id, 1).get();
		waitMinutes(4);
		// The time away (5 min) and the time after reopening (4 min) count as pause. Left is 2 + 1
		// = 3, right is 3, and the span is 2 + 3 + 5 + 4 + 1 = 15.
		click(again, R.id.left_resume_button);
		waitMinutes(1);
		click(again, R.id.button_finish);
		click(again, R.id.btn_save);
		BreastAndPumpingMilk feed = data.getBreastFeedByEventId(id);
		assertEquals(3 * MINUTE, feed.getLeftBreastDuration(), SLACK);
		assertEquals(3 * MINUTE, feed.getRightBreastDuration(), SLACK);
		assertEquals(15 * MINUTE, feed.getEndTime() - feed.getStartTime(), SLACK);
	}

	/** Entered by hand: minutes on the bars beyond the start-to-end span block the save. */
	@Test
	public void handEnteredFeedLongerThanItsSpanIsRefused() {
		// The start is yesterday at 10:00:00.000, exact to the millisecond, so stored times can be
		// compared without tolerance.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, -1);
		start.set(Calendar.HOUR_OF_DAY, 10);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		Intent intent = new Intent(app, BreastActivity.class);
		// Activity id 2 is hand entry; no "id" extra is given and the start comes from
		// "StartDate".
		intent.putExtra("activityId", 2);
		intent.putExtra("StartDate", start.getTimeInMillis());
		Activity screen = Robolectric.buildActivity(BreastActivity.class, intent).setup().get();

		click(screen, R.id.button_end_time_picker);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// An end at 10:30 gives a 30-minute span.
		picker.updateTime(10, 30);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		click(screen, R.id.radio_button_left_right);
		// SeekBar progress is in minutes.
		drag(screen, R.id.seekbar_right, 10);
		click(screen, R.id.btn_save);
		// The save is refused with the time_error toast, and getMaxEventId stays 0 because nothing
		// was written.
		assertEquals(app.getString(R.string.time_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, data.getMaxEventId());

		// Left 20 plus right 10 equals the 30-minute span, so this save goes through and returns
		// to History.
		drag(screen, R.id.seekbar_left, 20);
		click(screen, R.id.btn_save);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(History.class.getName(), next.getComponent().getClassName());
		BreastAndPumpingMilk feed = data.getBreastFeedByEventId(data.getMaxEventId());
		assertEquals(3, feed.getSubType());
		assertEquals(20 * MINUTE, feed.getLeftBreastDuration());
		assertEquals(10 * MINUTE, feed.getRightBreastDuration());
		// Start and end are stored exactly as set.
		assertEquals(start.getTimeInMillis(), feed.getStartTime());
		assertEquals(start.getTimeInMillis() + 30 * MINUTE, feed.getEndTime());
	}

	/** Entered by hand: a new feed ends at its start plus the set breastfeeding duration, on the left. */
	@Test
	public void handEnteredFeedOpensWithTheSetDuration() {
		// 20 minutes in milliseconds, read when the screen opens.
		app.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).edit()
				.putLong("duration_breast_setting", 20 * MINUTE).commit();
		Activity screen = open(BreastActivity.class, -1, 2).get();
		assertEquals("20min", text(screen, R.id.txt_seek_bar_text_left));
		click(screen, R.id.btn_save);
		BreastAndPumpingMilk feed = data.getBreastFeedByEventId(data.getMaxEventId());
		// With nothing changed, the end is the start plus 20 min and all 20 min are on the left.
		assertEquals(20 * MINUTE, feed.getEndTime() - feed.getStartTime());
		assertEquals(20 * MINUTE, feed.getLeftBreastDuration());
	}

	/**
	 * Pumping both sides at once runs one timer whose time is stored on both sides and read back
	 * once; the amount typed in US fl oz is stored in ml and shown again in fl oz.
	 */
	@Test
	public void pumpingBothSidesInOuncesIsStoredInMillilitres() {
		app.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).edit()
				.putInt("feed_unit", EnumManager.LiquidUnit.OZ_US.ordinal()).commit();
		Activity screen = open(PumpingMilkActivity.class, -1, 1).get();
		// One timer runs for both sides.
		click(screen, R.id.btn_both_side_start);
		waitMinutes(4);
		// The amount button opens a dialog where the value is typed in the set unit.
		click(screen, R.id.button_add_value);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edittxt_amount_value)).setText("2");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		click(screen, R.id.button_finish);
		click(screen, R.id.btn_save);

		int id = data.getMaxEventId();
		BreastAndPumpingMilk pumping = data.getBreastFeedByEventId(id);
		assertEquals(EnumManager.EventType.PUMPINGMILK, pumping.getEventType());
		// Subtype 5 is what pumping both sides is stored as.
		assertEquals(5, pumping.getSubType());
		// 2 fl oz × 29.57 = 59.14 ml.
		assertEquals(2 * 29.57f, pumping.getAmount(), 0.01f);
		assertEquals(4 * MINUTE, pumping.getLeftBreastDuration(), SLACK);
		assertEquals(pumping.getLeftBreastDuration(), pumping.getRightBreastDuration());

		Activity edit = open(PumpingMilkActivity.class, id, 2).get();
		// Reopened for edit, 59.14 ml is shown again as 2.00 fl oz, and the right bar reads zero
		// because the shared time is shown only once.
		assertEquals("2.00 " + app.getString(R.string.oz_us), text(edit, R.id.button_add_value));
		assertEquals("00min", text(edit, R.id.txt_seek_bar_text_right));
	}

	/** Looking at the milk calculator in the middle of pumping keeps the session in one record. */
	@Test
	public void pumpingGoesOnAcrossAVisitToTheMilkCalculator() {
		ActivityController<? extends Activity> controller = open(PumpingMilkActivity.class, -1, 1);
		Activity screen = controller.get();
		// The left side starts the pumping timer.
		click(screen, R.id.left_button_linear_layout);
		waitMinutes(3);
		// Opening the calculator starts another activity while pumping runs.
		click(screen, R.id.button_calculate);
		assertEquals(MilkCalculator.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The pumping screen goes to the background for 1 minute and then comes back as the same
		// instance.
		controller.pause().stop();
		waitMinutes(1);
		controller.restart().resume();
		waitMinutes(1);
		click(screen, R.id.button_finish);
		click(screen, R.id.btn_save);

		// There is one row under key "9" for this baby: coming back did not start a second record.
		assertEquals(1, data.getAllEventCount(data.getBabyID(), "9"));
		BreastAndPumpingMilk pumping = data.getBreastFeedByEventId(data.getMaxEventId());
		assertEquals(EnumManager.EventStatus.HAPPENDED_LASTEST, pumping.getEventStatus());
		// 3 + 1 + 1 = 5 min on the left, so the time spent on the calculator counts as pumping.
		assertEquals(5 * MINUTE, pumping.getLeftBreastDuration(), SLACK);
	}

	/**
	 * Returns the controller rather than the activity, so tests can pause, stop and restart the
	 * screen.
	 */
	private ActivityController<? extends Activity> open(Class<? extends Activity> screen, int eventId, int activityId) {
		Intent intent = new Intent(app, screen);
		intent.putExtra("id", eventId);
		intent.putExtra("activityId", activityId);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
		// Runs the work the screen posted during setup.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets a bar as a finger would. setProgress alone does not send onStopTrackingTouch, so the
	 * listener gets that call directly.
	 */
	private static void drag(Activity screen, int id, int minutes) {
		SeekBar bar = screen.findViewById(id);
		bar.setProgress(minutes);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	/**
	 * Moves Robolectric's clock on by the given minutes and runs every task that falls due in
	 * between, including the timer's ticks.
	 */
	private static void waitMinutes(int minutes) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
