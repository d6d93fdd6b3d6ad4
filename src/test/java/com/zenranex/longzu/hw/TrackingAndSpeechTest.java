/*
 * Checks that AppsflyerSdk.Init starts AppsFlyer tracking in three cases: READ_PHONE_STATE
 * granted, granted but refused by the telephony service, or denied after being asked for. It also
 * checks that tracking calls reach AppsFlyer, and that FlytekExtend sends recognised speech to
 * Unity once per recording. AppsFlyer is observed only through its log lines, which pile up over
 * the test, so every count asserted is a running total. Speech results are queued with
 * SpeechRecognizer.hear before Record.
 */
package com.zenranex.longzu.hw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLib;
import com.iflytek.cloud.SpeechRecognizer;
import com.unity3d.player.UnityPlayer;
import com.zenranex.longzu.FlytekExtend;
import com.zenranex.sdk.AppsflyerSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TrackingAndSpeechTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Device.start();
    }

    /**
     * Counts the lines logged under AppsFlyer's tag whose message contains text anywhere.
     */
    private static long appsFlyerLogs(String text) {
        return ShadowLog.getLogsForTag("AppsFlyer_4.8.13").stream()
                .filter(log -> log.msg.contains(text)).count();
    }

    @Test
    public void trackingStartsAppsFlyerWithPhoneStateGrantedRefusedOrItsDeviceIdDeniedAndHandsItTheEvents() {
        // The verbose level makes AppsFlyer log the start and event lines that the counts rely on.
        AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppsflyerSdk.Init(activity);
        assertEquals(1, appsFlyerLogs("Starting AppsFlyer Tracking"));
        // Android 10 and later refuse the device id to an app even with the permission granted
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        AppsflyerSdk.Init(activity);
        assertEquals(2, appsFlyerLogs("Starting AppsFlyer Tracking"));

        // With the permission denied, Init asks for it and holds off starting, so the count stays
        // at 2 until the refusal is answered and only then reaches 3.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        AppsflyerSdk.Init(activity);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
        assertEquals(2, appsFlyerLogs("Starting AppsFlyer Tracking"));
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(3, appsFlyerLogs("Starting AppsFlyer Tracking"));

        AppsflyerSdk.TrackCustomEvent("segment", "a");
        AppsflyerSdk.TrackRegisterEvent("guest", "10001");
        AppsflyerSdk.TrackPurchaseEvent(0.99f, "gem_60", "gems");
        AppsflyerSdk.SendEvent();
        // The running count of [TrackEvent/Launch] lines must stand at 4 once these four calls are
        // made.
        assertEquals(4, appsFlyerLogs("[TrackEvent/Launch]"));
    }

    /**
     * Builds a result in the JSON shape handed to SpeechRecognizer.hear: each word becomes one ws
     * entry with a single cw candidate whose w is that word. For example, heard("hi") gives
     * {"sn":1,"ls":false,"ws":[{"bg":0,"cw":[{"sc":0,"w":"hi"}]}]}.
     */
    private static String heard(String... words) {
        StringBuilder ws = new StringBuilder();
        for (String word : words) {
            // The comma goes only between entries, never before the first.
            ws.append(ws.length() == 0 ? "" : ",").append("{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":\"").append(word).append("\"}]}");
        }
        return "{\"sn\":1,\"ls\":false,\"ws\":[" + ws + "]}";
    }

    @Test
    public void speechSendsTheJoinedTextOfAllPartsOnceAndNothingOnErrorOrBeforeInit() {
        // Clearing the static recognizer puts FlytekExtend back to its state before InitFlytek,
        // whatever an earlier test left there.
        ReflectionHelpers.setStaticField(FlytekExtend.class, "m_Recognizer", null);
        SpeechRecognizer.hear(heard("lost"));
        FlytekExtend.Record(FlytekExtend.GetBasePath(), "early.wav");
        assertEquals(0, Device.sent());

        FlytekExtend.InitFlytek();
        // Two queued results are joined in order: "good", then " ", then "morning" give "good
        // morning", which is sent once with "|" and the file name after it.
        SpeechRecognizer.hear(heard("good", " "), heard("morning"));
        FlytekExtend.Record(FlytekExtend.GetBasePath(), "voice1.wav");
        FlytekExtend.EndRecord();
        assertEquals(1, Device.sent());
        assertArrayEquals(new String[]{"GameSDK", "ReceiveTranslateText", "good morning|voice1.wav"}, UnityPlayer.messages.get(0));

        // A second recording with no new result queued sends nothing more, so the count stays at
        // 1.
        FlytekExtend.Record(FlytekExtend.GetBasePath(), "voice2.wav");
        FlytekExtend.EndRecord();
        assertEquals(1, Device.sent());
        assertEquals(Environment.getExternalStorageDirectory().toString(), FlytekExtend.GetBasePath());
    }
}
