/*
 * Drives the Growth tab, the measurement editor and the chart screen under Robolectric, against a
 * database reset before and after each test. Each test adds a baby through the fixtures and seeds
 * records with addRecord. It then builds activities, following the intents they start from one
 * screen to the next, and checks both what the data center stored and what the screens show back.
 * Helpers open an editor's measure dialogs and press their buttons, read a list row as joined
 * text, and pull the chart dataset out of the chart view by reflection. Unit choices are set
 * through the same shared preferences the screens read.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telmelio.babycare.activity.BabyGrowUpEdit;
import com.telmelio.babycare.activity.BabyGrowUpStatistics;
import com.telmelio.babycare.activity.BabyGrowth;
import com.telmelio.babycare.activity.BabyInfoEdit;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.LifeRecord;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Growth records and growth charts: the Growth tab's list, the record editor it opens, and the
 * chart screen its segments open.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowthTest {

	/**
	 * These are refreshed in freshDatabase before every test, so each test starts from an empty
	 * store and reads the preferences the app itself uses.
	 */
	private Context app;
	private DataCenter data;
	private SharedPreferences prefs;

	@Before
	public void freshDatabase() throws Exception {
		// Reset first, so records from an earlier test never reach this test's lists or counts.
		BabyFixtures.freshDatabase();
		app = RuntimeEnvironment.getApplication();
		data = BabyFixtures.data(app);
		prefs = app.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
	}

	@After
	public void closeDatabase() throws Exception {
		// Resetting again leaves the store empty once the test ends.
		BabyFixtures.freshDatabase();
	}

	@Test
	public void recordEnteredOnTheEditorIsStoredAndListed() {
		BabyFixtures.addBaby(app, "Emma", monthsAgo(6));
		Activity growth = Robolectric.buildActivity(BabyGrowth.class).setup().get();
		// The add-record menu item must start the editor, and that same intent builds the editor
		// so it gets the same extras.
		shadowOf(growth).clickMenuItem(R.id.menu_add_record);
		Intent next = shadowOf(growth).getNextStartedActivity();
		assertEquals(BabyGrowUpEdit.class.getName(), next.getComponent().getClassName());

		Activity edit = Robolectric.buildActivity(BabyGrowUpEdit.class, next).setup().get();
		// The comma form "3,5" must come out as 3.5 kg below, so the editor reads a comma as the
		// decimal separator.
		enter(edit, R.id.weight_unit, "3,5");
		enter(edit, R.id.height_unit, "50");
		enter(edit, R.id.head_unit, "35.2");
		((EditText) edit.findViewById(R.id.note_edit)).setText("check-up");
		edit.findViewById(R.id.growth_save).performClick();

		// Saving starts the list screen again, and that intent builds the list whose first row is
		// read below.
		next = shadowOf(edit).getNextStartedActivity();
		assertEquals(BabyGrowth.class.getName(), next.getComponent().getClassName());
		// babyId takes the current baby from the preferences, so this relies on addBaby selecting
		// the baby it adds.
		LifeRecord[] records = data.getAllLifeRecords(babyId(), 0);
		assertEquals(1, records.length);
		assertEquals(3.5f, records[0].getWeight(), 0.001f);
		assertEquals(50f, records[0].getHeight(), 0.001f);
		assertEquals(35.2f, records[0].getHeadSize(), 0.001f);
		assertEquals("check-up", records[0].getNote());

		// The list shows weight with two decimals and lengths with one, so 3.5 appears as 3.50 kg
		// and 50 as 50.0 cm.
		String row = rowText(Robolectric.buildActivity(BabyGrowth.class, next).setup().get(), 0);
		assertTrue(row, row.contains("3.50 kg") && row.contains("50.0 cm") && row.contains("35.2 cm")
				&& row.contains("check-up"));
	}

	@Test
	public void poundsOuncesAndInchesAreStoredAsKgAndCmAndShownBack() {
		BabyFixtures.addBaby(app, "Emma", monthsAgo(6));
		// These values select the pounds-and-ounces weight dialog and inches for both lengths, as
		// the dialog fields and the row text below show.
		prefs.edit().putInt("weight_unit", 2).putBoolean("height_unit", false).putBoolean("head_unit", false).commit();
		Activity edit = openNewRecordEditor();
		// In this unit the weight button opens a dialog with separate pound and ounce fields
		// instead of the single amount field that enter fills.
		AlertDialog dialog = open(edit, R.id.weight_unit);
		((EditText) dialog.findViewById(R.id.edittext_lbs)).setText("7");
		((EditText) dialog.findViewById(R.id.edittext_oz)).setText("11");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		enter(edit, R.id.height_unit, "19.7");
		edit.findViewById(R.id.growth_save).performClick();

		LifeRecord record = data.getAllLifeRecords(babyId(), 0)[0];
		// 7 lb = 3.175 kg, 11 oz = 0.312 kg; 19.7 in = 50.04 cm.
		assertEquals(3.487f, record.getWeight(), 0.001f);
		assertEquals(50.04f, record.getHeight(), 0.01f);
		// Head size was never entered, so it is stored as 0 and the row shows it as N/A.
		assertEquals(0f, record.getHeadSize(), 0f);

		String row = rowText(Robolectric.buildActivity(BabyGrowth.class).setup().get(), 0);
		assertTrue(row, row.contains("7 lbs 11 oz") && row.contains("19.7 in") && row.contains("N/A"));
		// Unit 1 shows the same stored kilograms as decimal pounds: 7 lb 11 oz is 7 + 11/16 =
		// 7.6875, which shows as 7.69 lbs.
		prefs.edit().putInt("weight_unit", 1).commit();
		row = rowText(Robolectric.buildActivity(BabyGrowth.class).setup().get(), 0);
		assertTrue(row, row.contains("7.69 lbs"));
	}

	@Test
	public void emptyOrUnreadableEntriesAreRefused() {
		BabyFixtures.addBaby(app, "Emma", monthsAgo(6));
		Activity edit = openNewRecordEditor();
		Button weight = edit.findViewById(R.id.weight_unit);
		// The button text shows the current weight, so if it is unchanged after "abc" the
		// unreadable value was not taken.
		String before = weight.getText().toString();
		enter(edit, R.id.weight_unit, "abc");
		assertEquals(before, weight.getText().toString());

		// With every measure still empty, save shows a toast, starts nothing and writes nothing;
		// getAllLifeRecords then gives null, not an empty array.
		edit.findViewById(R.id.growth_save).performClick();
		assertEquals(edit.getString(R.string.value_can_not_all_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(edit).getNextStartedActivity());
		assertNull(data.getAllLifeRecords(babyId(), 0));
	}

	@Test
	public void listRowOpensTheEditorOnThatRecordAndDeleteRemovesIt() {
		int baby = BabyFixtures.addBaby(app, "Emma", monthsAgo(6));
		addRecord(baby, daysAgo(2), 4.2f, 55f, 0f);
		Activity growth = Robolectric.buildActivity(BabyGrowth.class).setup().get();
		// Tapping a row opens a dialog whose positive button opens the editor, with the record id
		// in the "lifeRecordId" extra.
		clickRow(growth, 0);
		press(AlertDialog.BUTTON_POSITIVE);
		Intent next = shadowOf(growth).getNextStartedActivity();
		int id = data.getAllLifeRecords(baby, 0)[0].getLifeRecordID();
		assertEquals(id, next.getIntExtra("lifeRecordId", -1));

		Activity edit = Robolectric.buildActivity(BabyGrowUpEdit.class, next).setup().get();
		// The editor is filled from the stored record, so the height button already shows 55.0cm
		// before anything is typed.
		assertEquals("Height: 55.0cm", ((Button) edit.findViewById(R.id.height_unit)).getText().toString());
		enter(edit, R.id.height_unit, "56");
		edit.findViewById(R.id.growth_save).performClick();
		// Saving an existing record updates it in place: there is still one record with the same
		// id and the new height, and the untouched weight is kept.
		LifeRecord[] records = data.getAllLifeRecords(baby, 0);
		assertEquals(1, records.length);
		assertEquals(id, records[0].getLifeRecordID());
		assertEquals(56f, records[0].getHeight(), 0.001f);
		assertEquals(4.2f, records[0].getWeight(), 0.001f);

		growth = Robolectric.buildActivity(BabyGrowth.class).setup().get();
		clickRow(growth, 0);
		// The row dialog's negative button leads to a confirmation whose positive button deletes
		// the record; the adapter is then empty without reopening the screen.
		press(AlertDialog.BUTTON_NEGATIVE);
		press(AlertDialog.BUTTON_POSITIVE);
		assertNull(data.getAllLifeRecords(baby, 0));
		assertEquals(0, ((ListView) growth.findViewById(R.id.history_list_first)).getAdapter().getCount());
	}

	@Test
	public void sortOrderChosenInTheMenuIsAppliedAndKept() {
		int baby = BabyFixtures.addBaby(app, "Emma", monthsAgo(6));
		addRecord(baby, daysAgo(3), 0f, 50f, 0f);
		addRecord(baby, daysAgo(1), 0f, 52f, 0f);
		Activity growth = Robolectric.buildActivity(BabyGrowth.class).setup().get();
		// With the default order the newer 52 cm record is row 0, so the default is newest first.
		assertTrue(rowText(growth, 0).contains("52.0 cm"));
		shadowOf(growth).clickMenuItem(R.id.menu_sort_by);
		// Item 1 of the sort dialog puts the oldest record first, and pressing the dialog's
		// negative button applies that order at once.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(rowText(growth, 0).contains("50.0 cm"));
		// A freshly built screen still lists the older record first, so the choice is stored and
		// not only held by the activity.
		growth = Robolectric.buildActivity(BabyGrowth.class).setup().get();
		assertTrue(rowText(growth, 0).contains("50.0 cm"));
	}

	@Test
	public void newRecordEditorShowsTheLastNonZeroMeasureOfEachKind() {
		int baby = BabyFixtures.addBaby(app, "Emma", monthsAgo(6));
		// Weight is taken only three days back and height only one day back. Zeros count as not
		// measured, so each line reports the latest non-zero value of its kind and head size
		// reports no data.
		addRecord(baby, daysAgo(3), 4.25f, 0f, 0f);
		addRecord(baby, daysAgo(1), 0f, 56f, 0f);
		Activity edit = openNewRecordEditor();
		// Ages are counted in whole days, so a record three days and a minute old reads "3 days
		// ago".
		assertEquals("4.25kg, 3 days ago", text(edit, R.id.weight));
		assertEquals("56.0cm, 1 days ago", text(edit, R.id.height));
		assertEquals(edit.getString(R.string.no_data) + ".", text(edit, R.id.headSize));
	}

	@Test
	public void chartsShowTheFiveCurvesTheBabysPointsAndALevelLineToToday() {
		int baby = BabyFixtures.addBaby(app, "Emma", monthsAgo(6));
		// Birth is the first of the month six months back and this record the first of the month
		// four months back, so it falls at age 2.0 months.
		addRecord(baby, monthsAgo(4), 5.0f, 0f, 0f);
		Activity growth = Robolectric.buildActivity(BabyGrowth.class).setup().get();
		((RadioGroup) growth.findViewById(R.id.segment_text)).check(R.id.button_two);
		Intent next = shadowOf(growth).getNextStartedActivity();
		assertEquals(BabyGrowUpStatistics.class.getName(), next.getComponent().getClassName());
		assertTrue(growth.isFinishing());

		Activity charts = Robolectric.buildActivity(BabyGrowUpStatistics.class, next).setup().get();
		// The weight chart holds seven series: five curves at indexes 0 to 4, the baby's points at
		// 5, and at 6 a line from the last point to today.
		XYMultipleSeriesDataset weight = chart(charts);
		assertEquals(7, weight.getSeriesCount());
		for (int i = 0; i < 5; i++) {
			assertTrue(weight.getSeriesAt(i).getItemCount() > 0);
		}
		// The CDC standard is the default: its girls' P95 weight at 35.5 months is 17.12762297 kg
		// in the CDC's data file (wtageinf, P95 column).
		XYSeries p95 = weight.getSeriesAt(4);
		// The last curve point sits at 35.5 months, so the curves end just before 36 months.
		assertEquals(35.5, p95.getX(p95.getItemCount() - 1), 0.001);
		assertEquals(17.1276, p95.getY(p95.getItemCount() - 1), 0.001);
		XYSeries points = weight.getSeriesAt(5);
		assertEquals(1, points.getItemCount());
		// X is the age in months from birth, here 2.0 for the record taken two months after birth.
		assertEquals(2.0, points.getX(0), 0.001);
		assertEquals(5.0, points.getY(0), 0.001);
		XYSeries toToday = weight.getSeriesAt(6);
		assertEquals(5.0, toToday.getY(1), 0.001);
		// The end point keeps the last weight, 5.0, and reaches today's age, which is between 6
		// and 7 months because birth fell on the first of a month six months back.
		assertTrue("" + toToday.getX(1), toToday.getX(1) >= 6.0 && toToday.getX(1) <= 7.0);

		((RadioGroup) charts.findViewById(R.id.segment_text)).check(R.id.button_three);
		// The third segment redraws with six series and an empty point series, because the only
		// record has height 0.
		XYMultipleSeriesDataset height = chart(charts);
		assertEquals(6, height.getSeriesCount());
		assertEquals(0, height.getSeriesAt(5).getItemCount());
	}

	@Test
	public void dueDateChartsCountFromTheDueDateOrAskForIt() {
		int baby = BabyFixtures.addBaby(app, "Emma", monthsAgo(6));
		addRecord(baby, monthsAgo(4), 5.0f, 0f, 0f);
		Activity charts = Robolectric.buildActivity(BabyGrowUpStatistics.class,
				new Intent().putExtra("showLifeRecord", 0)).setup().get();
		((RadioGroup) charts.findViewById(R.id.segment_text2)).check(R.id.button_due);
		// This baby has no due date, so the due-date view starts the baby info editor with the
		// isfromgrowth flag instead of drawing a chart.
		Intent next = shadowOf(charts).getNextStartedActivity();
		assertEquals(BabyInfoEdit.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isfromgrowth", false));

		// A due date one month after birth: the record two months after birth is one month old,
		// and one taken before the due date is left out.
		baby = BabyFixtures.addBaby(app, "Emma", monthsAgo(6), monthsAgo(5));
		addRecord(baby, monthsAgo(4), 5.0f, 0f, 0f);
		// This record is one day before the due date, so its 4.0 must not appear among the points.
		addRecord(baby, monthsAgo(5) - 86400000L, 4.0f, 0f, 0f);
		charts = Robolectric.buildActivity(BabyGrowUpStatistics.class,
				new Intent().putExtra("showLifeRecord", 0)).setup().get();
		((RadioGroup) charts.findViewById(R.id.segment_text2)).check(R.id.button_due);
		XYSeries points = chart(charts).getSeriesAt(5);
		assertEquals(1, points.getItemCount());
		// Age counts from the due date: from five months back to four months back is 1.0.
		assertEquals(1.0, points.getX(0), 0.001);
		assertEquals(5.0, points.getY(0), 0.001);
	}

	// ---- helpers ----

	private int babyId() {
		// Gives -1 when no baby has been selected.
		return prefs.getInt(BabyCarePlus.BABY_ID, -1);
	}

	private void addRecord(int baby, long time, float weight, float height, float head) {
		// The given time fills every time argument, and the zone is the test's default.
		data.insertLifeRecord(new LifeRecord(baby, time, time, time, weight, height, head, "", 0,
				TimeZone.getDefault().getID()));
	}

	/** Midnight of the first day of the month, the given number of months back. */
	private static long monthsAgo(int months) {
		Calendar c = Calendar.getInstance();
		// Starting from midnight on the first of the current month makes month differences exact:
		// monthsAgo(6) to monthsAgo(4) is two whole months whatever today's day is.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.MONTH, -months);
		return c.getTimeInMillis();
	}

	private static long daysAgo(int days) {
		// The extra minute keeps each age a little over the whole number of days and never just
		// under it, so the "N days ago" texts stay exact.
		return System.currentTimeMillis() - days * 86400000L - 60000L;
	}

	private Activity openNewRecordEditor() {
		// IS_UPDATE set to false makes the editor start a new record instead of loading one.
		return Robolectric.buildActivity(BabyGrowUpEdit.class,
				new Intent().putExtra(BabyCarePlus.IS_UPDATE, false)).setup().get();
	}

	private static AlertDialog open(Activity edit, int button) {
		edit.findViewById(button).performClick();
		// Robolectric keeps the most recent AlertDialog, which is the one the click just showed.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types a value into the one-field dialog a measure button opens, then presses OK. */
	private static void enter(Activity edit, int button, String value) {
		AlertDialog dialog = open(edit, button);
		((EditText) dialog.findViewById(R.id.edittxt_amount_value)).setText(value);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the OK press posted, so the button text is current
		// before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a button of the dialog shown last. */
	private static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static View row(Activity growth, int position) {
		ListView list = growth.findViewById(R.id.history_list_first);
		// The row view is built straight from the adapter, so this works whether or not the list
		// has laid out its children.
		return list.getAdapter().getView(position, null, list);
	}

	private static void clickRow(Activity growth, int position) {
		ListView list = growth.findViewById(R.id.history_list_first);
		// Fires the list's item click for that position with the freshly built row view.
		list.performItemClick(row(growth, position), position, 0);
	}

	/** The row's visible texts, measures separated by "|". */
	private static String rowText(Activity growth, int position) {
		View row = row(growth, position);
		StringBuilder out = new StringBuilder();
		// The groups are weight (two value and unit pairs, which hold the "7 lbs 11 oz" form),
		// height, head size and note. Hidden views are skipped, so only the format that is shown
		// appears.
		for (int[] ids : new int[][] { { R.id.weight_first, R.id.weight_unit_first, R.id.weight_second, R.id.weight_unit_second },
				{ R.id.height, R.id.height_unit }, { R.id.headsize, R.id.headsize_unit }, { R.id.txt_growth_note } }) {
			for (int id : ids) {
				TextView view = row.findViewById(id);
				if (view.getVisibility() == View.VISIBLE) {
					out.append(' ').append(view.getText());
				}
			}
			out.append(" |");
		}
		// Runs of spaces collapse to one, so contains checks such as "7 lbs 11 oz" match across
		// adjacent views.
		return out.toString().replaceAll(" +", " ").trim();
	}

	/** The data of the chart the statistics screen shows. */
	private static XYMultipleSeriesDataset chart(Activity charts) {
		ViewGroup layout = charts.findViewById(R.id.chart);
		// The chart area must hold exactly one view, so a redraw has to replace the old chart and
		// not add beside it.
		assertEquals(1, layout.getChildCount());
		GraphicalView view = (GraphicalView) layout.getChildAt(0);
		try {
			// The dataset is read from the first GraphicalView field declared with that type; if
			// no such field exists, the AssertionError below is thrown.
			for (Field field : GraphicalView.class.getDeclaredFields()) {
				if (field.getType() == XYMultipleSeriesDataset.class) {
					field.setAccessible(true);
					return (XYMultipleSeriesDataset) field.get(view);
				}
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("no dataset in the chart view");
	}
}
