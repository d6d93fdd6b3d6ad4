/*
 * Checks under Robolectric that each share call of ZenranexSDK starts an ACTION_SEND activity for
 * result, sent to the right app package with the expected extras. It also checks that the result
 * handed back reaches Unity as shareCb "1" for RESULT_OK and "0" for a cancel. answer() takes the
 * next started activity from the activity's shadow and compares it with an expected intent. It
 * then delivers the result through MainActivity.onActivityResult under the same request code.
 * Shares must be answered one at a time, in the order they were made, because each answer consumes
 * the oldest started activity.
 */
package com.zenranex.longzu.hw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.plus.PlusShare;
import com.zenranex.sdk.ZenranexSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Device.start();
        ZenranexSDK.init();
    }

    /** The share that was started: answered with resultCode, it gives Unity's shareCb text. */
    private String answer(Intent expected, int resultCode) throws InterruptedException {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, started.intent.getAction());
        assertEquals(expected.getPackage(), started.intent.getPackage());
        // Only the keys present in the expected intent are compared, so extras the share adds
        // beyond them still pass; the cancelled Twitter share below leaves out imageURL and still
        // matches.
        for (String key : expected.getExtras().keySet()) {
            assertEquals(key, expected.getExtras().get(key), started.intent.getExtras().get(key));
        }
        // The send count taken before the result lets Device.next return the message that this
        // result caused, not an earlier one.
        int sentBefore = Device.sent();
        // An empty Intent stands for the data the shared app hands back, so only the result code
        // differs between the ok and cancel cases.
        activity.onActivityResult(started.requestCode, resultCode, new Intent());
        return Device.next(sentBefore);
    }

    @Test
    public void eachShareStartsItsAppWithItsArgumentsAndAnOkResultSendsShareCb1() throws Exception {
        ZenranexSDK.facebookShareContentURL("https://game/a", "Title", "Words", "https://game/a.png");
        // Facebook's content share must carry the link as text, the title as title, the
        // description as subject, the image link as imageURL, and a hashtags list holding one
        // empty string.
        assertEquals("1", answer(new Intent().setPackage("com.facebook.katana").putExtra(Intent.EXTRA_TEXT, "https://game/a")
                .putExtra(Intent.EXTRA_TITLE, "Title").putExtra(Intent.EXTRA_SUBJECT, "Words").putExtra("imageURL", "https://game/a.png")
                .putExtra("hashtags", new ArrayList<>(List.of(""))), Activity.RESULT_OK));

        ZenranexSDK.facebookShareImage("/sdcard/shot.png");
        // An image share must carry the path twice: as a file Uri stream and as the single entry
        // of a photos list.
        assertEquals("1", answer(new Intent().setPackage("com.facebook.katana").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File("/sdcard/shot.png")))
                .putExtra("photos", new ArrayList<>(List.of("/sdcard/shot.png"))), Activity.RESULT_OK));

        ZenranexSDK.twitterShareContentURL("https://game/b", "Title", "Words", "https://game/b.png");
        // For Twitter only the link and the image link are checked; the title and description are
        // not.
        assertEquals("1", answer(new Intent().setPackage("com.twitter.android").putExtra(Intent.EXTRA_TEXT, "https://game/b")
                .putExtra("imageURL", "https://game/b.png"), Activity.RESULT_OK));

        ZenranexSDK.googleplusShareContentURL("https://game/c", "Title", "Words", "https://game/c.png");
        assertEquals("1", answer(new Intent().setPackage(PlusShare.PLUS_PACKAGE).putExtra(PlusShare.EXTRA_CONTENT_URL, "https://game/c")
                .putExtra(Intent.EXTRA_TEXT, "Words"), Activity.RESULT_OK));

        ZenranexSDK.googleplusShareImage("/sdcard/shot.png");
        assertEquals("1", answer(new Intent().setPackage(PlusShare.PLUS_PACKAGE)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File("/sdcard/shot.png"))), Activity.RESULT_OK));
    }

    @Test
    public void aCancelledOrFailedShareSendsShareCb0AndGooglePlusWithoutPlayServicesStartsNothing() throws Exception {
        ZenranexSDK.twitterShareContentURL("https://game/b", "Title", "Words", "https://game/b.png");
        assertEquals("0", answer(new Intent().setPackage("com.twitter.android").putExtra(Intent.EXTRA_TEXT, "https://game/b"),
                Activity.RESULT_CANCELED));

        ZenranexSDK.googleplusShareContentURL("https://game/c", "Title", "Words", "https://game/c.png");
        assertEquals("0", answer(new Intent().setPackage(PlusShare.PLUS_PACKAGE).putExtra(Intent.EXTRA_TEXT, "Words"),
                Activity.RESULT_CANCELED));

        int sentBefore = Device.sent();
        // A null image path answers shareCb "0" at once, with no activity result to deliver.
        ZenranexSDK.googleplusShareImage(null);
        assertEquals("0", Device.next(sentBefore));

        // Without the Play services package, the Google+ image share starts no activity at all.
        Device.uninstall("com.google.android.gms");
        ZenranexSDK.googleplusShareImage("/sdcard/shot.png");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
