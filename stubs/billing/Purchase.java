/*
 * Stand-in for the old in-app-billing (IAB v3) helper classes the app calls (IabHelper and its
 * family; no registry here serves them). Plain stand-in: answers unpaid. Only the members the app
 * calls.
 */
package billing;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store reports it; read from its JSON, never changed. */
public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    /**
     * Keys read: orderId, productId (the sku), purchaseTime, purchaseState (0 bought, 1 cancelled,
     * 2 refunded), developerPayload, token or purchaseToken.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getItemType() { return itemType; }

    public String getSku() { return json.optString("productId"); }

    public String getOrderId() { return json.optString("orderId"); }

    public long getPurchaseTime() { return json.optLong("purchaseTime"); }

    public int getPurchaseState() { return json.optInt("purchaseState"); }

    public String getDeveloperPayload() { return json.optString("developerPayload"); }

    public String getToken() { return json.optString("token", json.optString("purchaseToken")); }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }
}
