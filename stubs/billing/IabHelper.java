/*
 * Stand-in for the old in-app-billing (IAB v3) helper classes the app calls (IabHelper and its
 * family; no registry here serves them). Plain stand-in: answers unpaid. Only the members the app
 * calls.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Setup succeeds; the store account owns nothing (unless a test says otherwise through
 * setOwnedPurchasesForTest), the store sells no product, and a purchase flow ends without a purchase
 * (the user cancelled). Every answer reaches its listener on the main thread.
 */
public class IabHelper {
    static final int RESULT_OK = 0;
    private static final int RESULT_ITEM_NOT_OWNED = 8;
    private static final int USER_CANCELLED = -1005;

    /** What the store account owns; guarded by itself. */
    private static final List<Purchase> OWNED = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** No store service is bound, so neither the context nor the key is needed. */
    public IabHelper(Context context, String base64PublicKey) {}

    /** For tests only: from now on the store account owns these purchases. */
    public static void setOwnedPurchasesForTest(List<Purchase> purchases) {
        synchronized (OWNED) {
            OWNED.clear();
            OWNED.addAll(purchases);
        }
    }

    public void enableDebugLogging(boolean enable) {}

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The real helper binds the Play billing service and can report setup failure; this one
        // binds nothing and always reports success.
        mainHandler.post(() -> listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful.")));
    }

    /**
     * The real helper throws IllegalStateException when queried before setup or during another
     * async operation; this stub checks neither.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    /** The owned purchases; no product details, as the store sells none of moreSkus. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        synchronized (OWNED) {
            for (Purchase purchase : OWNED) inventory.purchases.put(purchase.getSku(), purchase);
        }
        mainHandler.post(() -> listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), inventory));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        mainHandler.post(() -> listener.onIabPurchaseFinished(new IabResult(USER_CANCELLED, "User canceled."), null));
    }

    /** No store screen is ever started, so no activity result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }

    /** Consuming removes an owned purchase from the account. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        boolean owned;
        synchronized (OWNED) { owned = OWNED.remove(purchase); }
        final IabResult result = owned ? new IabResult(RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
        mainHandler.post(() -> listener.onConsumeFinished(purchase, result));
    }

    /** Nothing is bound, so nothing to release. */
    public void dispose() {}
}
