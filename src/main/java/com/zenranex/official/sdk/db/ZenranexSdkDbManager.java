/*
 * Reads and writes the SQLite database from ZenranexSdkDbHelper. Google Play orders are inserted
 * when created, updated with Google's purchase once bought, read back for re-verification and
 * deleted after the server confirms them. MyCard orders are stored and removed by order id, and a
 * random device id is created on first use and then reused. Every call asks the helper for its
 * writable database, and all work runs synchronously on the calling thread.
 */
package com.zenranex.official.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Reads and writes the tables of ZenranexSdkDbHelper. */
public class ZenranexSdkDbManager {
    private static ZenranexSdkDbManager instance;

    public static ZenranexSdkDbManager getInstance() {
        if (instance == null) {
            instance = new ZenranexSdkDbManager();
        }
        return instance;
    }

    /**
     * Called for each operation. SQLiteOpenHelper caches the open database, so repeated calls
     * reuse one connection.
     */
    private SQLiteDatabase db() {
        return ZenranexSdkDbHelper.getInstance().getWritableDatabase();
    }

    public void insertGoogle(GooglePayInfo info) {
        // Starting from the purchase columns means a new row also carries any purchase data the
        // info already has.
        ContentValues values = purchaseValues(info);
        values.put("orderid", info.getOrder());
        values.put("sku", info.getSku());
        values.put("priceAmountMicros", info.getPriceAmountMicros());
        values.put("priceCurrencyCode", info.getPriceCurrencyCode());
        values.put("token", info.getToken());
        values.put("accountid", info.getAccountid());
        // CONFLICT_REPLACE deletes and re-inserts a row that clashes on a unique key, so inserting
        // the same order twice keeps one row with the newer values.
        db().insertWithOnConflict(ZenranexSdkDbHelper.googleTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Keeps the purchase that Google Play made for the order. */
    public void updateGoogle(GooglePayInfo info) {
        // Only the three purchase columns change; sku, price, token and account stay as inserted.
        // Nothing changes when the order was never inserted.
        db().update(ZenranexSdkDbHelper.googleTable, purchaseValues(info), "orderid = ?", new String[]{info.getOrder()});
    }

    public void removeGoogle(GooglePayInfo info) {
        db().delete(ZenranexSdkDbHelper.googleTable, "orderid = ?", new String[]{info.getOrder()});
    }

    /** The stored row of the info's order; an empty info when there is none. */
    public GooglePayInfo selectGoogle(GooglePayInfo info) {
        // String.valueOf turns a null order into the text "null" rather than binding null.
        List<GooglePayInfo> rows = selectGoogle("orderid = ?", new String[]{String.valueOf(info.getOrder())});
        // Only the first match is used.
        return rows.isEmpty() ? new GooglePayInfo() : rows.get(0);
    }

    /** The stored orders that Google Play has made a purchase for. */
    public List<GooglePayInfo> selectPurchasedGoogle() {
        // Orders that were inserted but never bought keep null purchase data and are left out.
        return selectGoogle("googlePurchaseData IS NOT NULL", null);
    }

    private List<GooglePayInfo> selectGoogle(String where, String[] args) {
        List<GooglePayInfo> rows = new ArrayList<>();
        // try-with-resources closes the cursor even when getColumnIndexOrThrow throws
        // IllegalArgumentException for a missing column.
        try (Cursor c = db().query(ZenranexSdkDbHelper.googleTable, null, where, args, null, null, null)) {
            while (c.moveToNext()) {
                GooglePayInfo info = new GooglePayInfo();
                info.setOrder(c.getString(c.getColumnIndexOrThrow("orderid")));
                info.setSku(c.getString(c.getColumnIndexOrThrow("sku")));
                info.setPriceAmountMicros(c.getString(c.getColumnIndexOrThrow("priceAmountMicros")));
                info.setPriceCurrencyCode(c.getString(c.getColumnIndexOrThrow("priceCurrencyCode")));
                info.setGooglePurchaseData(c.getString(c.getColumnIndexOrThrow("googlePurchaseData")));
                info.setGoogleSignature(c.getString(c.getColumnIndexOrThrow("googleSignature")));
                info.setGoogleOrder(c.getString(c.getColumnIndexOrThrow("googleOrder")));
                info.setToken(c.getString(c.getColumnIndexOrThrow("token")));
                info.setAccountid(c.getString(c.getColumnIndexOrThrow("accountid")));
                rows.add(info);
            }
        }
        return rows;
    }

    private static ContentValues purchaseValues(GooglePayInfo info) {
        ContentValues values = new ContentValues();
        values.put("googlePurchaseData", info.getGooglePurchaseData());
        values.put("googleSignature", info.getGoogleSignature());
        values.put("googleOrder", info.getGoogleOrder());
        return values;
    }

    /** This device's id, made once and kept in equipment_information. */
    public String getDeviceId() {
        // Reads whichever row comes first. This method inserts only when the table is empty, so
        // the id stays the same across calls.
        try (Cursor c = db().query(ZenranexSdkDbHelper.EQUIPMENT_INFORMATION_TABLE, new String[]{"deviceId"}, null, null, null, null, null)) {
            if (c.moveToFirst()) {
                return c.getString(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put("deviceId", UUID.randomUUID().toString());
        db().insert(ZenranexSdkDbHelper.EQUIPMENT_INFORMATION_TABLE, null, values);
        // Returns the value just built even if insert failed and returned -1; in that case the
        // next call makes a new id.
        return values.getAsString("deviceId");
    }

    /** Keeps a MyCard order: the order, its auth code and trade sequence from the server. */
    public void insertMyCard(Map<String, Object> order) {
        ContentValues values = new ContentValues();
        // Each value is cast to String, so a non-string entry in the map throws
        // ClassCastException.
        values.put("orderid", (String) order.get("order"));
        values.put("sku", (String) order.get(""));
        values.put("mycardauth", (String) order.get("mycardauth"));
        values.put("mycardtradeseq", (String) order.get("mycardtradeseq"));
        values.put("accountid", (String) order.get("accountid"));
        values.put("token", (String) order.get("token"));
        db().insertWithOnConflict(ZenranexSdkDbHelper.mycardTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeMyCard(String order) {
        db().delete(ZenranexSdkDbHelper.mycardTable, "orderid = ?", new String[]{order});
    }
}
