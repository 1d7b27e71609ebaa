/*
 * Checks the search tab against the first page of posts: matching that ignores case and
 * surrounding spaces, the bookmark toggle with Undo on a result row, and that a reused row shows
 * the unfilled icon for a post that is not bookmarked.
 */
package com.selderex.selderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selderex.selderex.Data.BookmarkCheck;

import org.junit.Test;

public class SearchTest extends AppTest {

    @Test
    public void filtersFetchedPostsAndBookmarksWithUndo() throws Exception {
        MainActivity activity = startSignedUp();
        ((BottomNavigationView) activity.findViewById(R.id.chip_bottom_nav)).setSelectedItemId(R.id.nav_search);
        waitFor(() -> activity.findViewById(R.id.search_text) != null);
        EditText search = activity.findViewById(R.id.search_text);
        RecyclerView list = activity.findViewById(R.id.search_list);
        // Typed again until the posts have been fetched. "Headphones" holds "phone" too, but it
        // is not on the page that search fetches.
        waitFor(() -> {
            if (list.getChildCount() == 1) return true;
            // Typing before the posts arrive filters an empty list, so the text is set again on
            // each poll until one row matches.
            search.setText("  PHONE ");
            return false;
        });
        View row = list.getChildAt(0);
        assertEquals("Phone review: the new folding phone", ((TextView) row.findViewById(R.id.post_title)).getText().toString());

        BookmarkCheck bookmarks = new BookmarkCheck(activity);
        row.findViewById(R.id.post_bookmark).performClick();
        assertTrue(bookmarks.isBookmarkPresent(1));
        // Undo must delete the bookmark that the tap just stored.
        tapSnackbarAction(activity);
        assertFalse(bookmarks.isBookmarkPresent(1));

        // Bookmarks post 1 again, so the next search shows a row that may be reused from a
        // bookmarked post.
        row.findViewById(R.id.post_bookmark).performClick();
        search.setText("watch");
        waitFor(() -> list.getChildCount() == 1 && ((TextView) list.getChildAt(0).findViewById(R.id.post_title)).getText().toString().contains("watch"));
        ImageView icon = list.getChildAt(0).findViewById(R.id.post_bookmark);
        // The watch post is not bookmarked, so its row must show the unfilled icon even if that
        // view last showed a filled one.
        assertEquals(R.drawable.ic_bookmark_not_filled, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
