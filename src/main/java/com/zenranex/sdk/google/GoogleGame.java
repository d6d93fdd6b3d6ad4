/*
 * Signs the player in to the Games API through a GoogleApiClient tied to the host activity and
 * reports the result through GoogleApi. login() builds the client once and connects; onConnected
 * sends the current player id onward, while a failure with a resolution opens the sign-in screen
 * under REQUEST_CODE_SIGN_IN. The host activity must forward onActivityResult here so that
 * screen's outcome either reconnects the client or reports an error. Share results arriving under
 * REQUEST_CODE_INTERACTIVE_POST are reported with shareType.
 */
package com.zenranex.sdk.google;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.zenranex.official.sdk.Locojoyplatform;
import com.zenranex.official.sdk.utils.JoySdkLogger;

public class GoogleGame {

    /**
     * Created only by login(); before that it is null, so logout() does nothing and
     * getGoogleGameApiClient() returns null.
     */
    private GoogleApiClient mGoogleApiClient;

    Activity mActivity;

    /**
     * These request codes have the same values as in GooglePlus, so the host must hand a result
     * only to the object that started the request.
     */
    private final static int REQUEST_CODE_SIGN_IN = 30000;
    private final static int REQUEST_CODE_ERROR_DIALOG = 30001;
    private static final int REQUEST_CODE_INTERACTIVE_POST = 30002;

    public void login() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                    .addConnectionCallbacks(mConnectionCallbacks)
                    .addOnConnectionFailedListener(mOnConnectionFailedListener)
                    .addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES)
                    .build();
        }

        // An already connected client is signed out and reconnected so that a fresh onConnected
        // reports a new result for the pending action.
        if (mGoogleApiClient.isConnected()) {
            Log.d("JoySdk", "loginGoogleGame \u5bb8\u832c\u7ca1\u93ba\u581f\u6f48\u6769\u56f7\u7d1d\u5a13\u5474\u6ace\u93ba\u581f\u6f48\u951b\u5c84\u5678\u93c2\u677f\u7d11\u6fee\ufffd");
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
            mGoogleApiClient.connect();
        } else if (mGoogleApiClient.isConnecting()) {
            Log.d("JoySdk", "loginGoogleGame \u59dd\uff45\u6e6a\u93ba\u581f\u6f48\u951b\u5c83\ue1ec\u7ecb\u5d85\u6097\u9286\u5098\ufffd\u5098\ufffd\ufffd");
        } else {
            Log.d("JoySdk", "loginGoogleGame \u5a0c\u2103\u6e41\u93ba\u581f\u6f48\u6769\u56f7\u7d1d\u5bee\ufffd\u6fee\u5b2b\u5dff\u93c9\ufffd");
            mGoogleApiClient.connect();
        }
    }

    public GoogleGame(Activity activity) {
        mActivity = activity;
    }

    String shareType = "";

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == REQUEST_CODE_SIGN_IN) {
            // Called from onConnectionFailed resolution.
            Log.d("JoySdk", "reqeuest code sign in");
            if (resultCode == Activity.RESULT_OK) {
                // 重新登陆成功
                Log.d("JoySdk", "reqeuest result ok");
                // The resolution may already have left the client connected; reconnecting only
                // when it is not avoids dropping a live session.
                if (!mGoogleApiClient.isConnected()) {
                    Log.d("JoySdk", "reqeuest result ok reconnect");
                    mGoogleApiClient.reconnect();
                }
            } else {
                Log.d("JoySdk", "reqeuest result error");
                //没登录成功
                if (resultCode == Activity.RESULT_CANCELED) {
                    GoogleApi.getInstance().loginToError(10, "google Game is canceled");
                } else {
                    GoogleApi.getInstance().loginToError(10, "Error during resolving recoverable error");
                }
            }
        } else if (requestCode == REQUEST_CODE_INTERACTIVE_POST) {
            if (resultCode == Activity.RESULT_OK) {
                Locojoyplatform.getInstance().onShareResult(true, shareType, intent);
                Log.d("JoySdk", "\u9352\u55d5\u97e9\u93b4\u612c\u59db");
            } else {
                Log.d("JoySdk", "\u9352\u55d5\u97e9\u6fb6\u8fab\u89e6");
                Locojoyplatform.getInstance().onShareResult(false, shareType, intent);
            }
            // Cleared after reporting so a later result is not tied to this share.
            shareType = "";
        }
    }

    GoogleApiClient.ConnectionCallbacks mConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        // Called when we are connected to the Google Play services.
        @Override
        public void onConnected(Bundle connectionHint) {
            // The player is signed in.
            Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);
            // A null player is reported as a failure so the pending action is still cleared.
            if (player != null) {
                JoySdkLogger.d("\u6769\u70b4\u5e34Google Game\u93c8\u5d85\u59df\u93b4\u612c\u59db\u6769\u65bf\u6d16\u93c1\u7248\u5d41:" + player);
                String playerId = player.getPlayerId();
                GoogleApi.getInstance().loginToZenranexThirdVerify(10, playerId);
            } else {
                JoySdkLogger.d("Google Game\u7487\u950b\u7730\u6769\u65bf\u6d16\u93c1\u7248\u5d41\u6d93\u7c04ull");
                GoogleApi.getInstance().loginToError(10, "google Game Return null");
            }
        }

        // Called when the client is temporarily in a disconnected state. This can
        // happen if there is a problem with the remote service (e.g. a crash or
        // resource problem causes it to be killed by the system). When called,
        // all requests have been canceled and no outstanding listeners will be
        // executed.
        @Override
        public void onConnectionSuspended(int cause) {
            JoySdkLogger.d("\u6769\u70b4\u5e34Google Game\u93c8\u5d85\u59df\u6fb6\u8fab\u89e6\u951b\u5c84\u5678\u93c2\u62cc\u7e58\u741b\u5c83\u7e5b\u93ba\ufffd..");
            // A successful reconnect runs onConnected again; unless a new action has been set,
            // GoogleApi ignores that result.
            if (mGoogleApiClient != null) {
                // Attempt to reconnect
                mGoogleApiClient.connect();
            }
        }
    };

    GoogleApiClient.OnConnectionFailedListener mOnConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            JoySdkLogger.d("\u6769\u70b4\u5e34Google Game\u6fb6\u8fab\u89e6\u951b\u5c7d\u5e2b\u9365\u72c5\u7d30" + result.toString());
            // With a resolution the user can fix the failure, for example by choosing an account,
            // and the outcome returns through onActivityResult.
            if (result.hasResolution()) {
                try {
                    JoySdkLogger.d("\u935a\ue21a\u59e9Google Game\u93ba\u581f\u6f48\u6924\u7538\u6f70\u6769\u6d9c\ue511\u9427\u8bf2\u7d8d");
                    result.startResolutionForResult(mActivity, REQUEST_CODE_SIGN_IN);
                } catch (IntentSender.SendIntentException e) {
                    // If the resolution intent cannot be sent, the client connects again and a
                    // repeated failure returns to this listener.
                    JoySdkLogger.e("Error sending the resolution Intent, connect() again.");
                    // The intent was canceled before it was sent; connect again.
                    mGoogleApiClient.connect();
                }
            } else {
                // Without a resolution the attempt ends, reported with the result's own message.
                GoogleApi.getInstance().loginToError(10, result.getErrorMessage());
            }
        }
    };

    public void logout() {
        // Only a connected client is logged out; otherwise nothing happens.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.clearDefaultAccountAndReconnect();
            mGoogleApiClient.disconnect();
        }
    }

    public GoogleApiClient getGoogleGameApiClient() {
        return mGoogleApiClient;
    }
}
