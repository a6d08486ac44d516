/*
 * The main settings screen: it inflates the main preference tree, reads the selected baby and that
 * baby's skin value from the app's preferences file, and gives each entry a click handler.
 * Category entries pass their key to the hosting SettingsActivity, which shows the matching
 * sub-screen. The purchase and restore entries each build a new ProEntitlementManager per click
 * and report its callbacks as toasts, and the rewarded-ad entry loads an ad and shows it. Each
 * resume refreshes the About version summary and disables Upgrade once the manager reports Pro.
 */
package com.telmelio.babycare.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.telmelio.babycare.activity.SettingsActivity;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

/**
 * Main settings fragment.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    private static final String TAG = "SettingsFragment";

    private SharedPreferences mSharedPreferences;
    /**
     * Selected baby's id, read once when the preferences are created; it is used only to find the
     * skin value below.
     */
    private int mBabyID;
    /**
     * Skin value for the selected baby; only the About dialog reads it, where 3 means white text.
     */
    private int mBabySkin;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.settings_main, rootKey);

        // Get shared preferences
        mSharedPreferences = getActivity().getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        // A file with no stored baby gives id 1.
        mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
        // The skin is stored under the baby's id written as decimal text, so id 1 reads the key
        // "1"; a missing key gives 0, which later picks black text.
        mBabySkin = mSharedPreferences.getInt(String.valueOf(mBabyID), 0);

        // Initialize navigation click listeners
        initializePreferenceListeners();
    }

    /**
     * Each handler is attached only when its key exists in the inflated XML, so an entry left out
     * of settings_main is skipped without error. Every handler returns true to mark the click as
     * handled.
     */
    private void initializePreferenceListeners() {
        // Measurements preference listener
        Preference measurementsPref = findPreference("measurements");
        if (measurementsPref != null) {
            measurementsPref.setOnPreferenceClickListener(preference -> {
                // The key is passed unchanged; SettingsActivity maps it to the sub-screen to show.
                navigateToFragment("measurements");
                return true;
            });
        }

        // General preference listener
        Preference generalPref = findPreference("general");
        if (generalPref != null) {
            generalPref.setOnPreferenceClickListener(preference -> {
                navigateToFragment("general");
                return true;
            });
        }

        // Event preference listener
        Preference eventPref = findPreference("event");
        if (eventPref != null) {
            eventPref.setOnPreferenceClickListener(preference -> {
                navigateToFragment("event");
                return true;
            });
        }

        // Reminder preference listener
        Preference reminderPref = findPreference("reminder");
        if (reminderPref != null) {
            reminderPref.setOnPreferenceClickListener(preference -> {
                navigateToFragment("reminder");
                return true;
            });
        }

        // Data management preference listener
        Preference dataPref = findPreference("data_manage");
        if (dataPref != null) {
            dataPref.setOnPreferenceClickListener(preference -> {
                navigateToFragment("data_manage");
                return true;
            });
        }

        // Upgrade and restore purchase listeners
        Preference upgradePref = findPreference("upgrade_pro");
        if (upgradePref != null) {
            upgradePref.setOnPreferenceClickListener(preference -> {
                // Start purchase flow and listen for entitlement changes
                com.telmelio.babycare.ads.AdGating.startPurchaseSession();
                // The listener is set before startConnection and launchPurchaseFlow run, so
                // callbacks raised by either call already have a receiver.
                com.telmelio.babycare.iap.ProEntitlementManager mgr = new com.telmelio.babycare.iap.ProEntitlementManager(requireContext());
                mgr.setListener(new com.telmelio.babycare.iap.ProEntitlementManager.Listener() {
                    @Override public void onEntitlementChanged(boolean isPro) {
                        // True shows the success text and false the pending text; either way the
                        // purchase session opened just before the manager was built is ended.
                        Toast.makeText(requireContext(), isPro ? R.string.upgrade_success : R.string.upgrade_pending, Toast.LENGTH_SHORT).show();
                        com.telmelio.babycare.ads.AdGating.endPurchaseSession();
                    }
                    // The error path also ends the purchase session, so both callbacks close what
                    // the click opened.
                    @Override public void onError(String message) {
                        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
                        Log.w(TAG, "Purchase error: " + message);
                        com.telmelio.babycare.ads.AdGating.endPurchaseSession();
                    }
                });
                mgr.startConnection();
                mgr.launchPurchaseFlow(requireActivity());
                return true;
            });
        }
        Preference restorePref = findPreference("restore_purchases");
        if (restorePref != null) {
            restorePref.setOnPreferenceClickListener(preference -> {
                // Restore builds its own manager and opens no purchase session, so its callbacks
                // have nothing to end.
                com.telmelio.babycare.iap.ProEntitlementManager mgr = new com.telmelio.babycare.iap.ProEntitlementManager(requireContext());
                mgr.setListener(new com.telmelio.babycare.iap.ProEntitlementManager.Listener() {
                    @Override public void onEntitlementChanged(boolean isPro) {
                        // False means no Pro purchase was found, shown as its own message instead
                        // of through onError.
                        Toast.makeText(requireContext(), isPro ? R.string.restore_success : R.string.restore_no_purchases, Toast.LENGTH_SHORT).show();
                    }
                    @Override public void onError(String message) {
                        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
                        Log.w(TAG, "Restore error: " + message);
                    }
                });
                mgr.restorePurchasesAsync();
                return true;
            });
        }

        // IAP Test Page entry
        Preference iapTestPref = findPreference("iap_test_entry");
        if (iapTestPref != null) {
            iapTestPref.setOnPreferenceClickListener(preference -> {
                // Catching Throwable turns a failed launch, such as an activity the system cannot
                // find, into a toast instead of a crash.
                try {
                    Intent i = new Intent(getContext(), com.telmelio.babycare.activity.IAPDiagnosticActivity.class);
                    startActivity(i);
                } catch (Throwable e) {
                    Toast.makeText(requireContext(), "IAP Test Page not available", Toast.LENGTH_SHORT).show();
                }
                return true;
            });
        }

        // Subscription test entry
        Preference subTestPref = findPreference("subscription_test_entry");
        if (subTestPref != null) {
            subTestPref.setOnPreferenceClickListener(preference -> {
                try {
                    Intent i = new Intent(getContext(), com.telmelio.babycare.activity.SubscriptionTestActivity.class);
                    startActivity(i);
                } catch (Throwable e) {
                    Toast.makeText(requireContext(), "Subscription Test not available", Toast.LENGTH_SHORT).show();
                }
                return true;
            });
        }

        // About preference listener
        Preference aboutPref = findPreference("about");
        if (aboutPref != null) {
            aboutPref.setOnPreferenceClickListener(preference -> {
                showAboutDialog();
                return true;
            });
        }

        // Remove ads today (rewarded) entry
        Preference adsPref = findPreference("remove_ads_today_entry");
        if (adsPref != null) {
            adsPref.setOnPreferenceClickListener(preference -> {
                // The success toast comes only from the callback handed to showRewarded. Loading
                // alone grants nothing, and an ad that arrives after the screen is gone is dropped.
                com.telmelio.babycare.ads.AdManager.loadRewardedBypassGating(requireContext(), new com.telmelio.babycare.ads.AdManager.LoadCallback<RewardedAd>() {
                    @Override public void onLoaded(RewardedAd ad) {
                        // The load finishes later, possibly after the fragment is detached;
                        // requireActivity and requireContext would throw then, so the ad is
                        // dropped.
                        if (!isAdded()) return;
                        // The toast is in the callback given to showRewarded, so it appears only
                        // when that callback runs, not on load.
                        com.telmelio.babycare.ads.AdManager.showRewarded(requireActivity(), ad, () -> {
                            Toast.makeText(requireContext(), R.string.remove_ads_success, Toast.LENGTH_SHORT).show();
                        });
                    }
                    @Override public void onFailed(com.google.android.gms.ads.LoadAdError e) {
                        // Same detach check as onLoaded, so a late failure shows no toast.
                        if (!isAdded()) return;
                        Toast.makeText(requireContext(), R.string.remove_ads_failed, Toast.LENGTH_SHORT).show();
                    }
                });
                return true;
            });
        }

        // Privacy preference listener
        Preference privacyPref = findPreference("privacy");
        if (privacyPref != null) {
            privacyPref.setOnPreferenceClickListener(preference -> {
                // Opens the privacy page in whichever app handles ACTION_VIEW for the address.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://docs.example/privacy/"));
                startActivity(intent);
                return true;
            });
        }

        // Follow us preference listener
        Preference followPref = findPreference("follow_us");
        if (followPref != null) {
            followPref.setOnPreferenceClickListener(preference -> {
                Uri uri = Uri.parse("http://www.facebook.com/examplepage");
                // Opens the page with ACTION_VIEW; startActivity is called with no fallback.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            });
        }
    }

    /**
     * Acts only when hosted by SettingsActivity; under any other host the click does nothing.
     */
    private void navigateToFragment(String fragmentKey) {
        if (getActivity() instanceof SettingsActivity) {
            SettingsActivity activity = (SettingsActivity) getActivity();
            activity.navigateToFragment(fragmentKey);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The styling hook is empty, so this call changes nothing.
        applyMaterialDesignStyling();
    }

    @Override
    public void onResume() {
        // Summaries and the Upgrade state are refreshed on every resume, including a return from
        // the purchase flow.
        super.onResume();
        // Update dynamic preferences when fragment resumes
        updatePreferenceStates();
    }

    /**
     * Work is split so onResume makes a single call that covers both the version text and the
     * entitlement state.
     */
    private void updatePreferenceStates() {
        // Update dynamic summaries (e.g., About version)
        updateAboutSummary();

        // Reflect latest entitlement in UI state (disable Upgrade if already Pro)
        Preference upgradePref = findPreference("upgrade_pro");
        if (upgradePref != null) {
            // A fresh manager is asked each time, so the state shown follows its current answer on
            // resume.
            com.telmelio.babycare.iap.ProEntitlementManager mgr = new com.telmelio.babycare.iap.ProEntitlementManager(requireContext());
            // Only the Pro case changes the entry; if isPro later returns false, nothing here
            // enables Upgrade again while this preference stays in place.
            if (mgr.isPro()) {
                upgradePref.setSummary(getString(R.string.upgrade_success));
                upgradePref.setEnabled(false);
            }
        }
    }

    private void updateAboutSummary() {
        Preference aboutPref = findPreference("about");
        if (aboutPref != null) {
            // The summary is the version label, a space, then the version name returned for the
            // activity.
            String ver = getString(R.string.version) + " " + PublicFunction.getApplicationVersionName(getActivity());
            aboutPref.setSummary(ver);
        }
    }

    private void showAboutDialog() {
        // getActivity is null once the fragment is detached; the method then returns without
        // building a dialog.
        Context context = getActivity();
        if (context == null) return;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent leaves the layout unattached, and
        // AlertDialog.Builder.setView then places it inside the dialog.
        View layout = inflater.inflate(R.layout.tips, null);
        TextView text = layout.findViewById(R.id.tips_content);
        TextView text2 = layout.findViewById(R.id.contactUs);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog feedback;

        // Skin value 3 gives white text on both views and every other value gives black, so the
        // text stays readable against the dialog background for that skin.
        if (mBabySkin == 3) {
            text.setTextColor(Color.WHITE);
            text2.setTextColor(Color.WHITE);
        } else {
            text.setTextColor(Color.BLACK);
            text2.setTextColor(Color.BLACK);
        }

        builder.setView(layout);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.drawable.ic_avatar);
        // The single negative button only dismisses; no other action is taken on close.
        builder.setNegativeButton(getString(R.string.ok), (dialog, id) -> dialog.dismiss());
        // Same view as text above, looked up again; its color was already set there.
        TextView textView = layout.findViewById(R.id.tips_content);
        // Html.fromHtml turns the markup in the string resource into styled text before it is
        // shown.
        textView.setText(Html.fromHtml(getString(R.string.tips_content)));
        TextView textView2 = layout.findViewById(R.id.contactUs);
        // The contact string is rendered through the same Html.fromHtml call.
        textView2.setText(Html.fromHtml(getString(R.string.contact)));
        // create builds the dialog from everything set above, so every setter has to run before
        // this line.
        feedback = builder.create();
        feedback.show();
    }

    // Styling hook; currently does nothing
    private void applyMaterialDesignStyling() {}
}
