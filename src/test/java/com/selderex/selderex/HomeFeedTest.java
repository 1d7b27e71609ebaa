package com.selderex.selderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class HomeFeedTest extends AppTest {

    @Test
    public void pagesInPostsRefreshesAndKeepsDarkMode() throws Exception {
        MainActivity activity = startSignedUp();
        final RecyclerView list = activity.findViewById(R.id.vertical_list);
        waitFor(() -> list.getChildCount() > 0);
        // The first page holds four posts.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Phone review: the new folding phone", ((TextView) list.getChildAt(0).findViewById(R.id.article_title)).getText().toString());

        // Each jump to the end loads one more page: 4 then 8, then 10 once the two-post last page
        // arrives.
        for (int expected : new int[]{8, 10}) {
            list.scrollBy(0, 10_000);
            waitFor(() -> list.getAdapter().getItemCount() == expected);
        }
        // Page 3 is the last: reaching its end fetches nothing more.
        list.scrollBy(0, 10_000);
        // Gives any stray request time to return, and waitFor with a true condition runs the
        // looper once, so a late page would show up in the count.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(10, list.getAdapter().getItemCount());

        // The test cannot perform a swipe gesture, so it reads the layout's private listener and
        // calls onRefresh directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_view))).onRefresh();
        // Refreshing drops the loaded pages and reloads the first, so the count goes back from 10
        // to 4.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        Set<CharSequence> titles = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // add returns false on a repeated title, so this fails if rows from the old pages are
            // mixed into the refreshed list.
            assertTrue(titles.add(((TextView) list.getChildAt(i).findViewById(R.id.article_title)).getText()));
        }

        activity.findViewById(R.id.dark_mode).performClick();
        // The dark-mode button saves its choice under isDarkModeOn in sharedPrefs.
        assertTrue(activity.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).getBoolean("isDarkModeOn", false));
    }

    @Test
    public void aPageThatFailsLoadsOnTheNextReachOfTheEnd() throws Exception {
        MainActivity activity = startSignedUp();
        final RecyclerView list = activity.findViewById(R.id.vertical_list);
        waitFor(() -> list.getChildCount() > 0);
        // From here every call fails as if there were no network, so the second-page request
        // fails.
        callsFail(0);
        list.scrollBy(0, 10_000);
        // The spinner hides once the failure arrives, with the count still at 4.
        waitFor(() -> activity.findViewById(R.id.post_loading_spinner).getVisibility() == View.GONE);

        answerFromServer();
        // Scrolling up a little and back down reaches the end again, which must retry the same
        // page and give 8 rather than skip to 10.
        list.scrollBy(0, -100);
        list.scrollBy(0, 10_000);
        waitFor(() -> list.getAdapter().getItemCount() == 8);
    }
}
