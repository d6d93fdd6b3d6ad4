/*
 * Callback for a product-details query whose result shape depends on succ.
 */
package com.zenranex.official.sdk.listener;

public interface PayQuerySkuDetailsFinishedListener {
    /** skuDetails: the details when succ, else why the query failed. */
    void onQuerySkuDetailsFinishedListener(Boolean succ, Object skuDetails);
}
