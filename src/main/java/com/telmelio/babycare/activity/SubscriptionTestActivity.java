/*
 * Builds a single-screen diagnostic activity in code that connects to Google Play Billing, looks
 * up one subscription product and launches its purchase, logging every step to a scrollable text
 * view. Control runs from onCreate to initBillingClient to connectBilling. The Query button then
 * runs querySubscription, whose callback stores the product details and enables the Purchase
 * button. launchPurchaseFlow picks the base-plan offer from those stored details, and the outcome
 * returns through onPurchasesUpdated. The fields billingReady and subscriptionDetails gate each
 * step, so the order connect, query, purchase must hold, and all text and button changes go
 * through append and setBusy, which post to the UI thread.
 */
package com.telmelio.babycare.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Test Activity for verifying subscription product configuration
 * and purchase flow
 */
public class SubscriptionTestActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Product ID sent in the details query; it must match the subscription product configured for
     * the app, or the query returns an empty list.
     */
    private static final String SUBSCRIPTION_ID = "premium_monthly";
    /**
     * Base plan whose plain offer launchPurchaseFlow buys; an offer on any other base plan is
     * ignored.
     */
    private static final String BASE_PLAN_ID = "monthly-base";

    private BillingClient billingClient;
    /**
     * True only between an OK setup result and the next disconnect; it gates querying and the
     * query button's enabled state.
     */
    private boolean billingReady = false;
    /**
     * Set by a successful query and read by launchPurchaseFlow; it stays null until then, so
     * purchasing first only logs an error.
     */
    private ProductDetails subscriptionDetails;

    private TextView outputView;
    private Button queryButton;
    private Button purchaseButton;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create simple UI programmatically
        ScrollView scrollView = new ScrollView(this);
        // The vertical layout must be the ScrollView's direct child and the parent of outputView,
        // because append reaches the ScrollView through exactly two getParent calls.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 density-independent pixels to pixels, truncating the fraction: at density
        // 2.0 this gives 32, and at density 2.625 it gives 42 (from 42.0).
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        // Title
        TextView titleView = new TextView(this);
        titleView.setText("Subscription Product Test");
        titleView.setTextSize(22);
        layout.addView(titleView);

        // Product info
        TextView infoView = new TextView(this);
        // This text is a literal and is not built from SUBSCRIPTION_ID and BASE_PLAN_ID, so it
        // must be edited by hand whenever they change.
        infoView.setText("Product ID: premium_monthly\n" +
                "Base Plan: monthly-base\n" +
                "Price: $0.99/month");
        infoView.setPadding(0, padding, 0, padding);
        layout.addView(infoView);

        // Benefits section
        TextView benefitsView = new TextView(this);
        benefitsView.setText("✨ Subscription Benefits:\n" +
                "• Remove all advertisements\n" +
                "• Unlimited cloud backup storage\n" +
                "• Premium growth tracking charts\n" +
                "• Priority customer support");
        benefitsView.setPadding(padding / 2, padding, padding / 2, padding);
        benefitsView.setTextSize(14);
        layout.addView(benefitsView);

        // Buttons
        queryButton = new Button(this);
        queryButton.setText("Query Subscription");
        layout.addView(queryButton);

        purchaseButton = new Button(this);
        purchaseButton.setText("Purchase Subscription");
        // The Purchase button stays disabled until a query callback has stored product details.
        purchaseButton.setEnabled(false);
        layout.addView(purchaseButton);

        // Progress bar
        progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        // The bar is hidden until setBusy(true) shows it during a connection or query.
        progressBar.setVisibility(View.GONE);
        layout.addView(progressBar);

        // Output
        outputView = new TextView(this);
        outputView.setTextSize(12);
        // Selectable so purchase tokens and debug messages in the log can be copied.
        outputView.setTextIsSelectable(true);
        outputView.setPadding(0, padding, 0, 0);
        layout.addView(outputView);

        scrollView.addView(layout);
        // All view fields must be assigned before billing starts, because append dereferences
        // outputView without a null check.
        setContentView(scrollView);

        // Initialize BillingClient
        initBillingClient();

        // Set click listeners
        queryButton.setOnClickListener(v -> querySubscription());
        purchaseButton.setOnClickListener(v -> launchPurchaseFlow());
    }

    /**
     * Builds the one BillingClient that this activity uses and starts its first connection; it is
     * called once, from onCreate.
     */
    private void initBillingClient() {
        append("Initializing BillingClient...\n");

        PendingPurchasesParams pendingParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();

        // Passing this as the listener routes every purchase result to onPurchasesUpdated; the
        // application context is given instead of the activity.
        billingClient = BillingClient.newBuilder(getApplicationContext())
                .setListener(this)
                .enablePendingPurchases(pendingParams)
                .build();

        connectBilling();
    }

    /**
     * Also used by querySubscription to reconnect. It marks the screen busy until the setup
     * callback or the disconnect callback clears it.
     */
    private void connectBilling() {
        setBusy(true);
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                // billingReady must be set before setBusy(false), because the runnable that
                // setBusy posts reads the flag when it runs; a non-OK code leaves the query button
                // disabled.
                billingReady = (result.getResponseCode() == BillingClient.BillingResponseCode.OK);
                append("Billing setup: code=" + result.getResponseCode() +
                        " (" + getResponseCodeName(result.getResponseCode()) + ")\n");
                append("Message: " + result.getDebugMessage() + "\n\n");
                setBusy(false);

                if (billingReady) {
                    append("✅ BillingClient ready!\n\n");
                    // This enables the query button a second time, after the setBusy runnable has
                    // already done so, in case the busy state has since changed.
                    runOnUiThread(() -> {
                        if (queryButton != null) queryButton.setEnabled(true);
                    });
                } else {
                    append("❌ BillingClient failed to connect\n\n");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag forces the next querySubscription call to reconnect, and the
                // setBusy(false) below disables the query button.
                billingReady = false;
                append("⚠️ Billing service disconnected\n\n");
                setBusy(false);
            }
        });
    }

    private void querySubscription() {
        // When setup never succeeded or the service has disconnected, the method reconnects
        // instead of querying, and the user must click again once the new setup reports OK.
        if (!billingReady) {
            append("❌ BillingClient not ready. Reconnecting...\n");
            connectBilling();
            return;
        }

        setBusy(true);
        append("--- Querying Subscription Product ---\n");
        append("Product ID: " + SUBSCRIPTION_ID + "\n");
        append("Type: SUBS (Subscription)\n\n");

        // Exactly one SUBS product is requested, which is why the callback uses only the first
        // entry of the result.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(SUBSCRIPTION_ID)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
        );

        QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(
                    @NonNull BillingResult billingResult,
                    @NonNull QueryProductDetailsResult detailsResult) {

                append("Query Result: code=" + billingResult.getResponseCode() +
                        " (" + getResponseCodeName(billingResult.getResponseCode()) + ")\n");
                append("Debug message: " + billingResult.getDebugMessage() + "\n\n");

                // The list is checked for null and for emptiness below, because a failed or
                // unmatched query yields no usable entry.
                List<ProductDetails> productDetailsList = detailsResult.getProductDetailsList();

                // Details are kept only when the code is OK and the list has at least one entry;
                // an OK code with an empty list counts as not found.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                        productDetailsList != null && !productDetailsList.isEmpty()) {

                    // Replaces any details from an earlier query; launchPurchaseFlow always reads
                    // the latest successful result.
                    subscriptionDetails = productDetailsList.get(0);
                    displayProductDetails(subscriptionDetails);

                    runOnUiThread(() -> {
                        if (purchaseButton != null) purchaseButton.setEnabled(true);
                    });
                    append("✅ Subscription product found!\n");
                    append("You can now click 'Purchase Subscription' to test.\n\n");

                } else {
                    // The checklist below repeats the product ID, base plan and price as literals,
                    // so it must be kept in line with the constants.
                    append("❌ Subscription product NOT found\n");
                    append("Please check:\n");
                    append("1. Product ID 'premium_monthly' created in Play Console\n");
                    append("2. Product status is Active\n");
                    append("3. Base plan 'monthly-base' exists\n");
                    append("4. Price is set ($0.99)\n");
                    append("5. Wait 24-48 hours after creation\n\n");
                    // Disables purchasing again after a failed re-query, even though any
                    // previously stored subscriptionDetails are left in place.
                    runOnUiThread(() -> {
                        if (purchaseButton != null) purchaseButton.setEnabled(false);
                    });
                }
                // Runs on both branches; because billingReady is still true, this re-enables the
                // query button.
                setBusy(false);
            }
        });
    }

    /**
     * Logs the product and then each offer with its pricing phases. The output order follows the
     * lists the library returns, and offers or phases are numbered from 1.
     */
    private void displayProductDetails(ProductDetails details) {
        append("\n=== Product Details ===\n");
        append("Product ID: " + details.getProductId() + "\n");
        append("Type: " + details.getProductType() + "\n");
        append("Title: " + details.getTitle() + "\n");
        append("Description: " + details.getDescription() + "\n\n");

        // Handle Subscription Offers
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();

        // A product without subscription offers prints only its header fields.
        if (offers != null && !offers.isEmpty()) {
            append("--- Subscription Offers ---\n");
            for (int i = 0; i < offers.size(); i++) {
                ProductDetails.SubscriptionOfferDetails offer = offers.get(i);
                append("\nOffer " + (i + 1) + ":\n");
                append("  Base Plan ID: " + offer.getBasePlanId() + "\n");
                // An offer with a null offer ID is the plain base-plan offer, which
                // launchPurchaseFlow looks for.
                append("  Offer ID: " + (offer.getOfferId() != null ? offer.getOfferId() : "none") + "\n");
                append("  Offer Token: " + offer.getOfferToken() + "\n");

                // Display pricing phases
                List<ProductDetails.PricingPhase> pricingPhases = offer.getPricingPhases().getPricingPhaseList();
                // Each phase prints its formatted price, its billing period as an ISO 8601
                // duration such as P1M, and its cycle count.
                if (pricingPhases != null && !pricingPhases.isEmpty()) {
                    for (int j = 0; j < pricingPhases.size(); j++) {
                        ProductDetails.PricingPhase phase = pricingPhases.get(j);
                        append("  Phase " + (j + 1) + ": " + phase.getFormattedPrice() +
                                " / " + phase.getBillingPeriod() +
                                " (cycles: " + phase.getBillingCycleCount() + ")\n");
                    }
                }
            }
        }
        append("\n");
    }

    /**
     * Needs a successful querySubscription first, because every offer it can choose comes from
     * subscriptionDetails.
     */
    private void launchPurchaseFlow() {
        if (subscriptionDetails == null) {
            append("❌ Product details not loaded. Query first.\n");
            return;
        }

        // Find the base plan
        List<ProductDetails.SubscriptionOfferDetails> offers = subscriptionDetails.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty()) {
            append("❌ No subscription offers available\n");
            return;
        }

        // The first offer that matches wins; if none matches, the method stops before building any
        // billing parameters.
        ProductDetails.SubscriptionOfferDetails basePlanOffer = null;
        for (ProductDetails.SubscriptionOfferDetails offer : offers) {
            // The base-plan offer is the one on BASE_PLAN_ID without an offer ID; developer offers
            // on the same base plan carry an ID and are skipped.
            if (BASE_PLAN_ID.equals(offer.getBasePlanId()) && offer.getOfferId() == null) {
                basePlanOffer = offer;
                break;
            }
        }

        if (basePlanOffer == null) {
            append("❌ Base plan '" + BASE_PLAN_ID + "' not found\n");
            return;
        }

        append("\n--- Launching Purchase Flow ---\n");
        append("Product: " + subscriptionDetails.getProductId() + "\n");
        append("Base Plan: " + basePlanOffer.getBasePlanId() + "\n");
        append("Offer Token: " + basePlanOffer.getOfferToken() + "\n\n");

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(subscriptionDetails)
                        .setOfferToken(basePlanOffer.getOfferToken())
                        .build()
        );

        // The offer token selects which pricing the purchase screen shows, so the chosen base-plan
        // token must be paired with the same ProductDetails.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // This result only reports whether the purchase screen opened; the purchase itself is
        // reported later through onPurchasesUpdated.
        BillingResult launchResult = billingClient.launchBillingFlow(this, billingFlowParams);
        append("Launch result: code=" + launchResult.getResponseCode() +
                " (" + getResponseCodeName(launchResult.getResponseCode()) + ")\n");

        if (launchResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            append("❌ Failed to launch billing flow\n");
            append("Message: " + launchResult.getDebugMessage() + "\n");
        }
    }

    /**
     * Receives every purchase result for the client, because initBillingClient registered this
     * activity as its listener. It only logs what it receives.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                   @Nullable List<Purchase> purchases) {
        append("\n--- Purchase Updated ---\n");
        append("Result code: " + billingResult.getResponseCode() +
                " (" + getResponseCodeName(billingResult.getResponseCode()) + ")\n");
        append("Debug message: " + billingResult.getDebugMessage() + "\n");

        // An OK code with a null list falls through to the failure branch, and user cancellation
        // gets its own message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            append("✅ Purchase successful!\n");
            for (Purchase purchase : purchases) {
                append("\nPurchase details:\n");
                append("  Products: " + purchase.getProducts() + "\n");
                append("  Order ID: " + purchase.getOrderId() + "\n");
                append("  Purchase Token: " + purchase.getPurchaseToken() + "\n");
                append("  Purchase State: " + getPurchaseStateName(purchase.getPurchaseState()) + "\n");
                append("  Acknowledged: " + purchase.isAcknowledged() + "\n");
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            append("⚠️ User canceled the purchase\n");
        } else {
            append("❌ Purchase failed\n");
        }
        append("\n");
    }

    /**
     * Turns a billing response code into its constant name for the log, so each log line shows
     * both the number and the name.
     */
    private String getResponseCodeName(int code) {
        switch (code) {
            case BillingClient.BillingResponseCode.OK: return "OK";
            case BillingClient.BillingResponseCode.USER_CANCELED: return "USER_CANCELED";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: return "SERVICE_UNAVAILABLE";
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: return "BILLING_UNAVAILABLE";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: return "ITEM_UNAVAILABLE";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR: return "DEVELOPER_ERROR";
            case BillingClient.BillingResponseCode.ERROR: return "ERROR";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: return "ITEM_ALREADY_OWNED";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: return "ITEM_NOT_OWNED";
            // Any code without a case here prints as UNKNOWN followed by its number, so new or
            // rarer codes still appear in the log.
            default: return "UNKNOWN (" + code + ")";
        }
    }

    /**
     * PURCHASED and PENDING are named; any other state, including the library's unspecified state,
     * prints as UNKNOWN with its number.
     */
    private String getPurchaseStateName(int state) {
        switch (state) {
            case Purchase.PurchaseState.PURCHASED: return "PURCHASED";
            case Purchase.PurchaseState.PENDING: return "PENDING";
            default: return "UNKNOWN (" + state + ")";
        }
    }

    /**
     * Posts every text change to the UI thread, so it can be called from billing callbacks on any
     * thread, and the order of calls is kept.
     */
    private void append(String text) {
        runOnUiThread(() -> {
            outputView.append(text);
            // The scroll is posted so that it runs after the appended text is laid out; scrolling
            // earlier would stop short of the new last line.
            outputView.post(() -> ((ScrollView) outputView.getParent().getParent()).fullScroll(View.FOCUS_DOWN));
        });
    }

    /**
     * The query button is enabled only when the screen is idle and billing is ready; for example,
     * busy=false with billingReady=false leaves it disabled.
     */
    private void setBusy(boolean busy) {
        runOnUiThread(() -> {
            if (progressBar != null) {
                progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
            }
            if (queryButton != null) {
                queryButton.setEnabled(!busy && billingReady);
            }
        });
    }

    /**
     * Ending the connection when the activity is destroyed releases the billing service that
     * startConnection bound.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }
}
