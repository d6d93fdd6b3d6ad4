/*
 * Tracks one outstanding runtime-permission request at a time in static fields.
 * requestPermissionsResult records the request code and listener before asking the system.
 * onRequestPermissionsResult, fed by the activity, reports once and then forgets the listener.
 */
package com.zenranex.longzu.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for permissions: granted at once when all are held, else the answer comes from the
 * activity's onRequestPermissionsResult, which hands it here.
 */
public class MPermissionUtils {
    /**
     * Starts at -1 so that no result matches before a request has been made.
     */
    private static int mRequestCode = -1;
    private static OnPermissionListener mListener;

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet held go into the system dialog.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        // A second request made before the first is answered overwrites these, so the first
        // listener is never called.
        mRequestCode = requestCode;
        mListener = listener;
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode || mListener == null) {
            return;
        }
        OnPermissionListener listener = mListener;
        // Cleared before calling back, so a duplicate result is ignored and a listener that
        // requests again can register afresh.
        mListener = null;
        // An empty grantResults counts as denied. Otherwise every entry must be granted, so
        // [GRANTED, DENIED] gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }
}
