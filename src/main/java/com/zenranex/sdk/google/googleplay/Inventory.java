/*
 * Holds the answers of a Google Play query in two maps keyed by SKU: product details and owned
 * purchases. The package-private add methods fill it, and the public getters read it.
 */
package com.zenranex.sdk.google.googleplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the player owns, and the details of those products. */
public class Inventory {
    /**
     * Each map keeps one entry per SKU. Adding a second item with the same SKU replaces the first,
     * and get returns null for an SKU that was never added.
     */
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public boolean hasDetails(String sku) {
        return mSkuMap.containsKey(sku);
    }

    public List<String> getAllOwnedSkus() {
        // Returns a new list, so a caller changing it leaves the purchase map as it is. The order
        // follows the HashMap's keys and is not fixed.
        return new ArrayList<>(mPurchaseMap.keySet());
    }

    void addSkuDetails(SkuDetails details) {
        mSkuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
