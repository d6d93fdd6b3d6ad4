/*
 * Parses one product's details from Google Play's JSON: its SKU, type, display price, price in
 * micros, currency code and title. The raw JSON is kept for toString.
 */
package com.zenranex.sdk.google.googleplay;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details as Google Play gives them. */
public class SkuDetails {
    /**
     * Unlike the other fields this one is not private, so other classes in the package can read it
     * directly as well as through getSku.
     */
    final String mSku;
    private final String mType;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;
    private final String mTitle;
    private final String mJson;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        // The JSON's own "type" wins. The itemType passed in is used only when that key is absent.
        mType = o.optString("type", itemType);
        mPrice = o.optString("price");
        // The price is in millionths of the currency unit, so 990000 means 0.99. A missing key
        // gives 0.
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
        mJson = jsonSkuDetails;
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
