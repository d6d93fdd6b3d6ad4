/*
 * Stand-in for the Play Store's billing service: the Play Store can't be had here. It sells the
 * products that a test lists and keeps what the player owns until it is consumed. It answers
 * unpaid: a purchase that getBuyIntent opens completes only by a test's own call to
 * completePurchase(), whose answer is what the Play Store's purchase screen hands back.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStoreBilling extends IInAppBillingService.Stub {
    public static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1, RESULT_ITEM_UNAVAILABLE = 4,
            RESULT_ITEM_ALREADY_OWNED = 7, RESULT_ITEM_NOT_OWNED = 8;
    private final Context context;
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    /** Owned purchases by product. */
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private JSONObject pending;
    private int purchases;

    public PlayStoreBilling(Context context) {
        this.context = context;
    }

    public void addProduct(String sku, String title, long priceMicros, String currency) throws JSONException {
        products.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", title)
                .put("price", currency + " " + priceMicros / 1000000.0).put("price_amount_micros", priceMicros)
                .put("price_currency_code", currency));
    }

    /** The player pays for the purchase that is open: it is owned from now on. */
    public synchronized Intent completePurchase() throws JSONException {
        owned.put(pending.getString("productId"), pending);
        String data = pending.toString();
        pending = null;
        return new Intent().putExtra("RESPONSE_CODE", RESULT_OK).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", sign(data));
    }

    /** The player backs out of the purchase that is open. */
    public synchronized Intent cancelPurchase() {
        pending = null;
        return new Intent().putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only "inapp" is supported in this stub; the Play Store also accepts "subs".
        return "inapp".equals(type) ? RESULT_OK : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(sku)) details.add(products.get(sku).toString());
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        if (!products.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
        } else if (owned.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
        } else {
            purchases++;
            try {
                pending = new JSONObject().put("orderId", "GPA." + purchases).put("packageName", packageName)
                        .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                        .put("developerPayload", developerPayload).put("purchaseToken", "purchase-token-" + purchases);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("productId", sku);
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, purchases, screen, PendingIntent.FLAG_IMMUTABLE));
        }
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (Map.Entry<String, JSONObject> purchase : owned.entrySet()) {
            skus.add(purchase.getKey());
            data.add(purchase.getValue().toString());
            signatures.add(sign(purchase.getValue().toString()));
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, JSONObject> purchase : owned.entrySet()) {
            if (purchase.getValue().optString("purchaseToken").equals(purchaseToken)) {
                owned.remove(purchase.getKey());
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    /** The Play Store signs what it hands back; no key is here, so this only stands for one. */
    private static String sign(String data) {
        return Integer.toHexString(data.hashCode());
    }
}
