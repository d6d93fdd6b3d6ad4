/*
 * Static wrappers over android.util.Log that default to the "JoySdk" tag. Unlike GameLog, they log
 * in every build.
 */
package com.zenranex.official.sdk.utils;

import android.util.Log;

public class JoySdkLogger {
    private static final String TAG = "JoySdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
