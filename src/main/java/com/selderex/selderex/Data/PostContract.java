/*
 * Names the bookmarks table and its two columns, _id and post_id, for the package's SQL code.
 */
package com.selderex.selderex.Data;

import android.provider.BaseColumns;

public class PostContract {

    PostContract() {}

    static final class PostEntry implements BaseColumns {
        static final String TABLE_NAME = "bookmarks";
        static final String COLUMN_POST_ID = "post_id";
        static final String _ID = "_id";
    }

}
