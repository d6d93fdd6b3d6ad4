/*
 * Pays through MyCard in two stages joined by mOrder. pay asks the SDK's server for an order,
 * stores it in the local database and opens MyCard's payment screen with the order's "mycardauth"
 * code. onActivityResult then takes the pending order, and if MyCard reports it paid, asks the
 * server to verify it. The stored row is removed only after a successful verify. Every outcome
 * goes to Locojoyplatform.onPayResult, tagged with PAY_TYPE.
 */
package com.zenranex.sdk.mycard;

import android.app.Activity;
import android.content.Intent;

import com.mycard.payment.MyCardPayment;
import com.zenranex.official.sdk.Locojoyplatform;
import com.zenranex.official.sdk.db.ZenranexSdkDbManager;
import com.zenranex.official.sdk.module.LJZenranexPlugin;

import java.util.HashMap;

/**
 * MyCard payment, loaded by LJPayAPI from its class name: the server's order with MyCard's auth
 * code, MyCard's payment screen for it, then the server's verify.
 */
public class LJMyCardPay {
    /**
     * The same string as the class's full name, so naming it as payType makes LJPayAPI load this
     * class.
     */
    public static final String PAY_TYPE = "com.zenranex.sdk.mycard.LJMyCardPay";
    /**
     * Passed to startPayment and checked in onActivityResult, so results with other request codes
     * are ignored here.
     */
    public static final int REQUEST_CODE = 20001;
    private final Activity mActivity;
    /**
     * The order whose payment screen is open. It is set when the server answers and cleared as
     * soon as a matching result arrives.
     */
    private HashMap<String, Object> mOrder;

    public LJMyCardPay(Activity activity) {
        mActivity = activity;
    }

    public void pay(HashMap<String, Object> params) {
        LJZenranexPlugin.getInstance().requestMyCardOrder(params, (success, response) -> {
            if (!success) {
                Locojoyplatform.getInstance().onPayResult(false, PAY_TYPE, response);
                return;
            }
            // On success the server's answer is an order map carrying at least "mycardauth" and
            // "order".
            mOrder = (HashMap<String, Object>) response;
            // The row is written before the payment screen opens and deleted only after the server
            // confirms payment, so an order that was never verified stays in the database.
            ZenranexSdkDbManager.getInstance().insertMyCard(mOrder);
            MyCardPayment.startPayment(mActivity, (String) mOrder.get("mycardauth"), REQUEST_CODE);
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No pending order means a duplicate or unrelated result, and nothing is reported for it.
        if (requestCode != REQUEST_CODE || mOrder == null) {
            return;
        }
        final HashMap<String, Object> order = mOrder;
        // Cleared before verifying, so a repeated result for the same request cannot start a
        // second verify.
        mOrder = null;
        // A RESULT_OK that MyCard does not mark as paid counts as cancelled too.
        if (resultCode != Activity.RESULT_OK || !MyCardPayment.isPaid(data)) {
            Locojoyplatform.getInstance().onPayResult(false, PAY_TYPE, "MyCard payment is canceled");
            return;
        }
        LJZenranexPlugin.getInstance().verifyMyCardPay(order, (success, object) -> {
            if (success) {
                // Only a confirmed order loses its database row. A failed verify leaves the row in
                // place and still reports failure.
                ZenranexSdkDbManager.getInstance().removeMyCard((String) order.get("order"));
            }
            Locojoyplatform.getInstance().onPayResult(success, PAY_TYPE, object);
        });
    }
}
