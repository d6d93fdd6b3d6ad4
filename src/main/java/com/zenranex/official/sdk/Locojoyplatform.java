/*
 * Holds the state that the game's calls and the server client report back to. init stores the
 * activity, restores the saved token and creates the Google helpers. Login and bind results update
 * the account fields and preferences before the game's listener hears of them, and pay, share and
 * logout events are relayed to the same listener. setListener must be called before init or any
 * result, since every path calls mListener without a null check.
 */
package com.zenranex.official.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zenranex.sdk.callback.ILJSDKListener;
import com.zenranex.sdk.google.GoogleGame;
import com.zenranex.sdk.google.GooglePlus;
import com.zenranex.sdk.google.googleplay.GooglePay;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The SDK's core: the game's activity and listener, the account that is logged in, and the Google
 * objects made once at init. The token is kept across starts.
 */
public class Locojoyplatform {
    /**
     * LJSDK.onActivityResult matches this code to send a finished share back to
     * onShareActivityResult.
     */
    public static final int REQUEST_CODE_SHARE = 30003;
    private static final String PREFERENCES = "zenranex_sdk";
    private static final String TOKEN = "token";
    private static Locojoyplatform instance;
    private Activity mActivity;
    private ILJSDKListener mListener;
    /**
     * Null until a login or bind succeeds, and null again after logout. Unlike mToken, it is not
     * restored from preferences.
     */
    private String mUserId;
    /**
     * Empty when nobody is logged in. init reloads the last saved token, so a token login can work
     * after a restart.
     */
    private String mToken = "";
    /**
     * The type of the share in flight, held between share and onShareActivityResult and empty
     * otherwise.
     */
    private String mShareType = "";
    private GooglePay mGooglePay;
    private GooglePlus mGooglePlus;
    private GoogleGame mGoogleGame;

    public static Locojoyplatform getInstance() {
        if (instance == null) {
            instance = new Locojoyplatform();
        }
        return instance;
    }

    public void setListener(ILJSDKListener listener) {
        mListener = listener;
    }

    public void init(Activity activity) {
        // If a Google helper constructor throws, the failure is reported and the later fields stay
        // null, so their getters return null.
        try {
            mActivity = activity;
            mToken = preferences().getString(TOKEN, "");
            mGooglePay = new GooglePay(activity);
            mGooglePlus = new GooglePlus(activity);
            mGoogleGame = new GoogleGame(activity);
        } catch (Exception e) {
            mListener.onInitResult(false, e.toString());
            return;
        }
        mListener.onInitResult(true, "init success");
    }

    public Activity getActivity() {
        return mActivity;
    }

    public String getUserID() {
        return mUserId;
    }

    public String getToken() {
        return mToken;
    }

    public GooglePay getGooglePay() {
        return mGooglePay;
    }

    public GooglePlus getGooglePlus() {
        return mGooglePlus;
    }

    public GoogleGame getGoogleGame() {
        return mGoogleGame;
    }

    /** msg: the server's answer, which on success holds the account; or why it failed. */
    public void onLoginResult(boolean success, int type, Object msg) {
        if (success) {
            // On success, msg must be the server's JSONObject. keepAccount stores its accountid
            // and token before the listener is told.
            keepAccount((JSONObject) msg);
        }
        // The type is passed as text, so TYPE_GUEST 0 becomes "0".
        mListener.onLoginResult(answer(msg), String.valueOf(type));
    }

    public void onBindResult(boolean success, int type, Object msg) {
        if (success) {
            keepAccount((JSONObject) msg);
        }
        mListener.onBindResult(answer(msg), String.valueOf(type));
    }

    public void logout() {
        mUserId = null;
        mToken = "";
        // Removing the saved token means the next init starts with an empty token.
        preferences().edit().remove(TOKEN).apply();
        mGoogleGame.logout();
        mListener.onLogout();
    }

    public void onPayResult(Boolean success, String payType, Object msg) {
        // The listener tells the two results apart by this int: 173 here and 171 for the
        // missing-order query. payType is not passed on.
        mListener.onPayResult(success, 173, msg);
    }

    public void onQueryMissingOrderResult(Boolean success, Object orders) {
        mListener.onPayResult(success, 171, orders);
    }

    /** Starts a share through another app; its result comes back to onShareActivityResult. */
    public void share(String shareType, Intent intent) {
        mShareType = shareType;
        mActivity.startActivityForResult(intent, REQUEST_CODE_SHARE);
    }

    public void onShareActivityResult(int resultCode, Intent data) {
        onShareResult(resultCode == Activity.RESULT_OK, mShareType, data);
        // Cleared after reporting, so a later result does not carry the old type.
        mShareType = "";
    }

    public void onShareResult(boolean success, String shareType, Object msg) {
        mListener.onShare(success, shareType, msg);
    }

    private void keepAccount(JSONObject account) {
        // optString gives "" rather than null for a missing key, so a success answer without a
        // token still overwrites the saved one.
        mUserId = account.optString("accountid");
        mToken = account.optString("token");
        preferences().edit().putString(TOKEN, mToken).apply();
    }

    /** The server's answer as it is; any other failure as an answer with code "0". */
    private static Object answer(Object msg) {
        // A server answer, whether success or failure, is passed unchanged. An error string from
        // the client, such as a timeout message, becomes {"code":"0","msg":"..."}, so the game
        // always receives a JSON object.
        if (msg instanceof JSONObject) {
            return msg;
        }
        HashMap<String, Object> failure = new HashMap<>();
        failure.put("code", "0");
        failure.put("msg", String.valueOf(msg));
        return new JSONObject(failure);
    }

    private SharedPreferences preferences() {
        // Every read and write uses the activity's private preferences file, so init must have set
        // mActivity before keepAccount or logout runs.
        return mActivity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
