/*
 * Builds request bodies for login, binding, ordering and payment verification and sends each
 * through request to a path under the server URL from LJSdkDataApi. The answer is routed either to
 * Locojoyplatform, which updates the account and tells the game, or to the caller's callback. All
 * network work is queued on one background thread, so requests go out one at a time in the order
 * made, and every answer is posted back to the main looper. Most bodies carry the current
 * accountid and token, added by account.
 */
package com.zenranex.official.sdk.module;

import android.os.Handler;
import android.os.Looper;

import com.zenranex.official.sdk.Locojoyplatform;
import com.zenranex.official.sdk.db.GooglePayInfo;
import com.zenranex.official.sdk.db.ZenranexSdkDbManager;
import com.zenranex.official.sdk.utils.JoySdkLogger;
import com.zenranex.sdk.plugin.LJSdkDataApi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The client of the SDK's server: each call POSTs a JSON object and reads a JSON answer whose
 * "code" is "1" on success. Calls run off the main thread; callbacks come on it.
 */
public class LJZenranexPlugin {
    /**
     * These login types reach the game as "0" and "1". loginThird passes its own loginType
     * instead.
     */
    public static final int TYPE_GUEST = 0;
    public static final int TYPE_TOKEN = 1;
    private static LJZenranexPlugin instance;
    /**
     * A single worker serializes the calls, so one slow request delays every request queued after
     * it.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Callbacks are posted here so that game and database code run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface OrderResultCallback {
        void orderResult(Boolean success, Object response);
    }

    public interface PayResultCallback {
        void onPayResult(Boolean success, Object object);
    }

    private interface Answer {
        /** result: the server's answer, or why there is none. */
        void onAnswer(boolean success, Object result);
    }

    public static LJZenranexPlugin getInstance() {
        if (instance == null) {
            instance = new LJZenranexPlugin();
        }
        return instance;
    }

    public void loginGuest() {
        Map<String, Object> params = new HashMap<>();
        // getDeviceId reads or creates the row on the calling thread, before the request is
        // queued.
        params.put("deviceid", ZenranexSdkDbManager.getInstance().getDeviceId());
        request("login/guest", params, (success, result) -> Locojoyplatform.getInstance().onLoginResult(success, TYPE_GUEST, result));
    }

    public void loginToken() {
        // Sends accountid as whatever getUserID holds, which is null before any login in this run,
        // together with the token that init restored.
        request("login/token", account(new HashMap<>()),
                (success, result) -> Locojoyplatform.getInstance().onLoginResult(success, TYPE_TOKEN, result));
    }

    public void loginThird(final int loginType, String userID) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", String.valueOf(loginType));
        params.put("thirdid", userID);
        // The lambda captures loginType, so the game sees the third-party type as text; for
        // example, 2 becomes "2".
        request("login/third", params, (success, result) -> Locojoyplatform.getInstance().onLoginResult(success, loginType, result));
    }

    public void bindThird(final int loginType, String userID, String accountId) {
        // account first sets accountid from the logged-in user; the accountId argument then
        // replaces it.
        Map<String, Object> params = account(new HashMap<>());
        params.put("type", String.valueOf(loginType));
        params.put("thirdid", userID);
        params.put("accountid", accountId);
        request("bind/third", params, (success, result) -> Locojoyplatform.getInstance().onBindResult(success, loginType, result));
    }

    /** On success the callback gets the params with the server's order added. */
    public void requestGooglePayOrder(HashMap<String, Object> params, OrderResultCallback callback) {
        requestOrder("pay/google/order", params, callback);
    }

    public void requestMyCardOrder(HashMap<String, Object> params, OrderResultCallback callback) {
        requestOrder("pay/mycard/order", params, callback);
    }

    public void verifyGooglePay(HashMap<String, Object> params, PayResultCallback callback) {
        verify("pay/google/verify", params, callback);
    }

    public void verifyMyCardPay(HashMap<String, Object> params, PayResultCallback callback) {
        verify("pay/mycard/verify", params, callback);
    }

    /**
     * Verifies each stored order that holds a purchase, removes the verified ones, and hands
     * their list on.
     */
    public void verifyCheckGooglePay(final PayResultCallback callback) {
        // Read on the calling thread before the work is queued, so orders stored later are not
        // included in this check.
        final List<GooglePayInfo> stored = ZenranexSdkDbManager.getInstance().selectPurchasedGoogle();
        final String url = LJSdkDataApi.getInstance().getServerUrl() + "pay/google/verify";
        mExecutor.execute(() -> {
            final List<GooglePayInfo> verified = new ArrayList<>();
            for (GooglePayInfo info : stored) {
                Map<String, Object> params = new HashMap<>();
                params.put("order", info.getOrder());
                params.put("googlePurchaseData", info.getGooglePurchaseData());
                params.put("googleSignature", info.getGoogleSignature());
                // Each order is sent alone. A failed or timed-out order simply stays in the table
                // for the next check.
                if (isSuccess(call(url, params))) {
                    verified.add(info);
                }
            }
            // Deletes run on the main thread after all calls finish. The callback always reports
            // true with the verified list, which is empty when none passed.
            mMainHandler.post(() -> {
                for (GooglePayInfo info : verified) {
                    ZenranexSdkDbManager.getInstance().removeGoogle(info);
                }
                callback.onPayResult(true, verified);
            });
        });
    }

    private void requestOrder(String path, final HashMap<String, Object> params, final OrderResultCallback callback) {
        // Copies params so that adding accountid and token does not change the caller's map.
        final Map<String, Object> sent = account(new HashMap<>(params));
        request(path, sent, (success, result) -> {
            if (success) {
                HashMap<String, Object> order = new HashMap<>(sent);
                // Server keys overwrite sent keys on a collision. For example, sent {sku:"a",
                // accountid:"7"} with answer {code:"1", order:"x"} gives {sku:"a", accountid:"7",
                // code:"1", order:"x"}.
                order.putAll(toMap((JSONObject) result));
                callback.orderResult(true, order);
            } else {
                // Here result is either the server's JSONObject with a code other than "1", or the
                // error text from call.
                callback.orderResult(false, result);
            }
        });
    }

    private void verify(String path, HashMap<String, Object> params, final PayResultCallback callback) {
        // A success answer is turned into a HashMap; a failure is handed on as it is, either a
        // JSONObject or an error string.
        request(path, account(new HashMap<>(params)),
                (success, result) -> callback.onPayResult(success, success ? toMap((JSONObject) result) : result));
    }

    /** The params with the account that is logged in. */
    private Map<String, Object> account(Map<String, Object> params) {
        params.put("accountid", Locojoyplatform.getInstance().getUserID());
        params.put("token", Locojoyplatform.getInstance().getToken());
        return params;
    }

    private void request(final String path, final Map<String, Object> params, final Answer answer) {
        // The URL is read now, on the calling thread, so a later change of server URL does not
        // affect requests already queued.
        final String url = LJSdkDataApi.getInstance().getServerUrl() + path;
        mExecutor.execute(() -> {
            final Object result = call(url, params);
            // isSuccess is computed on the worker, but the answer runs on the main thread.
            mMainHandler.post(() -> answer.onAnswer(isSuccess(result), result));
        });
    }

    private Object call(String url, Map<String, Object> params) {
        try {
            // Setting doOutput below makes HttpURLConnection send a POST.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 15000 ms. Exceeding either throws, and the method returns the
            // error text.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new JSONObject(params).toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getInputStream throws for HTTP error statuses such as 404 or 500, so these become
            // error strings rather than parsed answers.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream; the > 0 test stops there.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // A body that is not a JSON object throws here and is also reported as an error
            // string.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            JoySdkLogger.e(url + ": " + e);
            // A String result instead of a JSONObject is what isSuccess reads as failure.
            return e.toString();
        }
    }

    private static boolean isSuccess(Object result) {
        // optString gives "" for a missing code. Only an answer whose code reads "1", whether the
        // string or the number 1, counts as success.
        return result instanceof JSONObject && "1".equals(((JSONObject) result).optString("code"));
    }

    private static HashMap<String, Object> toMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // opt keeps nested values as JSONObject or JSONArray rather than converting them into
            // maps.
            map.put(key, json.opt(key));
        }
        return map;
    }
}
