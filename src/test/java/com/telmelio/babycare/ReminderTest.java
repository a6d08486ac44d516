/*
 * Drives the reminder screens under Robolectric and checks what they leave behind: the stored
 * reminder, the alarm held by the shadow alarm manager and any posted notification. Before each
 * test the database is wiped and one baby is saved through the baby editor. Each test then taps
 * through the home screen, the reminder list, the editor, the reminder settings page or the alarm
 * screen. The data center, the shadow alarm manager and the baby id are shared by all tests, and
 * the helpers build activities and read back active reminders. The helpers also idle the main
 * looper after taps, so work queued there runs before the checks read results.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import com.telmelio.babycare.activity.AlarmTrigger;
import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.BabyInfoEdit;
import com.telmelio.babycare.activity.ReminderEdit;
import com.telmelio.babycare.activity.ReminderManager;
import com.telmelio.babycare.activity.SettingsActivity;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.Reminder;
import com.telmelio.babycare.ui.settings.ReminderFragment;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reminders: the reminder list and editor set, move and cancel the alarm; the alarm posts a
 * notification that opens the alarm screen, whose snooze and repeat set the next alarm with the
 * reminder settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	/**
	 * Application context, used to reach system services and resource strings.
	 */
	private Context app;
	/**
	 * Reminders and babies are read back through this after each UI action, so the checks see the
	 * stored state rather than what the views display.
	 */
	private DataCenter data;
	/**
	 * Shadow of the app's AlarmManager; it records every scheduled alarm so tests can peek at it,
	 * fire it or check that none is left.
	 */
	private ShadowAlarmManager alarms;
	/**
	 * Id of the baby made in setUp; active() and the reminder lookups are limited to this baby's
	 * reminders.
	 */
	private int baby;

	/**
	 * The database is wiped first so the reminder count of 13 and the contents of row 0 do not
	 * depend on earlier tests. Exact alarms and notifications are allowed here, and single tests
	 * withdraw them.
	 */
	@Before
	public void setUp() throws Exception {
		BabyFixtures.freshDatabase();
		app = RuntimeEnvironment.getApplication();
		data = BabyFixtures.data(app);
		alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// Tests that need the alarm-clock path turn this off again before anything is scheduled.
		ShadowAlarmManager.setCanScheduleExactAlarms(true);
		// Granted so that a fired alarm can post its notification; the permission test denies it
		// again.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

		// A baby made on the baby editor, which gives it its reminders.
		Activity edit = Robolectric.buildActivity(BabyInfoEdit.class,
				new Intent().putExtra(BabyCarePlus.IS_UPDATE, false)).setup().get();
		((EditText) edit.findViewById(R.id.baby_name_edit)).setText("Emma");
		edit.findViewById(R.id.radiobutton_girl_sex).performClick();
		edit.findViewById(R.id.baby_edit_save).performClick();
		// Lets the save run to the end before the new baby's id is read.
		idle();
		// Read after the save has run, so it names the baby just made.
		baby = data.getBabyID();
	}

	/**
	 * Wipes the database again so whatever runs next also starts empty.
	 */
	@After
	public void closeDatabase() throws Exception {
		BabyFixtures.freshDatabase();
	}

	@Test
	public void reminderSwitchedOnRingsThroughANotificationAtItsTime() {
		Activity home = Robolectric.buildActivity(BabyCareMain.class).setup().get();
		idle();
		// The tap only records the intent it starts; the manager is then built from that intent so
		// it receives the same extras.
		home.findViewById(R.id.card_feature_reminder).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ReminderManager.class.getName(), next.getComponent().getClassName());

		Activity manager = Robolectric.buildActivity(ReminderManager.class, next).setup().get();
		ListView list = manager.findViewById(R.id.alarms_list);
		// The baby editor's twelve reminders and the teeth reminder the home screen adds.
		assertEquals(13, list.getAdapter().getCount());
		// No reminder starts active, so the first tap on the icon switches one on and the first
		// active reminder is that one.
		assertTrue(active().isEmpty());
		// Taken just before the tap; the 60000 ms tolerance below covers a minute boundary falling
		// between here and the save.
		long minute = thisMinute();
		// The icon toggles the reminder; a second tap, as in the alarm-clock test, switches it off
		// again.
		row(list, 0).findViewById(R.id.alarm_icon).performClick();

		// Worked example: with minute at 10:00 the countdown should end near 12:00, i.e. minute +
		// 7,200,000 ms, give or take a minute.
		Reminder reminder = active().get(0);
		// The default countdown, two hours, counted from the current minute.
		assertEquals(minute + 7200000L, reminder.getPredictEndTime(), 60000L);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// RTC_WAKEUP counts in wall-clock time and wakes the device, matching an end time taken
		// from System time.
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(reminder.getPredictEndTime(), alarm.triggerAtTime);

		// Firing sends the alarm's PendingIntent, and idling lets its receiver run; afterwards the
		// reminder is expected to be switched off.
		alarms.fireAlarm(alarm);
		idle();
		assertTrue(active().isEmpty());
		Notification notification = notifications().get(0);
		assertEquals("Emma", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(reminder.getMessage(), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The intent wrapped by the notification's PendingIntent is the one a tap would launch, so
		// the alarm screen is built from it.
		Intent ring = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AlarmTrigger.class.getName(), ring.getComponent().getClassName());

		Activity trigger = Robolectric.buildActivity(AlarmTrigger.class, ring).setup().get();
		// The latest dialog is the one the alarm screen showed during its setup.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.time_up), shadowOf(dialog).getTitle().toString());
		assertEquals("Emma: " + reminder.getMessage(), shadowOf(dialog).getMessage().toString());
		// The positive button closes the alarm: the screen finishes and the reminder stays off.
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(trigger.isFinishing());
		assertTrue(active().isEmpty());
	}

	@Test
	public void withoutNotificationPermissionTheAlarmOnlyClosesTheReminder() {
		// Withdraws the grant made in setUp, so the alarm has no right to post.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
		ListView list = openList();
		row(list, 0).findViewById(R.id.alarm_icon).performClick();
		assertEquals(1, active().size());
		// With the permission missing, the alarm is still expected to switch the reminder off, but
		// it must post nothing.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		assertTrue(active().isEmpty());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void switchingOffCancelsTheAlarmAndWithoutExactAlarmsAnAlarmClockIsSet() {
		// Set before the settings page opens, so the page's summary and enabled state reflect the
		// refusal.
		ShadowAlarmManager.setCanScheduleExactAlarms(false);
		AppCompatActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				new Intent().putExtra(SettingsActivity.EXTRA_FRAGMENT, SettingsActivity.FRAGMENT_REMINDER)).setup().get();
		// The preference stays enabled while permission is missing, so the user can tap it to go
		// and ask.
		Preference exact = reminderSettings(settings).findPreference("exact_alarm_permission");
		assertEquals(app.getString(R.string.reminder_exact_alarm_permission_not_granted), exact.getSummary().toString());
		assertTrue(exact.isEnabled());
		exact.performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, next.getAction());
		// The "package:" data URI points system settings at this app's own entry.
		assertEquals("package:" + app.getPackageName(), next.getDataString());

		ListView list = openList();
		row(list, 0).findViewById(R.id.alarm_icon).performClick();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// With exact alarms refused, the shadow records an alarm clock entry, which carries its
		// own trigger time, instead of an exact alarm.
		assertNotNull(alarm.getAlarmClockInfo());
		assertEquals(active().get(0).getPredictEndTime(), alarm.getAlarmClockInfo().getTriggerTime());

		// Tapping the same icon again must remove the scheduled alarm, not only clear the
		// reminder's active flag.
		row(list, 0).findViewById(R.id.alarm_icon).performClick();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertTrue(active().isEmpty());
	}

	@Test
	public void snoozeAndRepeatOnTheAlarmScreenFollowTheReminderSettings() {
		AppCompatActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				new Intent().putExtra(SettingsActivity.EXTRA_FRAGMENT, SettingsActivity.FRAGMENT_REMINDER)).setup().get();
		ReminderFragment fragment = reminderSettings(settings);
		// As the user picking "10 minutes" and the second vibration pattern from the lists.
		fragment.findPreference("snooze_time").callChangeListener("10");
		// callChangeListener runs only the preference's change listener with the value, so these
		// choices reach storage only through that listener. "10" is the snooze minutes and "1" is
		// the pattern entry.
		fragment.findPreference("vibrate_pattern").callChangeListener("1");

		Reminder reminder = data.getBabyAllReminder(baby)[0];
		long minute = thisMinute();
		// Builds the alarm screen straight from an intent, without a fired alarm; 5400 is the
		// countdown in seconds carried in the intent.
		Activity trigger = ring(reminder, 5400);
		// Vibrator patterns alternate off and on times in ms: wait 100, vibrate 2000, pause 500,
		// vibrate 2000.
		assertArrayEquals(new long[] { 100, 2000, 500, 2000 },
				shadowOf(app.getSystemService(Vibrator.class)).getPattern());
		// Neutral is snooze: 10 minutes from now, so minute + 600,000 ms.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(trigger.isFinishing());
		Reminder snoozed = data.getReminderInfo(reminder.getReminderID());
		assertTrue(snoozed.isActive());
		assertEquals(minute + 600000L, snoozed.getPredictEndTime(), 60000L);
		assertEquals(snoozed.getPredictEndTime(), alarms.peekNextScheduledAlarm().triggerAtTime);

		// Rings the same reminder again, this time to test the negative button.
		trigger = ring(reminder, 5400);
		// Negative repeats the countdown from now using the intent's seconds: 5400 × 1000 =
		// 5,400,000 ms, i.e. 90 minutes.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(trigger.isFinishing());
		Reminder repeated = data.getReminderInfo(reminder.getReminderID());
		assertEquals(minute + 5400000L, repeated.getPredictEndTime(), 60000L);
		assertEquals(repeated.getPredictEndTime(), alarms.peekNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void editedReminderIsSavedAndItsAlarmSetAtTheNewCountdown() {
		ListView list = openList();
		// Tapping the row body, unlike the icon, opens the editor.
		row(list, 0).findViewById(R.id.list_info_relative_layout).performClick();
		Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(ReminderEdit.class.getName(), next.getComponent().getClassName());
		// The reminder id the list passes to the editor; it is used to read the saved row back.
		int id = next.getIntExtra(BabyCarePlus.REMINDER_ID, -1);

		Activity edit = Robolectric.buildActivity(ReminderEdit.class, next).setup().get();
		((EditText) edit.findViewById(R.id.reminder_name_etxt)).setText("Next feed");
		((CheckBox) edit.findViewById(R.id.cbx_start)).setChecked(true);
		// The countdown is expected to start at save time, so the minute is taken just before the
		// save.
		long minute = thisMinute();
		edit.findViewById(R.id.reminderSave).performClick();

		assertTrue(edit.isFinishing());
		Reminder saved = data.getReminderInfo(id);
		assertEquals("Next feed", saved.getMessage());
		assertTrue(saved.isActive());
		// Count type stays 0 with a two-hour countdown, unlike the fixed-time reminders in later
		// tests that are set to type 1.
		assertEquals(0, saved.getCountType());
		assertEquals(minute + 7200000L, saved.getPredictEndTime(), 60000L);
		assertEquals(saved.getPredictEndTime(), alarms.peekNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void ringtoneChosenInTheEditorLoopsOnTheAlarmScreenUntilClosed() {
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		// The shadow player can only open data sources registered here: 30000 ms long, with a
		// preparation delay of 0.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(30000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		// Every player created from now on is collected, so the one the alarm screen makes can be
		// found later.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		ListView list = openList();
		row(list, 0).findViewById(R.id.list_info_relative_layout).performClick();
		Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		int id = next.getIntExtra(BabyCarePlus.REMINDER_ID, -1);
		Activity edit = Robolectric.buildActivity(ReminderEdit.class, next).setup().get();
		edit.findViewById(R.id.relative_layout_ringstone).performClick();
		// Entry 1 of the sound dialog is expected to open the system ringtone picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		// Hands the picker's result to the editor as if the user had chosen the tone.
		shadowOf(edit).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		((CheckBox) edit.findViewById(R.id.cbx_start)).setChecked(true);
		edit.findViewById(R.id.reminderSave).performClick();
		Reminder saved = data.getReminderInfo(id);
		// Music type 1 goes with a stored URI; the ring() helper below rings with type 0 and no
		// URI.
		assertEquals(1, saved.getMusicType());
		assertEquals(tone.toString(), saved.getMusicUri());

		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		Intent ring = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		Robolectric.buildActivity(AlarmTrigger.class, ring).setup();
		// Takes the newest player, the one created when the alarm screen was set up.
		MediaPlayer player = players.get(players.size() - 1);
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// END is the shadow player's state after release(), so closing the alarm must free the
		// player, not only stop it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void pastDatedReminderAsksForALaterTimeAndIsSetThere() {
		Reminder reminder = data.getBabyAllReminder(baby)[0];
		reminder.setCountType(1);
		// An hour in the past, so the stored time cannot be used when the reminder is switched on.
		reminder.setPredictEndTime(System.currentTimeMillis() - 3600000L);
		data.updateReminderInfo(reminder);
		ListView list = openList();
		row(list, 0).findViewById(R.id.alarm_icon).performClick();
		Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(ReminderEdit.class.getName(), next.getComponent().getClassName());
		// Instead of scheduling, the icon tap sends the user to the editor to choose a later time.
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		Activity edit = Robolectric.buildActivity(ReminderEdit.class, next).setup().get();
		// A day in the past is refused and the time dialog comes back.
		AlertDialog when = ShadowAlertDialog.getLatestAlertDialog();
		// The date_growth1 view inside the time dialog opens the date picker.
		when.findViewById(R.id.date_growth1).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		date.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		press(date, AlertDialog.BUTTON_POSITIVE);
		// Confirming yesterday's date is refused: a toast asks for a later time and a fresh dialog
		// is shown.
		press(when, AlertDialog.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.reminder_later_now), ShadowToast.getTextOfLatestToast());
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog must be a new instance that is still showing, not the first one reopened.
		assertTrue(again != when && again.isShowing());

		// The time offered, two hours from now, is taken.
		long minute = thisMinute();
		// Accepts the offered time of two hours from now.
		press(again, AlertDialog.BUTTON_POSITIVE);
		((CheckBox) edit.findViewById(R.id.cbx_start)).setChecked(true);
		edit.findViewById(R.id.reminderSave).performClick();
		Reminder saved = data.getReminderInfo(reminder.getReminderID());
		assertTrue(saved.isActive());
		assertEquals(1, saved.getCountType());
		assertEquals(minute + 7200000L, saved.getPredictEndTime(), 60000L);
		// The stored time must be a whole minute, e.g. 14:37:00.000 leaves remainder 0; thisMinute
		// keeps its milliseconds, so only a tolerance fits there.
		assertEquals(0, saved.getPredictEndTime() % 60000L);
		assertEquals(saved.getPredictEndTime(), alarms.peekNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void datedReminderReopenedFromTheListShowsItsDateAndSavesARename() {
		Reminder reminder = data.getBabyAllReminder(baby)[0];
		Calendar at = Calendar.getInstance();
		at.add(Calendar.DAY_OF_MONTH, 1);
		at.set(Calendar.HOUR_OF_DAY, 9);
		at.set(Calendar.MINUTE, 30);
		at.set(Calendar.SECOND, 0);
		// Seconds and milliseconds are zeroed, so the stored time and the alarm can be compared
		// exactly.
		at.set(Calendar.MILLISECOND, 0);
		reminder.setCountType(1);
		reminder.setPredictEndTime(at.getTimeInMillis());
		data.updateReminderInfo(reminder);

		Activity edit = openEditor(openList(), 0);
		// The editor's date button uses the default yyyy/MM/dd pattern, the default shown on the
		// settings page.
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(at.getTime()),
				((Button) edit.findViewById(R.id.btn_date_value)).getText().toString());
		assertEquals("09:30", ((Button) edit.findViewById(R.id.btn_time_value)).getText().toString());
		((EditText) edit.findViewById(R.id.reminder_name_etxt)).setText("Doctor");
		((CheckBox) edit.findViewById(R.id.cbx_start)).setChecked(true);
		edit.findViewById(R.id.reminderSave).performClick();

		assertTrue(edit.isFinishing());
		Reminder saved = data.getReminderInfo(reminder.getReminderID());
		assertEquals("Doctor", saved.getMessage());
		assertEquals(1, saved.getCountType());
		// A rename must not move a fixed time, so the value is compared exactly, with no
		// tolerance.
		assertEquals(at.getTimeInMillis(), saved.getPredictEndTime());
		assertEquals(at.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void pastDateIsRefusedOnSaveAndSetsNoAlarm() {
		Activity edit = openEditor(openList(), 0);
		// The remindertime view is tapped before the date button; the date then picked is the one
		// checked when saving.
		edit.findViewById(R.id.remindertime).performClick();
		edit.findViewById(R.id.btn_date_value).performClick();
		idle();
		DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		date.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		press(date, AlertDialog.BUTTON_POSITIVE);
		((CheckBox) edit.findViewById(R.id.cbx_start)).setChecked(true);
		edit.findViewById(R.id.reminderSave).performClick();

		// The editor refuses the save with this toast and stays open.
		assertEquals("alarm endTime should be latter than now", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// A refused save must leave no alarm scheduled.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	/** A reminder begun for an event that has none is stored and set on save. */
	@Test
	public void newReminderIsStoredAndSetOnSave() {
		// Type 4 with no reminder id makes the editor start a new reminder for this baby.
		Intent intent = new Intent(app, ReminderEdit.class).putExtra(BabyCarePlus.BABY_ID, baby)
				.putExtra(BabyCarePlus.REMINDER_TYPE, 4);
		long minute = thisMinute();
		Activity edit = Robolectric.buildActivity(ReminderEdit.class, intent).setup().get();
		// Saved without checking the start box, yet the new reminder is expected to be active.
		edit.findViewById(R.id.reminderSave).performClick();

		assertTrue(edit.isFinishing());
		// 12 reminders from the baby editor plus this new one gives 13; the home screen, which
		// adds one more, is never opened here.
		assertEquals(13, data.getBabyAllReminder(baby).length);
		Reminder saved = active().get(0);
		assertEquals(4, saved.getReminderType());
		// A type 4 reminder's default countdown is one hour: minute + 3,600,000 ms.
		assertEquals(minute + 3600000L, saved.getPredictEndTime(), 60000L);
		assertEquals(saved.getPredictEndTime(), alarms.peekNextScheduledAlarm().triggerAtTime);
	}

	/** Back on the ringing alarm closes it as Close does, so the next alarm rings on its own screen. */
	@Test
	public void backOnTheRingingAlarmEndsTheRinging() {
		// 3600 seconds is just the countdown carried in the intent; this test checks only the back
		// key.
		Activity trigger = ring(data.getBabyAllReminder(baby)[0], 3600);
		trigger.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(trigger.isFinishing());
		// The ringing flag lives on the application object and outlasts the activity, so it is
		// checked there.
		assertFalse(((BabyCarePlus) app).iSTimerTriggering());
	}

	// ---- helpers ----

	/** Taps a row of the reminder list and opens the editor it starts. */
	private static Activity openEditor(ListView list, int position) {
		// Only the started intent is recorded; building the editor from it passes on the reminder
		// id extra.
		row(list, position).findViewById(R.id.list_info_relative_layout).performClick();
		Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(ReminderEdit.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ReminderEdit.class, next).setup().get();
	}

	private static void idle() {
		// Runs every task queued on the main looper. In Robolectric's paused looper mode, posted
		// work otherwise stays pending.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(AlertDialog dialog, int which) {
		// The click is followed by idling, so the button's listener and any dismissal finish
		// before the caller checks.
		dialog.getButton(which).performClick();
		idle();
	}

	/** The current time with the seconds set to zero, as the reminder screens count from it. */
	private static long thisMinute() {
		// Only the seconds are zeroed, and milliseconds stay as they are, e.g. 10:15:42.250 gives
		// 10:15:00.250; callers therefore compare with a one-minute tolerance.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis();
	}

	private ListView openList() {
		// A fresh manager with no intent; callers reach its activity through list.getContext().
		return Robolectric.buildActivity(ReminderManager.class).setup().get().findViewById(R.id.alarms_list);
	}

	private static View row(ListView list, int position) {
		// Passing null asks the adapter for a new row, with no view to reuse, so clicks reach the
		// listeners the adapter sets on it.
		return list.getAdapter().getView(position, null, list);
	}

	private List<Reminder> active() {
		List<Reminder> on = new ArrayList<>();
		// Keeps the order that getBabyAllReminder returns, so get(0) is the first active reminder
		// in that order.
		for (Reminder reminder : data.getBabyAllReminder(baby)) {
			if (reminder.isActive()) {
				on.add(reminder);
			}
		}
		return on;
	}

	private List<Notification> notifications() {
		// Every notification currently posted through the NotificationManager.
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	private static ReminderFragment reminderSettings(AppCompatActivity settings) {
		// Idles first so the fragment added during setup is in the container before it is looked
		// up.
		idle();
		return (ReminderFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** The alarm screen as the reminder's notification opens it. */
	private static Activity ring(Reminder reminder, int seconds) {
		// The extra names and types are the ones the alarm screen is built from. ReminderTime is
		// in seconds, Vibrate is true so a pattern is played, and MusicType is passed as a byte.
		Intent intent = new Intent().putExtra("BabyName", "Emma").putExtra("ReminderID", reminder.getReminderID())
				.putExtra("Message", reminder.getMessage()).putExtra("Vibrate", true).putExtra("ReminderTime", seconds)
				.putExtra("MusicType", (byte) 0);
		return Robolectric.buildActivity(AlarmTrigger.class, intent).setup().get();
	}
}
