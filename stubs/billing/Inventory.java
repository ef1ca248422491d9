/*
 * Stand-in for the old in-app-billing (IAB v3) helper classes the app calls (IabHelper and its
 * family; no registry here serves them). Plain stand-in: answers unpaid. Only the members the app
 * calls.
 */
package billing;

import java.util.HashMap;
import java.util.Map;

/** What a query found: owned purchases and product details, by sku. */
public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<>();
    final Map<String, SkuDetails> skuDetails = new HashMap<>();

    Inventory() {}

    public Purchase getPurchase(String sku) { return purchases.get(sku); }

    public SkuDetails getSkuDetails(String sku) { return skuDetails.get(sku); }
}
