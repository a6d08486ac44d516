/*
 * Checks that the home screen's help card opens a viewing intent, and tests the review counters
 * kept in their own preferences file. The review test edits the action count, first-use time and
 * shown count directly between home-screen launches. It then tells whether a review was requested
 * from log lines under the helper's tag. The database and the log are cleared before each test.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.util.InAppReviewHelper;
import com.telmelio.babycareplus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Rate the app / help: the home help card opens the video guide; each app start counts as an
 * action and, once the user is eligible, asks Play for the review flow. Without a Play Store the
 * request fails and the attempt is not used up.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

	/**
	 * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	private Application app;
	private SharedPreferences review;

	@Before
	public void setUp() throws Exception {
		BabyFixtures.freshDatabase();
		app = RuntimeEnvironment.getApplication();
		// The file holding the review counters; mode 0 is MODE_PRIVATE.
		review = app.getSharedPreferences("in_app_review_prefs", 0);
		// Cleared so reviewRequested sees only log lines written during this test.
		ShadowLog.clear();
	}

	@After
	public void tearDown() throws Exception {
		BabyFixtures.freshDatabase();
	}

	@Test
	public void helpCardOpensTheVideoGuide() {
		BabyFixtures.addBaby(app, "Emma");
		Activity home = Robolectric.buildActivity(BabyCareMain.class).setup().get();
		idle();
		home.findViewById(R.id.card_feature_help).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.parse("http://www.youtube.com/watch?v=7HX2vlatd54"), open.getData());
	}

	@Test
	public void appStartsCountAndAReviewIsAskedForOnlyWhenEligible() {
		BabyFixtures.addBaby(app, "Emma");
		Robolectric.buildActivity(BabyCareMain.class).setup();
		idle();
		assertEquals(1, review.getLong("action_count", 0));
		long firstUse = review.getLong("first_use_time_ms", 0);
		// The first launch stamps the first-use time, and it must fall within the last day.
		assertTrue(firstUse > System.currentTimeMillis() - DAY);
		assertFalse(reviewRequested());

		// Stored as 4, so the next launch counts the fifth action.
		review.edit().putLong("action_count", 4).commit();
		Robolectric.buildActivity(BabyCareMain.class).setup();
		// Later launches must keep the first-use time they find, not stamp it again.
		assertEquals(firstUse, review.getLong("first_use_time_ms", 0));
		assertFalse("five actions but used for less than three days", reviewRequested());

		// First use moved back four days, past the three-day minimum the earlier check relied on;
		// the count is reset to 4 because the previous launch raised it.
		review.edit().putLong("first_use_time_ms", System.currentTimeMillis() - 4 * DAY).putLong("action_count", 4).commit();
		Activity home = Robolectric.buildActivity(BabyCareMain.class).setup().get();
		assertTrue(reviewRequested());
		assertTrue(ShadowLog.getLogsForTag("InAppReviewHelper").get(0).msg.contains("Play Store"));
		assertEquals("no Play Store here: the attempt is not counted", 0, review.getInt("review_shown_count", 0));

		ShadowLog.clear();
		// Set to the cap, so a further call must not ask again.
		review.edit().putInt("review_shown_count", 3).commit();
		InAppReviewHelper.showReviewIfEligible(home);
		assertFalse("three attempts are the most", reviewRequested());
	}

	/** Whether the review flow was requested: without a Play Store the request reports its failure. */
	private static boolean reviewRequested() {
		idle();
		// Any log line under the helper's tag counts as a request having been made.
		return !ShadowLog.getLogsForTag("InAppReviewHelper").isEmpty();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
