/*
 * Exercises the History screen's pages under Robolectric. Events and diary entries are inserted
 * straight into the data center, then the screen is built and its pages are read through their
 * list adapters. Helpers find a page fragment by its pageNum argument after idling the main
 * looper, turn adapter rows into text or drawn views, and drive a row's tap menu. The tests cover
 * the kind filter kept in shared preferences as a bit mask, sharing a day as an image, the row
 * menu, the kinds page, where the ad card goes, and a rebuilt screen. setUp keeps the zone that
 * localTimeNearNoon returns, and tearDown restores it as the default.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.DiaperActivity;
import com.telmelio.babycare.activity.History;
import com.telmelio.babycare.activity.NoteEdit;
import com.telmelio.babycare.dialog.FilterDialog;
import com.telmelio.babycare.provider.BabyDiary;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.HistoryFragment;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	/**
	 * One minute in milliseconds; every offset below is written in minutes back from now.
	 */
	private static final long MIN = 60000L;
	private TimeZone zone;
	private DataCenter data;
	private int babyId;
	/**
	 * Read once in setUp, so every entry in a test is placed against the same instant.
	 */
	private long now;

	@Before
	public void setUp() throws Exception {
		zone = BabyFixtures.localTimeNearNoon();
		now = System.currentTimeMillis();
		BabyFixtures.freshDatabase();
		data = BabyFixtures.data(RuntimeEnvironment.getApplication());
		// The baby is born 90 days back, which places every entry the tests add after the birth.
		babyId = BabyFixtures.addBaby(RuntimeEnvironment.getApplication(), "Emma", now - 90L * 24 * 60 * MIN);
	}

	@After
	public void tearDown() throws Exception {
		BabyFixtures.freshDatabase();
		TimeZone.setDefault(zone);
	}

	private void event(EnumManager.EventType type, long start, long end, int subType, float amount,
			EnumManager.EventStatus status) {
		// The start time fills the first three time slots and end is separate; finished feeds pass
		// a real end, while diapers and the running feed pass 0.
		data.insertEvent(new Event(0, type, babyId, start, start, start, end, null, subType,
				TimeZone.getDefault().getID(), status, EnumManager.RecordStatus.NORMAL, amount, null, null, null));
	}

	private void diary(String note, long time) {
		// The type byte is the DIARY kind's ordinal, the same ordinal whose bit the filter stores.
		data.insertBabyNote(new BabyDiary(0, babyId, (byte) EnumManager.EventType.DIARY.ordinal(), time, time, note,
				(byte) 0, "", TimeZone.getDefault().getID(), (byte) 0, null, null, time));
	}

	static HistoryFragment page(History history, int pageNum) {
		// Idling first lets the pager attach its fragments; pages are told apart by their pageNum
		// argument, not by their order in the fragment manager.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment fragment : history.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof HistoryFragment && fragment.getArguments().getInt("pageNum") == pageNum) {
				return (HistoryFragment) fragment;
			}
		}
		throw new AssertionError("no page " + pageNum);
	}

	/** The rows of a page, each as its "text"; day headers and statistics rows are left out. */
	private static List<String> rows(History history, int pageNum) {
		ListAdapter adapter = page(history, pageNum).getListAdapter();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Adapter items are maps, and the entry text is read from their "text" key.
			Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
			if (!"3".equals(row.get("item_type")) && !"4".equals(row.get("item_type"))) {
				texts.add(row.get("text").toString());
			}
		}
		return texts;
	}

	/** The views the page's list view draws for its entries; ad cards and day rows are left out. */
	static List<View> shownEntries(History history, int pageNum) {
		HistoryFragment fragment = page(history, pageNum);
		ListAdapter adapter = fragment.getListAdapter();
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, fragment.getListView());
			// Entry rows are recognised by their image_item view; rows without one are skipped.
			if (row.findViewById(R.id.image_item) != null) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The event ids of the entry rows a page draws, and that its row 8 is an ad card. */
	private static Set<Integer> shownIdsBesideTheAdCard(History history, int pageNum) {
		HistoryFragment fragment = page(history, pageNum);
		// Position 8 must be the ad card view, so the ad takes an adapter slot but has no
		// image_item and is not counted as an entry.
		assertEquals(R.id.native_ad_view, fragment.getListAdapter().getView(8, null, fragment.getListView()).getId());
		Set<Integer> ids = new HashSet<>();
		for (View row : shownEntries(history, pageNum)) {
			// The row view's id is the event id, so ten distinct ids mean ten distinct entries,
			// none of them displaced by the ad card.
			ids.add(row.getId());
		}
		return ids;
	}

	private static List<String> todayRows(History history) {
		return rows(history, 1);
	}

	/** Taps the row whose text starts with the given text and picks an entry of its menu. */
	private static void pick(History history, int pageNum, String text, int menuEntry) {
		HistoryFragment fragment = page(history, pageNum);
		ListAdapter adapter = fragment.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The first row whose text starts with the prefix wins, so a prefix shared by two rows
			// picks the earlier one.
			if (((Map<?, ?>) adapter.getItem(i)).get("text").toString().startsWith(text)) {
				// The row's own view (history_list_item) takes the tap; its id is the event id.
				adapter.getView(i, null, fragment.getListView()).performClick();
				// The row menu is an AndroidX dialog, unlike the platform AlertDialogs used
				// elsewhere, so it is fetched through ShadowDialog.
				androidx.appcompat.app.AlertDialog menu = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
				// menuEntry serves as both the position and the id of the menu item click.
				menu.getListView().performItemClick(null, menuEntry, menuEntry);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(text + " not in " + rows(history, pageNum));
	}

	private History openHistory() {
		return Robolectric.buildActivity(History.class).setup().get();
	}

	@Test
	public void todaysEntriesAreListedFilteredAndShared() throws Exception {
		// A finished bottle three hours back, a diaper an hour back and a diary note half an hour
		// back give three rows on today's page.
		event(EnumManager.EventType.BOTTLE, now - 180 * MIN, now - 160 * MIN, 1, 120, EnumManager.EventStatus.HAPPENDED_LASTEST);
		event(EnumManager.EventType.DIAPER, now - 60 * MIN, 0, 1, 0, EnumManager.EventStatus.HAPPENDED_LASTEST);
		diary("Slept well", now - 30 * MIN);

		Activity home = Robolectric.buildActivity(BabyCareMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The History tab on the home screen must start History, and that intent builds the screen
		// under test.
		home.findViewById(R.id.tabHistoryLinearLayout).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(History.class.getName(), next.getComponent().getClassName());
		History history = Robolectric.buildActivity(History.class, next).setup().get();
		List<String> rows = todayRows(history);
		assertEquals(3, rows.size());
		assertTrue(rows.toString(), rows.contains("Slept well"));

		// Filter: diapers only.
		history.findViewById(R.id.img_filter).performClick();
		AlertDialog filter = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView choices = filter.getListView();
		// Filter items are indexed by kind ordinal, and the stored value sets bit ordinal for each
		// chosen kind, so only the diaper bit is set and one row is left.
		choices.performItemClick(null, EnumManager.EventType.DIAPER.ordinal(), 0);
		filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1 << EnumManager.EventType.DIAPER.ordinal(), RuntimeEnvironment.getApplication()
				.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).getInt(FilterDialog.FILTER_VALUE, 0));
		rows = todayRows(history);
		assertEquals(1, rows.size());

		// Share the day as a picture.
		history.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
		Intent chooser = shadowOf(history).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", share.getType());
		Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
		File shared = new File(Environment.getExternalStorageDirectory(), "BabyCareData/share/" + picture.getLastPathSegment());
		assertTrue(shared.length() > 0);
	}

	/** The filter is kept as a bit per kind; reopened it shows the kinds chosen, and none chosen means all. */
	@Test
	public void filterIsRememberedAndClearingItShowsEverythingAgain() {
		event(EnumManager.EventType.BOTTLE, now - 180 * MIN, now - 160 * MIN, 1, 120, EnumManager.EventStatus.HAPPENDED_LASTEST);
		event(EnumManager.EventType.DIAPER, now - 60 * MIN, 0, 1, 0, EnumManager.EventStatus.HAPPENDED_LASTEST);
		// With only the bottle bit stored beforehand, the screen opens already filtered.
		RuntimeEnvironment.getApplication().getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).edit()
				.putInt(FilterDialog.FILTER_VALUE, 1 << EnumManager.EventType.BOTTLE.ordinal()).commit();
		History history = openHistory();
		assertEquals(1, todayRows(history).size());

		history.findViewById(R.id.img_filter).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog filter = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView choices = filter.getListView();
		// When reopened, the dialog ticks exactly the kinds whose bits are set.
		assertTrue(choices.isItemChecked(EnumManager.EventType.BOTTLE.ordinal()));
		assertFalse(choices.isItemChecked(EnumManager.EventType.DIAPER.ordinal()));
		// Unticking the only chosen kind stores 0, and 0 means no filter, so both rows come back.
		choices.performItemClick(null, EnumManager.EventType.BOTTLE.ordinal(), 0);
		filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences(BabyCarePlus.PREFS_NAME, 0)
				.getInt(FilterDialog.FILTER_VALUE, -1));
		assertEquals(2, todayRows(history).size());
	}

	/** A diary entry opens the note editor from the row menu, whatever filter is set. */
	@Test
	public void diaryRowOpensTheNoteEditorWithAFilterSet() {
		// The note is a day old, so it is looked for on page 0 and not on today's page 1.
		diary("Slept well", now - 24 * 60 * MIN);
		RuntimeEnvironment.getApplication().getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).edit()
				.putInt(FilterDialog.FILTER_VALUE, 1 << EnumManager.EventType.DIARY.ordinal()).commit();
		History history = openHistory();
		pick(history, 0, "Slept well", 0);
		Intent edit = shadowOf(history).getNextStartedActivity();
		assertNotNull(edit.getComponent());
		assertEquals(NoteEdit.class.getName(), edit.getComponent().getClassName());
		// The note id read back from the store must travel as the NOTE_ID extra.
		assertEquals(data.getDiaryByOffset(babyId, 1, 0).get(0).getEventID(), edit.getIntExtra(BabyCarePlus.NOTE_ID, 0));
	}

	/** Row menu: a running feed cannot be edited or shared; a finished one is duplicated or deleted. */
	@Test
	public void rowMenuRefusesRunningEventsAndDuplicatesOrDeletesFinishedOnes() {
		event(EnumManager.EventType.BOTTLE, now - 20 * MIN, 0, 1, 0, EnumManager.EventStatus.HAPPENDING);
		event(EnumManager.EventType.DIAPER, now - 60 * MIN, 0, 1, 0, EnumManager.EventStatus.HAPPENDED_LASTEST);
		History history = openHistory();
		List<String> rows = todayRows(history);
		// The running feed is the row whose text contains the "now" string.
		String running = rows.stream().filter(r -> r.contains(history.getString(R.string.now))).findFirst().get();
		// Menu entries 0 and 1 are refused for a running event, each with its own toast.
		pick(history, 1, running, 0);
		assertEquals(history.getString(R.string.can_not_edit_running_event), ShadowToast.getTextOfLatestToast());
		pick(history, 1, running, 1);
		assertEquals(history.getString(R.string.can_not_share_running_event), ShadowToast.getTextOfLatestToast());

		String diaper = rows.stream().filter(r -> r.contains("Pee")).findFirst().get();
		// Menu entry 3 duplicates the diaper into the diaper screen, which is checked through its
		// activityId extra.
		pick(history, 1, diaper, 3);
		Intent duplicate = shadowOf(history).getNextStartedActivity();
		assertEquals(DiaperActivity.class.getName(), duplicate.getComponent().getClassName());
		assertEquals(3, duplicate.getIntExtra("activityId", 0));

		// Menu entry 2 asks for confirmation; once confirmed, History is started again and the
		// count over all time shows the diaper gone.
		pick(history, 1, diaper, 2);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(History.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, data.getEventCount(babyId, 0, Long.MAX_VALUE, "2"));
		// A freshly opened screen lists only the running feed.
		assertEquals(1, todayRows(openHistory()).size());
	}

	/** Picking a kind on the kinds page lists only that kind. */
	@Test
	public void kindPageListsOnlyTheChosenKind() {
		event(EnumManager.EventType.BOTTLE, now - 180 * MIN, now - 160 * MIN, 1, 120, EnumManager.EventStatus.HAPPENDED_LASTEST);
		event(EnumManager.EventType.DIAPER, now - 60 * MIN, 0, 1, 0, EnumManager.EventStatus.HAPPENDED_LASTEST);
		History history = openHistory();
		((androidx.viewpager.widget.ViewPager) history.findViewById(R.id.pager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		GridView kinds = history.findViewById(R.id.category);
		kinds.performItemClick(null, 2, 2);
		List<String> rows = rows(history, 3);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("120.00ml"));
	}

	/** Ten diapers each get a row on the day page and on the kind page; the ad card comes beside them. */
	@Test
	public void everyEntryHasItsOwnRowBesideTheAdCard() {
		for (int i = 0; i < 10; i++) {
			// Diapers five minutes apart, from 100 to 55 minutes back, so all ten fall on today's
			// page.
			event(EnumManager.EventType.DIAPER, now - (100 - 5 * i) * MIN, 0, 1, 0, EnumManager.EventStatus.HAPPENDED_LASTEST);
		}
		History history = openHistory();
		assertEquals(10, shownIdsBesideTheAdCard(history, 1).size());

		((androidx.viewpager.widget.ViewPager) history.findViewById(R.id.pager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		((GridView) history.findViewById(R.id.category)).performItemClick(null, 5, 5);
		assertEquals(10, shownIdsBesideTheAdCard(history, 3).size());
	}

	/** A day with nothing to show shares no picture. */
	@Test
	public void emptyDayIsNotShared() {
		History history = openHistory();
		// With no entries, share shows the can_not_find_file toast and starts nothing.
		history.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
		assertEquals(history.getString(R.string.can_not_find_file), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(history).getNextStartedActivity());
	}

	/** Turned (the screen rebuilt), a filter still applies to the pages the screen gets back. */
	@Test
	public void filterWorksAfterTheScreenIsRebuilt() {
		event(EnumManager.EventType.BOTTLE, now - 180 * MIN, now - 160 * MIN, 1, 120, EnumManager.EventStatus.HAPPENDED_LASTEST);
		event(EnumManager.EventType.DIAPER, now - 60 * MIN, 0, 1, 0, EnumManager.EventStatus.HAPPENDED_LASTEST);
		ActivityController<History> controller = Robolectric.buildActivity(History.class).setup();
		// recreate rebuilds the activity the way a rotation does, so page lookups must find the
		// fragments the new screen restored.
		controller.recreate();
		History history = controller.get();
		assertEquals(2, todayRows(history).size());

		history.findViewById(R.id.img_filter).performClick();
		AlertDialog filter = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The filter is set on the rebuilt screen and must still narrow the restored pages to one
		// row.
		filter.getListView().performItemClick(null, EnumManager.EventType.DIAPER.ordinal(), 0);
		filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, todayRows(history).size());
	}

}
