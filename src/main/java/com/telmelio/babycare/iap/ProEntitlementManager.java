/*
 * Manages a one-time INAPP "pro_upgrade" entitlement through one BillingClient and keeps the
 * outcome in SharedPreferences. launchPurchaseFlow and restorePurchasesAsync run at once when the
 * client is ready, or are queued in pendingAfterConnected and kick off startConnection. A
 * successful setup starts a product details query, restores owned purchases and drains the queue.
 * Purchases arriving through onPurchasesUpdated or restore are stored by token, acknowledged if
 * needed and written to the is_pro flag that isPro reads, and listener callbacks are posted to the
 * main thread.
 */
package com.telmelio.babycare.iap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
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
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ProEntitlementManager
 * A manager class to handle all Google Play Billing interactions for a one-time "Pro" upgrade.
 *
 * --- IMPLEMENTATION DETAILS ---
 * 1. SKU: This class is hardcoded to query and purchase a `INAPP` (non-consumable) product.
 * The product must be configured in the Google Play Console with the ID "pro_upgrade".
 * 2. Backend Verification: This implementation does NOT include backend verification.
 */
public final class ProEntitlementManager implements PurchasesUpdatedListener {

    private static final String TAG = "ProEntitlement";
    private final Context appContext;
    private BillingClient billingClient;
    /**
     * Actions deferred until connected; cleared after each drain, and left in place when setup
     * fails, so they run after a later successful connection.
     */
    private final List<Runnable> pendingAfterConnected = new ArrayList<>();
    /**
     * Set only by a successful details query containing pro_upgrade; launchPurchaseFlow cannot
     * proceed without it.
     */
    private ProductDetails cachedProDetails;

    private static final String PREFS = "iap_prefs";
    private static final String KEY_TOKEN = "purchase_token";
    private static final String KEY_IS_PRO = "is_pro";

    // One-time (INAPP) product; no subscription base plan logic.
    public static final String SKU_PRO = "pro_upgrade";
    public static final String SKU_OPTION_BASE = "base"; // Not used in this class.

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Listener listener;
    /**
     * Stops a second startConnection while one is in flight; reset in both the setup and
     * disconnect callbacks so a later call can retry.
     */
    private boolean isConnecting = false;

    public interface Listener {
        void onEntitlementChanged(boolean isPro);
        void onError(String message);
    }

    public ProEntitlementManager(Context context) {
        this.appContext = context.getApplicationContext();

        PendingPurchasesParams pendingParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();

        // This instance is the purchases listener, so results of launched purchase flows arrive in
        // onPurchasesUpdated.
        this.billingClient = BillingClient.newBuilder(appContext)
                .setListener(this)
                .enablePendingPurchases(pendingParams)
                .build();
    }

    /**
     * Posting to the main looper makes the listener run on the main thread whatever thread the
     * billing callback used; with no listener the error is only dropped.
     */
    private void notifyError(String message) {
        if (this.listener != null) {
            mainHandler.post(() -> listener.onError(message));
        }
    }

    public void startConnection() {
        // Already connected: only the queued actions run, with no new setup.
        if (billingClient.isReady()) {
            drainPending();
            return;
        }
        if (isConnecting) {
            return;
        }
        isConnecting = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Both the details query and restore are async, so queued actions below start
                // before either result has arrived.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "Billing setup finished");
                    queryProductDetails();
                    restoreIfNeededAsync();
                    drainPending();
                } else {
                    // On failure the queue is kept and only the error is reported.
                    String errorMsg = "Billing setup failed: " + result.getDebugMessage();
                    Log.w(TAG, errorMsg);
                    notifyError(errorMsg);
                }
                isConnecting = false;
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w(TAG, "Billing service disconnected");
                isConnecting = false;
            }
        });
    }

    private void drainPending() {
        // Iterating a copy means a runnable that touches the queue cannot break this loop.
        for (Runnable r : new ArrayList<>(pendingAfterConnected)) {
            r.run();
        }
        pendingAfterConnected.clear();
    }

    private void queryProductDetails() {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        products.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(SKU_PRO)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();

        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult result, QueryProductDetailsResult queryResult) {
                List<ProductDetails> productDetailsList = queryResult.getProductDetailsList();
                // Non-OK or a null list is an error; an OK list without pro_upgrade leaves the
                // cache as it was with no error.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList == null) {
                    String errorMsg = "queryProductDetails failed: " + result.getDebugMessage();
                    Log.w(TAG, errorMsg);
                    notifyError("Product details query failed: " + result.getDebugMessage());
                    return;
                }
                for (ProductDetails pd : productDetailsList) {
                    if (SKU_PRO.equals(pd.getProductId())) {
                        cachedProDetails = pd;
                        return;
                    }
                }
            }
        });
    }

    public void launchPurchaseFlow(Activity activity) {
        Runnable launch = () -> {
            // With no cached details a fresh query is started and "Product not ready" reported, so
            // the caller must retry later; an action queued before connecting runs right after the
            // query starts and can land here.
            if (cachedProDetails == null) {
                queryProductDetails();
                notifyError("Product not ready");
                return;
            }

            // A product with no one-time offer details cannot be bought through this flow.
            if (cachedProDetails.getOneTimePurchaseOfferDetails() == null) {
                notifyError("Offer not found");
                return;
            }

            BillingFlowParams.ProductDetailsParams productDetailsParams =
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(cachedProDetails)
                            .build();

            BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(productDetailsParams));

            // The outcome of the flow comes back through onPurchasesUpdated, not here.
            billingClient.launchBillingFlow(activity, flowBuilder.build());
        };

        if (billingClient.isReady()) {
            launch.run();
        } else {
            pendingAfterConnected.add(launch);
            startConnection();
        }
    }

    public void restorePurchasesAsync() {
        Runnable run = this::restoreIfNeededAsync;
        if (billingClient.isReady()) {
            run.run();
        } else {
            pendingAfterConnected.add(run);
            startConnection();
        }
    }

    private void restoreIfNeededAsync() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        // Recomputes the entitlement from owned INAPP purchases: any PURCHASED pro_upgrade gives
        // true, while none, or only a PENDING one, writes false, so a restore can revoke. A failed
        // query leaves the stored flag untouched.
        billingClient.queryPurchasesAsync(params, (result, purchases) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
                String errorMsg = "restore failed: " + result.getDebugMessage();
                Log.w(TAG, errorMsg);
                notifyError("Restore failed: " + result.getDebugMessage());
                return;
            }
            boolean hasPro = false;
            for (Purchase p : purchases) {
                if (p.getProducts().contains(SKU_PRO)
                        && p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    cachePurchase(p);
                    acknowledgeIfNeeded(p);
                    hasPro = true;
                }
            }
            setEntitlement(hasPro);
        });
    }

    private void acknowledgeIfNeeded(Purchase purchase) {
        // Acknowledges only once per purchase; the acknowledge result is only logged.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams ack = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(ack, billingResult -> {
                Log.d(TAG, "acknowledge: " + billingResult.getResponseCode());
            });
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Only a PURCHASED pro_upgrade grants the entitlement; a PENDING one is just logged and
        // changes nothing until a later update or restore.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase p : purchases) {
                if (!p.getProducts().contains(SKU_PRO)) {
                    continue;
                }
                if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    cachePurchase(p);
                    acknowledgeIfNeeded(p);
                    setEntitlement(true);
                } else if (p.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    Log.d(TAG, "Purchase pending");
                }
            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancel is logged but not passed to the listener as an error.
            Log.d(TAG, "Purchase canceled");
        } else {
            notifyError("Purchase failed: " + result.getDebugMessage());
            Log.w(TAG, "Purchase failed: code=" + result.getResponseCode() + ", msg=" + result.getDebugMessage());
        }
    }

    private void cachePurchase(Purchase purchase) {
        SharedPreferences sp = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Only the token is stored; apply writes it asynchronously.
        sp.edit().putString(KEY_TOKEN, purchase.getPurchaseToken()).apply();
    }

    private void setEntitlement(boolean isPro) {
        SharedPreferences sp = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_IS_PRO, isPro).apply();
        // The flag is stored first, then the listener is told on the main thread.
        if (listener != null) mainHandler.post(() -> listener.onEntitlementChanged(isPro));
    }

    public boolean isPro() {
        // Reads only the stored flag, false until a purchase or restore has written it; no billing
        // query is made.
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_IS_PRO, false);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
