/*
 * Checks the Pro upgrade from each place it is offered, with Play Billing unable to connect under
 * Robolectric. Purchases started from the home card or from settings turn ads off through AdGating
 * while they run, and turn them back on once billing fails. settle keeps running the main looper
 * until the expected toast or page text appears. ProEntitlementManager is also fed purchase
 * updates by hand, and the paid case is made by writing the entitlement flag directly. AdGating's
 * purchase session is ended in setUp, since it is reached through static calls and the fresh
 * database does not reset it.
 */
package com.telmelio.babycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.SettingsActivity;
import com.telmelio.babycare.activity.SubscriptionTestActivity;
import com.telmelio.babycare.ads.AdGating;
import com.telmelio.babycare.iap.ProEntitlementManager;
import com.telmelio.babycareplus.R;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Pro upgrade: with no Play Store here Play Billing answers "unavailable", so every way to buy or
 * restore ends unpaid with the error shown. The paid state is only ever written by this test.
 */
@RunWith(RobolectricTestRunner.class)
public class ProUpgradeTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		BabyFixtures.freshDatabase();
		app = RuntimeEnvironment.getApplication();
		AdGating.endPurchaseSession();
	}

	@After
	public void tearDown() throws Exception {
		BabyFixtures.freshDatabase();
	}

	@Test
	public void upgradeCardTriesToBuyButBillingIsUnavailableSoTheAppStaysUnpaid() {
		BabyFixtures.addBaby(app, "Emma");
		Activity home = Robolectric.buildActivity(BabyCareMain.class).setup().get();
		idle();
		View card = home.findViewById(R.id.card_feature_upgrade);
		assertEquals(View.VISIBLE, card.getVisibility());

		card.performClick();
		// The click reports its start at once, before billing answers.
		assertEquals("Initializing purchase...", ShadowToast.getTextOfLatestToast());
		// Ads are off while the purchase is in progress.
		assertFalse(AdGating.shouldShowAds(app));
		settle(() -> toastStartsWith("Billing setup failed"));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Billing setup failed"));
		// Once billing has failed, ads come back and nothing is paid.
		assertTrue(AdGating.shouldShowAds(app));
		assertFalse(new ProEntitlementManager(app).isPro());
		assertEquals(View.VISIBLE, card.getVisibility());
	}

	@Test
	public void settingsUpgradeAndRestoreBothEndUnpaid() {
		BabyFixtures.addBaby(app, "Emma");
		PreferenceFragmentCompat main = mainSettings();
		assertTrue(main.findPreference("upgrade_pro").isEnabled());

		main.findPreference("upgrade_pro").performClick();
		assertFalse(AdGating.shouldShowAds(app));
		settle(() -> toastStartsWith("Billing setup failed"));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Billing setup failed"));
		assertTrue(AdGating.shouldShowAds(app));

		// Cleared so the next wait stops at the restore's own failure toast, not at the one the
		// upgrade left behind.
		ShadowToast.reset();
		main.findPreference("restore_purchases").performClick();
		settle(() -> toastStartsWith("Billing setup failed"));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Billing setup failed"));
		assertFalse(new ProEntitlementManager(app).isPro());
		assertTrue(main.findPreference("upgrade_pro").isEnabled());
	}

	@Test
	public void aPaidUserSeesNoUpgradeOffersAndNoAds() {
		BabyFixtures.addBaby(app, "Emma");
		// Set before any screen is built, so both screens read the paid state as they are created.
		markPaidByTest();

		Activity home = Robolectric.buildActivity(BabyCareMain.class).setup().get();
		idle();
		assertEquals(View.GONE, home.findViewById(R.id.card_feature_upgrade).getVisibility());
		PreferenceFragmentCompat main = mainSettings();
		assertFalse(main.findPreference("upgrade_pro").isEnabled());
		// The disabled entry's summary shows the upgrade_success text.
		assertEquals(app.getString(R.string.upgrade_success), main.findPreference("upgrade_pro").getSummary());
		assertFalse(AdGating.shouldShowAds(app));
	}

	@Test
	public void onlyACompletedProPurchaseCouldUnlockSoPendingOtherOrFailedOnesDoNot() throws JSONException {
		ProEntitlementManager manager = new ProEntitlementManager(app);
		final List<Boolean> changes = new ArrayList<>();
		final List<String> errors = new ArrayList<>();
		manager.setListener(new ProEntitlementManager.Listener() {
			@Override
			public void onEntitlementChanged(boolean isPro) {
				changes.add(isPro);
			}

			@Override
			public void onError(String message) {
				errors.add(message);
			}
		});

		// A pro_upgrade purchase in state 4, a premium_monthly purchase in state 0 and a user
		// cancel together change nothing. There is no listener call and no error, and the user is
		// still not Pro.
		manager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
				Collections.singletonList(purchase("pro_upgrade", 4)));
		manager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
				Collections.singletonList(purchase("premium_monthly", 0)));
		manager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
		// Runs anything the manager posted to the main looper before the lists are read.
		idle();
		assertTrue(changes.isEmpty());
		assertTrue(errors.isEmpty());
		assertFalse(manager.isPro());

		// A plain ERROR is the one case here that reports an error: once, starting with "Purchase
		// failed".
		manager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ERROR), null);
		idle();
		assertEquals(1, errors.size());
		assertTrue(errors.get(0).startsWith("Purchase failed"));
		assertFalse(manager.isPro());
	}

	@Test
	public void subscriptionTestPageReportsBillingUnavailableAndKeepsPurchaseOff() {
		Activity page = Robolectric.buildActivity(SubscriptionTestActivity.class).setup().get();
		// Billing connects as the page starts, so the test waits until the connection failure
		// shows.
		settle(() -> shown(page).contains("failed to connect"));
		String shown = shown(page);
		assertTrue(shown, shown.contains("BILLING_UNAVAILABLE") || shown.contains("SERVICE_UNAVAILABLE"));
		assertTrue(shown, shown.contains("BillingClient failed to connect"));
		View purchase = button(page, "Purchase Subscription");
		// The purchase button is off while there is no connection.
		assertFalse(purchase.isEnabled());

		button(page, "Query Subscription").performClick();
		// Querying while unconnected starts a reconnect, which the page reports.
		settle(() -> shown(page).contains("Reconnecting"));
		shown = shown(page);
		assertTrue(shown, shown.contains("BillingClient not ready. Reconnecting"));
		purchase.performClick();
		// Even a click on the disabled button starts no purchase flow.
		assertFalse(shown(page).contains("Launching Purchase Flow"));
	}

	/** The only place the paid state is set: straight into the entitlement store, as a test fixture. */
	private void markPaidByTest() {
		// commit, unlike apply, has written the flag by the time it returns.
		app.getSharedPreferences("iap_prefs", 0).edit().putBoolean("is_pro", true).commit();
	}

	private PreferenceFragmentCompat mainSettings() {
		AppCompatActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		idle();
		// The idle above runs posted work so the settings fragment is in place before it is looked
		// up.
		return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private static BillingResult result(int code) {
		return BillingResult.newBuilder().setResponseCode(code).setDebugMessage("test").build();
	}

	private static Purchase purchase(String product, int state) throws JSONException {
		// Builds the purchase from its JSON fields with an empty signature. Only productId and
		// purchaseState differ between calls.
		return new Purchase("{\"productId\":\"" + product + "\",\"purchaseState\":" + state
				+ ",\"purchaseToken\":\"token\",\"acknowledged\":true}", "");
	}

	/** The texts the page shows. */
	private static String shown(Activity page) {
		StringBuilder out = new StringBuilder();
		collect(page.getWindow().getDecorView(), out);
		return out.toString();
	}

	/**
	 * Appends the text of view and of every TextView below it, depth first, one per line. Buttons
	 * are included, since they are TextViews.
	 */
	private static void collect(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static View button(Activity page, String label) {
		return find(page.getWindow().getDecorView(), label);
	}

	/**
	 * Searches depth first for the first TextView whose text equals label exactly, and returns
	 * null when there is no such view.
	 */
	private static View find(View view, String label) {
		if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Runs what Play Billing posted to the main thread until its answer has arrived; it may answer
	 * from a thread of its own, so this waits a little between rounds (at most about 2 s).
	 */
	private static void settle(BooleanSupplier answered) {
		// The answer is checked before each round, so an answer that is already there skips the
		// loop. Otherwise up to 200 rounds run, with a 10 ms sleep after each idle that brought no
		// answer, which gives the 2 s bound.
		for (int i = 0; i < 200 && !answered.getAsBoolean(); i++) {
			idle();
			if (!answered.getAsBoolean()) {
				SystemClock.sleep(10);
			}
		}
		// One more run handles whatever was posted along with the answer.
		idle();
	}

	private static boolean toastStartsWith(String start) {
		String toast = ShadowToast.getTextOfLatestToast();
		// No toast yet counts as not started.
		return toast != null && toast.startsWith(start);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
