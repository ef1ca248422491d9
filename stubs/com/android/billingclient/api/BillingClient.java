/*
 * Stand-in for Google Play Billing (com.android.billingclient, Billing 5+ API; no registry here serves
 * it). Plain stand-in: answers unpaid. Only the members the app calls.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connecting succeeds; the store account owns nothing (unless a test says otherwise through
 * setOwnedPurchasesForTest), the store lists each product asked for, and a purchase flow ends
 * without a purchase (USER_CANCELED). Every answer reaches its listener on the main thread.
 */
public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String SUBS = "subs";
    }

    /** What the store account owns, by product type; guarded by itself. */
    private static final Map<String, List<Purchase>> OWNED = new HashMap<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** For tests only: from now on the store account owns these purchases of productType. */
    public static void setOwnedPurchasesForTest(String productType, List<Purchase> purchases) {
        synchronized (OWNED) { OWNED.put(productType, new ArrayList<>(purchases)); }
    }

    /**
     * The context is ignored; nothing here connects to Google Play.
     */
    public static Builder newBuilder(Context context) { return new Builder(); }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() { return this; }

        /**
         * Nothing is checked here, while Play Billing's build throws IllegalArgumentException when
         * no listener is set or pending purchases were not enabled.
         */
        public BillingClient build() { return new BillingClient(listener); }
    }

    public void startConnection(final BillingClientStateListener listener) {
        // The client is ready at once, before the setup callback runs, and stays ready; unlike
        // Play Billing, onBillingServiceDisconnected is never called.
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() { ready = false; }

    public boolean isReady() { return ready; }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final BillingResult result = status();
        final List<Purchase> owned = new ArrayList<>();
        synchronized (OWNED) {
            if (ready && OWNED.containsKey(params.productType)) owned.addAll(OWNED.get(params.productType));
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result, owned));
    }

    /** Once connected, the answer lists each product asked for, with one offer. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final BillingResult result = status();
        // The store lists each product asked for, with one offer; buying it never completes.
        final List<ProductDetails> details = new ArrayList<>();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            // Every product asked for is listed whatever its id or type, unlike Play Billing,
            // which returns only products set up for the app.
            for (QueryProductDetailsParams.Product product : params.productList) {
                details.add(new ProductDetails(product.productId, Collections.singletonList(
                        new ProductDetails.SubscriptionOfferDetails(product.productId + ":offer"))));
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(result, details));
    }

    /** Nothing is bought: the purchases listener hears USER_CANCELED with no purchases. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity and params are ignored and no purchase screen opens.
        BillingResult launch = status();
        if (launch.getResponseCode() == BillingResponseCode.OK && purchasesUpdatedListener != null) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase flow ended without a purchase."), null));
        }
        return launch;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult result = changeOwned(params.purchaseToken, false);
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult result = changeOwned(params.purchaseToken, true);
        mainHandler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    private BillingResult status() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected; call startConnection first.");
    }

    /** Consumes (removes) or acknowledges the owned purchase with this token. */
    private BillingResult changeOwned(String token, boolean consume) {
        if (!ready) return status();
        synchronized (OWNED) {
            for (List<Purchase> purchases : OWNED.values()) {
                for (int i = 0; i < purchases.size(); i++) {
                    if (token == null || !token.equals(purchases.get(i).getPurchaseToken())) continue;
                    if (consume) purchases.remove(i);
                    else purchases.set(i, purchases.get(i).acknowledged());
                    return new BillingResult(BillingResponseCode.OK, "");
                }
            }
        }
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase has this token.");
    }
}
