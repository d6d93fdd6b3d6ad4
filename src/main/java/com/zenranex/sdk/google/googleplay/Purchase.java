/*
 * Parses one purchase from the JSON that Google Play returns and keeps its order id, SKU,
 * developer payload and token. The untouched JSON and its signature stay beside the parsed fields,
 * so the purchase can be checked against them.
 */
package com.zenranex.sdk.google.googleplay;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase that Google Play made: its JSON as the service gave it, and its signature. */
public class Purchase {
    private final String mOrderId;
    private final String mSku;
    private final String mDeveloperPayload;
    private final String mToken;
    private final String mOriginalJson;
    private final String mSignature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // optString gives "" rather than throwing when a key is missing, so only JSON that fails
        // to parse makes the constructor throw.
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
        // The string is kept exactly as it came in. Rebuilding it with JSONObject.toString could
        // change key order or escaping, and the signature would then no longer match it.
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
