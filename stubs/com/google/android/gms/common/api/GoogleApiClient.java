/*
 * Stand-in for Google Play services' client. A connection succeeds with the Google account that
 * is signed in on the device (deviceAccount, set by a test); with none it fails with a resolution,
 * the account picker, and without Play services it fails with no resolution.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GoogleApiClient {
    /** The Google account signed in on the device, or null. */
    public static String deviceAccount;
    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private String account;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        /**
         * The argument is ignored, so every API and scope behaves alike in this stub.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
        failedListener = builder.failedListener;
    }

    /** The account this client is connected with, or null. */
    public String getAccountName() {
        return account;
    }

    public boolean isConnected() {
        return account != null;
    }

    public boolean isConnecting() {
        return false;
    }

    /**
     * Calls the listener or onConnected synchronously, before connect returns, where Play services
     * deliver these callbacks later.
     */
    public void connect() {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING, null));
        } else if (deviceAccount == null) {
            Intent picker = new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, picker));
        } else {
            account = deviceAccount;
            callbacks.onConnected(null);
        }
    }

    public void disconnect() {
        account = null;
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public void clearDefaultAccountAndReconnect() {
        // The default account is not cleared here, so with deviceAccount still set the same
        // account connects again; Play services ask for an account anew.
        reconnect();
    }
}
