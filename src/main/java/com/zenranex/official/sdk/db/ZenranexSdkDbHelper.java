/*
 * Defines the SQLite schema for trans.db: a Google purchase table, a MyCard table and a device id
 * table, each created with IF NOT EXISTS. getInstance lazily builds one shared helper from the
 * Locojoyplatform activity. On any version change, up or down, drop removes the two purchase
 * tables, which deletes their rows, and then all three tables are created again. The equipment
 * table is not dropped, so the create statement leaves it and its rows in place.
 */
package com.zenranex.official.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenranex.official.sdk.Locojoyplatform;
import com.zenranex.official.sdk.utils.JoySdkLogger;

public class ZenranexSdkDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "trans.db";
    /**
     * Changing this makes SQLiteOpenHelper call onUpgrade or onDowngrade on existing databases,
     * which deletes the stored purchase rows.
     */
    public static final int DATABASE_VERSION = 4;
    public static final String EQUIPMENT_INFORMATION_TABLE = "equipment_information";
    public static final String googleTable = "trans";
    public static final String mycardTable = "mycard_table";
    public static ZenranexSdkDbHelper transDbHelper = null;
    public static final String ACCOUNT_TABLE = "account_token_table";
    /**
     * orderid is the primary key, so each order id can hold only one row in this table.
     */
    private String SQL_CREATE_GOOGLE = "CREATE TABLE IF NOT EXISTS trans (orderid TEXT PRIMARY KEY, sku TEXT,priceAmountMicros TEXT, priceCurrencyCode TEXT, googlePurchaseData TEXT, googleSignature TEXT, googleOrder TEXT,token TEXT,accountid TEXT )";
    private String SQL_CREATE_MYCARD = "CREATE TABLE IF NOT EXISTS " + mycardTable + "(orderid TEXT PRIMARY KEY,sku TEXT, mycardauth TEXT, mycardtradeseq TEXT, accountid TEXT,token TEXT )";
    private String SQL_CREATE_EQUIPMENT_INFORMATION = "CREATE TABLE if not exists equipment_information (deviceId VARCHAR  )";

    /**
     * The first call takes the activity from Locojoyplatform; every later call returns that same
     * helper.
     */
    public static ZenranexSdkDbHelper getInstance() {
        if (transDbHelper == null) {
            synchronized (ZenranexSdkDbHelper.class) {
                if (transDbHelper == null) {
                    transDbHelper = new ZenranexSdkDbHelper(Locojoyplatform.getInstance().getActivity());
                }
            }
        }
        return transDbHelper;
    }

    public ZenranexSdkDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(this.SQL_CREATE_GOOGLE);
        db.execSQL(this.SQL_CREATE_MYCARD);
        db.execSQL(this.SQL_CREATE_EQUIPMENT_INFORMATION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        JoySdkLogger.d("onUpgrade==oldVersion:" + oldVersion + "   newVersion:" + newVersion);
        if (newVersion != oldVersion) {
            drop(db);
            db.execSQL(this.SQL_CREATE_GOOGLE);
            db.execSQL(this.SQL_CREATE_MYCARD);
            db.execSQL(this.SQL_CREATE_EQUIPMENT_INFORMATION);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        JoySdkLogger.d("onDowngrade==oldVersion:" + oldVersion + "   newVersion:" + newVersion);
        if (newVersion != oldVersion) {
            drop(db);
            db.execSQL(this.SQL_CREATE_GOOGLE);
            db.execSQL(this.SQL_CREATE_MYCARD);
            db.execSQL(this.SQL_CREATE_EQUIPMENT_INFORMATION);
        }
    }

    /**
     * Exceptions are logged and swallowed so the callers still recreate the tables; if the first
     * DROP fails, the second is skipped.
     */
    public void drop(SQLiteDatabase db) {
        try {
            JoySdkLogger.d("\u93c7\u5b58\u67ca\u93c1\u7248\u5d41\u6434\u64b9\u3003");
            db.execSQL("DROP TABLE IF EXISTS trans");
            db.execSQL("DROP TABLE IF EXISTS " + mycardTable);
        } catch (Exception e) {
            JoySdkLogger.d("\u9352\u72bb\u6ace\u741b\u3127\u7ca8\u93cb\u52ef\u654a\u7487\ufffd:" + e.getLocalizedMessage());
        }
    }
}
