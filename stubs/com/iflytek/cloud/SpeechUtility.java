/*
 * Stand-in for iFlytek's speech service set-up: the service can't be had here.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        // The arguments are ignored, unlike the real call, which sets up the speech service from
        // the app id in params.
        return new SpeechUtility();
    }
}
