/*
 * Walks the first launch the way Android would. Each screen is built from the Intent the previous
 * one started, read back through Robolectric's shadow, so a wrong target class fails at the step
 * where it happens. The database is wiped before and after each test, so the launcher finds no
 * baby and sends the user to Onboarding. print and collect write the visible text of each screen
 * to standard output, and the home check searches that text for the baby's name.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.BabyInfoEdit;
import com.telmelio.babycare.activity.OnboardingActivity;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycareplus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, as Android runs it: launcher with an empty database, Onboarding, a baby created through the baby
 * editor, then the home screen. Also the README's start command: it prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	@After
	public void freshDatabase() throws Exception {
		BabyFixtures.freshDatabase();
	}

	@Test
	public void launcherLeadsThroughOnboardingToTheNewBabysHome() {
		Activity main = Robolectric.buildActivity(BabyCareMain.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());

		Activity onboarding = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
		print(onboarding);
		onboarding.findViewById(R.id.btn_create_baby).performClick();
		next = shadowOf(onboarding).getNextStartedActivity();
		assertEquals(BabyInfoEdit.class.getName(), next.getComponent().getClassName());

		Activity edit = Robolectric.buildActivity(BabyInfoEdit.class, next).setup().get();
		print(edit);
		((EditText) edit.findViewById(R.id.baby_name_edit)).setText("Emma");
		edit.findViewById(R.id.radiobutton_girl_sex).performClick();
		edit.findViewById(R.id.baby_edit_save).performClick();
		// Saving posts work to the main looper; idling runs it before the next started activity
		// and the stored baby are read.
		shadowOf(Looper.getMainLooper()).idle();
		next = shadowOf(edit).getNextStartedActivity();
		assertEquals(BabyCareMain.class.getName(), next.getComponent().getClassName());

		// Reads the saved baby back through the data layer: exactly one baby, the current one,
		// with the name and gender entered in the form.
		DataCenter data = BabyFixtures.data(RuntimeEnvironment.getApplication());
		assertEquals(1, data.getBabyCount());
		BabyInfo baby = data.getBabyInfoByID(data.getBabyID());
		assertEquals("Emma", baby.getBabyName());
		assertEquals(EnumManager.Gender.GIRL, baby.getGender());

		Activity home = Robolectric.buildActivity(BabyCareMain.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		String shown = print(home);
		assertTrue(shown, shown.contains("Emma"));
		assertNotNull(home.findViewById(R.id.footer));
	}

	/** Prints the screen's title and the texts of its visible views; returns them. */
	static String print(Activity activity) {
		// The header names the activity class and its title, for example "== OnboardingActivity: "
		// followed by the title, and each text after it is indented by two spaces.
		StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle() + "\n");
		collect(activity.getWindow().getDecorView(), out);
		System.out.println(out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A view that is not visible skips its whole subtree, since the return comes before the
		// walk into its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		// Depth-first in child order, so texts appear in the order the layout nests them.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
