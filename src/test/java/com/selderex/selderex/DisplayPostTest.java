/*
 * Opens a post from the home list and checks what the post screen shows, that opening it adds one
 * view on the server, and that its bookmark button toggles the store on and off. The server's
 * count is read directly before and after, to see the increment that the screen sends without
 * waiting for its reply.
 */
package com.selderex.selderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selderex.selderex.API.API;
import com.selderex.selderex.Data.BookmarkCheck;
import com.selderex.selderex.Model.AllPost;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DisplayPostTest extends AppTest {

    /**
     * Fetches the first page synchronously with execute, which blocks the test thread rather than
     * the main looper, and returns the count of the post with this id as a number.
     */
    private static int serverViews(String id) throws Exception {
        for (AllPost post : API.getService().getPostList().execute().body().getResponse().getAllPost()) {
            if (post.getId().equals(id)) return Integer.parseInt(post.getViewCount());
        }
        throw new AssertionError("no post " + id);
    }

    @Test
    public void opensATappedPostBookmarksItAndCountsAView() throws Exception {
        MainActivity main = startSignedUp();
        RecyclerView list = main.findViewById(R.id.vertical_list);
        waitFor(() -> list.getChildCount() > 1);
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DisplayPostActivity.class.getName(), intent.getComponent().getClassName());

        // Read before the activity is built, because onCreate sends the increment at once.
        int views = serverViews("2");
        DisplayPostActivity activity = Robolectric.buildActivity(DisplayPostActivity.class, intent).setup().get();
        assertEquals("Mars rover finds ancient lake bed", ((TextView) activity.findViewById(R.id.post_title)).getText().toString());
        assertEquals("Chen Li", ((TextView) activity.findViewById(R.id.post_author)).getText().toString());
        assertEquals("Science", ((TextView) activity.findViewById(R.id.postCategory)).getText().toString());
        // The screen shows the count from before this visit; the increment is not reflected on
        // screen.
        assertEquals(String.valueOf(views), ((TextView) activity.findViewById(R.id.post_views)).getText().toString());
        waitFor(() -> {
            try {
                // Polls until the server has recorded exactly one more view.
                return serverViews("2") == views + 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        BookmarkCheck bookmarks = new BookmarkCheck(activity);
        // Two taps with no Undo: the first inserts and the second deletes, since deleteBookmark
        // then finds the row.
        activity.findViewById(R.id.post_bookmark_button).performClick();
        assertTrue(bookmarks.isBookmarkPresent(2));
        activity.findViewById(R.id.post_bookmark_button).performClick();
        assertFalse(bookmarks.isBookmarkPresent(2));
    }
}
