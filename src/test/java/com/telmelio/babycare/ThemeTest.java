/*
 * Robolectric tests of per-baby skins. A skin index is kept in the shared preferences under the
 * baby's id as a string: unset or 0 gives blue and 1 gives pink. BabyCareMain, SettingsActivity
 * and ThemeSettings take their colours from that index. After a skin is picked, the test builds
 * the restarted home screen from the recorded intent.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.Button;

import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.SettingsActivity;
import com.telmelio.babycare.util.ThemeSettings;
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

/**
 * Theme / skin: the home theme card stores a skin for the current baby and the restarted screens
 * are drawn in it.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

	/**
	 * Status bar colours, in ARGB, expected from the pink and the blue skin.
	 */
	private static final int PINK_STATUS_BAR = 0xFF880E4F;
	private static final int BLUE_STATUS_BAR = 0xFF0D47A1;

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		BabyFixtures.freshDatabase();
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
	}

	@After
	public void tearDown() throws Exception {
		BabyFixtures.freshDatabase();
	}

	@Test
	public void themeCardRepaintsTheAppInTheChosenSkin() {
		int emma = BabyFixtures.addBaby(app, "Emma");
		Activity home = Robolectric.buildActivity(BabyCareMain.class).setup().get();
		idle();
		// No skin is stored yet for Emma, so home is drawn blue.
		assertEquals(BLUE_STATUS_BAR, home.getWindow().getStatusBarColor());

		home.findViewById(R.id.card_feature_theme).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.pinkSkin).performClick();
		// Runs the click's posted work so the dismissal and restart have happened before the
		// checks.
		idle();
		assertFalse(dialog.isShowing());
		// Read with default 0, so a 1 here can only come from the pink choice.
		assertEquals(1, prefs.getInt(String.valueOf(emma), 0));
		assertTrue(home.isFinishing());
		// Read from the application's shadow, where the restart is recorded.
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(BabyCareMain.class.getName(), restart.getComponent().getClassName());

		Activity pinkHome = Robolectric.buildActivity(BabyCareMain.class, restart).setup().get();
		idle();
		assertEquals(PINK_STATUS_BAR, pinkHome.getWindow().getStatusBarColor());
		assertEquals(app.getColor(R.color.actionbar_background_pink), primaryColor(pinkHome));

		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Settings reads the same stored skin, so its status bar matches pink's tonal colour.
		assertEquals(ThemeSettings.getStatusBarTonalColor(1), settings.getWindow().getStatusBarColor());
	}

	@Test
	public void eachBabyKeepsHerOwnSkin() {
		int emma = BabyFixtures.addBaby(app, "Emma");
		int liam = BabyFixtures.addBaby(app, "Liam");
		// Only Emma gets a skin; the home screen opened next is expected to show Liam, added last,
		// in default blue.
		prefs.edit().putInt(String.valueOf(emma), 1).commit();

		Activity liamsHome = Robolectric.buildActivity(BabyCareMain.class).setup().get();
		assertEquals(BLUE_STATUS_BAR, liamsHome.getWindow().getStatusBarColor());
		assertEquals(app.getColor(R.color.actionbar_background_blue), primaryColor(liamsHome));

		// Changing the current baby through BABY_ID is enough for a new home screen to pick up
		// Emma's pink.
		prefs.edit().putInt(BabyCarePlus.BABY_ID, emma).commit();
		Activity emmasHome = Robolectric.buildActivity(BabyCareMain.class).setup().get();
		assertEquals(PINK_STATUS_BAR, emmasHome.getWindow().getStatusBarColor());
		// Emma's choice leaves Liam's key unset.
		assertEquals(0, prefs.getInt(String.valueOf(liam), 0));
	}

	@Test
	public void blackSkinGetsWhiteTextAndUnknownSkinsFallBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Button button = new Button(activity);
		// Skin 3 gets white text and skin 1 black text, each with its own label.
		ThemeSettings.setButtonColor(button, 3, activity);
		assertEquals(Color.WHITE, button.getCurrentTextColor());
		assertEquals(app.getString(R.string.black_skin), button.getText().toString());
		ThemeSettings.setButtonColor(button, 1, activity);
		assertEquals(Color.BLACK, button.getCurrentTextColor());
		assertEquals(app.getString(R.string.pink_skin), button.getText().toString());

		// Out-of-range indexes fall back: 7 gives blue, -1 gives what 0 gives, and 9 gives the
		// default dialog theme.
		assertEquals(BLUE_STATUS_BAR, ThemeSettings.getStatusBarTonalColor(7));
		assertEquals(ThemeSettings.getNavigationBarTonalColor(0), ThemeSettings.getNavigationBarTonalColor(-1));
		assertEquals(R.style.DialogTheme_Black, ThemeSettings.getDialogTheme(3));
		assertEquals(R.style.DialogTheme_Default, ThemeSettings.getDialogTheme(9));
	}

	/**
	 * Resolves colorPrimary through the activity's theme with references followed, so data holds
	 * the colour itself.
	 */
	private static int primaryColor(Activity activity) {
		TypedValue value = new TypedValue();
		activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
		return value.data;
	}

	/**
	 * Runs every task waiting on the paused main looper.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
