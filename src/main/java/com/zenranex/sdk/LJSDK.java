/*
 * The public entry point the game calls. It hands the listener and activity to Locojoyplatform and
 * routes activity results by request code. setSDKListener must come before init, since init
 * reports through that listener.
 */
package com.zenranex.sdk;

import android.app.Activity;
import android.content.Intent;

import com.zenranex.official.sdk.Locojoyplatform;
import com.zenranex.sdk.callback.ILJSDKListener;
import com.zenranex.sdk.plugin.LJPayAPI;

public class LJSDK {
    private static LJSDK instance;

    public static LJSDK getInstance() {
        if (instance == null) {
            instance = new LJSDK();
        }
        return instance;
    }

    public void setSDKListener(ILJSDKListener listener) {
        Locojoyplatform.getInstance().setListener(listener);
    }

    public void init(Activity activity) {
        Locojoyplatform.getInstance().init(activity);
    }

    /** Hands an activity result to the object that started that activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Locojoyplatform platform = Locojoyplatform.getInstance();
        // Codes 10001, 30000 and 30002 must match the codes the Google helpers start their screens
        // with. Any code not listed, including codes from unrelated screens, goes to LJPayAPI.
        switch (requestCode) {
            case 10001: // Google Play purchase
                platform.getGooglePay().onActivityResult(requestCode, resultCode, data);
                break;
            case 30000: // Google sign-in resolution
                platform.getGoogleGame().onActivityResult(requestCode, resultCode, data);
                break;
            case 30002: // Google+ share
                platform.getGooglePlus().onActivityResult(requestCode, resultCode, data);
                break;
            case Locojoyplatform.REQUEST_CODE_SHARE:
                platform.onShareActivityResult(resultCode, data);
                break;
            default: // a payment plug-in's own screen
                LJPayAPI.getInstance().onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
