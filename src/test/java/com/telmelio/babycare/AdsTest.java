/*
 * Drives the ad rules under Robolectric. Each test resets the database, then either builds real
 * screens or calls AdGating directly, and checks visibility, toasts, stored preferences and what
 * AdManager.loadInterstitial reports. The state the rules read lives in SharedPreferences files
 * ("ad_session_prefs", "iap_prefs", the secret prefs) and in AdGating's purchase session, so tests
 * change those directly to move time or status. interstitialFailure turns the asynchronous load
 * callback into one string after draining the main looper, so a test can compare "gated" against
 * null in a single line.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.telmelio.babycare.activity.AddEventActivity;
import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.BabyInfoEdit;
import com.telmelio.babycare.activity.BreastActivity;
import com.telmelio.babycare.activity.EventStatisticalComparison;
import com.telmelio.babycare.activity.SettingsActivity;
import com.telmelio.babycare.ads.AdGating;
import com.telmelio.babycare.ads.AdManager;
import com.telmelio.babycare.ads.NoAdsTodayManager;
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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Ads: the statistics screen shows a native ad from the (stand-in) ad service, and the gating
 * rules keep ads away for a rewarded day, during a purchase, for Pro users, on event screens, and
 * within the interstitial and app-open limits.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		BabyFixtures.freshDatabase();
		app = RuntimeEnvironment.getApplication();
		// Ends any purchase session an earlier test may have left open through these static calls;
		// a leftover session would make every interstitial load come back "gated".
		AdGating.endPurchaseSession();
	}

	@After
	public void tearDown() throws Exception {
		BabyFixtures.freshDatabase();
	}

	@Test
	public void statisticsScreenShowsANativeAd() {
		BabyFixtures.addBaby(app, "Emma");
		Activity statistics = Robolectric.buildActivity(EventStatisticalComparison.class).setup().get();
		// Runs the queued main-looper work so the ad load's callback has filled the container
		// before its views are read.
		idle();
		View container = statistics.findViewById(R.id.top_native_ad_container);
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals("Ad", text(container, R.id.ad_headline));
		assertEquals("Advertisement", text(container, R.id.ad_body));
		assertEquals("Open", text(container, R.id.ad_call_to_action));
		assertEquals(View.VISIBLE, container.findViewById(R.id.ad_call_to_action).getVisibility());
	}

	/** Settings closed before the rewarded ad arrives: the ad is dropped and nothing is granted. */
	@Test
	public void rewardedAdArrivingAfterSettingsClosedIsDropped() {
		BabyFixtures.addBaby(app, "Emma");
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		idle();
		PreferenceFragmentCompat main = (PreferenceFragmentCompat) controller.get().getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		main.findPreference("remove_ads_today_entry").performClick();
		// The activity is torn down before the looper runs, so the rewarded load can only complete
		// after Settings is gone.
		controller.pause().stop().destroy();
		idle();
		assertFalse(NoAdsTodayManager.isNoAdsToday(app));
	}

	@Test
	public void watchingTheRewardedAdRemovesAdsUntilTomorrow() {
		BabyFixtures.addBaby(app, "Emma");
		AppCompatActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		idle();
		PreferenceFragmentCompat main = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		main.findPreference("remove_ads_today_entry").performClick();
		// Idling lets the rewarded ad load, show and grant its reward; only then are the toast and
		// the no-ads flag checked.
		idle();
		assertEquals(app.getString(R.string.remove_ads_success), ShadowToast.getTextOfLatestToast());
		assertTrue(NoAdsTodayManager.isNoAdsToday(app));

		Activity statistics = Robolectric.buildActivity(EventStatisticalComparison.class).setup().get();
		idle();
		assertEquals(View.GONE, statistics.findViewById(R.id.top_native_ad_container).getVisibility());
		// With ads removed for today, the interstitial load fails with the message "gated" rather
		// than loading.
		assertEquals("gated", interstitialFailure());

		// Stores yesterday in the yyyyMMdd form the check compares: run on day D it writes D minus
		// one, so the no-ads day no longer matches today and both the flag and interstitial loads
		// come back.
		String yesterday = new SimpleDateFormat("yyyyMMdd", Locale.getDefault())
				.format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
		app.getSharedPreferences(BabyCarePlus.SECRET_PREFS_NAME, 0).edit().putString("last_no_ads_day", yesterday).commit();
		assertFalse(NoAdsTodayManager.isNoAdsToday(app));
		assertNull(interstitialFailure());
	}

	@Test
	public void noAdsDuringAPurchaseForAPaidUserOrOnEventScreens() {
		// While a purchase session is open the load is refused; once it ends the same load
		// succeeds and returns null.
		AdGating.startPurchaseSession();
		assertEquals("gated", interstitialFailure());
		AdGating.endPurchaseSession();
		assertNull(interstitialFailure());

		assertFalse(AdGating.shouldShowAdsInActivity(Robolectric.buildActivity(AddEventActivity.class).get()));
		assertFalse(AdGating.shouldShowAdsInActivity(Robolectric.buildActivity(BreastActivity.class).get()));
		assertTrue(AdGating.shouldShowAdsInActivity(Robolectric.buildActivity(BabyCareMain.class).get()));
		// The baby editor adding a baby, as Onboarding and the baby selector open it.
		assertFalse(AdGating.shouldShowAdsInActivity(Robolectric.buildActivity(BabyInfoEdit.class,
				new Intent().putExtra(BabyCarePlus.IS_UPDATE, false)).get()));

		// Marks the user Pro the way the billing prefs record it, after which interstitial loads
		// are gated again.
		app.getSharedPreferences("iap_prefs", 0).edit().putBoolean("is_pro", true).commit();
		assertEquals("gated", interstitialFailure());
	}

	@Test
	public void interstitialsAtMostTwiceADayAndFourHoursApart() {
		SharedPreferences session = app.getSharedPreferences("ad_session_prefs", 0);
		// In a fresh session the first interstitial is allowed; right after one is recorded, the
		// four-hour gap blocks the next.
		assertTrue(AdGating.shouldShowInterstitial(app));
		AdGating.recordInterstitialShown(app);
		assertFalse(AdGating.shouldShowInterstitial(app));

		// Backdating the last show by five hours clears the gap; after a second show the same
		// backdate still refuses, because today's count has reached two.
		long fiveHoursAgo = System.currentTimeMillis() - 5L * 3600 * 1000;
		session.edit().putLong("interstitial_last_shown", fiveHoursAgo).commit();
		assertTrue(AdGating.shouldShowInterstitial(app));
		AdGating.recordInterstitialShown(app);
		session.edit().putLong("interstitial_last_shown", fiveHoursAgo).commit();
		assertFalse(AdGating.shouldShowInterstitial(app));

		// A stored date from another day resets the daily count: the check writes 0 back, and the
		// -1 default shows the key was really written.
		session.edit().putString("interstitial_last_date", "2000-01-01").commit();
		assertTrue(AdGating.shouldShowInterstitial(app));
		assertEquals(0, session.getInt("interstitial_count_today", -1));
	}

	@Test
	public void appOpenAdFromTheFourthStartOncePerSessionNotRightAfterANewBaby() {
		Activity home = Robolectric.buildActivity(BabyCareMain.class).get();
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).get();
		SharedPreferences session = app.getSharedPreferences("ad_session_prefs", 0);
		// Clearing the session file resets the start counter; the first three calls return false
		// and the fourth true, so each call counts one start.
		session.edit().clear().commit();
		assertFalse(AdGating.shouldShowAppOpenAd(app, home));
		assertFalse(AdGating.shouldShowAppOpenAd(app, home));
		assertFalse(AdGating.shouldShowAppOpenAd(app, home));
		assertTrue(AdGating.shouldShowAppOpenAd(app, home));
		// Only the home screen qualifies; Settings is refused even though the count is reached.
		assertFalse(AdGating.shouldShowAppOpenAd(app, settings));

		// After an app-open ad the same session refuses another; initializeNewSession lifts that
		// limit.
		AdGating.recordAppOpenAdShown(app);
		assertFalse(AdGating.shouldShowAppOpenAd(app, home));
		AdGating.initializeNewSession(app);
		assertTrue(AdGating.shouldShowAppOpenAd(app, home));

		// A baby recorded just now blocks the ad; backdating its timestamp by eleven seconds lets
		// it through, so the quiet period is shorter than that.
		AdGating.recordBabyCreated(app);
		assertFalse(AdGating.shouldShowAppOpenAd(app, home));
		session.edit().putLong("baby_created_timestamp", System.currentTimeMillis() - 11_000L).commit();
		assertTrue(AdGating.shouldShowAppOpenAd(app, home));
	}

	/** Loads an interstitial; returns the refusal message, or null when an ad was loaded. */
	private String interstitialFailure() {
		// Starts as "none" so a callback that never fires can be told apart from a load (null) or
		// a refusal (its message).
		final String[] result = { "none" };
		AdManager.loadInterstitial(app, new AdManager.LoadCallback<InterstitialAd>() {
			@Override
			public void onLoaded(InterstitialAd ad) {
				result[0] = null;
			}

			@Override
			public void onFailed(LoadAdError error) {
				result[0] = error.getMessage();
			}
		});
		// The callbacks are delivered on the main looper, so it is drained before result[0] is
		// read.
		idle();
		return result[0];
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
