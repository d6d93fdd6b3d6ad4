/*
 * Wraps android.util.Log.d behind the generated BuildConfig.DEBUG flag of the hw module.
 */
package com.zenranex.longzu.hw.utils;

import android.util.Log;

import com.zenranex.longzu.hw.BuildConfig;

public class GameLog {
    /** Logs in debug builds only. */
    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }
}
