/*
 * Stand-in for Google Play Billing (com.android.billingclient, Billing 5+ API; no registry here serves
 * it). Plain stand-in: answers unpaid. Only the members the app calls.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A purchase as the store reports it; read from its JSON, never changed. */
public class Purchase {
    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String signature;
    private final JSONObject json;

    /**
     * Keys read: orderId, productIds (array) or productId, purchaseTime, purchaseState (a
     * PurchaseState value, PURCHASED when absent), purchaseToken, acknowledged, developerPayload.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) products.add(ids.optString(i));
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return products;
    }

    /**
     * The stored number is returned as is; Play Billing reads its own raw codes from the JSON and
     * maps them onto PurchaseState.
     */
    public int getPurchaseState() { return json.optInt("purchaseState", PurchaseState.PURCHASED); }

    public boolean isAcknowledged() { return json.optBoolean("acknowledged", false); }

    public String getOrderId() { return json.optString("orderId", null); }

    public String getDeveloperPayload() { return json.optString("developerPayload"); }

    public long getPurchaseTime() { return json.optLong("purchaseTime"); }

    public String getPurchaseToken() { return json.optString("purchaseToken", null); }

    /** The same purchase as the store reports it once acknowledged. */
    Purchase acknowledged() {
        try {
            return new Purchase(new JSONObject(json.toString()).put("acknowledged", true).toString(), signature);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
