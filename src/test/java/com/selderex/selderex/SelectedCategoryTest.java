/*
 * Drives SelectedCategoryActivity through Robolectric with an intent that carries a category and
 * an empty image. The first test checks the heading, the list filled from the server and the back
 * button. The second test checks a failed load, first with an error status and then with no
 * network, and expects each failure to close the screen with the no-connection toast.
 */
package com.selderex.selderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SelectedCategoryTest extends AppTest {

    @Test
    public void listsThePostsOfOneCategory() throws Exception {
        // The category goes in lower case, and the heading assertion below expects it capitalized:
        // "gadgets" is shown as "Gadgets".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectedCategoryActivity.class)
                .putExtra("category", "gadgets").putExtra("image", "");
        SelectedCategoryActivity activity = Robolectric.buildActivity(SelectedCategoryActivity.class, intent).setup().get();
        assertEquals("Gadgets", ((TextView) activity.findViewById(R.id.postCategory)).getText().toString());

        RecyclerView list = activity.findViewById(R.id.category_recycler_view);
        // The posts arrive after setup, so the test waits for both a set adapter and a laid-out
        // row before it reads the count or the first row.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // gadgets holds 4 of the server's 10 posts.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Phone review: the new folding phone", ((TextView) list.getChildAt(0).findViewById(R.id.article_title)).getText().toString());

        activity.findViewById(R.id.back_button).performClick();
        // A true isFinishing shows that the back button finished this activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesWithAMessageWhenThePostsDoNotLoad() throws Exception {
        // An error status, then no network.
        for (int status : new int[]{500, 0}) {
            // Each round sets the failure before it builds a fresh activity, so that activity's
            // first load meets the failure.
            callsFail(status);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectedCategoryActivity.class)
                    .putExtra("category", "gadgets").putExtra("image", "");
            SelectedCategoryActivity activity = Robolectric.buildActivity(SelectedCategoryActivity.class, intent).setup().get();
            waitFor(activity::isFinishing);
            assertEquals(activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        }
    }
}
