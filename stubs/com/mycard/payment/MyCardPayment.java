/*
 * Stand-in for MyCard's payment service: it can't be had here. startPayment opens the payment
 * screen for an auth code that the game's server got from MyCard. It answers unpaid: the payment
 * completes only by a test's own call to completePayment(), whose answer is what the payment
 * screen hands back.
 */
package com.mycard.payment;

import android.app.Activity;
import android.content.Intent;

public class MyCardPayment {
    public static final String ACTION_PAY = "com.mycard.payment.PAY";
    public static final String EXTRA_AUTH_CODE = "authCode";
    public static final String EXTRA_PAID = "paid";
    private static String pendingAuthCode;

    public static void startPayment(Activity activity, String authCode, int requestCode) {
        pendingAuthCode = authCode;
        activity.startActivityForResult(new Intent(ACTION_PAY).putExtra(EXTRA_AUTH_CODE, authCode), requestCode);
    }

    /** Whether the answer of the payment screen says that the player paid. */
    public static boolean isPaid(Intent answer) {
        return answer != null && answer.getBooleanExtra(EXTRA_PAID, false);
    }

    /** The player pays. */
    public static Intent completePayment() {
        return answer(true);
    }

    /** The player backs out. */
    public static Intent cancelPayment() {
        return answer(false);
    }

    private static Intent answer(boolean paid) {
        Intent answer = new Intent().putExtra(EXTRA_AUTH_CODE, pendingAuthCode).putExtra(EXTRA_PAID, paid && pendingAuthCode != null);
        pendingAuthCode = null;
        return answer;
    }
}
