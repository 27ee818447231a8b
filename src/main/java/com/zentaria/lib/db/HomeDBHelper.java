/*
 * Opens home.db at version 1 through SQLiteOpenHelper; the file is made on first open and has no
 * tables.
 */
package com.zentaria.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The launcher's database. No caller needs a table yet, so creating and upgrading do nothing.
 */
public class HomeDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "home.db";
    /**
     * Raising this calls onUpgrade, which changes nothing.
     */
    private static final int DB_VERSION = 1;

    public HomeDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
