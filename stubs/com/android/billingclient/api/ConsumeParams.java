/*
 * Stand-in for Google Play Billing (com.android.billingclient, Billing 5+ API; no registry here serves
 * it). Plain stand-in: answers unpaid. Only the members the app calls.
 */
package com.android.billingclient.api;

public class ConsumeParams {
    final String purchaseToken;

    private ConsumeParams(String purchaseToken) { this.purchaseToken = purchaseToken; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * A missing token is not checked here; Play Billing's build throws for one.
         */
        public ConsumeParams build() { return new ConsumeParams(purchaseToken); }
    }
}
