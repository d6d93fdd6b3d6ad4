/*
 * Plays one session from start to logout: guest login, Google Play and MyCard payments, a
 * missing-order check, a share, speech to text, tracking and logout. Each step waits for the SDK's
 * answer, so the printed messages follow in order.
 */
package com.zenranex.longzu.hw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.iflytek.cloud.SpeechRecognizer;
import com.mycard.payment.MyCardPayment;
import com.zenranex.longzu.FlytekExtend;
import com.zenranex.sdk.AppsflyerSdk;
import com.zenranex.sdk.ZenranexSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The README's example, not part of the plain test run: the game starts on the tests' device and
 * this plays the Unity scripts' part, while the Unity stand-in prints each UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private static void step(String what) {
        System.out.println("\n===== " + what);
    }

    @Test
    public void play() throws Exception {
        MainActivity activity = Device.start();
        step("init, then a guest login from the login window");
        Device.loginAsGuest();

        step("Google Play pay for gem_60; the player pays");
        ZenranexSDK.pay("google_pay", "gem_60", "role1", "server1", "channel1", "12", "self");
        // The purchase screen opens only once the server's order comes back, so this waits for the
        // started activity.
        Device.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        int sent = Device.sent();
        // completePurchase gives the result intent that Google Play would return for the purchase
        // under way.
        activity.onActivityResult(screen.requestCode, Activity.RESULT_OK, Device.playStore.completePurchase());
        // sent is raised by one for each step that sends one message, so every wait starts at that
        // step's message.
        Device.next(sent++);

        step("missing orders: none left");
        // The gem_60 purchase above was verified, so the answer is an empty list.
        ZenranexSDK.checkOngoingPurchases("gem_60,gem_300");
        Device.next(sent++);

        step("MyCard pay for gem_60; the player pays");
        ZenranexSDK.myCardPay("mycard", "gem_60", "role1", "server1", "channel1", "12", "30", "TWD", "60 gems", "fac1", "self");
        Device.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        screen = shadowOf(activity).getNextStartedActivityForResult();
        activity.onActivityResult(screen.requestCode, Activity.RESULT_OK, MyCardPayment.completePayment());
        Device.next(sent++);

        step("share a link to Twitter; the player posts it");
        ZenranexSDK.twitterShareContentURL("https://example.org/game", "Longzu", "Come and play", "");
        screen = shadowOf(activity).getNextStartedActivityForResult();
        activity.onActivityResult(screen.requestCode, Activity.RESULT_OK, null);
        Device.next(sent++);

        step("speech to text: the player says \"hello world\"");
        FlytekExtend.InitFlytek();
        // The two JSON pieces are queued as the recognizer's partial results, which together
        // should give "hello world".
        SpeechRecognizer.hear("{\"ws\":[{\"cw\":[{\"w\":\"hello\"}]}]}", "{\"ws\":[{\"cw\":[{\"w\":\" world\"}]}]}");
        FlytekExtend.Record(FlytekExtend.GetBasePath(), "voice.wav");
        FlytekExtend.EndRecord();

        step("tracking: AppsFlyer started, an event handed to it (no message to Unity)");
        AppsflyerSdk.Init(activity);
        // No message is sent to Unity here, so there is no wait.
        AppsflyerSdk.TrackCustomEvent("segment", "a");

        step("logout");
        ZenranexSDK.logout();
    }
}
