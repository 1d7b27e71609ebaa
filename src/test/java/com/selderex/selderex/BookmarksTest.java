package com.selderex.selderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selderex.selderex.Data.BookmarkCheck;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BookmarksTest extends AppTest {

    /**
     * The tab switch commits a fragment asynchronously, so the test waits until the tab's views
     * exist before returning.
     */
    private static MainActivity openBookmarksTab() throws Exception {
        MainActivity activity = startSignedUp();
        ((BottomNavigationView) activity.findViewById(R.id.chip_bottom_nav)).setSelectedItemId(R.id.nav_bookmarks);
        waitFor(() -> activity.findViewById(R.id.empty_view_animation) != null);
        return activity;
    }

    @Test
    public void emptyTabShowsTheEmptyView() throws Exception {
        assertEquals(View.VISIBLE, openBookmarksTab().findViewById(R.id.empty_view_animation).getVisibility());
    }

    @Test
    public void listsBookmarkedPostsUntilAllAreRemoved() throws Exception {
        BookmarkCheck bookmarks = new BookmarkCheck(RuntimeEnvironment.getApplication());
        bookmarks.insertBookmark(3);
        bookmarks.insertBookmark(6);
        MainActivity activity = openBookmarksTab();
        RecyclerView list = activity.findViewById(R.id.bookmark_recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Ten apps for better sleep", ((TextView) list.getChildAt(0).findViewById(R.id.post_title)).getText().toString());
        assertEquals("Photo editing apps compared", ((TextView) list.getChildAt(1).findViewById(R.id.post_title)).getText().toString());

        // Unbookmarking hides the row (GONE) instead of removing it, so the child count stays 2
        // and the indexes below still match.
        list.getChildAt(0).findViewById(R.id.post_bookmark).performClick();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.post_card_single_lay).getVisibility());
        // One bookmark remains, so the empty view must still be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view_animation).getVisibility());
        list.getChildAt(1).findViewById(R.id.post_bookmark).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view_animation).getVisibility());
        // Both taps removed the rows from the store as well as from the screen.
        assertEquals(0, bookmarks.getBookmarks().size());
    }

    @Test
    public void aReusedRowShowsOnlyWhileItsPostIsBookmarked() throws Exception {
        BookmarkCheck bookmarks = new BookmarkCheck(RuntimeEnvironment.getApplication());
        // Ten rows are more than fit on screen, so scrolling makes the list reuse row views.
        for (int id = 1; id <= 10; id++) {
            bookmarks.insertBookmark(id);
        }
        MainActivity activity = openBookmarksTab();
        RecyclerView list = activity.findViewById(R.id.bookmark_recycler_view);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.post_bookmark).performClick();

        // After scrolling to the end, every visible row belongs to a bookmarked post. The GONE
        // state of the removed row must not carry over onto a reused view.
        list.scrollBy(0, 10_000);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).getVisibility());
        }
        list.scrollBy(0, -10_000);
        // Back at the top, the removed post's row is hidden again.
        assertEquals(View.GONE, list.getChildAt(0).getVisibility());
    }

    @Test
    public void aFailedLoadStopsTheShimmerWithAMessage() throws Exception {
        new BookmarkCheck(RuntimeEnvironment.getApplication()).insertBookmark(3);
        // An error status, then no network.
        for (int status : new int[]{500, 0}) {
            callsFail(status);
            // Opens a new activity each time, so the second run does not depend on the first one's
            // views.
            MainActivity activity = openBookmarksTab();
            waitFor(() -> activity.findViewById(R.id.shimmer_view_container).getVisibility() == View.GONE);
            assertEquals(activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void keepsOneRowPerIdAndReportsMissingDeletes() {
        BookmarkCheck bookmarks = new BookmarkCheck(RuntimeEnvironment.getApplication());
        bookmarks.insertBookmark(5);
        // A second insert of the same id leaves one row.
        bookmarks.insertBookmark(5);
        assertEquals(1, bookmarks.getBookmarks().size());
        // Deleting an id that was never stored reports false.
        assertFalse(bookmarks.deleteBookmark(7));
    }
}
