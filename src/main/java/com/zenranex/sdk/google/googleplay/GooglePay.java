/*
 * Runs Google Play in-app purchases and reports each outcome to Locojoyplatform under the
 * "google_pay" channel. pay looks up the product's price, asks the server (through
 * LJZenranexPlugin) to create an order, and the order callback hands the server's map to
 * payInGoogle. payInGoogle saves a local record in ZenranexSdkDbManager, launches the purchase
 * with the order as developer payload, consumes the purchase, asks the server to verify it, and
 * deletes the record once verification succeeds. queryMissingOrder handles purchases that are
 * owned but not yet consumed, and querySkus turns price lookups into JSON. Every flow goes through
 * the shared mHelper, which the constructor sets up, and the host activity must pass its results
 * to onActivityResult.
 */
package com.zenranex.sdk.google.googleplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zenranex.official.sdk.Locojoyplatform;
import com.zenranex.official.sdk.db.GooglePayInfo;
import com.zenranex.official.sdk.db.ZenranexSdkDbManager;
import com.zenranex.official.sdk.listener.PayQuerySkuDetailsFinishedListener;
import com.zenranex.official.sdk.module.LJZenranexPlugin;
import com.zenranex.official.sdk.utils.JoySdkLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GooglePay {

    static final String TAG = "GooglePay";
    // The helper object
    IabHelper mHelper;

    /**
     * Hosts the purchase flow, the Play services dialogs and queryMissingOrder's UI-thread work.
     */
    Activity activity;

    /**
     * Receives the server's answer to the order request. On success the response is cast to a
     * HashMap and passed to payInGoogle. A failure, a bad cast or any thrown exception becomes a
     * failed pay result through show.
     */
    LJZenranexPlugin.OrderResultCallback mGoogleOrderResultCallback = new LJZenranexPlugin.OrderResultCallback() {

        @Override
        public void orderResult(Boolean success, Object response) {
            try {
                if (success) {
                    HashMap<String, Object> pay = (HashMap<String, Object>) response;
                    GooglePay.this.payInGoogle(pay);
                } else {
                    GooglePay.this.show(response.toString());
                }
            } catch (Exception e) {
                GooglePay.this.show(e.getLocalizedMessage());
            }
        }
    };

    /**
     * Billing setup starts here, so mHelper is assigned before the constructor returns, but the
     * setup result arrives later through the setup listener.
     */
    public GooglePay(Activity activity) {
        this.activity = activity;
        this.init();
    }

    public void init() {
        try {


            mHelper = new IabHelper(activity, "");


            mHelper.enableDebugLogging(false);

            // A setup failure goes through complain, which logs it and also reports a failed pay
            // result to the platform.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");

                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        complain("Problem setting up in-app billing: " + result);
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) {
                        complain("Google initialization data loss");
                        return;
                    }

                    Log.d(TAG, "Setup successful. Querying inventory.");
                    Log.d("", "");
                }
            });
        } catch (Exception e) {
            this.initPrintLog();
            e.printStackTrace();
        }

    }

    public void initPrintLog() {
        JoySdkLogger.d("");
        JoySdkLogger.d("");
        JoySdkLogger.d("");
        JoySdkLogger.d("");
        JoySdkLogger.d("");
        JoySdkLogger.d("");
        JoySdkLogger.d("");
        JoySdkLogger.d("");
    }

    public void payPrintLog() {
        Log.d("", "");
        Log.d("", "");
        Log.d("", "");
        Log.d("", "");
        Log.d("", "");
        Log.d("", "");
        Log.d("", "");
        Log.d("", "");
        Log.d("", "");
        Log.d("", "");
    }


    /**
     * Sends its message both to the error log and to show, so setup problems reach the platform as
     * failed payments.
     */
    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        this.show(message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(activity);
        bld.setMessage(message);
        bld.setNeutralButton("", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Entry point for a purchase: Play services check, then SKU price lookup, then server order
     * request. If the check fails, nothing is reported here, though checkGooglePlayService may
     * have shown a recovery dialog.
     */
    public void pay(final HashMap<String, Object> map) {

        if (this.checkGooglePlayService()) {
            this.querySkuDetailsAsync((String) map.get(""), new PayQuerySkuDetailsFinishedListener() {

                @Override
                public void onQuerySkuDetailsFinishedListener(Boolean succ, Object skuDetails) {
                    System.out.println("skuDetails:" + skuDetails);
                    try {

                        // On a failed lookup the listener passes a message String, so this cast
                        // throws ClassCastException and the catch below only prints it. No pay
                        // result is sent in that case.
                        List<SkuDetails> details = (List<SkuDetails>) skuDetails;
                        HashMap<String, Object> param = new HashMap<String, Object>();
                        for (SkuDetails skudetail : details) {
                            // Each matching entry triggers its own order request. The lookup asks
                            // for a single SKU, so normally at most one entry matches.
                            if (skudetail.mSku.equals(map.get(""))) {

                                // Play reports prices in micro-units, and dividing by one million
                                // gives the display amount. For example, 4990000 micros becomes
                                // "4.99" and 1000000 becomes "1".
                                BigDecimal price = new BigDecimal(skudetail.getPriceAmountMicros()).divide(new BigDecimal(1000000));

                                JoySdkLogger.d("" + skudetail.toString());
                                // The server order request gets the price and currency from
                                // Google, plus the caller's self, roleid, channelid and serverid
                                // values copied through unchanged.
                                param.put("", map.get(""));
                                param.put("priceAmountMicros", price.toString());
                                param.put("priceCurrencyCode", skudetail.getPriceCurrencyCode());
                                param.put("self", map.get("self"));
                                param.put("roleid", map.get("roleid"));
                                param.put("channelid", map.get("channelid"));
                                param.put("serverid", map.get("serverid"));

                                // When the server's order is created, mGoogleOrderResultCallback
                                // passes its response map on to payInGoogle.
                                LJZenranexPlugin.getInstance().requestGooglePayOrder(param, mGoogleOrderResultCallback);

                                JoySdkLogger.d("querySkuDetailsAsync(String sku):" + price.toString());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });

        }

    }

    /**
     * Expects the server's order map, including "order". That value is both the key of the local
     * record and the developer payload sent to Google.
     */
    public void payInGoogle(HashMap<String, Object> map) {
        try {
            // The record is written before the purchase starts, so the payload returned later can
            // be matched against it. queryMissingOrder can also update it if this flow is
            // interrupted.
            GooglePayInfo payInfo = saveInfo(map);
            final String sku = (String) map.get("");
            final String order = (String) map.get("order");

            // Request code 10001 must match the check in onActivityResult, or handleActivityResult
            // is never called and this listener never fires.
            mHelper.launchPurchaseFlow(activity, sku, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    JoySdkLogger.d("IabResult:" + result.getResponse());

                    if (result.isFailure()) {
                        JoySdkLogger.d("", "Purchase finished: " + result + ", purchase: " + purchase);
                        JoySdkLogger.d("" + result.getMessage());

                        GooglePay.this.show(result.getMessage());
                        return;
                    }

                    // A purchase for a different SKU is dropped silently: no pay result, no
                    // consume.
                    if (!purchase.getSku().equals(sku)) {

                        return;
                    }

                    JoySdkLogger.d("" + purchase.getOriginalJson() + ",order: " + purchase.getDeveloperPayload());

                    try {
                        String googleOrder = purchase.getOrderId();
                        String googleSignature = purchase.getSignature();
                        String googlePurchaseData = purchase.getOriginalJson();
                        String order = purchase.getDeveloperPayload();

                        // The saved record gets Google's order id, purchase JSON and signature
                        // only if the returned payload equals the order it was created with.
                        if (payInfo.getOrder().equals(order)) {
                            payInfo.setGoogleOrder(googleOrder);
                            payInfo.setGooglePurchaseData(googlePurchaseData);
                            payInfo.setGoogleSignature(googleSignature);
                            ZenranexSdkDbManager.getInstance().updateGoogle(payInfo);
                        }

                        // These two entries go with the map to verifyGooglePay so the server can
                        // check the purchase.
                        map.put("googleSignature", googleSignature);
                        map.put("googlePurchaseData", googlePurchaseData);
                    } catch (Exception e) {
                        GooglePay.this.show(e.getLocalizedMessage());
                        return;
                    }


                    // Consumption happens before verification. If consuming fails, the error is
                    // reported, verification is skipped and the local record stays in the
                    // database.
                    mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {

                        @Override
                        public void onConsumeFinished(Purchase purchase, IabResult result) {

                            if (result.isSuccess()) {
                                JoySdkLogger.d("");

                                LJZenranexPlugin.getInstance().verifyGooglePay(map, new LJZenranexPlugin.PayResultCallback() {

                                    @Override
                                    public void onPayResult(Boolean success, Object object) {

                                        Locojoyplatform.getInstance().onPayResult(success, "google_pay", object);
                                        if (success) {
                                            // The local record is deleted only after the server
                                            // confirms the payment. On a failed verification it
                                            // stays for a later retry.
                                            ZenranexSdkDbManager.getInstance().removeGoogle(payInfo);
                                        }
                                    }

                                });
                            } else {

                                JoySdkLogger.d("" + result.getMessage());

                                GooglePay.this.show(result.getMessage());

                            }
                        }

                    });

                }
            }, order);
        } catch (Exception e) {

            e.printStackTrace();
            this.payPrintLog();
        }
    }

    /**
     * All failures funnel here and reach the platform as an unsuccessful "google_pay" result
     * carrying the message.
     */
    public void show(String data) {

        Locojoyplatform.getInstance().onPayResult(false, "google_pay", data);
    }

    /**
     * Looks up one in-app SKU and always answers through mListener. The result is true with a List
     * of SkuDetails, or false with a message when Play services are missing, the query fails,
     * nothing is returned or an exception is thrown.
     */
    public void querySkuDetailsAsync(String sku, PayQuerySkuDetailsFinishedListener mListener) {
        JoySdkLogger.e(" querySkuDetailsAsync " + sku);
        try {
            if (!this.checkGooglePlayService()) {
                mListener.onQuerySkuDetailsFinishedListener(false, "Google framework can not be used");
                return;
            }

            ArrayList<String> additionalSkuList = new ArrayList<String>();

            additionalSkuList.add(sku);

            // Only the in-app item type is queried, so subscription SKUs are never returned.
            mHelper.querySkuDetailsAsync(additionalSkuList, IabHelper.ITEM_TYPE_INAPP, new IabHelper.QuerySkuDetailsFinishedListener() {

                @Override
                public void onQuerySkuDetailsFinished(IabResult result, List<SkuDetails> skuDetails) {

                    System.out.println("" + skuDetails);
                    if (result.isFailure()) {
                        JoySdkLogger.e("" + result.getMessage());
                        mListener.onQuerySkuDetailsFinishedListener(false, result.getMessage());

                        return;
                    }

                    if (result.isSuccess()) {

                        // A successful query can still return no details, for example for an
                        // unknown SKU. That counts as failure, with the result's message.
                        if (skuDetails.size() == 0) {
                            JoySdkLogger.e("");
                            mListener.onQuerySkuDetailsFinishedListener(false, result.getMessage());

                            return;
                        }

                        mListener.onQuerySkuDetailsFinishedListener(true, skuDetails);


                    }
                }

            });
        } catch (Exception e) {
            mListener.onQuerySkuDetailsFinishedListener(false, e.getLocalizedMessage());
        }

    }


    /**
     * Copies the server's price, currency, SKU and order into a new record, adds the platform's
     * current token and user id, and inserts it before returning it.
     */
    private GooglePayInfo saveInfo(HashMap<String, Object> map) {
        String priceCurrencyCode = (String) map.get("priceCurrencyCode");
        String priceAmountMicros = (String) map.get("priceAmountMicros");
        String sku = (String) map.get("");
        String order = (String) map.get("order");

        GooglePayInfo payInfo = new GooglePayInfo();
        payInfo.setOrder(order);
        payInfo.setPriceAmountMicros(priceAmountMicros);
        payInfo.setPriceCurrencyCode(priceCurrencyCode);
        payInfo.setSku(sku);
        payInfo.setToken(Locojoyplatform.getInstance().getToken());
        payInfo.setAccountid(Locojoyplatform.getInstance().getUserID());

        ZenranexSdkDbManager.getInstance().insertGoogle(payInfo);

        return payInfo;
    }

    /**
     * Returns true only when Play services report SUCCESS. Any other status, or an exception
     * during the check, returns false.
     */
    public Boolean checkGooglePlayService() {
        Boolean isGooglePlayService = false;
        try {
            // Check that Google Play services is available
            int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
            isGooglePlayService = statusCode == ConnectionResult.SUCCESS;
            if (!isGooglePlayService) {
                // Get the error dialog from Google Play services
                if (GooglePlayServicesUtil.isUserRecoverableError(statusCode)) {
                    // For a user-recoverable status, Google's own error dialog is shown with
                    // request code 0. Its result is not handled by onActivityResult.
                    Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(statusCode, activity, 0);
                    errorDialog.show();
                } else {
                    JoySdkLogger.e("Unrecoverable Play Services error");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isGooglePlayService;
    }

    // 设置activity onActivityResult回调，回传至GooglePay中，调用 Google Play 支付
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // A null helper is reported as a failure. Otherwise only request code 10001, used by
        // payInGoogle's purchase flow, is forwarded to the helper.
        if (mHelper == null) {
            complain("Google initialization data loss");
        } else if (requestCode == 10001) {
            try {
                // Activity回调调用
                mHelper.handleActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds purchases of the given SKUs that are still owned, updates their local records,
     * consumes them, and then always calls verifyCheckGooglePay. The one exception is a failed
     * inventory query, which only logs and returns without calling the callback.
     */
    public void queryMissingOrder(ArrayList<String> skus, final LJZenranexPlugin.PayResultCallback payResultCallback) {

        try {
            // The inventory query is started from the UI thread, so this method can be called from
            // any thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                            JoySdkLogger.d("inventory:" + inventory.getAllOwnedSkus());
                            if (result.isFailure()) {

                                JoySdkLogger.d("" + result.getMessage());

                                return;
                            }

                            JoySdkLogger.d("");

                            List<Purchase> purchases = new ArrayList<Purchase>();

                            for (String sku : skus) {
                                // A fresh record is built for each SKU and filled from whatever
                                // the inventory holds for it: price details, purchase, both or
                                // neither.
                                GooglePayInfo needInfo = new GooglePayInfo();


                                if (inventory.hasDetails(sku)) {
                                    SkuDetails detail = inventory.getSkuDetails(sku);
                                    Log.d("", detail.toString());

                                    needInfo.setSku(detail.getSku());
                                    // Uses the same micro-unit conversion as pay, for example
                                    // 990000 micros gives "0.99".
                                    needInfo.setPriceAmountMicros(new BigDecimal(detail.getPriceAmountMicros()).divide(new BigDecimal(1000000)).toString());
                                    needInfo.setPriceCurrencyCode(detail.getPriceCurrencyCode());

                                    JoySdkLogger.d("" + detail.toString());

                                }
                                // Get the goods corresponding to this id
                                if (inventory.hasPurchase(sku)) {
                                    Purchase purchase = inventory.getPurchase(sku);
                                    JoySdkLogger.d("" + purchase.getOriginalJson());


                                    needInfo.setGoogleOrder(purchase.getOrderId());
                                    needInfo.setGoogleSignature(purchase.getSignature());

                                    // The developer payload is the server order that payInGoogle
                                    // saved, which links this owned purchase back to its local
                                    // record.
                                    needInfo.setOrder(purchase.getDeveloperPayload());

                                    needInfo.setGooglePurchaseData(purchase.getOriginalJson());

                                    purchases.add(purchase);

                                    // The record is updated only if the lookup returns one with a
                                    // non-empty order. Purchases with no matching record are still
                                    // consumed below.
                                    GooglePayInfo dbInfo = ZenranexSdkDbManager.getInstance().selectGoogle(needInfo);

                                    JoySdkLogger.d("" + dbInfo);

                                    if (!TextUtils.isEmpty(dbInfo.getOrder())) {
                                        ZenranexSdkDbManager.getInstance().updateGoogle(needInfo);
                                    }


                                }

                            }

                            // With nothing to consume, the server check runs at once, so the
                            // callback still fires when no purchases are found.
                            if (purchases.size() == 0) {

                                LJZenranexPlugin.getInstance().verifyCheckGooglePay(payResultCallback);
                                return;
                            }

                            // Consume the owned purchases, then have the results verified
                            mHelper.consumeAsync(purchases, new IabHelper.OnConsumeMultiFinishedListener() {

                                // Individual consume results are not checked. Verification runs
                                // once all consumes finish, whether or not each one succeeded.
                                @Override
                                public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {

                                    JoySdkLogger.d("");

                                    LJZenranexPlugin.getInstance().verifyCheckGooglePay(payResultCallback);

                                }
                            });


                        }
                    });
                }
            });
        } catch (Exception e) {

            // If scheduling the query throws, the server check still runs so the caller gets an
            // answer.
            LJZenranexPlugin.getInstance().verifyCheckGooglePay(payResultCallback);
        }


    }

    /**
     * Batch price lookup for display. Each result is turned into a JSON object with id, localized
     * price, title, type, decimal amount and currency. The listener always gets a result: true
     * with a JSONArray, or false with a message. Unlike querySkuDetailsAsync, this method skips
     * the Play services check.
     */
    public void querySkus(ArrayList<String> skus, final PayQuerySkuDetailsFinishedListener mListener) {
        try {
            mHelper.querySkuDetailsAsync(skus, IabHelper.ITEM_TYPE_INAPP, new IabHelper.QuerySkuDetailsFinishedListener() {

                @Override
                public void onQuerySkuDetailsFinished(IabResult result, List<SkuDetails> skuDetails) {
                    try {
                        System.out.println("" + skuDetails);
                        if (result.isFailure()) {

                            mListener.onQuerySkuDetailsFinishedListener(false, result.getMessage());
                            return;
                        }

                        if (skuDetails.size() == 0) {
                            JoySdkLogger.d("");

                            mListener.onQuerySkuDetailsFinishedListener(false, result.getMessage());
                            return;
                        }

                        JSONArray array = new JSONArray();

                        for (SkuDetails skudetail : skuDetails) {

                            // Same conversion as pay: 12990000 micros becomes "12.99", alongside
                            // the already formatted "price" string from Google.
                            BigDecimal price = new BigDecimal(skudetail.getPriceAmountMicros()).divide(new BigDecimal(1000000));

                            JoySdkLogger.d("" + skudetail.toString());

                            JSONObject infObj = new JSONObject();

                            infObj.put("", skudetail.getSku());
                            infObj.put("price", skudetail.getPrice());
                            infObj.put("title", skudetail.getTitle());
                            infObj.put("type", skudetail.getType());

                            infObj.put("priceAmountMicros", price.toString());
                            infObj.put("priceCurrencyCode", skudetail.getPriceCurrencyCode());

                            array.put(infObj);
                        }

                        // Array order follows the order of the details list Google returns, not
                        // necessarily the order of the requested skus.
                        mListener.onQuerySkuDetailsFinishedListener(true, array);
                    } catch (Exception e) {
                        mListener.onQuerySkuDetailsFinishedListener(false, e.getLocalizedMessage());
                    }

                }
            });

        } catch (Exception e) {

            e.printStackTrace();

            // Failures thrown while starting the query are passed to mListener just like failures
            // reported by the query itself.
            mListener.onQuerySkuDetailsFinishedListener(false, e.getLocalizedMessage());

            Log.d("", "");
            Log.d("", "");
            Log.d("", "");
            Log.d("", "");
            Log.d("", "");
            Log.d("", "");
            Log.d("", "");
            Log.d("", "");
            Log.d("", "");
            Log.d("", "");
        }
    }


}
