/*
 * Robolectric tests that drive the home screen's baby selector, the baby editor (BabyInfoEdit) and
 * the onboarding screen, then check what they leave in the database, in the app's shared
 * preferences and in the activities they start. Each test opens on an empty database because
 * DataCenter's shared helper is dropped before and after it. The current baby is the BABY_ID
 * preference: the fixtures set it on each add, and editIntent sets it again before an editor is
 * built. The per-baby skin choice sits under the baby's id as a preference key. The helpers below
 * open editors, confirm deletions, pick selector rows and find the selector in the view tree.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.BabyInfoEdit;
import com.telmelio.babycare.activity.BackupRestoreActivity;
import com.telmelio.babycare.activity.CloudLoginActivity;
import com.telmelio.babycare.activity.OnboardingActivity;
import com.telmelio.babycare.provider.ActionBarSpinnerAdapter;
import com.telmelio.babycare.provider.BabyInfo;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;

/**
 * Several babies: the baby selector in the home action bar switches, adds and edits babies; the
 * baby editor updates and deletes a baby; Onboarding's other ways in.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyProfileTest {

	private Application app;
	/**
	 * Holds BABY_ID (current baby), IS_CHANGED_BABY and the per-baby skin value stored under
	 * String.valueOf(babyId).
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// Runs before the application is read, so the first DataCenter of this test opens on this
		// test's own database files.
		BabyFixtures.freshDatabase();
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
	}

	@After
	public void tearDown() throws Exception {
		// Dropped again so the following test does not inherit a helper still open on this test's
		// database.
		BabyFixtures.freshDatabase();
	}

	@Test
	public void babySelectorSwitchesToAnotherBabyAndOffersAddAndEdit() {
		int emma = BabyFixtures.addBaby(app, "Emma");
		int liam = BabyFixtures.addBaby(app, "Liam");
		// Each addBaby makes its baby current, which would leave Liam current; Emma is put back so
		// that picking Liam later is a real switch.
		prefs.edit().putInt(BabyCarePlus.BABY_ID, emma).commit();
		Activity home = Robolectric.buildActivity(BabyCareMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Clears anything recorded during start-up, so each getNextStartedActivity below reports
		// only what a selection started.
		shadowOf(app).clearNextStartedActivities();

		Spinner selector = babySelector(home.getWindow().getDecorView());
		ActionBarSpinnerAdapter adapter = (ActionBarSpinnerAdapter) selector.getAdapter();
		// Two babies plus the fixed "add" and "edit" rows give 4.
		assertEquals(4, adapter.getCount());
		assertEquals("Emma", rowName(adapter, 0));
		assertEquals("Liam", rowName(adapter, 1));
		assertEquals(app.getString(R.string.add_baby_info), rowName(adapter, 2));
		assertEquals(app.getString(R.string.edit_baby_info), rowName(adapter, 3));

		// Row 1 is Liam: the selector writes his id and the changed flag, then restarts the home
		// screen.
		select(selector, 1);
		assertEquals(liam, prefs.getInt(BabyCarePlus.BABY_ID, -1));
		assertTrue(prefs.getBoolean(BabyCarePlus.IS_CHANGED_BABY, false));
		assertEquals(BabyCareMain.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		select(selector, 2);
		Intent add = shadowOf(home).getNextStartedActivity();
		assertEquals(BabyInfoEdit.class.getName(), add.getComponent().getClassName());
		assertFalse(add.getBooleanExtra(BabyCarePlus.IS_UPDATE, true));

		select(selector, 3);
		Intent edit = shadowOf(home).getNextStartedActivity();
		assertEquals(BabyInfoEdit.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra(BabyCarePlus.IS_UPDATE, false));
	}

	@Test
	public void selectorWithoutBabiesShowsAPlaceholderThenAddAndEdit() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// With a null baby list the adapter shows one placeholder row before "add" and "edit", so
		// the count is 3, not 2.
		ActionBarSpinnerAdapter adapter = new ActionBarSpinnerAdapter(host, null);
		assertEquals(3, adapter.getCount());
		assertEquals("Baby's Name", rowName(adapter, 0));
		assertEquals(app.getString(R.string.add_baby_info), rowName(adapter, 1));
		assertEquals(app.getString(R.string.edit_baby_info), rowName(adapter, 2));
		// Drawn again after the other rows, with no new count in between.
		assertEquals("Baby's Name", ((TextView) adapter.getView(0, null, null).findViewById(R.id.tv_baby_name)).getText().toString());
		assertEquals("Baby's Name", ((TextView) adapter.getDropDownView(0, null, null).findViewById(R.id.tv_baby_name)).getText().toString());
	}

	@Test
	public void addingASecondBabyMakesHerCurrentWithHerOwnRemindersAndSkin() {
		int emma = BabyFixtures.addBaby(app, "Emma");
		Intent add = new Intent(app, BabyInfoEdit.class).putExtra(BabyCarePlus.IS_UPDATE, false);
		Activity edit = Robolectric.buildActivity(BabyInfoEdit.class, add).setup().get();
		edit.findViewById(R.id.baby_skin_set_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.greenSkin).performClick();
		edit.findViewById(R.id.radiobutton_boy_sex).performClick();
		edit.findViewById(R.id.baby_edit_save).performClick();
		// Idles the main looper so work the save posts has run before the database and preferences
		// are read.
		shadowOf(Looper.getMainLooper()).idle();

		DataCenter data = BabyFixtures.data(app);
		assertEquals(2, data.getBabyCount());
		int noName = prefs.getInt(BabyCarePlus.BABY_ID, -1);
		BabyInfo baby = data.getBabyInfoByID(noName);
		// The new baby was saved with no name typed, and the editor stores "---?" for that case.
		assertEquals("---?", baby.getBabyName());
		assertEquals(EnumManager.Gender.BOY, baby.getGender());
		assertEquals(2, prefs.getInt(String.valueOf(noName), -1));
		// Emma's key is unset, so the default of 0 comes back: the new baby's skin did not
		// overwrite hers.
		assertEquals(0, prefs.getInt(String.valueOf(emma), 0));
		// Saving a new baby creates 12 reminders for her.
		assertEquals(12, data.getBabyAllReminder(noName).length);
		assertEquals(BabyCareMain.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void birthDatePickedForANewBabyIsKeptWhenTheEditorComesBack() {
		Intent add = new Intent(app, BabyInfoEdit.class).putExtra(BabyCarePlus.IS_UPDATE, false);
		// The controller is kept so the editor can be paused and resumed after the date is picked.
		ActivityController<BabyInfoEdit> controller = Robolectric.buildActivity(BabyInfoEdit.class, add).setup();
		Activity edit = controller.get();
		edit.findViewById(R.id.baby_birth_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2024, Calendar.MARCH, 10);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Pausing and resuming stands for leaving the editor and coming back; the picked date must
		// survive this before the save.
		controller.pause().resume();
		edit.findViewById(R.id.baby_edit_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Calendar birth = Calendar.getInstance();
		// The stored birth time is read back in local time, so only year, month and day are
		// compared.
		birth.setTimeInMillis(BabyFixtures.data(app).getBabyInfoByID(prefs.getInt(BabyCarePlus.BABY_ID, -1)).getBirthDate());
		assertEquals(2024, birth.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, birth.get(Calendar.MONTH));
		assertEquals(10, birth.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void editingABabyKeepsHerCreationTimeAndStoresTheNewNameAndSkin() {
		int emma = BabyFixtures.addBaby(app, "Emma");
		int liam = BabyFixtures.addBaby(app, "Liam");
		long created = BabyFixtures.data(app).getBabyInfoByID(liam).getCreateTime();
		Activity edit = Robolectric.buildActivity(BabyInfoEdit.class, editIntent(liam)).setup().get();
		assertEquals("Liam", ((EditText) edit.findViewById(R.id.baby_name_edit)).getText().toString());
		// The fixtures store every baby as a girl, so the girl button must start checked.
		assertTrue(((RadioButton) edit.findViewById(R.id.radiobutton_girl_sex)).isChecked());

		((EditText) edit.findViewById(R.id.baby_name_edit)).setText("Lia");
		edit.findViewById(R.id.baby_skin_set_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.pinkSkin).performClick();
		assertEquals(app.getString(R.string.pink_skin), ((TextView) edit.findViewById(R.id.baby_skin_set_button)).getText().toString());
		// Picking pink only changes the button's label; nothing is stored under Liam's id until
		// the save.
		assertEquals(0, prefs.getInt(String.valueOf(liam), 0));
		edit.findViewById(R.id.baby_edit_save).performClick();

		DataCenter data = BabyFixtures.data(app);
		assertEquals(2, data.getBabyCount());
		assertEquals("Lia", data.getBabyInfoByID(liam).getBabyName());
		assertEquals(created, data.getBabyInfoByID(liam).getCreateTime());
		assertEquals("Emma", data.getBabyInfoByID(emma).getBabyName());
		// After the save, pink is stored as 1 under Liam's id.
		assertEquals(1, prefs.getInt(String.valueOf(liam), 0));
	}

	/** A photo picked and saved for one baby is not taken by another baby's editor. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoPickedForOneBabyStaysWithHer() {
		int emma = BabyFixtures.addBaby(app, "Emma");
		int liam = BabyFixtures.addBaby(app, "Liam");
		Activity edit = Robolectric.buildActivity(BabyInfoEdit.class, editIntent(emma)).setup().get();
		edit.findViewById(R.id.edit_baby_image_layout).performClick();
		// Item 0 of the photo dialog starts the picker for a result; its intent is used to send
		// the answer back.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
		Uri picked = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/1000");
		byte[] jpeg = PhotoTest.jpeg(64, 48);
		// The content resolver returns a 64×48 JPEG for the picked URI, so the editor has real
		// image bytes to read.
		shadowOf(edit.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg));
		// The editor writes its copy of the photo to this media row; a registered stream gives
		// that write somewhere to go.
		shadowOf(edit.getContentResolver()).registerOutputStream(PhotoTest.MEDIA_ROW, new ByteArrayOutputStream());
		shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
		edit.findViewById(R.id.baby_edit_save).performClick();
		String photo = BabyFixtures.data(app).getBabyInfoByID(emma).getImgUri();
		// The path is passed as the failure message, so a failing run shows what was stored.
		assertTrue(photo, photo.contains("BabyCare"));

		Activity other = Robolectric.buildActivity(BabyInfoEdit.class, editIntent(liam)).setup().get();
		// Liam's editor is opened and saved without choosing a photo; his stored photo must not be
		// Emma's.
		other.findViewById(R.id.baby_edit_save).performClick();
		assertFalse(photo.equals(BabyFixtures.data(app).getBabyInfoByID(liam).getImgUri()));
	}

	@Test
	public void deletingTheCurrentBabyMovesToTheNextOneOrBackToOnboarding() {
		int emma = BabyFixtures.addBaby(app, "Emma");
		int liam = BabyFixtures.addBaby(app, "Liam");
		int mia = BabyFixtures.addBaby(app, "Mia");
		prefs.edit().putInt(BabyCarePlus.BABY_ID, emma).commit();

		// Deleting the current baby makes the next stored baby, Liam, current.
		delete(emma);
		DataCenter data = BabyFixtures.data(app);
		assertEquals(2, data.getBabyCount());
		assertNull(data.getBabyInfoByID(emma));
		assertEquals(liam, prefs.getInt(BabyCarePlus.BABY_ID, -1));

		// Mia is not current, so deleting her leaves Liam current.
		delete(mia);
		assertEquals(liam, prefs.getInt(BabyCarePlus.BABY_ID, -1));

		Activity edit = delete(liam);
		assertEquals(0, BabyFixtures.data(app).getBabyCount());
		// With no baby left, the current id is stored as 0.
		assertEquals(0, prefs.getInt(BabyCarePlus.BABY_ID, -1));
		Intent home = shadowOf(edit).getNextStartedActivity();
		// The intent the editor started is fed to the home screen, which sends a user with no baby
		// to onboarding.
		Activity main = Robolectric.buildActivity(BabyCareMain.class, home).setup().get();
		assertEquals(OnboardingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onboardingOffersRestoreAndCloudAndLeavesOnceABabyExists() {
		Activity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
		onboarding.findViewById(R.id.btn_restore_local).performClick();
		Intent restore = shadowOf(onboarding).getNextStartedActivity();
		assertEquals(BackupRestoreActivity.class.getName(), restore.getComponent().getClassName());
		// The local restore button opens the backup screen with action_type 2.
		assertEquals(2, restore.getIntExtra("action_type", 0));
		onboarding.findViewById(R.id.btn_restore_cloud).performClick();
		assertEquals(CloudLoginActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
		// With no baby stored, onboarding stays open after both buttons.
		assertFalse(onboarding.isFinishing());

		BabyFixtures.addBaby(app, "Emma");
		org.robolectric.android.controller.ActivityController<OnboardingActivity> again =
				Robolectric.buildActivity(OnboardingActivity.class).setup();
		// Once a baby exists, a newly created onboarding screen finishes at once and opens the
		// home screen.
		assertTrue(again.get().isFinishing());
		assertEquals(BabyCareMain.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
	}

	private Intent editIntent(int babyId) {
		// Writes the id both as the current baby and as an extra, so the editor is handed it
		// either way.
		prefs.edit().putInt(BabyCarePlus.BABY_ID, babyId).commit();
		return new Intent(app, BabyInfoEdit.class).putExtra(BabyCarePlus.IS_UPDATE, true)
				.putExtra(BabyCarePlus.BABY_ID, babyId);
	}

	private Activity delete(int babyId) {
		Activity edit = Robolectric.buildActivity(BabyInfoEdit.class, editIntent(babyId)).setup().get();
		edit.findViewById(R.id.baby_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(edit.isFinishing());
		return edit;
	}

	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		// The selection listener runs on the main looper, so it has to be idled before the results
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String rowName(ActionBarSpinnerAdapter adapter, int position) {
		adapter.getCount();
		View row = adapter.getView(position, null, null);
		return ((TextView) row.findViewById(R.id.tv_baby_name)).getText().toString();
	}

	/**
	 * Depth-first search of the view tree for the first Spinner backed by ActionBarSpinnerAdapter;
	 * returns null when there is none.
	 */
	private static Spinner babySelector(View view) {
		if (view instanceof Spinner && ((Spinner) view).getAdapter() instanceof ActionBarSpinnerAdapter) {
			return (Spinner) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Spinner found = babySelector(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
