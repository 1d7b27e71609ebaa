/*
 * Opens UrlPostActivity from ACTION_VIEW links whose path is a post slug, and checks what the
 * activity shows for each slug. The first test confirms that such a link resolves to the activity.
 * It then checks the title, author, category and content. It also checks that tapping the single
 * table span shows the table's HTML in the web view, and that the bookmark button stores post 1
 * while the snackbar action removes it. Finally, it checks that a new intent to the running
 * activity loads another post with an empty bookmark icon. The second test checks the toasts for
 * an unknown slug and for no network.
 */
package com.selderex.selderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selderex.selderex.Data.BookmarkCheck;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.sufficientlysecure.htmltextview.ClickableTableSpan;

public class UrlPostTest extends AppTest {

    /**
     * The scheme and host stay fixed, and only the slug after the slash changes between calls.
     */
    private static Intent link(String slug) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example/" + slug));
    }

    private static UrlPostActivity open(String slug) {
        return Robolectric.buildActivity(UrlPostActivity.class, link(slug)).setup().get();
    }

    @Test
    public void showsThePostOfALinkWithItsTableAndBookmark() throws Exception {
        // resolveActivity checks only the app's intent filters, without opening anything, so this
        // proves that the link routes to UrlPostActivity.
        assertEquals(UrlPostActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link("phone-review"), 0).activityInfo.name);
        // The controller is kept so that newIntent can later be delivered to this same instance.
        ActivityController<UrlPostActivity> controller = Robolectric.buildActivity(UrlPostActivity.class, link("phone-review")).setup();
        UrlPostActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.post_title);
        // The post is fetched after setup, so the test waits until the title has text.
        waitFor(() -> title.getText().length() > 0);
        assertEquals("Phone review: the new folding phone", title.getText().toString());
        assertEquals("Ben Okafor", ((TextView) activity.findViewById(R.id.post_author)).getText().toString());
        assertEquals("Gadgets", ((TextView) activity.findViewById(R.id.postCategory)).getText().toString());
        TextView content = activity.findViewById(R.id.post_content);
        assertTrue(content.getText().toString().startsWith("The phone folds in half."));

        // A table becomes a ClickableTableSpan over link text instead of inline text, and this
        // post must have exactly one.
        ClickableTableSpan[] tables = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableTableSpan.class);
        assertEquals(1, tables.length);
        tables[0].onClick(content);
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<td>Fold</td>"));

        // The test treats 1 as the id of the phone-review post when it checks the stored
        // bookmarks.
        BookmarkCheck bookmarks = new BookmarkCheck(activity);
        activity.findViewById(R.id.post_bookmark_button).performClick();
        assertTrue(bookmarks.isBookmarkPresent(1));
        // The snackbar's action undoes the bookmark that was just added.
        tapSnackbarAction(activity);
        assertFalse(bookmarks.isBookmarkPresent(1));

        // A second link to the running screen shows its own post, not bookmarked.
        activity.findViewById(R.id.post_bookmark_button).performClick();
        // The click just before this line bookmarked the first post again, so the empty icon
        // checked below must come from the new post and not from leftover state.
        controller.newIntent(link("laptop-buying-guide"));
        waitFor(() -> title.getText().toString().equals("Laptop buying guide"));
        ImageView icon = activity.findViewById(R.id.post_bookmark_button);
        assertEquals(R.drawable.ic_bookmark_not_filled, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unknownSlugOrNoNetworkClosesTheScreen() throws Exception {
        UrlPostActivity activity = open("no-such-post");
        waitFor(activity::isFinishing);
        assertEquals("Wrong Url", ShadowToast.getTextOfLatestToast());

        // Status 0 is the no-network case, which must give the no-connection toast instead of the
        // unknown slug's "Wrong Url".
        callsFail(0);
        UrlPostActivity offline = open("phone-review");
        waitFor(offline::isFinishing);
        assertEquals(offline.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
    }
}
