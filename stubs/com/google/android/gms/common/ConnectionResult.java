/*
 * Stand-in for Google Play services: why a connection failed, and what can resolve it.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SIGN_IN_REQUIRED = 4;
    private final int errorCode;
    private final Intent resolution;

    public ConnectionResult(int errorCode, Intent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    /** Starts the resolution (the account picker) for a result. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null) throw new IntentSender.SendIntentException("no resolution");
        // Starts a plain Intent with startActivityForResult; in Play services the resolution is a
        // PendingIntent started through startIntentSenderForResult.
        activity.startActivityForResult(resolution, requestCode);
    }

    public String getErrorMessage() {
        return errorCode == SERVICE_MISSING ? "Google Play services are missing" : "Sign in required";
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + ", message=" + getErrorMessage() + "}";
    }
}
