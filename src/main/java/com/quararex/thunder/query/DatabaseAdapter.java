/*
 * Single shared SQLite helper over search.db, version 1. Its one table, info, stores search words
 * as name rows with an auto-increment _id. getIntance creates the helper once from the application
 * context, so no activity is kept alive by it. deleteAll empties the table, and inserInfo appends
 * a batch.
 */
package com.quararex.thunder.query;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Local store of the search words of the equipment screen.
 */
public class DatabaseAdapter extends SQLiteOpenHelper {
    private static DatabaseAdapter instance;

    private DatabaseAdapter(Context context) {
        super(context, "search.db", null, 1);
    }

    public static synchronized DatabaseAdapter getIntance(Context context) {
        if (instance == null) {
            instance = new DatabaseAdapter(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE info (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void deleteAll() {
        getWritableDatabase().delete("info", null, null);
    }

    public void inserInfo(List<String> list) {
        SQLiteDatabase db = getWritableDatabase();
        // All inserts share one transaction. If any insert throws, endTransaction runs without the
        // success mark and none of the batch is kept. Duplicate words become separate rows, and an
        // empty list commits nothing.
        db.beginTransaction();
        try {
            for (String name : list) {
                ContentValues values = new ContentValues();
                values.put("name", name);
                db.insert("info", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
