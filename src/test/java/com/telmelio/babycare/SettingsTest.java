/*
 * Opens each settings page through SettingsActivity and changes values by driving the preference
 * dialogs as a user would. It then reads the main preferences file, and the screens or widget that
 * use the values, to confirm that key, type and value agree. Every test starts from a wiped
 * database. The helpers open a page by its fragment extra, pick a list entry or type text in the
 * latest dialog, and idle the main looper after each step so dialog and fragment work completes
 * before the checks.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Looper;
import android.text.Html;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.BabyInfoEdit;
import com.telmelio.babycare.activity.BackupRestoreActivity;
import com.telmelio.babycare.activity.CloudLoginActivity;
import com.telmelio.babycare.activity.ExportEventActivity;
import com.telmelio.babycare.activity.SetEventSequenceActivity;
import com.telmelio.babycare.activity.SettingsActivity;
import com.telmelio.babycare.fragment.DataManageFragment;
import com.telmelio.babycare.fragment.MeasurementsFragment;
import com.telmelio.babycare.fragment.SettingsFragment;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.EventManager;
import com.telmelio.babycare.provider.LifeRecord;
import com.telmelio.babycare.ui.settings.ReminderFragment;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.widget.BabyLittleWidgetProvider;
import com.telmelio.babycareplus.widget.BabyWidgetData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Settings: a value changed in a settings screen is stored under the key, type and file its
 * readers use, and the readers show it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		BabyFixtures.freshDatabase();
		app = RuntimeEnvironment.getApplication();
		// The app's main preferences file, where the values set on the pages are read back; mode 0
		// is private.
		prefs = app.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
	}

	@After
	public void tearDown() throws Exception {
		BabyFixtures.freshDatabase();
	}

	@Test
	public void homeSettingsCardLeadsToUnitsThatTheBabyInfoThenUses() {
		int emma = BabyFixtures.addBaby(app, "Emma");
		long now = System.currentTimeMillis();
		DataCenter data = BabyFixtures.data(app);
		// A life record with weight 3.5 and height 60, used below to check unit conversion.
		data.insertLifeRecord(new LifeRecord(emma, now, now, now, 3.5f, 60f, 0f, "", 0, TimeZone.getDefault().getID()));
		Activity home = Robolectric.buildActivity(BabyCareMain.class).setup().get();
		idle();
		home.findViewById(R.id.card_feature_setting).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());

		AppCompatActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
		assertTrue(current(settings) instanceof SettingsFragment);
		// Tapping measurements swaps the units page into the same container and sets the action
		// bar title.
		current(settings).findPreference("measurements").performClick();
		idle();
		PreferenceFragmentCompat units = current(settings);
		assertTrue(units instanceof MeasurementsFragment);
		assertEquals(app.getString(R.string.settings_measurements), settings.getSupportActionBar().getTitle().toString());
		assertEquals("kg", units.findPreference("weight_unit").getSummary());

		choose(units, "weight_unit", 1);
		choose(units, "height_unit", 1);
		assertEquals("lbs", units.findPreference("weight_unit").getSummary());
		choose(units, "liquid_food_unit", 1);
		assertEquals(app.getString(R.string.oz_us), units.findPreference("liquid_food_unit").getSummary());
		// The weight unit is stored as an int and the height unit as a boolean, false after
		// picking entry 1, matching how their readers fetch them.
		assertEquals(1, prefs.getInt("weight_unit", 0));
		assertFalse(prefs.getBoolean("height_unit", true));
		String info = Html.fromHtml(BabyWidgetData.getBabyStatus(data.getBabyInfoByID(emma),
				data.getLatestLifeRecords(emma), emma, app)).toString();
		// Worked numbers: 60 cm / 2.54 = 23.62 inches, and 3.5 kg × 2.2046 ≈ 7.72 lbs.
		assertTrue(info, info.endsWith("23.62" + app.getString(R.string.inch) + ", 7.72" + app.getString(R.string.lbs)));

		// Back pops the units page and brings back the main page with its title.
		settings.onBackPressed();
		idle();
		assertTrue(current(settings) instanceof SettingsFragment);
		assertEquals(app.getString(R.string.settings_title), settings.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void generalSettingsReachTheDateSortFeedAndBackupReaders() {
		int emma = BabyFixtures.addBaby(app, "Emma");
		PreferenceFragmentCompat general = open(SettingsActivity.FRAGMENT_GENERAL);
		assertEquals("yyyy/MM/dd", general.findPreference("date_format").getSummary());
		// The editor's birth date button must follow the chosen pattern; both sides format the
		// same stored birth time.
		assertEquals(birthDate(emma, "yyyy/MM/dd"), birthDateShownInEditor(emma));

		choose(general, "date_format", 2);
		assertEquals("dd/MM/yyyy", general.findPreference("date_format").getSummary());
		assertEquals(birthDate(emma, "dd/MM/yyyy"), birthDateShownInEditor(emma));

		choose(general, "history_sort_by", 4);
		choose(general, "growth_sort_by", 1);
		// The sort choices are stored under keys other than the preference keys: eventSortByTag
		// and sortTag.
		assertEquals(4, prefs.getInt("eventSortByTag", 2));
		assertEquals(1, prefs.getInt("sortTag", 0));

		assertTrue(((androidx.preference.SwitchPreferenceCompat) general.findPreference("feed_time_calculation")).isChecked());
		general.findPreference("feed_time_calculation").performClick();
		general.findPreference("auto_backup").performClick();
		// One click turns the feed switch off (stored as 0); a click on auto backup stores 0,
		// where the default read is 2.
		assertEquals(0, prefs.getInt("feed_calculation_method", 1));
		assertEquals(0, prefs.getInt("auto_backup", 2));
	}

	@Test
	public void eventSettingsAreStoredAsTheEventScreensReadThem() {
		int emma = BabyFixtures.addBaby(app, "Emma");
		PreferenceFragmentCompat events = open(SettingsActivity.FRAGMENT_EVENT);
		assertEquals("15", ((androidx.preference.EditTextPreference) events.findPreference("duration_bottle_setting")).getText());

		choose(events, "default_solid_type", 2);
		choose(events, "default_mood_type", 3);
		choose(events, "default_medicine_type", 1);
		choose(events, "default_pumping_milk_type", 0);
		type(events, "duration_bottle_setting", "20");
		// Solid type is stored as a bit flag: entry 2 becomes 1 << 2 = 4. Mood entry 3 is stored
		// as 4.
		assertEquals(1 << 2, prefs.getInt("default_solid_type", 3));
		assertEquals(4, prefs.getInt("default_mood_type", 1));
		// The medicine choice is stored as a type code and mapped back to display entry 1.
		assertEquals(1, EventManager.getDisplayIndexFromMedicineType(prefs.getInt("default_medcine_type", 1)));
		assertEquals(0, prefs.getInt("default_pumping_milk_type", 2));
		// Typed minutes are stored as long milliseconds: 20 × 60000 = 1,200,000.
		assertEquals(20 * 60000L, prefs.getLong("duration_bottle_setting", 0));
		type(events, "duration_bottle_setting", "");
		// An empty entry is ignored, and the previous 20 minutes are kept.
		assertEquals(20 * 60000L, prefs.getLong("duration_bottle_setting", 0));

		events.findPreference("event_type_display").performClick();
		// The display string is stored per baby, keyed by the baby id.
		String display = prefs.getString(emma + "all_event_type_display", "");
		assertFalse(display, display.contains("#1#"));
		// Turning the switch off replaces every "#1#" in the default display string with "#0#".
		assertEquals(BabyCarePlus.EVENT_DISPLAY_INFO.replace("#1#", "#0#"), display);

		// A freshly opened page must show the stored values again: the flag 4 as entry "2" and
		// 1,200,000 ms as "20".
		PreferenceFragmentCompat reopened = open(SettingsActivity.FRAGMENT_EVENT);
		assertEquals("2", ((androidx.preference.ListPreference) reopened.findPreference("default_solid_type")).getValue());
		assertEquals("20", ((androidx.preference.EditTextPreference) reopened.findPreference("duration_bottle_setting")).getText());
		assertFalse(((androidx.preference.SwitchPreferenceCompat) reopened.findPreference("event_type_display")).isChecked());
	}

	@Test
	public void feedCountingMethodFromTheSettingsReachesTheLittleWidget() {
		int emma = BabyFixtures.addBaby(app, "Emma");
		long now = System.currentTimeMillis();
		long start = now - 130 * 60000L;
		long end = now - 70 * 60000L;
		// A breastfeed from 130 to 70 minutes ago, so the two counting methods give different
		// ages.
		BabyFixtures.data(app).insertEvent(new Event(0, EnumManager.EventType.BREASTFEED, emma, start, end, start, end,
				"", 0, TimeZone.getDefault().getID(), EnumManager.EventStatus.HAPPENDED_LASTEST,
				EnumManager.RecordStatus.NORMAL, 0, EnumManager.Unit.SEC, null, null));
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		int id = shadowOf(widgets).createWidget(BabyLittleWidgetProvider.class, R.layout.widget_little);
		// The widget settings are keyed by widget id: the baby, widget type 1 and the shortcut
		// order.
		prefs.edit().putInt("TheSelectedBabyIDToWidget" + id, emma).putInt("WidgetType" + id, 1)
				.putString("ShortcutsSort" + id, "12,1,2,3,").commit();

		PreferenceFragmentCompat events = open(SettingsActivity.FRAGMENT_EVENT);
		assertEquals("Calculate when finish", events.findPreference("feed_calculate_method").getSummary());
		new BabyLittleWidgetProvider().onUpdate(app, widgets, new int[] { id });
		// Counting from the feed's end gives 70 minutes, shown as "01" hours.
		assertEquals("01" + app.getString(R.string.hour_format) + " " + app.getString(R.string.ago), breastShortcut(widgets, id));

		choose(events, "feed_calculate_method", 0);
		assertEquals("Calculate when start", events.findPreference("feed_calculate_method").getSummary());
		new BabyLittleWidgetProvider().onUpdate(app, widgets, new int[] { id });
		// Counting from the feed's start gives 130 minutes, shown as "02" hours.
		assertEquals("02" + app.getString(R.string.hour_format) + " " + app.getString(R.string.ago), breastShortcut(widgets, id));
	}

	@Test
	public void dataSettingsSetTheBackupIntervalAndOpenBackupCloudAndExport() {
		int emma = BabyFixtures.addBaby(app, "Emma");
		PreferenceFragmentCompat dataPage = open(SettingsActivity.FRAGMENT_DATA_MANAGE);
		assertTrue(dataPage instanceof DataManageFragment);
		String[] intervals = app.getResources().getStringArray(R.array.auto_backup_item);
		// The summary shows entry 2 of the interval array as the default.
		assertEquals(intervals[2], dataPage.findPreference("auto_backup").getSummary());
		dataPage.findPreference("auto_backup").performClick();
		pickInLatestDialog(4);
		assertEquals(4, prefs.getInt("auto_backup", 2));
		assertEquals(intervals[4], dataPage.findPreference("auto_backup").getSummary());

		dataPage.findPreference("local_data_backup").performClick();
		Intent backup = shadowOf(app).getNextStartedActivity();
		assertEquals(BackupRestoreActivity.class.getName(), backup.getComponent().getClassName());
		// Action type 1 is the extra the backup screen receives from this entry.
		assertEquals(1, backup.getIntExtra("action_type", 0));

		dataPage.findPreference("export").performClick();
		Intent export = shadowOf(app).getNextStartedActivity();
		assertEquals(ExportEventActivity.class.getName(), export.getComponent().getClassName());
		// Export receives the current baby's id.
		assertEquals(emma, export.getIntExtra("babyId", 0));

		dataPage.findPreference("cloud_data_backup").performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(CloudLoginActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reminderSettingsAreStoredAsTheAlarmReadsThem() {
		BabyFixtures.addBaby(app, "Emma");
		PreferenceFragmentCompat reminders = open(SettingsActivity.FRAGMENT_REMINDER);
		assertTrue(reminders instanceof ReminderFragment);
		// The auto snooze time stays disabled until auto snooze is switched on.
		assertFalse(reminders.findPreference("auto_snooze_time").isEnabled());

		choose(reminders, "vibrate_pattern", 1);
		choose(reminders, "snooze_time", 3);
		choose(reminders, "ringtone_duration", 0);
		reminders.findPreference("alarm_volume").callChangeListener(75);
		reminders.findPreference("auto_snooze").performClick();
		// The vibration pattern is stored as a string resource id, not as the list position.
		assertEquals(R.string.long_vibrate, prefs.getInt("vibratePattern", 0));
		assertEquals(10, prefs.getInt("snooze_duration_time", 5));
		// Ringtone entry 0 is stored as -1, and its summary shows the default ringtone length.
		assertEquals(-1, prefs.getInt("ringtone_duration", 15));
		// The slider's 75 is stored as the float fraction 0.75.
		assertEquals(0.75f, prefs.getFloat("volume", 0.5f), 0.0001f);
		assertTrue(prefs.getBoolean("auto_snooze", false));
		assertTrue(reminders.findPreference("auto_snooze_time").isEnabled());
		assertEquals(app.getString(R.string.default_ringtone_length), reminders.findPreference("ringtone_duration").getSummary());

		reminders.findPreference("ringtone_selection").performClick();
		Intent picker = shadowOf(app).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		// A cancelled picker result with request code 1001 must store no ringtone URI.
		reminders.onActivityResult(1001, Activity.RESULT_CANCELED, null);
		assertFalse(prefs.contains("ringtone_uri"));
	}

	@Test
	public void eventSequenceHidesAnEventForTheChosenBabyOnly() {
		int emma = BabyFixtures.addBaby(app, "Emma");
		int liam = BabyFixtures.addBaby(app, "Liam");
		// Makes the first baby current before the sequence screen opens.
		prefs.edit().putInt(BabyCarePlus.BABY_ID, emma).commit();
		Activity sequence = Robolectric.buildActivity(SetEventSequenceActivity.class).setup().get();
		idle();
		ListView list = sequence.findViewById(android.R.id.list);
		// One row per event type, 13 in all.
		assertEquals(13, list.getAdapter().getCount());
		CheckBox first = checkBox(list.getAdapter().getView(0, null, list));
		first.performClick();
		String emmas = prefs.getString(emma + "all_event_type_display", "");
		// Only the first baby's display string and click flag are written; the second baby gets no
		// key.
		assertTrue(emmas, emmas.startsWith("12#0##2,0#1##2,"));
		assertTrue(prefs.getBoolean(emma + "have_click_enable_event_type", false));
		assertFalse(prefs.contains(liam + "all_event_type_display"));

		((Spinner) sequence.findViewById(R.id.spinner_choose_baby)).setSelection(1);
		// Picking the second baby in the spinner makes it the current baby in preferences.
		idle();
		assertEquals(liam, prefs.getInt(BabyCarePlus.BABY_ID, 0));
		first = checkBox(((ListView) sequence.findViewById(android.R.id.list)).getAdapter().getView(0, null, list));
		// The second baby's rows come from its own missing entry, so its first event is still
		// shown as checked.
		assertTrue(first.isChecked());
		sequence.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		// Back from the sequence screen starts the home screen.
		assertEquals(BabyCareMain.class.getName(), shadowOf(sequence).getNextStartedActivity().getComponent().getClassName());
	}

	private static String breastShortcut(AppWidgetManager widgets, int id) {
		// Reads the first shortcut's text from the view the shadow widget manager holds for this
		// widget id.
		return ((android.widget.TextView) shadowOf(widgets).getViewFor(id).findViewById(R.id.textViewShortcuts1)).getText().toString();
	}

	/** The row's check box; the adapter renumbers its id to the row position. */
	private static CheckBox checkBox(android.view.View row) {
		// Depth-first search by type that returns the first check box found, or null when the row
		// holds none; an id lookup cannot work here.
		if (row instanceof CheckBox) {
			return (CheckBox) row;
		}
		if (row instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
				CheckBox found = checkBox(((android.view.ViewGroup) row).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private PreferenceFragmentCompat open(String page) {
		// The fragment extra chooses which page SettingsActivity shows.
		Intent intent = new Intent(app, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_FRAGMENT, page);
		AppCompatActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		// Idles so the page's fragment is in the container before it is returned.
		idle();
		return current(settings);
	}

	private static PreferenceFragmentCompat current(AppCompatActivity settings) {
		// The page currently in the container; the cast expects every settings page there to be a
		// preference fragment.
		return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Opens a list preference's dialog and taps the entry at the given position. */
	private static void choose(PreferenceFragmentCompat page, String key, int position) {
		page.findPreference(key).performClick();
		idle();
		pickInLatestDialog(position);
	}

	private static void pickInLatestDialog(int position) {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// List preferences may show either an AndroidX or a platform AlertDialog, and both expose
		// their list view.
		ListView list = dialog instanceof androidx.appcompat.app.AlertDialog
				? ((androidx.appcompat.app.AlertDialog) dialog).getListView()
				: ((android.app.AlertDialog) dialog).getListView();
		// Clicks with a null view, passing the position as the item id too.
		list.performItemClick(null, position, position);
		idle();
	}

	/** Opens a text preference's dialog, types the value and confirms. */
	private static void type(PreferenceFragmentCompat page, String key, String value) {
		page.findPreference(key).performClick();
		idle();
		// The text preference's dialog is an AndroidX AlertDialog, and android.R.id.edit is its
		// edit field.
		androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(android.R.id.edit)).setText(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private String birthDate(int babyId, String pattern) {
		// Formats the stored birth time with the given pattern in the default time zone.
		return new SimpleDateFormat(pattern).format(new Date(BabyFixtures.data(app).getBabyInfoByID(babyId).getBirthDate()));
	}

	private String birthDateShownInEditor(int babyId) {
		// IS_UPDATE true with the baby id opens the editor on an existing baby.
		Intent edit = new Intent(app, BabyInfoEdit.class).putExtra(BabyCarePlus.IS_UPDATE, true).putExtra(BabyCarePlus.BABY_ID, babyId);
		Activity editor = Robolectric.buildActivity(BabyInfoEdit.class, edit).setup().get();
		return ((Button) editor.findViewById(R.id.baby_birth_date)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
