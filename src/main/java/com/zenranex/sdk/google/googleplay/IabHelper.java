/*
 * Wraps the Play Store billing binder. startSetup binds the service and checks support.
 * launchPurchaseFlow and handleActivityResult then carry one purchase through the Play screen,
 * while sku-detail queries, inventory and consumption each run on a fresh thread and post their
 * listener to the main looper. Every service call goes through call, which turns a response code
 * or an exception into an IabResult. mService is null until the binding connects and again after a
 * disconnect, so the other methods need setup to have finished first.
 */
package com.zenranex.sdk.google.googleplay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * The helper over the Play Store's in-app billing service (version 3), bound by intent. Queries
 * and consumes run off the main thread, their listeners on it. Purchases are not checked against
 * a signature here: the SDK's server verifies them.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The negative codes are the helper's own, set locally rather than returned by the service.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String ITEM_TYPE_INAPP = "inapp";
    static final String TAG = "IabHelper";
    static final String RESPONSE_CODE = "RESPONSE_CODE";

    private final Context mContext;
    /**
     * Listener calls from worker threads are posted here to reach the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private IInAppBillingService mService;
    /**
     * The request code of the purchase in flight; handleActivityResult ignores results with any
     * other code.
     */
    private int mRequestCode;
    /**
     * Non-null only while a purchase screen is open. It is cleared when the result is handled, so
     * a repeated result is ignored.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QuerySkuDetailsFinishedListener {
        void onQuerySkuDetailsFinished(IabResult result, List<SkuDetails> skuDetails);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    private interface BillingCall {
        /** Returns the service's response code. */
        int run() throws Exception;
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is kept and used for binding, so the helper does not hold on to
        // the passed activity.
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // setPackage limits the intent to the Play Store app, so no other app's service can answer
        // it.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(intent, 0);
        // With no service to bind, the listener is called at once with code 3 and nothing is
        // bound.
        if (services == null || services.isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            return;
        }
        mContext.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // Setup is reported only after the binder arrives. It is OK only when
                // isBillingSupported returns 0 for in-app items; a RemoteException becomes -1001.
                listener.onIabSetupFinished(call("Setup",
                        () -> mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP)));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, later calls throw NullPointerException, which call and
                // launchPurchaseFlow turn into IABHELPER_REMOTE_EXCEPTION.
                mService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /** Opens Google Play's purchase screen; its result comes back through handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            // extraData is sent as the developer payload and comes back inside the purchase data.
            Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buy.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
            if (mDebugLog) Log.d(TAG, "Launching buy intent for " + sku + ". Request code: " + requestCode);
            // Stored just before launching, so that handleActivityResult can match the result that
            // comes back.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // Cleared so that a later result with the same request code is not taken for this
            // failed launch.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Failed to send intent: " + e), null);
        }
    }

    /** Hands the purchase screen's result to the purchase's listener; false when it isn't one. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        // A missing RESPONSE_CODE extra counts as OK; a null Intent counts as a bad response.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        // RESULT_OK with response 0 parses the purchase. RESULT_OK with any nonzero response falls
        // to the last branch and reports that response. RESULT_CANCELED reports -1005 whatever the
        // response is.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            Purchase purchase;
            try {
                // Purchase may throw on null or malformed JSON. This is reported as -1002 and
                // still returns true, because the result belonged to this flow.
                purchase = new Purchase(ITEM_TYPE_INAPP, data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
            } catch (Exception e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(response, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        }
        return true;
    }

    public void querySkuDetailsAsync(final List<String> skus, final String itemType, final QuerySkuDetailsFinishedListener listener) {
        // Each query gets its own thread, so concurrent queries are not ordered relative to each
        // other.
        new Thread(() -> {
            final List<SkuDetails> details = new ArrayList<>();
            // details is filled only on response 0, so on failure the listener gets an empty list.
            final IabResult result = call("Query sku details", () -> querySkuDetails(itemType, skus, details));
            mHandler.post(() -> listener.onQuerySkuDetailsFinished(result, details));
        }).start();
    }

    /** What the player owns, with the details of those products. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        new Thread(() -> {
            final Inventory inventory = new Inventory();
            final IabResult result = call("Refresh inventory", () -> queryInventory(inventory));
            mHandler.post(() -> listener.onQueryInventoryFinished(result, inventory));
        }).start();
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(() -> {
            final IabResult result = consume(purchase);
            mHandler.post(() -> listener.onConsumeFinished(purchase, result));
        }).start();
    }

    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        new Thread(() -> {
            final List<IabResult> results = new ArrayList<>();
            // Consumes run one after another on this thread. Results line up with purchases by
            // index, and one failure does not stop the rest.
            for (Purchase purchase : purchases) {
                results.add(consume(purchase));
            }
            mHandler.post(() -> listener.onConsumeMultiFinished(purchases, results));
        }).start();
    }

    private IabResult consume(final Purchase purchase) {
        return call("Consume " + purchase.getSku(),
                () -> mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken()));
    }

    private int querySkuDetails(String itemType, List<String> skus, List<SkuDetails> details) throws Exception {
        Bundle query = new Bundle();
        // Copied into an ArrayList because putStringArrayList takes that type.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        Bundle answer = mService.getSkuDetails(3, mContext.getPackageName(), itemType, query);
        int response = answer.getInt(RESPONSE_CODE);
        if (response == BILLING_RESPONSE_RESULT_OK) {
            // DETAILS_LIST holds one JSON string for each product found; unknown skus are simply
            // absent.
            for (String json : answer.getStringArrayList("DETAILS_LIST")) {
                details.add(new SkuDetails(itemType, json));
            }
        }
        return response;
    }

    private int queryInventory(Inventory inventory) throws Exception {
        String continuationToken = null;
        // Owned purchases arrive in pages. The loop follows INAPP_CONTINUATION_TOKEN until it is
        // null or empty, so two pages followed by a null token end after two calls.
        do {
            Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
            int response = owned.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data and signature lists are parallel: entry i of one goes with entry i of the
            // other.
            for (int i = 0; i < data.size(); i++) {
                inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuationToken));
        // Owning nothing counts as success, with no details query.
        if (inventory.getAllOwnedSkus().isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        List<SkuDetails> details = new ArrayList<>();
        // The details query's response becomes the inventory result, so purchases can be present
        // even when the details query failed.
        int response = querySkuDetails(ITEM_TYPE_INAPP, inventory.getAllOwnedSkus(), details);
        for (SkuDetails detail : details) {
            inventory.addSkuDetails(detail);
        }
        return response;
    }

    private static IabResult call(String what, BillingCall call) {
        try {
            int response = call.run();
            // The message names the operation; for example, a nonzero response from consume gives
            // "Consume abc failed.".
            return new IabResult(response, what + (response == BILLING_RESPONSE_RESULT_OK ? " succeeded." : " failed."));
        } catch (Exception e) {
            // Any exception, including RemoteException or a null mService, becomes -1001, so
            // callers always get a result object.
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, what + " failed: " + e);
        }
    }
}
