/*
 * Provides a generic base for reading and writing one SQLite table, where subclasses supply the
 * table name, the row-to-object mapping and the object-to-ContentValues mapping. Queries and
 * deletes are built as SQL text by getExecuteBySql and run on the database that AirTouchDBManager
 * hands out when the operator is created. Reads bind values to " ? " placeholders through
 * rawQuery, and batch inserts and updates run inside one transaction. Each operation logs and
 * returns early, with null or -1, when no database is available.
 */
package com.huawei.hms.airtouch.datastore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.hms.airtouch.datastore.helper.AirTouchDBManager;
import com.huawei.hms.airtouch.tool.log.LogC;

import java.util.ArrayList;
import java.util.List;

import unnamed.SqlStatementHelper;

public abstract class BaseTableOperator<T> {
    /**
     * Only DELETE is checked in getExecuteBySql, so SELECT or any other value builds a SELECT
     * statement.
     */
    public static final int DELETE = 1;

    public static final int SELECT = 2;

    public static final String TAG = "BaseTableOperator";

    public String tableName;

    /**
     * Captured once per instance, so later opens or closes in AirTouchDBManager do not change it;
     * it stays null if the database could not be opened at construction.
     */
    public SQLiteDatabase sqldb = AirTouchDBManager.getDB();

    public BaseTableOperator() {
        // Called from the superclass constructor, so the subclass implementation runs before the
        // subclass's own field initializers and must not rely on them.
        setTableName();
    }

    // Builds a DELETE or SELECT statement; keys without values get " ? " placeholders.
    public static final String getExecuteBySql(int sqlType, String tableName, String[] keys, String[] values,
        String orderKey, boolean asc) {
        StringBuilder sql = new StringBuilder(64);
        if (sqlType == DELETE) {
            sql.append("DELETE FROM ");
        } else {
            sql.append("SELECT * FROM ");
        }
        sql.append(tableName);
        // With keys {"a","b"} and null values the result is "SELECT * FROM t WHERE a =  ?  AND b =
        // ? ", and the caller must bind one argument per key in the same order; null or empty keys
        // give no WHERE clause.
        if ((keys != null) && (keys.length > 0)) {
            for (int i = 0; i < keys.length; i++) {
                if (i == 0) {
                    sql.append(
                        SqlStatementHelper.concat(" WHERE ").append(keys[0]).append(" = ").toString());
                    sql.append(
                        values == null ? " ? " : SqlStatementHelper.concat(SqlStatementHelper.concat("'"), values[i],
                            "'"));
                } else {
                    sql.append(
                        SqlStatementHelper.concat(" AND ").append(keys[i]).append(" = ").toString());
                    sql.append(
                        values == null ? " ? " : SqlStatementHelper.concat(SqlStatementHelper.concat(" '"), values[i],
                            "'"));
                }
            }
        }
        // The ASC/DESC choice applies only when orderKey is non-null; without it asc is ignored.
        if (orderKey != null) {
            sql.append(" order by ");
            sql.append(orderKey);
            sql.append(asc ? " ASC" : " DESC ");
        }
        return sql.toString();
    }

    /**
     * The first check goes through getDB, which may open the database as a side effect, while the
     * delete itself runs on this instance's captured sqldb; with no keys every row of the table is
     * removed.
     */
    public synchronized void deleteAllCache() {
        if (AirTouchDBManager.getDB() == null) {
            LogC.e(TAG, "deleteAllCache , WalletDBManager.getDB() is null", false);
            return;
        }
        if (sqldb == null) {
            LogC.e(TAG, "deleteAllCache , sqldb is null", false);
            return;
        }
        sqldb.execSQL(getExecuteBySql(DELETE, tableName, null, null, null, false));
    }

    /**
     * values are bound to the placeholders that selectKeys produce, so the two arrays must line
     * up. Returns null rather than an empty list when no row matches, when sqldb is null, or when
     * the query throws.
     */
    public List<T> getAllItems(String[] selectKeys, String[] values, String orderKey, boolean asc) {
        if (sqldb == null) {
            LogC.e(TAG, "getAllItems , sqldb is null", false);
            return null;
        }
        Cursor cursor = null;
        List<T> itemInfo = null;
        try {
            cursor =
                sqldb.rawQuery(getExecuteBySql(SELECT, tableName, selectKeys, null, orderKey, asc), values);
            // The list is created only once a first row exists, which is why a no-match query
            // yields null.
            if ((cursor != null) && (cursor.moveToFirst())) {
                itemInfo = new ArrayList<>();
                do {
                    itemInfo.add(getItem(cursor));
                } while (cursor.moveToNext());

            }
        } catch (RuntimeException e) {
            LogC.e(TAG, " getAllItems database error ! RuntimeException", false);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return itemInfo;
    }

    /**
     * Unlike getAllItems, the cursor is returned open, so the caller owns it and must close it;
     * null means no database or a failed query.
     */
    public Cursor getCursor(String[] selectKeys, String[] values, String orderKey, boolean asc) {
        if (sqldb == null) {
            LogC.e(TAG, "getAllItems , sqldb is null", false);
            return null;
        }
        Cursor cursor = null;
        try {
            cursor =
                sqldb.rawQuery(getExecuteBySql(SELECT, tableName, selectKeys, null, orderKey, asc), values);
        } catch (RuntimeException e) {
            LogC.e(TAG, " getAllItems database error ! RuntimeException", false);
        }
        return cursor;
    }

    /**
     * Binds value to a single " ? " placeholder for key and maps only the first matching row; null
     * is returned for a null key, no match, no columns or a query error.
     */
    public T getDataByKey(String key, String value) {
        if (key == null) {
            return null;
        }
        if (sqldb == null) {
            LogC.e(TAG, "getDataByKey , sqldb is null", false);
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = sqldb.rawQuery(
                getExecuteBySql(SELECT, tableName, new String[]{key}, null, null, true),
                new String[]{value});
            if ((cursor != null) && (cursor.moveToFirst()) && (cursor.getColumnCount() > 0)) {
                return getItem(cursor);
            }
        } catch (RuntimeException e) {
            LogC.e(TAG, " getDataByKey database error ! RuntimeException", false);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public abstract ContentValues getContentValuesByObj(T item);

    /**
     * update passes null as whereArgs, so only whereStatements reaches this method from here.
     */
    public abstract String getDetailUpdateKeyBySql(T item, String[] whereStatements, String[] whereArgs);

    public abstract T getItem(Cursor cursor);

    /**
     * All items are inserted under one transaction, so a batch commits once rather than per row; a
     * null or empty list does nothing.
     */
    public void insert(List<T> items) {
        if ((items == null) || (items.size() == 0)) {
            return;
        }
        if (sqldb == null) {
            LogC.e(TAG, "insert , sqldb is null", false);
            return;
        }
        sqldb.beginTransaction();
        for (int i = 0; i < items.size(); i++) {
            insertToCache(getContentValuesByObj(items.get(i)));
        }
        sqldb.setTransactionSuccessful();
        sqldb.endTransaction();
    }

    public void insert(T item) {
        if (item == null) {
            return;
        }
        insertToCache(getContentValuesByObj(item));
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails, and
     * also -1 when no database is available.
     */
    public long insertToCache(ContentValues values) {
        if (sqldb != null) {
            long result = sqldb.insert(tableName, null, values);
            LogC.i(TAG, "insertToCache result:" + result, false);
            return result;
        } else {
            LogC.e(TAG, "sqldb is null", false);
            return -1L;
        }

    }

    /**
     * Every item is updated with the same where arrays; if any update throws,
     * setTransactionSuccessful is skipped and endTransaction rolls the whole batch back.
     */
    public void update(List<T> items, String[] whereStatements, String[] whereArgs) {
        if (sqldb == null) {
            LogC.e(TAG, "update all  , sqldb is null", false);
            return;
        }
        sqldb.beginTransaction();
        try {
            for (T obj : items) {
                this.update(obj, whereStatements, whereArgs);
            }
            sqldb.setTransactionSuccessful();
        } finally {
            sqldb.endTransaction();
        }
    }

    public int update(T item, String[] whereStatements, String[] whereArgs) {
        if (sqldb == null) {
            LogC.e(TAG, "update , sqldb is null", false);
            return -1;
        }
        ContentValues values = getContentValuesByObj(item);
        // The subclass builds the WHERE text with null whereArgs, so placeholder-style text is
        // expected, while the real whereArgs are bound by SQLite here; the result is the number of
        // rows changed.
        int returnCode = sqldb.update(tableName, values,
            getDetailUpdateKeyBySql(item, whereStatements, null), whereArgs);
        LogC.i(TAG, "update returnCode is " + returnCode, false);
        return returnCode;
    }

    public abstract void setTableName();

    /**
     * Example: key "id", value 5 and whereStatements {"a"} give "id = '5' and a =  ? "; with no
     * key, {"a","b"} give "a =  ?  and b =  ? "; with neither, the result is empty.
     */
    public String getUpdateWhereBySql(String onlyUpdateOneKey, Object onlyUpdateOneValue,
        String[] whereStatements, String[] whereArgs) {
        StringBuilder sql = new StringBuilder(64);
        if (onlyUpdateOneKey != null) {
            sql.append(onlyUpdateOneKey);
            sql.append(" = ");
            sql.append("'");
            sql.append(onlyUpdateOneValue);
            sql.append("'");
        }
        if ((whereStatements != null) && (whereStatements.length > 0)) {
            for (int i = 0; i < whereStatements.length; i++) {
                // When a fixed key was written first, every condition needs a leading " and ";
                // otherwise only the second and later conditions do.
                if (onlyUpdateOneKey != null) {
                    sql.append(" and ");
                    sql.append(whereStatements[i]).append(" = ");
                    sql.append(
                        whereArgs == null ? " ? "
                            : SqlStatementHelper.concat(SqlStatementHelper.concat(" '"), whereArgs[i],
                            "'"));
                } else if (i == 0) {
                    sql.append(whereStatements[i]).append(" = ");
                    sql.append(
                        whereArgs == null ? " ? "
                            : SqlStatementHelper.concat(SqlStatementHelper.concat(" '"), whereArgs[i],
                            "'"));
                } else {
                    sql.append(" and ");
                    sql.append(whereStatements[i]).append(" = ");
                    sql.append(
                        whereArgs == null ? " ? "
                            : SqlStatementHelper.concat(SqlStatementHelper.concat(" '"), whereArgs[i],
                            "'"));
                }
            }
        }
        return sql.toString();
    }
}
