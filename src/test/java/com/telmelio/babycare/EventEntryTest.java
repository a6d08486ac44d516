/*
 * Robolectric tests that drive the event entry screens through their buttons, spinners and
 * dialogs, then read the results back from DataCenter and from the app's per-type status info.
 * Each test starts from a fresh database holding one baby born at midnight on 10 January 2025. The
 * helpers open a screen with an event id and an activity id in its intent, and run the main looper
 * after every action so that work posted by the screens is done before the asserts.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.DiaperActivity;
import com.telmelio.babycare.activity.HealthActivity;
import com.telmelio.babycare.activity.History;
import com.telmelio.babycare.activity.TeethActivity;
import com.telmelio.babycare.activity.TeethChartActivity;
import com.telmelio.babycare.dialog.SelectFoodDialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

/**
 * Events entered in one go (solid, diaper, medicine, vaccination, mood, health, hygiene, teeth),
 * all on BaseEventActivity: the diaper screen stands for them in the job test; then the rules they
 * share (edit, copy, cancel, the offer to continue a paused event), the health temperature unit,
 * and the teeth chart.
 */
@RunWith(RobolectricTestRunner.class)
public class EventEntryTest {
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private DataCenter data;
	private BabyCarePlus app;
	private int babyId;
	private Calendar born;

	@Before
	public void setUp() throws Exception {
		// The database is wiped both here and in tearDown, so getMaxEventId points at rows this
		// test wrote.
		BabyFixtures.freshDatabase();
		app = (BabyCarePlus) RuntimeEnvironment.getApplication();
		data = BabyFixtures.data(app);
		born = Calendar.getInstance();
		// clear() zeroes the time fields, so the birth falls at midnight and the chart's ages in
		// whole days come out exact.
		born.clear();
		born.set(2025, Calendar.JANUARY, 10);
		babyId = BabyFixtures.addBaby(app, "Emma", born.getTimeInMillis());
		// Loads the app's per-type status info after the baby exists, so lookups such as
		// getEventStatusInfo(DIAPER) see this database.
		app.loadEventInfos();
	}

	@After
	public void tearDown() throws Exception {
		BabyFixtures.freshDatabase();
	}

	@Test
	public void diaperEnteredFromHomeIsSaved() {
		// Event id -1 with activity id 1 is a new entry from home, which goes back to BabyCareMain
		// on OK.
		Activity screen = open(DiaperActivity.class, -1, 1);
		// Spinner position 1 is stored as subtype 2, as the assert below expects.
		select(screen, R.id.spinner_subType, 1);
		((EditText) screen.findViewById(R.id.edit_text_note)).setText("green");
		click(screen, R.id.button_ok);

		assertEquals(BabyCareMain.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		Event diaper = data.getEventByID(data.getMaxEventId());
		assertEquals(EnumManager.EventType.DIAPER, diaper.getEventType());
		assertEquals(2, diaper.getSubType());
		assertEquals("green", diaper.getNote());
		assertEquals(babyId, diaper.getBabyID());
		// Saving also makes the new row the diaper's last event in the status info.
		assertEquals(diaper.getEventID(),
				app.getEventStatusInfo(EnumManager.EventType.DIAPER).getLastEvent().getEventID());
	}

	/** Editing updates the row, copying (activity 3) adds one, cancel writes nothing. */
	@Test
	public void editCopyAndCancelOfASavedEvent() {
		Activity first = open(DiaperActivity.class, -1, 1);
		select(first, R.id.spinner_subType, 2);
		click(first, R.id.button_ok);
		int id = data.getMaxEventId();
		long created = data.getEventByID(id).getCreateTime();

		// Activity id 2 edits the saved row and returns to History; the spinner comes back at the
		// stored choice.
		Activity edit = open(DiaperActivity.class, id, 2);
		assertEquals(2, ((Spinner) edit.findViewById(R.id.spinner_subType)).getSelectedItemPosition());
		((EditText) edit.findViewById(R.id.edit_text_note)).setText("changed");
		click(edit, R.id.button_ok);
		assertEquals(History.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		// There is still one row under key "2": the edit rewrote the row in place and kept its
		// create time.
		assertEquals(1, data.getAllEventCount(babyId, "2"));
		assertEquals("changed", data.getEventByID(id).getNote());
		assertEquals(created, data.getEventByID(id).getCreateTime());

		// Activity id 3 copies the row, so a second row appears while the original keeps its note.
		Activity copy = open(DiaperActivity.class, id, 3);
		click(copy, R.id.button_ok);
		assertEquals(2, data.getAllEventCount(babyId, "2"));
		assertEquals("changed", data.getEventByID(id).getNote());

		// A fresh entry closed with cancel leaves the count at two.
		Activity cancel = open(DiaperActivity.class, -1, 1);
		click(cancel, R.id.button_cancel);
		assertEquals(2, data.getAllEventCount(babyId, "2"));
	}

	/** Saving from home while a sleep is paused offers to continue it; OK sets it running. */
	@Test
	public void savingOffersToContinueAPausedSleep() {
		// A sleep that started an hour ago and is paused, inserted straight into the database.
		long start = System.currentTimeMillis() - 60 * 60 * 1000L;
		Event sleep = new Event(0, EnumManager.EventType.SLEEP, babyId, start, start, start, 0, "", 0, null,
				EnumManager.EventStatus.HAPPENDING_PAUSE, EnumManager.RecordStatus.NORMAL, 0, null, null, null);
		data.insertEvent(sleep);
		int sleepId = data.getMaxEventId();

		Activity screen = open(DiaperActivity.class, -1, 1);
		click(screen, R.id.button_ok);
		// No screen has started yet: the save waits on the offer dialog.
		assertNull(shadowOf(screen).getNextStartedActivity());
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.continue_pause_event),
				((TextView) offer.findViewById(android.R.id.message)).getText().toString());
		press(offer, DialogInterface.BUTTON_POSITIVE);

		assertEquals(BabyCareMain.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Accepting moves the sleep from paused to running, and only then does the screen go home.
		assertEquals(EnumManager.EventStatus.HAPPENDING, data.getEventByID(sleepId).getEventStatus());
	}

	/** A temperature typed in °F is stored in °C. */
	@Test
	public void healthTemperatureInFahrenheitIsStoredInCelsius() {
		// commit() writes synchronously, so the unit is set before the screen reads it on
		// creation.
		app.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).edit()
				.putInt("temperature_unit", EnumManager.TemperatureUnit.FAHRENHEIT.ordinal()).commit();
		Activity screen = open(HealthActivity.class, -1, 1);
		assertEquals(app.getString(R.string.fahrenheit), text(screen, R.id.textview_temperature_unit));
		((EditText) screen.findViewById(R.id.edittext_temperature_value)).setText("100.4");
		click(screen, R.id.botton_health_ok);
		// (100.4 − 32) × 5 / 9 = 38.0 °C.
		assertEquals(38.0f, data.getEventByID(data.getMaxEventId()).getAmount(), 0.01f);
	}

	/** A health record saved without a temperature stays without one when the unit is °F. */
	@Test
	public void healthRecordWithoutTemperatureStoresNoneInFahrenheit() {
		app.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).edit()
				.putInt("temperature_unit", EnumManager.TemperatureUnit.FAHRENHEIT.ordinal()).commit();
		Activity screen = open(HealthActivity.class, -1, 1);
		click(screen, R.id.botton_health_ok);
		// An empty field stores 0, not the Celsius value of 0 °F (about −17.78).
		assertEquals(0f, data.getEventByID(data.getMaxEventId()).getAmount(), 0f);
	}

	/** The food picker opened to finish a feed shows, and its OK sends FINISH. */
	@Test
	public void foodPickerOpenedToFinishAFeedSendsFinish() {
		// The dialog is given a fully set-up activity as its context.
		SelectFoodDialog dialog = new SelectFoodDialog(Robolectric.buildActivity(Activity.class).setup().get());
		// A one-element array lets the lambda hand the command out.
		EnumManager.Command[] sent = new EnumManager.Command[1];
		dialog.setCallBackListener((shown, command, volume, food) -> sent[0] = command);
		// false sets the picker up to finish a feed rather than start one.
		dialog.setStartFeeding(false);
		dialog.show();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btnOK).performClick();
		assertEquals(EnumManager.Command.FINISH, sent[0]);
	}

	/** Teeth entered with their dates appear on the teeth chart with the baby's age then. */
	@Test
	public void teethChartShowsEachToothWithTheAgeItCameThrough() {
		// The teeth are entered newest first; the chart places them by spinner position, not by
		// order of entry.
		enterTooth(4, 2025, Calendar.JULY, 25);
		enterTooth(0, 2025, Calendar.JANUARY, 30);

		Activity chart = Robolectric.buildActivity(TeethChartActivity.class).setup().get();
		// Spinner position 4 fills row l5, labelled " 5 ". From 10 January to 25 July is 6 months
		// and 15 days.
		assertEquals(View.VISIBLE, chart.findViewById(R.id.l5).getVisibility());
		assertEquals(" 5 ", text(chart, R.id.txtview5_1));
		assertEquals("6" + app.getString(R.string.month) + "15" + app.getString(R.string.day), text(chart, R.id.txtview5));
		assertEquals(" 1 ", text(chart, R.id.txtview1_1));
		// Position 0 fills row 1. From 10 to 30 January is 20 days, shown with no month part.
		assertEquals("20" + app.getString(R.string.day), text(chart, R.id.txtview1));
		// Row l2 stays hidden because no tooth was entered at position 1.
		assertEquals(View.GONE, chart.findViewById(R.id.l2).getVisibility());
	}

	/**
	 * Adds one tooth: picks its spinner position, sets the date through the date picker, then
	 * saves.
	 */
	private void enterTooth(int position, int year, int month, int day) {
		Activity screen = open(TeethActivity.class, -1, 1);
		select(screen, R.id.spinner_edittooth_eventtype, position);
		click(screen, R.id.btn_edittooth_date_picker);
		// The dialog opened by the date button is the latest one shown.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		click(screen, R.id.button_ok);
	}

	/**
	 * Opens a screen as the app would. "id" names the event (-1 for none) and "activityId" the
	 * mode, which these tests use as 1 for new from home, 2 for edit and 3 for copy.
	 */
	private Activity open(Class<? extends Activity> screen, int eventId, int activityId) {
		Intent intent = new Intent(app, screen);
		intent.putExtra("id", eventId);
		intent.putExtra("activityId", activityId);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Runs the work the screen posted while it was being set up.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void select(Activity screen, int id, int position) {
		((Spinner) screen.findViewById(id)).setSelection(position);
		// Runs main-looper tasks due within the next 100 ms, so the selection listener's posted
		// call fires before the next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Runs what the click posted, such as the save and the start of the next screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
