/*
 * Stores bookmarked post IDs in the local SQLite bookmarks table, one row per ID, and reads,
 * checks and deletes them. Each method gets a database from the shared PostDbHelper into the db
 * field and runs a single insert, query or delete. The methods without an ID argument use the ID
 * from the two-argument constructor. After the Context-only constructor that ID is 0, so callers
 * of that constructor use the ID-taking overloads.
 */
package com.selderex.selderex.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BookmarkCheck {

    private int mbookmarkPostId;
    private Context mContext;
    /**
     * Holds the answer of the most recent presence check from either overload, and is false until
     * one has run.
     */
    private boolean mBookmarkPresent = false;
    private SQLiteDatabase db;
    private PostDbHelper postDbHelper;

    public BookmarkCheck(int mbookmarkPostId, Context context) {
        this.mbookmarkPostId = mbookmarkPostId;
        this.mContext = context;
        postDbHelper = new PostDbHelper(mContext);
    }

    public BookmarkCheck(Context context) {
        this.mContext = context;
        postDbHelper = new PostDbHelper(mContext);
    }

    public void insertBookmark() {
        db = postDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(PostContract.PostEntry.COLUMN_POST_ID, mbookmarkPostId);
        // post_id is UNIQUE, so inserting an ID that is already stored breaks the constraint;
        // SQLiteDatabase.insert then returns -1 rather than throwing, and that result is not used
        // here.
        db.insert(PostContract.PostEntry.TABLE_NAME, null, cv);
    }

    public void insertBookmark(int postID) {
        db = postDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(PostContract.PostEntry.COLUMN_POST_ID, postID);
        db.insert(PostContract.PostEntry.TABLE_NAME, null, cv);
    }

    public List<Integer> getBookmarks() {

        // Integer ArrayList to store Bookmark Ids
        List<Integer> bookmarkIds = new ArrayList<>();

        //Get a readable databse
        db = postDbHelper.getReadableDatabase();

        // Define projection
        String[] projection = {
                PostContract.PostEntry.COLUMN_POST_ID
        };

        // No selection or ordering is given, so every stored ID comes back in the order SQLite
        // returns the rows, and an empty table yields an empty list.
        Cursor cursor = db.query(PostContract.PostEntry.TABLE_NAME, projection, null, null, null, null, null);

        try {
            while (cursor.moveToNext()) {
                int idNumber = cursor.getInt(cursor.getColumnIndexOrThrow(PostContract.PostEntry.COLUMN_POST_ID));
                bookmarkIds.add(idNumber);
            }
        } finally {
            // Closing in finally releases the cursor even when getColumnIndexOrThrow throws for a
            // missing column.
            cursor.close();
        }

        return bookmarkIds;
    }

    public boolean deleteBookmark(int postID) {

        db = postDbHelper.getWritableDatabase();

        // delete returns the number of rows removed, which the UNIQUE column keeps to 0 or 1, so
        // true means the ID was stored. Example: deleting 42 while it is stored removes 1 row and
        // returns true.
        return db.delete(PostContract.PostEntry.TABLE_NAME, PostContract.PostEntry.COLUMN_POST_ID + "=" + postID, null) != 0;
    }

    //Check if bookmarkPostId is already present in the database or not
    public boolean isBookmarkPresent() {

        db = postDbHelper.getReadableDatabase();
        String[] projection = {
                PostContract.PostEntry._ID,
                PostContract.PostEntry.COLUMN_POST_ID
        };

        String selection = PostContract.PostEntry.COLUMN_POST_ID + "=" + mbookmarkPostId;

        Cursor cursor = db.query(PostContract.PostEntry.TABLE_NAME, projection, selection, null, null, null, null);

        try {
            // Only the row count is used, and with the UNIQUE column it is 0 or 1.
            mBookmarkPresent = cursor.getCount() != 0;
        } finally {
            cursor.close();
        }
        return mBookmarkPresent;
    }

    //Check if bookmarkPostId is already present in the database or not
    public boolean isBookmarkPresent(int postId) {

        db = postDbHelper.getReadableDatabase();
        String[] projection = {
                PostContract.PostEntry._ID,
                PostContract.PostEntry.COLUMN_POST_ID
        };

        String selection = PostContract.PostEntry.COLUMN_POST_ID + "=" + postId;

        Cursor cursor = db.query(PostContract.PostEntry.TABLE_NAME, projection, selection, null, null, null, null);

        try {
            mBookmarkPresent = cursor.getCount() != 0;
        } finally {
            cursor.close();
        }
        return mBookmarkPresent;
    }
}
