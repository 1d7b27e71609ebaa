/*
 * Shows one post from the values that the opening screen put in the intent extras, and adds a
 * bookmark toggle, a share button, a back button with a slide-down exit and a full-screen view for
 * tapped tables. onCreate fills every view once from the extras and does not fetch the post again.
 * The bookmark state lives in the bookmarkCheck flag, and every change to it is followed by
 * setBookmarkIcon so the icon matches the store. The only network call adds one to the post's view
 * count on the server.
 */
package com.selderex.selderex;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.selderex.selderex.API.API;
import com.selderex.selderex.Data.BookmarkCheck;
import com.selderex.selderex.Model.ViewBody;

import org.sufficientlysecure.htmltextview.ClickableTableSpan;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows a post opened from a list, from the extras that the list adapters send, on the screen
 * that UrlPostActivity uses, and counts one view of it on the server.
 */
public class DisplayPostActivity extends AppCompatActivity {

    /**
     * Set in onCreate before setBookmarkIcon first runs; setBookmarkIcon depends on it being
     * non-null.
     */
    private ImageView bookmarkButton;
    private BookmarkCheck bookmarkChecker;
    /**
     * In-memory copy of whether this post is bookmarked. It is read once from the store in
     * onCreate and then updated only by the click handlers, so it can drift if the store changes
     * elsewhere while the screen is open.
     */
    private boolean bookmarkCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_post);
        setSupportActionBar(findViewById(R.id.toolbar));
        final Intent intent = getIntent();
        // The id extra must hold a decimal string such as "2"; parseInt throws
        // NumberFormatException on anything else and the screen never opens.
        final int postID = Integer.parseInt(intent.getStringExtra("id"));

        // Capitalises the first letter only, so "science" is shown as "Science" and the rest keeps
        // its case.
        String category = intent.getStringExtra("category");
        ((TextView) findViewById(R.id.postCategory)).setText(category.substring(0, 1).toUpperCase() + category.substring(1));
        ((TextView) findViewById(R.id.post_title)).setText(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.post_author)).setText(intent.getStringExtra("author"));
        ((TextView) findViewById(R.id.post_date)).setText(intent.getStringExtra("date"));
        ((TextView) findViewById(R.id.post_views)).setText(intent.getStringExtra("count"));
        // The placeholder is shown until the image loads. If the load fails, the placeholder
        // stays.
        Glide.with(this).load(intent.getStringExtra("image")).placeholder(R.drawable.preloadimage)
                .into((ImageView) findViewById(R.id.post_image));
        HtmlTextView postContent = findViewById(R.id.post_content);
        // Must be set before setHtml, because tables are wrapped in clickable spans while the HTML
        // is parsed.
        postContent.setClickableTableSpan(new TableSpan());
        // Images in the HTML are loaded over HTTP into this same text view after the text is first
        // shown.
        postContent.setHtml(intent.getStringExtra("content"), new HtmlHttpImageGetter(postContent, null, true));

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The slug extra is joined into the shared link text; a missing slug shows up
                // there as "null".
                share.putExtra(Intent.EXTRA_TEXT, "Check out:\nhttps://news.example/" + intent.getStringExtra("slug") + "\n\nTech Simplified (Download our app): https://news.example/app");
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, null));
            }
        });

        bookmarkButton = findViewById(R.id.post_bookmark_button);
        bookmarkChecker = new BookmarkCheck(postID, this);
        bookmarkCheck = bookmarkChecker.isBookmarkPresent();
        setBookmarkIcon();
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Not bookmarked: store the bookmark first, then update the flag and icon, and
                // offer Undo.
                if (!bookmarkCheck) {
                    bookmarkChecker.insertBookmark();
                    bookmarkCheck = true;
                    setBookmarkIcon();
                    Snackbar.make(view, R.string.bookmarked, Snackbar.LENGTH_LONG).setAnchorView(R.id.custom_bottom_app_bar)
                            .setAction(R.string.undo, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Undo shows the removal message and deletes the stored row,
                                    // then resets the flag so a later tap bookmarks again.
                                    Snackbar.make(view, R.string.bookmarked_removed, Snackbar.LENGTH_LONG).setAnchorView(R.id.custom_bottom_app_bar).show();
                                    bookmarkChecker.deleteBookmark(postID);
                                    bookmarkCheck = false;
                                    setBookmarkIcon();
                                }
                            }).setActionTextColor(Color.rgb(247, 150, 29)).show();
                } else if (bookmarkChecker.deleteBookmark(postID)) {
                    bookmarkCheck = false;
                    setBookmarkIcon();
                    Snackbar.make(view, R.string.bookmarked_removed, Snackbar.LENGTH_LONG).setAnchorView(R.id.custom_bottom_app_bar).show();
                }
            }
        });

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Sends a body of this id and an increment of 1. Both callbacks are empty, so a failed
        // call is silently dropped and nothing on screen changes.
        API.getService().incrementViews(new ViewBody(postID, 1)).enqueue(new Callback<ViewBody>() {
            @Override
            public void onResponse(Call<ViewBody> call, Response<ViewBody> response) {
            }

            @Override
            public void onFailure(Call<ViewBody> call, Throwable t) {
            }
        });
    }

    /**
     * Picks the icon and tint from bookmarkCheck alone. The tint is 247,150,29 when bookmarked and
     * 61,61,61 otherwise.
     */
    private void setBookmarkIcon() {
        bookmarkButton.setImageDrawable(getDrawable(bookmarkCheck ? R.drawable.ic_bookmark_filled : R.drawable.ic_bookmark_not_filled));
        bookmarkButton.setColorFilter(bookmarkCheck ? Color.rgb(247, 150, 29) : Color.rgb(61, 61, 61));
    }

    @Override
    public void onBackPressed() {
        // The super call finishes the activity first; the transition override then replaces the
        // default exit animation for that finish.
        super.onBackPressed();
        overridePendingTransition(R.anim.still, R.anim.slide_down);
    }

    /**
     * Inner class so that onClick can reach this activity's views.
     */
    class TableSpan extends ClickableTableSpan {
        @Override
        public ClickableTableSpan newInstance() {
            return new TableSpan();
        }

        @Override
        public void onClick(View widget) {
            // Reveals the hidden web view and renders the tapped table's HTML in it, as a UTF-8
            // page with no base URL.
            WebView webView = findViewById(R.id.web_view);
            webView.setVisibility(View.VISIBLE);
            webView.loadDataWithBaseURL(null, getTableHtml(), "text/html", "UTF-8", null);
        }
    }
}
