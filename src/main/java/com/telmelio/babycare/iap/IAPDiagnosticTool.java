/*
 * Gathers a one-shot snapshot of Google Play Billing readiness for the one-time product
 * "pro_upgrade" and renders it as a text report with advice. runDiagnostic fills a fresh
 * DiagnosticResult with package, device and Play Store facts synchronously, then opens a
 * BillingClient. The setup callback either finishes at once on failure, or checks a feature,
 * requests the billing config and queries the product. finishDiagnostic logs the report built by
 * DiagnosticResult.toString, hands the result to the listener if one is set, and ends the
 * connection. The listener is read only at that finish step, so it must be set before the billing
 * callbacks complete.
 */
package com.telmelio.babycare.iap;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.util.ArrayList;
import java.util.List;

/**
 * IAP Diagnostic Tool
 * Check real-time IAP status and diagnose issues
 *
 * Usage Example:
 *
 * IAPDiagnosticTool tool = new IAPDiagnosticTool(context);
 * tool.setListener(new IAPDiagnosticTool.DiagnosticListener() {
 *     @Override
 *     public void onDiagnosticComplete(IAPDiagnosticTool.DiagnosticResult result) {
 *         // View diagnostic result
 *         Log.d("IAP", result.toString());
 *     }
 * });
 * tool.runDiagnostic();
 */
public class IAPDiagnosticTool {

    private static final String TAG = "IAPDiagnostic";
    /**
     * The only product queried; the not-found advice in toString spells out the same id, so
     * changing one means changing both.
     */
    private static final String PRODUCT_ID = "pro_upgrade";

    private final Context context;
    /**
     * Built anew on each runDiagnostic call and ended in finishDiagnostic, so a second run
     * replaces the reference held from the first.
     */
    private BillingClient billingClient;
    private DiagnosticListener listener;

    public interface DiagnosticListener {
        void onDiagnosticComplete(DiagnosticResult result);
    }

    /**
     * Mutable holder filled partly in the synchronous part of runDiagnostic and partly in later
     * billing callbacks; fields never reached keep Java defaults (null, false, 0), and toString
     * prints the null-checked strings as "Unknown".
     */
    public static class DiagnosticResult {
        public String billingLibraryVersion = "8.0.0";
        public String playStoreVersion;
        public String packageName;

        // Device info
        public String deviceManufacturer;
        public String deviceModel;
        public int androidVersion;
        /**
         * Set only by the billing config callback or its exception path, so it stays null when the
         * callback reports a failure.
         */
        public String countryCode;               // Country Code (US, TW, JP, etc.)

        // Play Store status
        public boolean playStoreInstalled;       // Is Play Store installed
        /**
         * Holds -1 when the services package lookup throws.
         */
        public int playServicesVersionCode;      // Play Services version number

        // Connection status
        public boolean billingClientReady;
        /**
         * Raw setup response code; stays 0 if setup never reports and the run ends through the
         * disconnect callback.
         */
        public int connectionResponseCode;
        public String connectionDebugMessage;

        // Feature support
        public boolean inAppPurchaseSupported;
        public boolean oneTimeProductsEnabled;

        // Product query
        public int productQueryResponseCode;
        public String productQueryDebugMessage;
        public boolean productFound;
        public ProductDetails productDetails;

        @Override
        public String toString() {
            // Fixed sections come first, then recommendation blocks chosen independently by flags,
            // so several can appear together; for example a failed setup with code 3 prints both
            // the not-connected line and the BILLING_UNAVAILABLE checklist.
            StringBuilder sb = new StringBuilder();
            sb.append("=== IAP Diagnostic Report ===\n");
            sb.append("Billing Library Version: ").append(billingLibraryVersion).append("\n");
            sb.append("Play Store Version: ").append(playStoreVersion != null ? playStoreVersion : "Unknown").append("\n");
            sb.append("Package Name: ").append(packageName != null ? packageName : "Unknown").append("\n");
            sb.append("\n--- Device Info ---\n");
            sb.append("Manufacturer: ").append(deviceManufacturer != null ? deviceManufacturer : "Unknown").append("\n");
            sb.append("Model: ").append(deviceModel != null ? deviceModel : "Unknown").append("\n");
            sb.append("Android Version: ").append(androidVersion).append("\n");
            sb.append("Country Code: ").append(countryCode != null ? countryCode : "Unknown").append("\n");

            // Play Store status (critical!)
            sb.append("Play Store Installed: ").append(playStoreInstalled).append("\n");
            sb.append("Play Services Version: ").append(playServicesVersionCode).append("\n");

            sb.append("\n--- Connection Status ---\n");
            sb.append("BillingClient Ready: ").append(billingClientReady).append("\n");
            sb.append("Connection Response Code: ").append(connectionResponseCode)
              .append(" (").append(getResponseCodeName(connectionResponseCode)).append(")\n");
            if (connectionDebugMessage != null) {
                sb.append("Connection Debug Message: ").append(connectionDebugMessage).append("\n");
            }

            sb.append("\n--- Feature Support ---\n");
            sb.append("INAPP Purchase Supported: ").append(inAppPurchaseSupported).append("\n");
            sb.append("One-Time Products Enabled: ").append(oneTimeProductsEnabled).append("\n");

            sb.append("\n--- Product Query ---\n");
            sb.append("Product Query Response Code: ").append(productQueryResponseCode)
              .append(" (").append(getResponseCodeName(productQueryResponseCode)).append(")\n");
            if (productQueryDebugMessage != null) {
                sb.append("Product Query Debug Message: ").append(productQueryDebugMessage).append("\n");
            }
            sb.append("Product Found: ").append(productFound).append("\n");

            // Only present when the query returned a product; the price line further needs the
            // product to carry a one-time offer.
            if (productDetails != null) {
                sb.append("\n--- Product Details ---\n");
                sb.append("Product ID: ").append(productDetails.getProductId()).append("\n");
                sb.append("Product Type: ").append(productDetails.getProductType()).append("\n");
                sb.append("Title: ").append(productDetails.getTitle()).append("\n");
                sb.append("Description: ").append(productDetails.getDescription()).append("\n");
                if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                    sb.append("Price: ").append(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice()).append("\n");
                }
            }

            sb.append("\n--- Recommendations ---\n");
            if (!playStoreInstalled) {
                sb.append("\ud83d\udd34 CRITICAL: Google Play Store NOT installed!\n");
                sb.append("   This device cannot use Google Play Billing.\n\n");
            }

            if (!billingClientReady) {
                sb.append("\ud83d\udd34 BillingClient failed to connect - check device internet connection\n");
            }

            // The literal 3 is the same value getResponseCodeName maps to BILLING_UNAVAILABLE.
            if (connectionResponseCode == 3) {
                sb.append("\ud83d\udd34 BILLING_UNAVAILABLE (code 3) - MOST COMMON ISSUE:\n");
                sb.append("   1. APK Signature Mismatch (90% probability):\n");
                sb.append("      - Verify: keytool -printcert -jarfile your.apk\n");
                sb.append("      - Compare with Play Console > App Integrity > SHA-1/SHA-256\n");
                sb.append("      - Debug builds CANNOT query products - use release build\n");
                sb.append("   2. Play Store version too old:\n");
                // No null check here, so a null playStoreVersion is appended by StringBuilder as
                // the text "null".
                sb.append("      - Current: ").append(playStoreVersion).append("\n");
                sb.append("      - Update Google Play Store app\n");
                sb.append("   3. Device in unsupported country (").append(countryCode != null ? countryCode : "Unknown").append(")\n");
                sb.append("   4. Enterprise/MDM policy blocking purchases\n");
                sb.append("   5. Google account payment method issue\n\n");
            }

            if (!inAppPurchaseSupported) {
                sb.append("\ud83d\udd34 INAPP purchases not supported on this device\n");
            }
            // Gated on billingClientReady because productFound also stays false when setup failed
            // and no query ran, which keeps this product checklist out of connection failures.
            if (!productFound && billingClientReady) {
                sb.append("\ud83d\udd34 Product 'pro_upgrade' NOT FOUND - Check:\n");
                sb.append("   1. Product Status in Play Console:\n");
                sb.append("      - Status must be 'Active' (not Draft/Inactive)\n");
                sb.append("      - Price set for at least one country\n");
                sb.append("   2. Package Name Match:\n");
                sb.append("      - APK package: ").append(packageName).append("\n");
                sb.append("      - Product must be created for THIS package\n");
                sb.append("   3. APK Version on Play Console:\n");
                sb.append("      - Product created BEFORE or WITH this APK version\n");
                sb.append("      - If product created later, upload new APK version\n");
                sb.append("   4. Test Account Configuration:\n");
                sb.append("      - Account in Play Console > License Testing\n");
                sb.append("      - OR in Internal Test track testers list\n");
                sb.append("      - Device logged in with TEST account\n");
                sb.append("   5. Propagation Time:\n");
                sb.append("      - Wait 24-48 hours after product creation\n");
                sb.append("      - Wait 24-48 hours after product modification\n\n");
            }
            // Cannot appear alongside the not-found block, since that block needs productFound to
            // be false.
            if (productFound) {
                sb.append("\u2705 Product found successfully!\n");
                sb.append("   If purchase still fails, check test account configuration.\n\n");
            }

            sb.append("\n--- Next Steps ---\n");
            sb.append("1. Run: adb logcat | grep -E 'BillingClient|IAP' for detailed logs\n");
            sb.append("2. Verify APK signature matches Play Console\n");
            sb.append("3. Check Play Console > Product > Status = Active\n");
            sb.append("4. Ensure test account in Settings > License Testing\n");
            sb.append("5. See .github/IAP_TROUBLESHOOTING_CHECKLIST.md for complete guide\n");

            return sb.toString();
        }

        /**
         * Unrecognized codes fall to the default, so 99 prints as "UNKNOWN (99)".
         */
        private String getResponseCodeName(int code) {
            switch (code) {
                case BillingClient.BillingResponseCode.OK: return "OK";
                case BillingClient.BillingResponseCode.ERROR: return "ERROR";
                case BillingClient.BillingResponseCode.USER_CANCELED: return "USER_CANCELED";
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: return "SERVICE_UNAVAILABLE";
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: return "BILLING_UNAVAILABLE";
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: return "ITEM_UNAVAILABLE";
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR: return "DEVELOPER_ERROR";
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: return "ITEM_ALREADY_OWNED";
                case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: return "ITEM_NOT_OWNED";
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: return "SERVICE_DISCONNECTED";
                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: return "FEATURE_NOT_SUPPORTED";
                case BillingClient.BillingResponseCode.SERVICE_TIMEOUT: return "SERVICE_TIMEOUT";
                case BillingClient.BillingResponseCode.NETWORK_ERROR: return "NETWORK_ERROR";
                default: return "UNKNOWN (" + code + ")";
            }
        }
    }

    public IAPDiagnosticTool(Context context) {
        // The application context is kept so the tool holds no Activity; it serves both the
        // package lookups and the BillingClient builder.
        this.context = context.getApplicationContext();
    }

    public void setListener(DiagnosticListener listener) {
        this.listener = listener;
    }

    /**
     * Execute diagnostics
     */
    public void runDiagnostic() {
        // A fresh result per run, captured by the callbacks below and passed along until
        // finishDiagnostic.
        DiagnosticResult result = new DiagnosticResult();

        // Collect basic information
        result.playStoreVersion = getPlayStoreVersion();
        result.packageName = context.getPackageName();

        // Collect device information and Play Store status (critical!)
        result.playStoreInstalled = isPlayStoreInstalled();
        result.playServicesVersionCode = getPlayServicesVersion();
        result.deviceManufacturer = Build.MANUFACTURER;
        result.deviceModel = Build.MODEL;
        result.androidVersion = Build.VERSION.SDK_INT;

        Log.d(TAG, "Starting IAP diagnostic...");
        Log.d(TAG, "Package: " + result.packageName);
        Log.d(TAG, "Device: " + result.deviceManufacturer + " " + result.deviceModel);
        Log.d(TAG, "Android: " + result.androidVersion);
        Log.d(TAG, "Play Store Version: " + result.playStoreVersion);
        Log.d(TAG, "Play Store Installed: " + result.playStoreInstalled);

        // Initialize BillingClient
        PendingPurchasesParams pendingParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();

        // The purchases listener does nothing because this tool never launches a purchase flow.
        billingClient = BillingClient.newBuilder(context)
                .setListener((billingResult, purchases) -> {
                    // Not used here, only for diagnostics
                })
                .enablePendingPurchases(pendingParams)
                .build();

        // Set without a check, since the pending-purchase params just built enable one-time
        // products.
        result.oneTimeProductsEnabled = true;

        // Start connection
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                result.connectionResponseCode = billingResult.getResponseCode();
                result.connectionDebugMessage = billingResult.getDebugMessage();
                // Ready only on OK; any other code, such as 3, takes the else branch below and
                // finishes the run with no product query.
                result.billingClientReady = (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);

                Log.d(TAG, "Connection finished: code=" + result.connectionResponseCode +
                        ", msg=" + result.connectionDebugMessage);

                // The config request and the product query are independent async calls; only the
                // product query's callback ends a successful run.
                if (result.billingClientReady) {
                    // Check INAPP support
                    result.inAppPurchaseSupported = (billingClient.isFeatureSupported("fff").getResponseCode() == BillingClient.BillingResponseCode.OK);
                    Log.d(TAG, "INAPP supported: " + result.inAppPurchaseSupported);

                    // Query billing config
                    getBillingConfig(result);

                    // Query product
                    queryProductDetails(result);
                } else {
                    // Connection failed, directly output result
                    finishDiagnostic(result);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w(TAG, "Billing service disconnected during diagnostic");
                // Only the message is overwritten; the response codes keep whatever they held, and
                // finishDiagnostic then reports and ends the connection.
                result.connectionDebugMessage = "Service disconnected during diagnostic";
                finishDiagnostic(result);
            }
        });
    }

    /**
     * Asks for the single INAPP product by id; its callback is the normal end of a run whose setup
     * succeeded.
     */
    private void queryProductDetails(DiagnosticResult result) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        products.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(PRODUCT_ID)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();

        Log.d(TAG, "Querying product: " + PRODUCT_ID + " (INAPP)");

        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryResult) {
                result.productQueryResponseCode = billingResult.getResponseCode();
                result.productQueryDebugMessage = billingResult.getDebugMessage();

                Log.d(TAG, "Product query finished: code=" + result.productQueryResponseCode +
                        ", msg=" + result.productQueryDebugMessage);

                List<ProductDetails> details = queryResult.getProductDetailsList();
                // Found needs OK plus a non-empty list; only the first entry is kept since one id
                // was requested. For example, OK with an empty list sets productFound false and
                // the report shows the not-found checklist.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null && !details.isEmpty()) {
                    result.productFound = true;
                    result.productDetails = details.get(0);
                    Log.d(TAG, "Product found: " + result.productDetails.getProductId());
                    Log.d(TAG, "Product title: " + result.productDetails.getTitle());
                } else {
                    result.productFound = false;
                    Log.w(TAG, "Product not found or query failed");
                }

                finishDiagnostic(result);
            }
        });
    }

    private void finishDiagnostic(DiagnosticResult result) {
        // The full report goes to the log at info level before the listener sees the result.
        Log.i(TAG, "\n" + result.toString());

        // With no listener set, the report exists only in the log.
        if (listener != null) {
            listener.onDiagnosticComplete(result);
        }

        // Cleanup
        if (billingClient != null) {
            // The client is not reused after this; the next runDiagnostic builds a new one.
            billingClient.endConnection();
        }
    }

    /**
     * Get billing config information (including Country Code)
     */
    private void getBillingConfig(DiagnosticResult result) {
        // The try only covers exceptions thrown while building or sending the request; a failure
        // delivered to the callback is just logged and leaves countryCode null.
        try {
            GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();
            billingClient.getBillingConfigAsync(params, (billingResult, billingConfig) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingConfig != null) {
                    result.countryCode = billingConfig.getCountryCode();
                    Log.d(TAG, "Country Code: " + result.countryCode);
                } else {
                    Log.w(TAG, "Failed to get billing config: " + billingResult.getDebugMessage());
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "getBillingConfigAsync not available or failed: " + e.getMessage());
            // A marker text lets the report tell a thrown failure apart from a null countryCode.
            result.countryCode = "N/A (API not available)";
        }
    }

    /**
     * Reads versionName of the Play Store package; any lookup exception, such as the package being
     * absent, gives "Unknown".
     */
    private String getPlayStoreVersion() {
        try {
            android.content.pm.PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo("com.android.vending", 0);
            return pInfo.versionName;
        } catch (Exception e) {
            return "Unknown";
        }
    }

    /**
     * Check if Google Play Store is installed
     * This is a critical check - if Play Store is not installed, in-app purchases will certainly fail
     */
    private boolean isPlayStoreInstalled() {
        // Presence is tested purely by the lookup succeeding; any exception counts as not
        // installed.
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Get Google Play Services version number
     */
    private int getPlayServicesVersion() {
        try {
            android.content.pm.PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo("com.google.android.gms", 0);
            // Returns the services package versionCode, or -1 below when the lookup throws; the
            // report prints that -1 as is.
            return pInfo.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }
}
