/*
 * Drives the diary screens under Robolectric: writing notes in NoteEdit, the paged and searchable
 * list in DiaryBook, and deleting from the note dialog. Each test checks both the drawn rows and
 * what DataCenter reads back. Every test starts from a fresh database with one baby born 90 days
 * earlier, and AsyncTask bodies run at once on the calling thread. The helpers read the list as
 * drawn, drive the search box, open the editor through the add menu item, and delete through two
 * dialogs.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.DiaryBook;
import com.telmelio.babycare.activity.NoteEdit;
import com.telmelio.babycare.provider.BabyDiary;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {
	/**
	 * Milliseconds in a day, 86400000.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	private DataCenter data;
	private int babyId;

	@Before
	public void setUp() throws Exception {
		BabyFixtures.freshDatabase();
		data = BabyFixtures.data(RuntimeEnvironment.getApplication());
		// A birth 90 days back makes a date 100 days back fall before birth and one 3 days back
		// fall after it.
		babyId = BabyFixtures.addBaby(RuntimeEnvironment.getApplication(), "Emma", System.currentTimeMillis() - 90 * DAY);
		// AsyncTask bodies run inline, so the list loads during setup(); tearDown undoes this with
		// reset().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() throws Exception {
		BabyFixtures.freshDatabase();
		ShadowPausedAsyncTask.reset();
	}

	/**
	 * Writes a diary row directly; the mark flag is 1 only when a milestone is given, and the
	 * create and update times both equal the given time.
	 */
	private void note(String text, String milestone, long time) {
		data.insertBabyNote(new BabyDiary(0, babyId, (byte) EnumManager.EventType.DIARY.ordinal(), time, time, text,
				(byte) (milestone.isEmpty() ? 0 : 1), milestone, TimeZone.getDefault().getID(), (byte) 0, null, null,
				time));
	}

	/** The notes of the rows the list view draws, in order; ad cards are left out. */
	private static List<String> shown(DiaryBook book) {
		ListView list = book.findViewById(R.id.diary_book_listview);
		List<String> notes = new ArrayList<>();
		// A fresh view is built for each adapter position; positions without a note text view,
		// such as the ad card, are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView note = list.getAdapter().getView(i, null, list).findViewById(R.id.txt_diary_content);
			if (note != null) {
				notes.add(note.getText().toString());
			}
		}
		return notes;
	}

	/** Waits for the search box's filter, which runs on a worker thread, to change the list. */
	private static List<String> search(DiaryBook book, String query) throws InterruptedException {
		List<String> before = shown(book);
		find(book.getWindow().getDecorView(), SearchView.class).setQuery(query, false);
		// Polls up to 200 times at 10 ms each, about 2 seconds, draining the main looper so the
		// filter's posted result lands. The loop stops as soon as the rows differ, so a query that
		// leaves the list unchanged waits the full time.
		for (int i = 0; i < 200 && shown(book).equals(before); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shown(book);
	}

	/** Taps a row, presses Delete in the note dialog and confirms. */
	private static void delete(ListView list, int position) {
		// The row click opens the note dialog, whose negative button is Delete; that opens a
		// confirmation whose positive button deletes the note.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search of the view tree; returns the first view of the given type, or null if
	 * none is found.
	 */
	private static <T> T find(android.view.View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static NoteEdit openEditor(DiaryBook book) {
		// The menu handler is called directly with a RoboMenuItem carrying the add id, and the
		// intent it starts is used to build the editor.
		book.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.add_record));
		Intent next = shadowOf(book).getNextStartedActivity();
		assertEquals(NoteEdit.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(NoteEdit.class, next).setup().get();
	}

	@Test
	public void noteWrittenFromTheDiaryTabIsSavedAndListed() {
		Activity home = Robolectric.buildActivity(BabyCareMain.class).setup().get();
		// The diary tab on the home screen must start DiaryBook.
		home.findViewById(R.id.tabDiaryLinearLayout).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(DiaryBook.class.getName(), next.getComponent().getClassName());

		DiaryBook diary = Robolectric.buildActivity(DiaryBook.class, next).setup().get();
		NoteEdit edit = openEditor(diary);
		((EditText) edit.findViewById(R.id.note_value)).setText("First smile today");
		// Ticking the mark box is what lets the milestone be saved; the stored row then has
		// isMarked 1.
		edit.findViewById(R.id.ichk_marked_iamge).performClick();
		((EditText) edit.findViewById(R.id.edt_mile_stone)).setText("First smile");
		edit.findViewById(R.id.btn_note_save).performClick();
		assertTrue(edit.isFinishing());

		List<BabyDiary> notes = data.getDiaryByOffset(babyId, 10, 0);
		assertEquals(1, notes.size());
		assertEquals("First smile today", notes.get(0).getNote());
		assertEquals("First smile", notes.get(0).getMileStonesContent());
		assertEquals(1, notes.get(0).getIsMarked());

		// A new DiaryBook instance lists the note, so the list comes from the database rather than
		// from the earlier screen.
		DiaryBook again = Robolectric.buildActivity(DiaryBook.class).setup().get();
		assertEquals(List.of("First smile today"), shown(again));
	}

	/** Both fields empty is refused; a milestone alone is a note; a second note today edits the first. */
	@Test
	public void emptyNoteIsRefusedAndTodaysNoteIsEditedNotDuplicated() {
		DiaryBook book = Robolectric.buildActivity(DiaryBook.class).setup().get();
		NoteEdit edit = openEditor(book);
		// Saving with both fields empty shows note_is_null and writes no row.
		edit.findViewById(R.id.btn_note_save).performClick();
		assertEquals(edit.getString(R.string.note_is_null), ShadowToast.getTextOfLatestToast());
		assertEquals(0, data.getBabyDiaryCount(babyId, ""));

		edit.findViewById(R.id.ichk_marked_iamge).performClick();
		((EditText) edit.findViewById(R.id.edt_mile_stone)).setText("Rolled over");
		edit.findViewById(R.id.btn_note_save).performClick();
		List<BabyDiary> notes = data.getDiaryByOffset(babyId, 10, 0);
		assertEquals(1, notes.size());
		assertEquals("Rolled over", notes.get(0).getMileStonesContent());

		// The second editor opens on today's note, with the milestone filled in and the text
		// empty; saving replaces the text and still leaves one row.
		NoteEdit second = openEditor(book);
		assertEquals("", ((EditText) second.findViewById(R.id.note_value)).getText().toString());
		assertEquals("Rolled over", ((EditText) second.findViewById(R.id.edt_mile_stone)).getText().toString());
		((EditText) second.findViewById(R.id.note_value)).setText("On the play mat");
		second.findViewById(R.id.btn_note_save).performClick();
		notes = data.getDiaryByOffset(babyId, 10, 0);
		assertEquals(1, notes.size());
		assertEquals("On the play mat", notes.get(0).getNote());
		assertEquals("Rolled over", notes.get(0).getMileStonesContent());
	}

	/** A note begun from the widget keeps its typed text when the screen is rebuilt, as on rotation. */
	@Test
	public void noteBegunFromTheWidgetKeepsItsTextWhenTheScreenIsRebuilt() {
		// The preference key ends in the widget id, 7, and selects the baby that the
		// widget-launched editor writes for.
		RuntimeEnvironment.getApplication().getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).edit()
				.putInt("TheSelectedBabyIDToWidget7", babyId).commit();
		ActivityController<NoteEdit> controller = Robolectric.buildActivity(NoteEdit.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup();
		((EditText) controller.get().findViewById(R.id.note_value)).setText("Slept through the night");
		// recreate() rebuilds the activity as on rotation, and the typed text must survive it.
		controller.recreate();
		assertEquals("Slept through the night",
				((EditText) controller.get().findViewById(R.id.note_value)).getText().toString());
	}

	/** A note for a day picked with no note yet is dated on that day; a day before birth is refused. */
	@Test
	public void pickedDayGetsItsOwnNoteAndDaysBeforeBirthAreRefused() {
		DiaryBook book = Robolectric.buildActivity(DiaryBook.class).setup().get();
		NoteEdit edit = openEditor(book);
		Calendar before = Calendar.getInstance();
		// 100 days back is ten days before the baby's birth.
		before.add(Calendar.DATE, -100);
		edit.findViewById(R.id.note_date).performClick();
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		picker.updateDate(before.get(Calendar.YEAR), before.get(Calendar.MONTH), before.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(edit.getString(R.string.start_time_later_than_birthdate), ShadowToast.getTextOfLatestToast());

		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -3);
		edit.findViewById(R.id.note_date).performClick();
		picker = (android.app.DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) edit.findViewById(R.id.note_value)).setText("Visited grandma");
		edit.findViewById(R.id.btn_note_save).performClick();

		BabyDiary saved = data.getDiaryByOffset(babyId, 10, 0).get(0);
		Calendar created = Calendar.getInstance();
		created.setTimeInMillis(saved.getCreateTime());
		// Only the day of the year is compared, so the note's date is checked to the day, not to
		// the time.
		assertEquals(day.get(Calendar.DAY_OF_YEAR), created.get(Calendar.DAY_OF_YEAR));
		assertEquals("Visited grandma", saved.getNote());
	}

	/** Pages of 25 newest first, then the rest on scrolling; searching filters the loaded notes. */
	@Test
	public void longDiaryPagesWithoutGapsOrRepeatsAndSearchFilters() throws Exception {
		long now = System.currentTimeMillis();
		for (int i = 0; i < 30; i++) {
			// Thirty notes one day apart, with note 29 the newest; note 4 has "park" in its text
			// and note 17 only in its milestone.
			note("note " + i + (i == 4 ? " at the park" : ""), i == 17 ? "park day" : "", now - (30 - i) * DAY);
		}
		DiaryBook book = Robolectric.buildActivity(DiaryBook.class).setup().get();
		ListView list = book.findViewById(R.id.diary_book_listview);
		// The first page holds 25 of the 30 notes, newest first.
		assertEquals(25, shown(book).size());
		assertEquals("note 29", ((BabyDiary) list.getAdapter().getItem(0)).getNote());

		// The scroll listener is a private field, fetched by reflection and called as if all 25
		// loaded rows were visible, which loads the next page.
		Field scroll = DiaryBook.class.getDeclaredField("listOnScrollListener");
		scroll.setAccessible(true);
		((AbsListView.OnScrollListener) scroll.get(book)).onScroll(list, 0, 25, 25);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> notes = shown(book);
		assertEquals(30, notes.size());
		// A set of the same size shows that no note appears twice.
		assertEquals(30, new HashSet<>(notes).size());
		assertEquals("note 0", notes.get(29));

		// The search also matches milestone text, so note 17 is found and listed before the older
		// note 4.
		assertEquals(List.of("note 17", "note 4 at the park"), search(book, "park"));
	}

	/** A note deleted from the first page leaves the next page starting at the right note. */
	@Test
	public void noteDeletedBeforeScrollingLeavesNoGapInTheNextPage() throws Exception {
		long now = System.currentTimeMillis();
		for (int i = 0; i < 30; i++) {
			note("note " + i, "", now - (30 - i) * DAY);
		}
		DiaryBook book = Robolectric.buildActivity(DiaryBook.class).setup().get();
		ListView list = book.findViewById(R.id.diary_book_listview);
		// Deleting the newest note leaves 24 loaded, and the scroll call reports 24 of 24 visible.
		delete(list, 0);
		Field scroll = DiaryBook.class.getDeclaredField("listOnScrollListener");
		scroll.setAccessible(true);
		((AbsListView.OnScrollListener) scroll.get(book)).onScroll(list, 0, 24, 24);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> notes = shown(book);
		assertEquals(29, notes.size());
		// With 29 notes newest first, index 24 holds note 28 - 24 = 4, so the next page must start
		// at offset 24, not 25.
		assertEquals("note 4", notes.get(24));
	}

	/** Ten notes each get a row; the ad card at row 8 comes beside them, and a row's tap opens its own note. */
	@Test
	public void everyNoteHasItsOwnRowBesideTheAdCard() {
		long now = System.currentTimeMillis();
		List<String> written = new ArrayList<>();
		for (int i = 1; i <= 10; i++) {
			note("note " + i, "", now - (11 - i) * DAY);
			// Inserting at index 0 builds the expected newest-first order, note 10 down to note 1.
			written.add(0, "note " + i);
		}
		DiaryBook book = Robolectric.buildActivity(DiaryBook.class).setup().get();
		ListView list = book.findViewById(R.id.diary_book_listview);
		assertEquals(written, shown(book));
		// Adapter position 8 is the ad card, which shown() skips.
		assertEquals(R.id.native_ad_view, list.getAdapter().getView(8, null, list).getId());

		// Positions 0 to 7 hold notes 10 down to 3 and position 8 the ad, so position 9 is note 2,
		// and the dialog must show that note.
		list.performItemClick(null, 9, list.getAdapter().getItemId(9));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("note 2", shadowOf(dialog).getMessage().toString());
	}

	/** A note deleted from search results leaves the searched list, and the other notes stay. */
	@Test
	public void noteDeletedUnderASearchLeavesOnlyThatNote() throws Exception {
		long now = System.currentTimeMillis();
		note("keep", "", now - 2 * DAY);
		note("Visited grandma", "", now - DAY);
		DiaryBook book = Robolectric.buildActivity(DiaryBook.class).setup().get();
		// Only the newer note matches "grandma", so it is row 0 of the filtered list.
		assertEquals(List.of("Visited grandma"), search(book, "grandma"));
		delete(book.findViewById(R.id.diary_book_listview), 0);

		assertEquals(List.of(), shown(book));
		// An empty query restores the full list, now without the deleted note.
		assertEquals(List.of("keep"), search(book, ""));
		// The database holds only the note that was not deleted.
		assertEquals(List.of("keep"), data.getDiaryByOffset(babyId, 10, 0).stream().map(BabyDiary::getNote)
				.collect(java.util.stream.Collectors.toList()));
	}

	/** Deleting from the note dialog removes it from the list and the count. */
	@Test
	public void noteDeletedFromItsDialogLeavesTheList() {
		long now = System.currentTimeMillis();
		note("keep", "", now - 2 * DAY);
		note("drop", "", now - DAY);
		DiaryBook book = Robolectric.buildActivity(DiaryBook.class).setup().get();
		delete(book.findViewById(R.id.diary_book_listview), 0);

		assertEquals(List.of("keep"), shown(book));
		// An empty filter string counts all the baby's diary rows.
		assertEquals(1, data.getBabyDiaryCount(babyId, ""));
	}
}
