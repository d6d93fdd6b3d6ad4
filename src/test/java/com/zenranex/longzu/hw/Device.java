/*
 * Builds the device that the tests run on, under Robolectric. start clears what the SDK keeps
 * between starts and installs Play services. It also links the billing service intent to a
 * PlayStoreBilling with two products, starts the SDK server once on the manifest's port and
 * launches MainActivity. The other helpers wait on the main looper and read the messages the SDK
 * sends to Unity, which are kept in UnityPlayer.messages.
 */
package com.zenranex.longzu.hw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.vending.billing.PlayStoreBilling;
import com.google.android.gms.common.api.GoogleApiClient;
import com.unity3d.player.UnityPlayer;
import com.zenranex.official.sdk.R;
import com.zenranex.official.sdk.db.ZenranexSdkDbHelper;
import com.zenranex.sdk.ZenranexSDK;
import com.zenranex.server.SdkServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The phone that the game runs on: Google Play services and the Play Store installed, no Google
 * account signed in, and the SDK's server up where the manifest's setting points.
 */
public class Device {
    /**
     * Static, so one server serves every test in the JVM. Its stored orders last from one test to
     * the next.
     */
    public static final SdkServer server = new SdkServer();
    /**
     * Stays 0 until the first start reads the port from the manifest URL. Later starts see a
     * nonzero port and leave the running server alone.
     */
    public static int serverPort;
    public static PlayStoreBilling playStore;

    /** A new start of the game; what the last start left in the SDK's singletons is reset. */
    public static MainActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Locked like every other access to the list in this class, since SDK callbacks may add
        // messages from other threads.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        // Drops the database helper singleton, so the next use opens the database afresh as a new
        // start would.
        ZenranexSdkDbHelper.transDbHelper = null;
        GoogleApiClient.deviceAccount = null;
        // Installed again on each start, since some tests uninstall it.
        install("com.google.android.gms");
        playStore = new PlayStoreBilling(app);
        // Prices are in micros, so 990000 is 0.99 USD and 4990000 is 4.99 USD.
        playStore.addProduct("gem_60", "60 gems", 990000, "USD");
        playStore.addProduct("gem_300", "300 gems", 4990000, "USD");
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.android.vending";
        service.serviceInfo.name = "InAppBillingService";
        // Without a resolve entry for the bind intent, the SDK would find no billing service to
        // bind to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, service);
        // Binding with that intent connects to playStore, so billing calls reach the products
        // added above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), playStore);
        if (serverPort == 0) {
            String url = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("zenranex_server_url");
            serverPort = Uri.parse(url).getPort();
            server.start(serverPort);
        }
        // setup takes the activity through create, start and resume, as a real launch would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ZenranexSDK.setCurrentActivity(activity);
        return activity;
    }

    /** Init, then a guest login from the window; gives loginCb's text. */
    public static String loginAsGuest() throws InterruptedException {
        ZenranexSDK.init();
        int sentBefore = sent();
        ShadowDialog.getLatestDialog().findViewById(R.id.module_login_guest_bt).performClick();
        return next(sentBefore);
    }

    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static void uninstall(String packageName) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(packageName);
    }

    /** Runs the main thread's work until done holds, for five seconds at most. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // The deadline is 5000 ms from the first call. After that the assertion fails the test
        // with "timed out".
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Runs the tasks waiting on the main looper. The sleep that follows gives background
            // threads time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Lets the background work that is under way finish, and the main thread's with it. */
    public static void settle() throws InterruptedException {
        // Runs at least 30 rounds of 10 ms, about 300 ms, whether or not any work is pending.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static int sent() {
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.size();
        }
    }

    /** The text of the last message sent to Unity. */
    public static String last() {
        synchronized (UnityPlayer.messages) {
            // Fails with IndexOutOfBoundsException when no message has been sent.
            return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2];
        }
    }

    /** Waits for the next message to Unity and gives its text. */
    public static String next(int sentBefore) throws InterruptedException {
        until(() -> sent() > sentBefore);
        synchronized (UnityPlayer.messages) {
            // Returns the message at index sentBefore, the first one after the count was taken,
            // even if more have arrived since.
            return UnityPlayer.messages.get(sentBefore)[2];
        }
    }
}
