/*
 * Reads device identifiers behind a READ_PHONE_STATE request, then starts AppsFlyer tracking and
 * offers static helpers that send in-app events. Init stores the activity in shared static state,
 * and every later AppsFlyer call uses that activity as its context, so Init has to run first. Both
 * the granted and the denied branch of the permission callback end in InitAppsFlyerLib. Tracking
 * therefore starts either way, carrying whatever identifiers were read by then. A static
 * conversion listener is registered at that point; it only logs attribution data and errors.
 */
package com.zenranex.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.zenranex.longzu.hw.utils.GameLog;
import com.zenranex.longzu.utils.MPermissionUtils;

import java.util.HashMap;
import java.util.Map;

public class AppsflyerSdk {
    /**
     * Context for every AppsFlyer call in this class; it stays null until Init runs.
     */
    public static Activity myActivity = null; //当前activity
    public static final String af_devKey = "";
    /**
     * Filled only when the permission is granted and the device id read succeeds. Otherwise it
     * keeps its empty default, and that default is still handed to the library.
     */
    public static String imeiData = "";
    public static String androidIdData = "";
    //初始化
    public static void Init(Activity mActivity) {
        myActivity = mActivity;
        //检查设备信息权限
        SetDeviceId(myActivity);
        // These logs run right after the request is issued, so they can show the empty defaults if
        // the permission callback has not run yet.
        GameLog.d("DjGame", "AppsflyerSdk---init---imeiData : " + imeiData);
        GameLog.d("DjGame", "AppsflyerSdk---init---androidIdData : " + androidIdData);
    }
    //检查权限并且获取数据
    public static  void SetDeviceId(final Activity activity) {
        // Request code 1 identifies this request to MPermissionUtils.
        MPermissionUtils.requestPermissionsResult(activity, 1, new String[]{ Manifest.permission.READ_PHONE_STATE },
                new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                        try {
                            // A SecurityException leaves imeiData unchanged. Catching it also
                            // keeps the androidId read and the tracking start below reachable.
                            imeiData = tm.getDeviceId();
                        } catch (SecurityException e) {
                            // Android 10 起普通应用不能读取设备号，只用 androidId
                        }
                        androidIdData = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                        InitAppsFlyerLib(activity);
                    }
                    @Override
                    public void onPermissionDenied() {
                        InitAppsFlyerLib(activity);
                    }
                });
    }

    /**
     * Identifiers are set before startTracking so the session it starts already carries them. Both
     * the application and the listener context come from the static myActivity set in Init.
     */
    public static void InitAppsFlyerLib(Activity mActivity){
        AppsFlyerLib.getInstance().setImeiData(imeiData);
        AppsFlyerLib.getInstance().setAndroidIdData(androidIdData);
        AppsFlyerLib.getInstance().startTracking(myActivity.getApplication(), af_devKey);
        AppsFlyerLib.getInstance().registerConversionListener(myActivity, mAppsFlyerConversionListener);
    }



    //自定义事件
    public static void TrackCustomEvent(String contentType,String contentId) {
        // Each helper builds a fresh map per call, so events share no parameter state.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_type", contentType);
        eventValue.put("af_content_id", contentId);

        AppsFlyerLib.getInstance().trackEvent(myActivity, "af_customer_segment", eventValue);
    }

    //注册事件
    public static void TrackRegisterEvent(String contentType, String contentId) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_type", contentType);
        eventValue.put("af_content_id", contentId);

        AppsFlyerLib.getInstance().trackEvent(myActivity, "af_complete_registration", eventValue);
    }

    //购买事件
    public static void TrackPurchaseEvent(float price,String productId,String contentType) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The float price is autoboxed to a Float as the revenue value.
        eventValue.put("af_revenue", price);
        eventValue.put("af_content_type", contentType);
        eventValue.put("af_content_id", productId);
        eventValue.put("af_currency","");

        AppsFlyerLib.getInstance().trackEvent(myActivity, "af_purchase" , eventValue);
    }

    /**
     * Sends a purchase with fixed values (revenue 200, type category_a, id 1234567) whatever the
     * caller's state.
     */
    public static void SendEvent(){
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", 200);
        eventValue.put("af_content_type", "category_a");
        eventValue.put("af_content_id", "1234567");
        eventValue.put("af_currency","");

        AppsFlyerLib.getInstance().trackEvent(myActivity, "af_purchase" , eventValue);
    }

    /**
     * Only logs; no attribution data is forwarded to the game, and app-open attribution is
     * ignored.
     */
    static AppsFlyerConversionListener mAppsFlyerConversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            // Dumps every key before the four summary fields. A missing key prints as "null",
            // because Map.get returns null and string concatenation renders it that way.
            for (String attrName : conversionData.keySet()) {
                GameLog.d("AppsFlyer_4.7.1", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }
            String status = "Install Type: " + conversionData.get("af_status");
            String mediaSource = "Media Source: " + conversionData.get("media_source");
            String installTime = "Install Time(GMT): " + conversionData.get("install_time");
            String clickTime = "Click Time(GMT): " + conversionData.get("click_time");
            GameLog.d("AppsFlyer_4.7.1", status + "\n" + mediaSource + "\n" + clickTime + "\n" + installTime);
        }

        @Override
        public void onInstallConversionFailure(String errorMessage) {
            GameLog.d("AppsFlyer_4.7.1", "error onAttributionFailure : " + errorMessage);
        }
        @Override
        public void onAppOpenAttribution(Map<String, String> conversionData) {
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            GameLog.d("AppsFlyer_4.7.1", "error getting conversion data: " + errorMessage);
        }
    };
}
