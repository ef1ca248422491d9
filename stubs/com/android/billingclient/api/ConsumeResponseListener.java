/*
 * Stand-in for Google Play Billing (com.android.billingclient, Billing 5+ API; no registry here serves
 * it). Plain stand-in: answers unpaid. Only the members the app calls.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
