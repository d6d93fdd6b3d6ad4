/*
 * Holds one Google Play order as stored by ZenranexSdkDbManager. It carries the SDK's order id and
 * product, the price, the account that ordered it, and, once the purchase screen succeeds,
 * Google's purchase data, signature and order id. All fields are strings and may be null.
 * selectGoogle fills every one from a row, while insertGoogle and updateGoogle each write only a
 * subset.
 */
package com.zenranex.official.sdk.db;

/** One Google Play order: a row of the trans table. */
public class GooglePayInfo {
    /**
     * The SDK's order id, stored in the orderid column that updates, deletes and lookups match on.
     */
    private String order;
    private String sku;
    /**
     * The price in micros, kept as text; for example, "990000" is 0.99 of the currency.
     */
    private String priceAmountMicros;
    private String priceCurrencyCode;
    /**
     * Null until the purchase completes. selectPurchasedGoogle picks only rows where this is set.
     */
    private String googlePurchaseData;
    private String googleSignature;
    private String googleOrder;
    private String token;
    private String accountid;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getGooglePurchaseData() {
        return googlePurchaseData;
    }

    public void setGooglePurchaseData(String googlePurchaseData) {
        this.googlePurchaseData = googlePurchaseData;
    }

    public String getGoogleSignature() {
        return googleSignature;
    }

    public void setGoogleSignature(String googleSignature) {
        this.googleSignature = googleSignature;
    }

    public String getGoogleOrder() {
        return googleOrder;
    }

    public void setGoogleOrder(String googleOrder) {
        this.googleOrder = googleOrder;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    @Override
    public String toString() {
        // Shows only the three ids; the token, account, price and purchase data are left out of
        // the text.
        return "GooglePayInfo{order=" + order + ", sku=" + sku + ", googleOrder=" + googleOrder + "}";
    }
}
