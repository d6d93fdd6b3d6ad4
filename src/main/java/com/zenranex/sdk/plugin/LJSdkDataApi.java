/*
 * Reads the SDK's settings from the app manifest's meta-data, through the activity that
 * Locojoyplatform holds.
 */
package com.zenranex.sdk.plugin;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.zenranex.official.sdk.Locojoyplatform;

/** The SDK's settings, given as meta-data in the app's manifest. */
public class LJSdkDataApi {
    private static LJSdkDataApi instance;

    public static LJSdkDataApi getInstance() {
        if (instance == null) {
            instance = new LJSdkDataApi();
        }
        return instance;
    }

    public String getChannelNumber() {
        // A numeric meta-data value comes back as its text, for example 1001 as "1001".
        return setting("zenranex_channel");
    }

    /** The base URL of the SDK's server, ending in "/". */
    public String getServerUrl() {
        return setting("zenranex_server_url");
    }

    private String setting(String name) {
        Activity activity = Locojoyplatform.getInstance().getActivity();
        try {
            // String.valueOf turns a missing key's null into the text "null", not into an empty
            // string.
            return String.valueOf(activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            // The empty string stands only for the app's own package not being found.
            return "";
        }
    }
}
