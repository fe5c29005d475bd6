package com.evlavan.easydatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One table in its own SQLite database file: an autoincrement _id and the given text columns. A
 * new version drops the table and starts it again.
 */
public class EasySQLiteDatabase {
    private final SQLiteOpenHelper helper;
    private final String tableName;
    private final String[] columns;
    private SQLiteDatabase database;

    public EasySQLiteDatabase(Context context, int version, String dbName, final String tableName, final String[] columns) {
        this.tableName = tableName;
        this.columns = columns;
        helper = new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                StringBuilder sql = new StringBuilder("CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (String column : columns) sql.append(", ").append(column).append(" TEXT");
                db.execSQL(sql.append(")").toString());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
                onCreate(db);
            }
        };
    }

    public void open() {
        database = helper.getWritableDatabase();
    }

    /**
     * Values go to the columns in order; returns the new row's _id.
     */
    public long create(String... values) {
        return database.insert(tableName, null, toContentValues(values));
    }

    public void update(long id, String... values) {
        database.update(tableName, toContentValues(values), "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Every row, _id and the columns, in _id order.
     */
    public Cursor getAll() {
        return database.query(tableName, null, null, null, null, null, "_id");
    }

    public void delete(long id) {
        database.delete(tableName, "_id = ?", new String[]{String.valueOf(id)});
    }

    private ContentValues toContentValues(String... values) {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < values.length; i++) contentValues.put(columns[i], values[i]);
        return contentValues;
    }
}
