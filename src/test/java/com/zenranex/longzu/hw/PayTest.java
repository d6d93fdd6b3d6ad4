/*
 * Checks payments end to end against Device's Play Store, MyCard and SDK server. Each test starts
 * an order through ZenranexSDK, delivers the store's result to MainActivity.onActivityResult, then
 * checks three things: the message to Unity, the server's "paid" flag and the rows left in the
 * local database. A successful pay message is "1," followed by the order id, and a failure is
 * "0,".
 */
package com.zenranex.longzu.hw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mycard.payment.MyCardPayment;
import com.zenranex.official.sdk.Locojoyplatform;
import com.zenranex.official.sdk.db.ZenranexSdkDbHelper;
import com.zenranex.official.sdk.db.ZenranexSdkDbManager;
import com.zenranex.sdk.ZenranexSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Device.start();
    }

    /** Unity's pay call, up to Google Play's purchase screen; gives that screen's request. */
    private ShadowActivity.IntentSenderRequest pay(String sku) throws InterruptedException {
        // The request seen before the call is kept, so the wait ends only when a new request
        // object appears.
        ShadowActivity.IntentSenderRequest before = shadowOf(activity).getLastIntentSenderRequest();
        ZenranexSDK.pay("google_pay", sku, "role1", "server1", "channel1", "12", "self");
        Device.until(() -> shadowOf(activity).getLastIntentSenderRequest() != before);
        return shadowOf(activity).getLastIntentSenderRequest();
    }

    private static String order(Intent purchase) throws Exception {
        // The SDK's order id travels as the purchase's developer payload, so it can be read back
        // from the store's result.
        return new JSONObject(purchase.getStringExtra("INAPP_PURCHASE_DATA")).getString("developerPayload");
    }

    private static long rows(String table) {
        return DatabaseUtils.queryNumEntries(ZenranexSdkDbHelper.getInstance().getReadableDatabase(), table);
    }

    @Test
    public void googlePayCompletedIsVerifiedPaidAndItsRowRemoved() throws Exception {
        Device.loginAsGuest();
        ShadowActivity.IntentSenderRequest screen = pay("gem_60");
        // 10001 is the request code Google Play's purchase screen is started with.
        assertEquals(10001, screen.requestCode);
        // An order row is written before the purchase screen opens.
        assertEquals(1, rows("trans"));
        Intent purchase = Device.playStore.completePurchase();
        int sentBefore = Device.sent();
        activity.onActivityResult(screen.requestCode, Activity.RESULT_OK, purchase);
        assertEquals("1," + order(purchase), Device.next(sentBefore));
        assertTrue(Device.server.order(order(purchase)).getBoolean("paid"));
        // The row goes only after the server has confirmed the payment.
        assertEquals(0, rows("trans"));
    }

    @Test
    public void googlePayCancelledFailsAndWithoutPlayServicesNoPurchaseStarts() throws Exception {
        Device.loginAsGuest();
        ShadowActivity.IntentSenderRequest screen = pay("gem_60");
        int sentBefore = Device.sent();
        activity.onActivityResult(screen.requestCode, Activity.RESULT_CANCELED, Device.playStore.cancelPurchase());
        assertEquals("0,", Device.next(sentBefore));

        Device.uninstall("com.google.android.gms");
        ZenranexSDK.pay("google_pay", "gem_60", "role1", "server1", "channel1", "12", "self");
        Device.settle();
        // With Play services removed no new purchase screen starts: the last request is still the
        // cancelled one.
        assertEquals(screen, shadowOf(activity).getLastIntentSenderRequest());
        // The only message since the count is the cancel's, so the failed start sent nothing to
        // Unity.
        assertEquals(sentBefore + 1, Device.sent());
    }

    @Test
    public void missingOrdersOwnedUnconsumedAndStoredUnverifiedAreEachVerifiedOnce() throws Exception {
        Device.loginAsGuest();
        pay("gem_60");
        // The store now owns gem_60, but its result is never delivered to the activity, so the SDK
        // never learns of it.
        String owned = order(Device.playStore.completePurchase()); // the game never heard of it

        ShadowActivity.IntentSenderRequest screen = pay("gem_300");
        Intent purchase = Device.playStore.completePurchase();
        // With the server down, verifying gem_300 fails and its stored row stays.
        Device.server.stop();
        int sentBefore = Device.sent();
        activity.onActivityResult(screen.requestCode, Activity.RESULT_OK, purchase);
        assertEquals("0,", Device.next(sentBefore));
        // Restarted on the same port, so the SDK's server URL reaches it again.
        Device.server.start(Device.serverPort);

        ZenranexSDK.checkOngoingPurchases("gem_60,gem_300");
        // The message lists both orders, comma-joined: first the one the store owns but has not
        // consumed, then the one stored unverified.
        assertEquals(owned + "," + order(purchase), Device.next(sentBefore + 1));
        assertTrue(Device.server.order(owned).getBoolean("paid"));
        assertTrue(Device.server.order(order(purchase)).getBoolean("paid"));

        ZenranexSDK.checkOngoingPurchases("gem_60,gem_300");
        // A second check finds nothing, so each order was verified only once.
        assertEquals("", Device.next(sentBefore + 2));
    }

    @Test
    public void skuQueryGivesTheListedProductsDetailsAndFailsForAnUnlistedOne() throws Exception {
        ZenranexSDK.init();
        Device.settle();
        List<Object[]> answers = new ArrayList<>();
        ArrayList<String> skus = new ArrayList<>(List.of("gem_60", "gem_300"));
        // Both queries run at the same time and may answer in either order, so the answers are
        // sorted by type below.
        Locojoyplatform.getInstance().getGooglePay().querySkus(skus, (succ, details) -> answers.add(new Object[]{succ, details}));
        Locojoyplatform.getInstance().getGooglePay().querySkus(new ArrayList<>(List.of("gem_9")), (succ, details) -> answers.add(new Object[]{succ, details}));
        Device.until(() -> answers.size() == 2);
        Object[] listed = answers.get(0)[1] instanceof JSONArray ? answers.get(0) : answers.get(1);
        Object[] unlisted = answers.get(0) == listed ? answers.get(1) : answers.get(0);
        assertTrue((Boolean) listed[0]);
        JSONArray details = (JSONArray) listed[1];
        assertEquals(2, details.length());
        assertEquals("gem_300", details.getJSONObject(1).getString(""));
        // The product was added with 4990000 micros in Device.start, and the answer must give it
        // as "4.99".
        assertEquals("4.99", details.getJSONObject(1).getString("priceAmountMicros"));
        assertEquals("USD", details.getJSONObject(1).getString("priceCurrencyCode"));
        // An SKU the store does not list fails the whole query.
        assertFalse((Boolean) unlisted[0]);
    }

    @Test
    public void olderDatabaseLosesItsOrdersAndKeepsTheDeviceId() {
        File path = activity.getDatabasePath(ZenranexSdkDbHelper.DATABASE_NAME);
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // Builds a database in an older layout, with an order row and a device id.
        old.execSQL("CREATE TABLE trans (orderid TEXT PRIMARY KEY, sku TEXT)");
        old.execSQL("INSERT INTO trans VALUES ('order-old', 'gem_60')");
        old.execSQL("CREATE TABLE equipment_information (deviceId VARCHAR)");
        old.execSQL("INSERT INTO equipment_information VALUES ('device-1')");
        // Marked as version 3. Opening the SDK's helper must then upgrade it, which drops its old
        // order and keeps its device id.
        old.setVersion(3);
        old.close();

        ZenranexSDK.init();
        assertEquals("device-1", ZenranexSdkDbManager.getInstance().getDeviceId());
        assertEquals(0, rows("trans"));
        assertTrue(ZenranexSdkDbManager.getInstance().selectPurchasedGoogle().isEmpty());
    }

    private ShadowActivity.IntentForResult myCardPay() throws InterruptedException {
        // Starts a MyCard order with price, currency and product name. Returns once the payment
        // screen has started.
        ZenranexSDK.myCardPay("mycard", "gem_60", "role1", "server1", "channel1", "12", "30", "TWD", "60 gems", "fac1", "self");
        Device.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void myCardPaymentCompletedIsVerifiedAndCancelledFails() throws Exception {
        Device.loginAsGuest();
        ShadowActivity.IntentForResult screen = myCardPay();
        assertEquals(MyCardPayment.ACTION_PAY, screen.intent.getAction());
        // The MyCard order is stored before its payment screen opens.
        assertEquals(1, rows(ZenranexSdkDbHelper.mycardTable));
        int sentBefore = Device.sent();
        activity.onActivityResult(screen.requestCode, Activity.RESULT_OK, MyCardPayment.completePayment());
        String[] paid = Device.next(sentBefore).split(",");
        assertEquals("1", paid[0]);
        // The second field of the pay message is the server's order id.
        assertTrue(Device.server.order(paid[1]).getBoolean("paid"));
        // A confirmed order leaves no row behind.
        assertEquals(0, rows(ZenranexSdkDbHelper.mycardTable));

        screen = myCardPay();
        activity.onActivityResult(screen.requestCode, Activity.RESULT_CANCELED, MyCardPayment.cancelPayment());
        // The cancelled pay is the second message since the count, at index sentBefore + 1.
        assertEquals("0,", Device.next(sentBefore + 1));
        // A cancel opens no further screen.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }
}
