/*
 * Creates the selderex.db database, at schema version 1, with a single bookmarks table the first
 * time a connection is requested.
 */
package com.selderex.selderex.Data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selderex.selderex.Data.PostContract.PostEntry;

public class PostDbHelper extends SQLiteOpenHelper {

    private static final String DATABSE_NAME = "selderex.db";
    private static final int DATABASE_VERSION = 1;

    PostDbHelper(Context context) {
        super(context, DATABSE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is an autoincrement key, and post_id must be present and may appear only once, so
        // each post is bookmarked at most once.
        String CREATE_POST_TABLE = "CREATE TABLE " + PostEntry.TABLE_NAME + "("
                + PostEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + PostEntry.COLUMN_POST_ID + " INTEGER NOT NULL UNIQUE"
                + ");";

        db.execSQL(CREATE_POST_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
