/*
 * Robolectric tests for ExportEventActivity cover CSV output, file names, unit conversion, date
 * checks, sharing and the no-folder and no-data cases. setUp adds a baby born ten days ago at noon
 * and five records of different kinds. It also installs FolderDocumentsProvider over a temporary
 * folder and keeps the tree Uri, which the screen receives either as the picker's result or
 * through the "export_location_uri" preference. File names are built from the baby name, the
 * category and the yy-MM-dd dates of the range start (birth by default) and today. Written files
 * are read back with opencsv.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import au.com.bytecode.opencsv.CSVReader;

import com.telmelio.babycare.activity.ExportEventActivity;
import com.telmelio.babycare.provider.BabyDiary;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.EnumManager.EventType;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.LifeRecord;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * CSV export (ExportEventActivity): the checked categories of the chosen date range are written as
 * CSV files into a folder picked through the Storage Access Framework, or shared.
 */
@RunWith(RobolectricTestRunner.class)
public class CsvExportTest {

	private static final long DAY = 86400000L;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;
	private DataCenter data;
	/**
	 * Tree Uri of the temporary folder; tests either return it from the picker or save it in
	 * preferences.
	 */
	private Uri tree;
	private int babyId;
	/**
	 * Birth is the default start of the export range, so it appears in every expected file name.
	 */
	private long birth;

	@Before
	public void setUp() throws Exception {
		BackupTestSupport.resetAppStatics();
		app = RuntimeEnvironment.getApplication();
		data = BabyFixtures.data(app);
		// Birth is local noon ten days ago, so every record below falls inside the default range.
		birth = daysAgo(10, 12, 0);
		babyId = BackupTestSupport.addBaby(app, birth);
		tree = FolderDocumentsProvider.install(tmp.newFolder());

		// A 20-minute bottle of 120 ml formula, a diaper, a temperature of 37 °C, a growth record
		// and a diary milestone, all within the baby's ten days.
		event(EventType.BOTTLE, daysAgo(3, 8, 0), daysAgo(3, 8, 20), 1, 120f, EnumManager.Unit.ML, "after nap");
		// A diaper has no duration, amount or unit, so its duration and its type-specific column
		// (5) come out blank.
		event(EventType.DIAPER, daysAgo(2, 9, 0), daysAgo(2, 9, 0), 1, 0f, null, "");
		event(EventType.HEALTH, daysAgo(2, 10, 0), daysAgo(2, 10, 0), 1, 37f, null, "");
		long weighed = daysAgo(5, 11, 0);
		// Weight 3.5 and height 50 with a third value of 0; the growth file shows that zero as
		// "n/a".
		data.insertLifeRecord(new LifeRecord(babyId, weighed, weighed, weighed, 3.5f, 50f, 0f, "check-up", 0,
				TimeZone.getDefault().getID()));
		long smiled = daysAgo(1, 16, 0);
		// The diary stores the text "She smiled", a flag of 1 (written as "yes") and the title
		// "First smile".
		data.insertBabyNote(new BabyDiary(0, babyId, (byte) EventType.DIARY.ordinal(), smiled, smiled, "She smiled",
				(byte) 1, "First smile", TimeZone.getDefault().getID(), (byte) 0, null, null, smiled));
	}

	@After
	public void tearDown() throws Exception {
		BackupTestSupport.resetAppStatics();
	}

	@Test
	public void exportWritesEachCheckedCategoryAsCsvIntoThePickedFolder() throws Exception {
		Activity export = Robolectric.buildActivity(ExportEventActivity.class).setup().get();
		// With no saved folder, the screen opens the tree picker at setup; returning the tree
		// shows the folder's display name, "picked".
		ShadowActivity.IntentForResult picker = shadowOf(export).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
		shadowOf(export).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
		assertEquals("picked", ((EditText) export.findViewById(R.id.edittext_show_path)).getText().toString());

		check(export, R.id.chk_event, R.id.chk_growth, R.id.chk_diary);
		export.findViewById(R.id.btn_confirm).performClick();
		assertEquals(app.getString(R.string.success), ShadowToast.getTextOfLatestToast());

		// Every file ends in "_<birth yy-MM-dd>_<today yy-MM-dd>.csv" because the range was left
		// at its default.
		String range = "_" + day(birth) + "_" + day(System.currentTimeMillis()) + ".csv";
		List<String[]> events = csv("Emma_event" + range);
		// One header row plus the three events in time order (bottle, diaper, health), each row 10
		// columns wide.
		assertEquals(4, events.size());
		assertEquals(10, events.get(0).length);
		String[] bottle = events.get(1);
		assertEquals("Emma", bottle[0]);
		assertEquals(app.getString(R.string.bottle), bottle[2]);
		// The subtype column is trimmed before comparing because it may carry padding.
		assertEquals(app.getString(R.string.formula), bottle[3].trim());
		// The bottle ran from 08:00 to 08:20, written as hours and minutes: "00:20".
		assertEquals("00:20", bottle[6]);
		assertEquals("after nap", bottle[7]);
		assertEquals("120.00", bottle[8]);
		assertEquals(app.getString(R.string.ml), bottle[9]);
		String[] diaper = events.get(2);
		assertEquals(app.getString(R.string.diaper), diaper[2]);
		assertEquals("", diaper[5]);
		assertEquals("", diaper[6]);

		List<String[]> growth = csv("Emma_growth" + range);
		assertEquals(2, growth.size());
		// Weight and height are written with two decimals and the unit appended without a space.
		assertEquals("3.50" + app.getString(R.string.kg), growth.get(1)[3]);
		assertEquals("50.00" + app.getString(R.string.cm), growth.get(1)[4]);
		assertEquals("n/a", growth.get(1)[5]);
		assertEquals("check-up", growth.get(1)[6]);

		List<String[]> diary = csv("Emma_diary" + range);
		assertEquals(2, diary.size());
		assertEquals("She smiled", diary.get(1)[2]);
		assertEquals(app.getString(R.string.yes), diary.get(1)[4]);
		assertEquals("First smile", diary.get(1)[5]);
	}

	/** Amounts are written in the units chosen in the settings; sharing sends the files written. */
	@Test
	public void amountsFollowTheChosenUnitsAndShareSendsTheFiles() throws Exception {
		// Saving the folder skips the picker. Feed, temperature and weight unit 1 select US fl oz,
		// °F and lb, and height_unit false selects inches.
		prefs().edit().putString("export_location_uri", tree.toString()).putInt("feed_unit", 1)
				.putInt("temperature_unit", 1).putInt("weight_unit", 1).putBoolean("height_unit", false).commit();
		Activity export = Robolectric.buildActivity(ExportEventActivity.class).setup().get();
		check(export, R.id.chk_event, R.id.chk_growth);
		// Share wraps an ACTION_SEND_MULTIPLE intent in a chooser, with one Uri per checked
		// category.
		export.findViewById(R.id.btn_share).performClick();

		Intent chooser = shadowOf(export).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, files.size());

		String range = "_" + day(birth) + "_" + day(System.currentTimeMillis()) + ".csv";
		List<String[]> events = csv("Emma_event" + range);
		// 120 ml = 4.06 US fl oz; 37 °C = 98.6 °F
		assertEquals("4.06", events.get(1)[8]);
		assertEquals(app.getString(R.string.oz_us), events.get(1)[9]);
		// Row 3 is the temperature reading: 37 × 9/5 + 32 = 98.6, written with one decimal.
		assertEquals("98.6", events.get(3)[8]);
		assertEquals(app.getString(R.string.fahrenheit), events.get(3)[9]);
		List<String[]> growth = csv("Emma_growth" + range);
		// 3.5 kg = 7.72 lb; 50 cm = 19.69 in
		assertEquals("7.72" + app.getString(R.string.lbs), growth.get(1)[3]);
		assertEquals("19.69" + app.getString(R.string.inch), growth.get(1)[4]);
	}

	/**
	 * A range without events writes no file and says so, instead of writing the rows loaded for the
	 * earlier range.
	 */
	@Test
	public void rangeWithoutEventsWritesNoFile() throws Exception {
		prefs().edit().putString("export_location_uri", tree.toString()).commit();
		Activity export = Robolectric.buildActivity(ExportEventActivity.class).setup().get();
		check(export, R.id.chk_event);
		// Choosing today as the start leaves a one-day range, and every record lies at least a day
		// back.
		pickDate(export, R.id.btn_start_time, Calendar.getInstance());
		export.findViewById(R.id.btn_confirm).performClick();

		// The toast names the category, and the folder stays empty.
		assertEquals("event " + app.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
		assertEquals(0, FolderDocumentsProvider.folder().list().length);
	}

	/**
	 * A refused date (an end before the start, a start before birth) leaves the range as the buttons
	 * still show it.
	 */
	@Test
	public void refusedDatesLeaveTheShownRange() throws Exception {
		prefs().edit().putString("export_location_uri", tree.toString()).commit();
		Activity export = Robolectric.buildActivity(ExportEventActivity.class).setup().get();
		Calendar beforeBirth = Calendar.getInstance();
		beforeBirth.setTimeInMillis(birth - 3 * DAY);
		// The end button's text is kept so it can be compared after the refused pick.
		String endShown = ((Button) export.findViewById(R.id.btn_end_time)).getText().toString();

		// The start still equals birth, so an end three days before birth is refused and the
		// button keeps its text.
		pickDate(export, R.id.btn_end_time, beforeBirth);
		assertEquals(app.getString(R.string.end_time_later_than_start_time), ShadowToast.getTextOfLatestToast());
		assertEquals(endShown, ((Button) export.findViewById(R.id.btn_end_time)).getText().toString());
		pickDate(export, R.id.btn_start_time, beforeBirth);
		assertEquals(app.getString(R.string.start_time_later_than_birthdate), ShadowToast.getTextOfLatestToast());

		check(export, R.id.chk_event);
		// After both refusals the export still uses birth to today, giving exactly one file with
		// the default name.
		export.findViewById(R.id.btn_confirm).performClick();
		assertArrayEquals(new String[] { "Emma_event_" + day(birth) + "_" + day(System.currentTimeMillis()) + ".csv" },
				FolderDocumentsProvider.folder().list());
	}

	/** Without a picked folder nothing is written, and the screen says to pick one rather than "success". */
	@Test
	public void withoutAFolderNothingIsExported() {
		Activity export = Robolectric.buildActivity(ExportEventActivity.class).setup().get();
		ShadowActivity.IntentForResult picker = shadowOf(export).getNextStartedActivityForResult();
		// Cancelling the picker leaves no folder, so confirming must write nothing and show
		// exactly one toast, the hint to pick a folder.
		shadowOf(export).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
		check(export, R.id.chk_event);
		export.findViewById(R.id.btn_confirm).performClick();

		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Please browse and select an export folder first", ShadowToast.getTextOfLatestToast());
		assertEquals(0, FolderDocumentsProvider.folder().list().length);
	}

	/**
	 * Opens the date dialog from the button, sets the date, presses OK and idles the looper so the
	 * listener's checks and toasts run.
	 */
	private void pickDate(Activity export, int button, Calendar date) {
		export.findViewById(button).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void event(EventType type, long start, long end, int subType, float amount, EnumManager.Unit unit,
			String note) {
		// The start fills all three time fields, and end is kept apart so bottles get a duration.
		// Amount and unit feed the amount columns 8 and 9.
		data.insertEvent(new Event(0, type, babyId, start, start, start, end, note, subType,
				TimeZone.getDefault().getID(), EnumManager.EventStatus.HAPPENDED_LASTEST,
				EnumManager.RecordStatus.NORMAL, amount, unit, null, null));
	}

	/**
	 * Local time today minus the given days, at hour:minute with seconds and milliseconds cleared;
	 * daysAgo(3, 8, 0) is 08:00 three days ago.
	 */
	private static long daysAgo(int days, int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -days);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	private static String day(long time) {
		// Formats in the default zone with the same yy-MM-dd pattern the expected file names use.
		return new SimpleDateFormat("yy-MM-dd").format(time);
	}

	private static List<String[]> csv(String name) throws Exception {
		File file = new File(FolderDocumentsProvider.folder(), name);
		// On failure the message lists the folder's contents to show what was written instead.
		assertTrue(name + " in " + Arrays.toString(FolderDocumentsProvider.folder().list()), file.exists());
		try (CSVReader reader = new CSVReader(new FileReader(file))) {
			// Returns every row, header included, which is why row counts are one above the record
			// count.
			return reader.readAll();
		}
	}

	/**
	 * Only checks the given boxes and never unchecks others; each test builds a new activity.
	 */
	private static void check(Activity activity, int... ids) {
		for (int id : ids) {
			((CheckBox) activity.findViewById(id)).setChecked(true);
		}
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
	}
}
