/*
 * Opens and manages the app's SQLite database lanbelia.db at schema version 1. The context, helper
 * and database handle sit in static fields, so every instance and getDatabase share one
 * connection. A caller constructs it with a context and calls open() before any instance method,
 * and may wrap writes in beginTransaction, setTransactionSuccessful and endTransaction. The helper
 * builds the schema from the table classes listed by LanbeliaContract.Tables and rebuilds it on
 * upgrade.
 */
package com.lanbelia.healthmanager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Set;

public class LanbeliaDB {
    private static final String TAG = LanbeliaDB.class.getSimpleName();

    /**
     * This field is static, so each new LanbeliaDB replaces the context used by every later open
     * and getDatabase call.
     */
    private static Context mContext;
    private static LanbeliaDBOpenHelper mDBOpenHelper; // SQLite打开帮助类
    private static SQLiteDatabase mSQLiteDB;



    /**
     * 数据库名
     */
    private static final String DATABASE_NAME = "lanbelia.db";


    public LanbeliaDB(Context context) {
        mContext = context;
    }

    public LanbeliaDB open() {
        mDBOpenHelper = new LanbeliaDBOpenHelper(mContext, DATABASE_NAME, null, 1);
        mSQLiteDB = mDBOpenHelper.getWritableDatabase();
        return this;
    }


    /**
     * Creates the helper from the static mContext set by the constructor, so an instance must
     * exist first. An open handle is reused, and a missing or closed one is reopened.
     */
    public static SQLiteDatabase getDatabase(Context context) {
        SQLiteDatabase result = null;
        if (mSQLiteDB == null || !mSQLiteDB.isOpen()) {
            mDBOpenHelper = new LanbeliaDBOpenHelper(mContext, DATABASE_NAME, null, 1);
            mSQLiteDB = mDBOpenHelper.getWritableDatabase();
            result = mSQLiteDB;
        } else {
            result = mSQLiteDB;
        }
        return result;
    }

    /**
     * Closes through the helper while the static handle stays assigned. Because isOpen then
     * reports false, getDatabase reopens it on the next call.
     */
    public void close() {
        mDBOpenHelper.close();
    }

    /**
     * 开始事务
     */
    public void beginTransaction() {
        mSQLiteDB.beginTransaction();
    }

    /**
     * 结束事务
     */
    public void endTransaction() {
        // Checking inTransaction first lets this run from a finally block even when
        // beginTransaction was never reached.
        if (mSQLiteDB.inTransaction()) {
            mSQLiteDB.endTransaction();
        }
    }

    /**
     * 事务是否成功
     */
    public void setTransactionSuccessful() {
        mSQLiteDB.setTransactionSuccessful();
    }

    /**
     * description:清空数据库中的前N条数据<br/>
     * paremeters and return value:
     *
     * @param tableName 表名称
     * @param MAX       表的最大行数
     * @param count     达到最大行数时删除 MAX - count 条最早的数据
     */
    public void cleanTable(String tableName, int MAX, int count) {
        // 清除无效数据
        Cursor c = mSQLiteDB.rawQuery("select count(_id) from " + tableName,
                null);
        // count() yields a single row, so the total is read from its first column. For example,
        // MAX 100, count 80 and 105 rows delete the 20 rows with the lowest _id, leaving 85.
        if (c.getCount() != 0) {
            if (c.moveToFirst() && !c.isAfterLast()) {
                int sum = c.getInt(0);// 返回行数
                if (sum >= MAX) {
                    int leftRows = MAX - count;
                    mSQLiteDB
                            .execSQL("delete from "
                                    + tableName
                                    + " where _id in (select _id from "
                                    + tableName
                                    + " order by _id   limit "
                                    + leftRows + " )");
                }
            }
        }
        c.close();
    }



	/* 已读文章表 */

    public long addReadedItem(ContentValues values) {
        // Without an _id key nothing is written and 0 is returned. With one, the row with that _id
        // is updated first, and a new row is inserted only if none matched. The result is either
        // the updated row count or the insert's row id, which SQLiteDatabase.insert gives as -1 on
        // failure.
        long affect = 0;
        if (values.containsKey("_id")) {
            affect = updateReadedItem(
                    values,
                    "_id=?",
                    new String[]{
                            values.getAsString("_id")
                    });
            if (affect == 0) {
                affect = mSQLiteDB.insert(
                        "lawInfotable", "", values);
            }

        }
        return affect;
    }

    public Cursor getReadedItem(String[] colums, String selection,
                                String[] selectionArgs, String groupBy, String having,
                                String orderBy) {
        // Reopens through the helper after close(), which relies on open() having created
        // mDBOpenHelper.
        if (!mSQLiteDB.isOpen()) {
            mSQLiteDB = mDBOpenHelper.getWritableDatabase();
        }
        return mSQLiteDB.query("lawInfotable", colums, selection,
                selectionArgs, groupBy, having, orderBy);
    }

    public int updateReadedItem(ContentValues values, String whereClause,
                                String[] whereArgs) {
        return mSQLiteDB.update("lawInfotable", values, whereClause,
                whereArgs);
    }

    public int deleteReadedItem(String whereClause, String[] whereArgs) {
        return mSQLiteDB.delete("lawInfotable", whereClause, whereArgs);
    }

	/* 已读文章表 */

    private static final class LanbeliaDBOpenHelper extends SQLiteOpenHelper {

        public LanbeliaDBOpenHelper(Context context, String name,
                                  SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Each table is created on its own; a failing statement is logged and thrown again, so the
         * helper does not mark the database created and the next open tries again.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            Set<Class<? extends LanbeliaContract.Tables.AbstractTable>> tables = LanbeliaContract.Tables.getTables();
            for (Class<? extends LanbeliaContract.Tables.AbstractTable> table : tables) {
                try {
                    for (String statement : LanbeliaContract.Tables.getCreateStatments(table)) {
                        // Each statement is logged before it runs, so the exact SQL is visible
                        // when one fails.
                        Log.d(TAG, statement);
                        db.execSQL(statement);
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "Can't create table " + table.getSimpleName());
                    throw e;
                }
            }

        }

        // 数据库升级
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every listed table is dropped and recreated, so all stored data is lost on any
            // version change. A failing drop is logged and the loop moves on to the next table.
            Log.d(TAG, "onUpgrade: " + oldVersion + " >> " + newVersion);
            Set<Class<? extends LanbeliaContract.Tables.AbstractTable>> tables = LanbeliaContract.Tables.getTables();
            for (Class<? extends LanbeliaContract.Tables.AbstractTable> table : tables) {
                try {
                    db.execSQL("DROP TABLE IF EXISTS "
                            + LanbeliaContract.Tables.getTableName(table));
                } catch (Throwable e) {
                    Log.e(TAG, "Can't create table " + table.getSimpleName());
                }
            }


            onCreate(db);
        }

    }


}
