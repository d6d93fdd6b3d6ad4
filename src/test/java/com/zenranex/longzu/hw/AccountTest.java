/*
 * Checks the account flows from Unity's side on a fresh Device for each test. Each test acts
 * through ZenranexSDK and the login window, then reads the comma-separated text that the SDK sends
 * to Unity. In that text the first field is 1 for success and 0 for failure, and a failed login is
 * "0,,,,,". The second field is 0 for a guest login and 10 for a Google login, and the third is
 * the server's account id.
 */
package com.zenranex.longzu.hw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.unity3d.player.UnityPlayer;
import com.zenranex.official.sdk.R;
import com.zenranex.sdk.ZenranexSDK;
import com.zenranex.sdk.plugin.LJUserAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Every test starts from a cleared message list and a new activity. Per-device data such
        // as the database or the kept token is not reset here.
        activity = Device.start();
    }

    private static Dialog window() {
        // Fails with a NullPointerException if no dialog has been shown yet.
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());
        return window;
    }

    /** Clicks a button of the window that shows; gives the text of the message that follows. */
    private static String click(int button) throws InterruptedException {
        // The count is taken before the click, so the message returned is the first one caused by
        // it and not an older one.
        int sentBefore = Device.sent();
        window().findViewById(button).performClick();
        return Device.next(sentBefore);
    }

    @Test
    public void initReportsTheChannelThenShowsTheLoginWindow() {
        ZenranexSDK.init();
        // Init's first message is its success flag followed by the channel number from the
        // manifest.
        assertEquals("1,1001", Device.last());
        assertEquals(View.VISIBLE, window().findViewById(R.id.module_login_guest_bt).getVisibility());
    }

    @Test
    public void guestLoginGivesTheServersAccountAndTheSameOneAgainOnThisDevice() throws Exception {
        String[] first = Device.loginAsGuest().split(",");
        assertEquals("1", first[0]);
        assertEquals("0", first[1]);
        // The fifth field is the token, and the SDK must keep the same value.
        assertEquals(first[4], LJUserAPI.getInstance().getToken());

        ZenranexSDK.loginView();
        String[] again = click(R.id.module_login_guest_bt).split(",");
        assertEquals("1", again[0]);
        // A second guest login on the same device must land on the same account id.
        assertEquals(first[2], again[2]);
    }

    @Test
    public void googleLoginWithTheDeviceAccountOrAPickedOneElseFailsAndShowsTheWindowAgain() throws Exception {
        ZenranexSDK.init();
        GoogleApiClient.deviceAccount = "player-1";
        String[] login = click(R.id.module_login_google_bt).split(",");
        assertEquals("1", login[0]);
        assertEquals("10", login[1]);
        // The fourth field carries the Google account's name.
        assertEquals("player-1", login[3]);

        GoogleApiClient.deviceAccount = null;
        ZenranexSDK.loginView();
        window().findViewById(R.id.module_login_google_bt).performClick();
        // With no device account the sign-in opens the account picker. The account is set just
        // before the result is delivered, which plays the player picking "player-1".
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        GoogleApiClient.deviceAccount = "player-1";
        int sentBefore = Device.sent();
        activity.onActivityResult(picker.requestCode, Activity.RESULT_OK, null);
        // Picking the same account must give the same account id as the direct login.
        assertEquals(login[2], Device.next(sentBefore).split(",")[2]);

        Device.uninstall("com.google.android.gms");
        ZenranexSDK.loginView();
        Dialog before = window();
        // Without Google Play services the Google login fails at once.
        assertEquals("0,,,,,", click(R.id.module_login_google_bt));
        // A different dialog proves the window was shown again after the failure.
        assertNotSame(before, window());
    }

    @Test
    public void tokenLoginWithTheKeptTokenAtInitElseFailsAndShowsTheWindow() throws Exception {
        String[] guest = Device.loginAsGuest().split(",");
        // A restart on the same device keeps the stored token, so init logs in with it without any
        // click.
        activity = Device.start();
        ZenranexSDK.init();
        // Index 1 is the message after init's channel report at index 0, since start cleared the
        // list.
        String[] login = Device.next(1).split(",");
        assertEquals("1", login[0]);
        assertEquals(guest[2], login[2]);

        // Overwrites the kept token in the preferences file "zenranex_sdk" with one the server
        // does not know. commit writes it before the restart.
        activity.getSharedPreferences("zenranex_sdk", 0).edit().putString("token", "unknown").commit();
        Device.start();
        ZenranexSDK.init();
        assertEquals("0,,,,,", Device.next(1));
        window();
    }

    @Test
    public void logoutForgetsTheTokenTellsUnityAndShowsTheWindow() throws Exception {
        Device.loginAsGuest();
        int sentBefore = Device.sent();
        ZenranexSDK.logout();
        // Each message holds the called method's name at index 1 and its text at index 2.
        assertEquals("loginOutCb_Hw", UnityPlayer.messages.get(sentBefore)[1]);
        assertEquals("", LJUserAPI.getInstance().getToken());
        window();

        Device.start();
        ZenranexSDK.init();
        Device.settle();
        // After a restart only init's channel message is sent, so logout really forgot the token
        // and no token login was tried.
        assertEquals(1, Device.sent());
        window();
    }

    @Test
    public void bindGoogleToTheGuestAccountUnlessItIsBoundToAnother() throws Exception {
        // "player-taken" is first logged in through Google, which gives it an account of its own
        // before the guest logs in.
        GoogleApiClient.deviceAccount = "player-taken";
        ZenranexSDK.init();
        String[] other = click(R.id.module_login_google_bt).split(",");
        ZenranexSDK.loginView();
        String[] guest = click(R.id.module_login_guest_bt).split(",");

        ZenranexSDK.bind();
        assertEquals(View.GONE, window().findViewById(R.id.module_login_guest_bt).getVisibility());
        // Binding an account that already belongs to another player fails.
        assertEquals("0,,,,,", click(R.id.module_login_google_bt));

        GoogleApiClient.deviceAccount = "player-free";
        ZenranexSDK.bind();
        String[] bound = click(R.id.module_login_google_bt).split(",");
        assertEquals("1", bound[0]);
        assertEquals("10", bound[1]);
        // A successful bind reports the guest's account id, now reachable through Google.
        assertEquals(guest[2], bound[2]);
        assertTrue(!other[2].equals(guest[2]));
    }
}
