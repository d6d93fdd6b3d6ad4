/*
 * Sends a pay request either to the Google Play payer or to a plug-in class named by payType,
 * which is built and called through reflection. The last plug-in made is kept, so the activity
 * results that follow can be passed on to it.
 */
package com.zenranex.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.zenranex.official.sdk.Locojoyplatform;
import com.zenranex.official.sdk.utils.JoySdkLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class LJPayAPI {
    /**
     * Made lazily on first use, and shared by all callers after that.
     */
    private static LJPayAPI instance;
    /** The payment plug-in that payType named last, made from its class name. */
    private Object mPayPlugin;

    public static LJPayAPI getInstance() {
        if (instance == null) {
            instance = new LJPayAPI();
        }
        return instance;
    }

    /** "google_pay" pays through Google Play; any other payType names a plug-in's class. */
    public void pay(HashMap<String, Object> params) {
        String payType = (String) params.get("payType");
        if ("google_pay".equals(payType)) {
            Locojoyplatform.getInstance().getGooglePay().pay(params);
            return;
        }
        try {
            // The named class needs a public constructor that takes an Activity, and a public
            // pay(HashMap) method. Each call makes a new instance and replaces the one kept
            // before.
            mPayPlugin = Class.forName(payType).getConstructor(Activity.class).newInstance(Locojoyplatform.getInstance().getActivity());
            mPayPlugin.getClass().getMethod("pay", HashMap.class).invoke(mPayPlugin, params);
        } catch (Exception e) {
            // Any failure while loading or calling the plug-in becomes a failed pay result,
            // including a missing or null payType, an unknown class or an exception inside pay.
            Locojoyplatform.getInstance().onPayResult(false, payType, e.toString());
        }
    }

    /**
     * Missing orders are looked up only through Google Play, and the answer is passed straight on
     * to the platform.
     */
    public void queryMissingOrder(ArrayList<String> skus) {
        Locojoyplatform.getInstance().getGooglePay().queryMissingOrder(skus,
                (success, orders) -> Locojoyplatform.getInstance().onQueryMissingOrderResult(success, orders));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A google_pay call does not change mPayPlugin. Once a plug-in has paid, later activity
        // results, Google Play's included, still reach it, and LJMyCardPay ignores them by request
        // code.
        if (mPayPlugin == null) {
            return;
        }
        try {
            mPayPlugin.getClass().getMethod("onActivityResult", int.class, int.class, Intent.class)
                    .invoke(mPayPlugin, requestCode, resultCode, data);
        } catch (Exception e) {
            // A plug-in without onActivityResult, or one that throws in it, is only logged, and no
            // pay result is sent.
            JoySdkLogger.e("pay plug-in result: " + e);
        }
    }
}
