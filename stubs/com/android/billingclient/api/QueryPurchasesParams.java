/*
 * Stand-in for Google Play Billing (com.android.billingclient, Billing 5+ API; no registry here serves
 * it). Plain stand-in: answers unpaid. Only the members the app calls.
 */
package com.android.billingclient.api;

public class QueryPurchasesParams {
    final String productType;

    private QueryPurchasesParams(String productType) { this.productType = productType; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * This is unchecked here; Play Billing's build requires a product type.
         */
        public QueryPurchasesParams build() { return new QueryPurchasesParams(productType); }
    }
}
