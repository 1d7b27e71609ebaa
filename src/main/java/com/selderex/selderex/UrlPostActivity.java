/*
 * Opens a single post from a link. The last path segment of the intent's data URI is taken as the
 * slug and sent to the post service, and the returned post fills the title, author, date,
 * category, image, view count and HTML body. The same response handler wires up sharing, a share
 * button that reacts to scrolling, and a bookmark toggle backed by BookmarkCheck and keyed on the
 * post's numeric id. onNewIntent repeats the slug parsing and loading for a link delivered to a
 * running instance, resetting the bookmark state first. Tables in the body are drawn as a
 * tap-to-view link that loads the table into a WebView.
 */
package com.selderex.selderex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Transition;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.selderex.selderex.API.API;
import com.selderex.selderex.Data.BookmarkCheck;
import com.selderex.selderex.Model.AllPost;
import com.selderex.selderex.Model.PostList;
import com.selderex.selderex.Model.PostUrl;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textview.MaterialTextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

import org.sufficientlysecure.htmltextview.ClickableTableSpan;
import org.sufficientlysecure.htmltextview.DrawTableLinkSpan;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//Post article Activity
public class UrlPostActivity extends AppCompatActivity {

    /**
     * Slug taken from the link. If the intent carries no data URI, the slug keeps its previous
     * value (null on first launch), and getData sends that value.
     */
    private String slug;
    FloatingActionButton fab;
    ImageView postImage, bookmarkButton;
    TextView postViews;
    MaterialTextView postTitle, postAuthor, postDate, postCategory;
    HtmlTextView postContent;
    public static final String EXTRA_TABLE_HTML = "EXTRA_TABLE_HTML";

    ScrollView scrollView;

    BookmarkCheck bookmarkChecker;
    /**
     * Numeric post id parsed from the response. It is the bookmark key and is only meaningful
     * after a successful load.
     */
    int postID;
    /**
     * Whether the shown post is bookmarked. The icon is kept in step with it through
     * setBookmarkIconFilled and setBookmarkIconNotFilled.
     */
    boolean bookmarkCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_post);

        // Initialising Views
        initViews();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setElevation(10);
        Transition fade = new Fade();
        // Excluding the status and navigation bar backgrounds keeps them from fading along with
        // the content during the transition.
        fade.excludeTarget(android.R.id.statusBarBackground, true);
        fade.excludeTarget(android.R.id.navigationBarBackground, true);

        this.getWindow().setExitTransition(fade);
        this.getWindow().setEnterTransition(fade);

        // handleIntent must run before getData, because getData reads the slug that handleIntent
        // sets.
        handleIntent();
        getData();
    }

    @Override
    protected void onNewIntent(Intent i) {
        super.onNewIntent(i);
        // Replaces the stored intent so handleIntent reads the new link, then loads that post with
        // the bookmark state of its own.
        setIntent(i);
        handleIntent();
        bookmarkCheck = false;
        // The icon is reset here because getData only ever fills it and never clears it, so a new
        // link could otherwise inherit the previous post's filled icon.
        setBookmarkIconNotFilled();
        getData();
    }

    private void handleIntent() {
        Intent sIntent = getIntent();

        Uri uri = sIntent.getData();

        if(uri != null){
            // For a link whose path is /posts/my-post, the slug becomes my-post.
            slug = uri.getLastPathSegment();
        }
    }
    private void getData() {
        PostUrl postUrl = new PostUrl(slug);
        Call<PostList> call = API.getService().postSlug(postUrl);

        call.enqueue(new Callback<PostList>() {
            @Override
            public void onResponse(Call<PostList> call, Response<PostList> response) {
                // Any non-2xx status is treated as a bad link and closes the screen. Network
                // errors go to onFailure instead.
                if (!response.isSuccessful()) {
                    Toast.makeText(UrlPostActivity.this, "Wrong Url", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    PostList postList = response.body();
                    AllPost post = postList.getPost();
                    String selectedCategory = post.getCategory();
                    // Capitalises the first letter, for example "tech" becomes "Tech".
                    // requireNonNull throws if the post has no category.
                    selectedCategory = Objects.requireNonNull(selectedCategory).substring(0, 1).toUpperCase() + selectedCategory.substring(1);
                    postCategory.setText(selectedCategory);
                    // The id arrives as a string. parseInt throws NumberFormatException unless it
                    // is a plain integer.
                    postID = Integer.parseInt(post.getId());
                    Glide.with(UrlPostActivity.this).load(post.getImage())
                            .placeholder(R.drawable.preloadimage)
                            .into(postImage);
                    postTitle.setText(post.getName());
                    postAuthor.setText(post.getAuthor());
                    postDate.setText(post.getDate());

                    // Tapping a table placeholder in the body triggers a ClickableTableSpanImpl,
                    // which loads that table into the WebView.
                    postContent.setClickableTableSpan(new ClickableTableSpanImpl());

                    DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
                    drawTableLinkSpan.setTextSize(20);
                    drawTableLinkSpan.setTableLinkText("Tap to view table");

                    // use drawTableLinkSpan to configure drawing the table span
                    postContent.setDrawTableLinkSpan(drawTableLinkSpan);

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    // A 10 dp indent converted to pixels, for example 30 px at a density of 3.0.
                    postContent.setListIndentPx(displayMetrics.density * 10);
                    postContent.setRemoveTrailingWhiteSpace(true);
                    try {
                        postContent.setHtml(post.getContent(), new HtmlHttpImageGetter(postContent, null, true));
                    } catch (Exception ex) {
                        // fall back to the first part of the content
                        String newString = post.getContent().substring(0, 2710);
                        postContent.setHtml(newString, new HtmlHttpImageGetter(postContent, null, true));
                    }
                    postViews.setText(post.getViewCount());
                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(getApplicationContext(), "Sharing...", Toast.LENGTH_SHORT).show();

                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            // The shared text is built from the slug, so it points to the post
                            // currently loaded.
                            share.putExtra(Intent.EXTRA_TEXT, "Check out:\nhttps://news.example/" + slug + "\n\nTech Simplified (Download our app): https://news.example/app");
                            share.setType("text/plain");

                            Intent shareIntent = Intent.createChooser(share, null);
                            startActivity(shareIntent);
                        }
                    });

                    scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            // on scroll change we are checking when users scroll as bottom.
                            if (scrollY >= 0 && scrollView.getChildAt(0).getBottom() > (scrollView.getHeight() + scrollY))
                            {
                                fab.show();
                            }
                            else
                            {
                                fab.hide();
                            }
                        }
                    });


                    // A new BookmarkCheck is built on every load, keyed on this post's id.
                    bookmarkChecker = new BookmarkCheck(postID, UrlPostActivity.this);

                    // Only ever set to true here. The reset to false for a new link happens in
                    // onNewIntent.
                    if (bookmarkChecker.isBookmarkPresent()) {
                        bookmarkCheck = true;
                    }

                    if (bookmarkCheck) {
                        setBookmarkIconFilled();
                    }

                    bookmarkButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // Adding a bookmark offers an undo action. Undo deletes the bookmark
                            // again and restores the unfilled state.
                            if (!bookmarkCheck) {
                                bookmarkCheck = true;
                                bookmarkChecker.insertBookmark();
                                setBookmarkIconFilled();
                                Snackbar.make(view, R.string.bookmarked, Snackbar.LENGTH_LONG)
                                        .setAnchorView(R.id.custom_bottom_app_bar)
                                        .setAction(R.string.undo, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Snackbar.make(view, R.string.bookmarked_removed, Snackbar.LENGTH_LONG)
                                                        .setAnchorView(R.id.custom_bottom_app_bar)
                                                        .show();
                                                // The undo path clears the flag and icon whatever
                                                // deleteBookmark returns.
                                                bookmarkChecker.deleteBookmark(postID);
                                                bookmarkCheck = false;
                                                setBookmarkIconNotFilled();
                                            }
                                        })
                                        .setActionTextColor(Color.rgb(247, 150, 29))
                                        .setAnchorView(R.id.custom_bottom_app_bar)
                                        .show();
                            } else if (bookmarkCheck) {
                                // Removal updates the flag and icon only when deleteBookmark
                                // reports success. Otherwise the post stays shown as bookmarked.
                                if (bookmarkChecker.deleteBookmark(postID)) {
                                    bookmarkCheck = false;
                                    Snackbar.make(view, R.string.bookmarked_removed, Snackbar.LENGTH_LONG)
                                            .setAnchorView(R.id.custom_bottom_app_bar)
                                            .show();
                                    setBookmarkIconNotFilled();
                                }
                            }
                        }
                    });

                    // This back button is wired only once a post has loaded. Before that, taps on
                    // it do nothing.
                    findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<PostList> call, Throwable t) {
                Toast.makeText(UrlPostActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void initViews() {
        fab = findViewById(R.id.fab);
        fab.setColorFilter(Color.WHITE);
        bookmarkButton = findViewById(R.id.post_bookmark_button);
        postCategory = findViewById(R.id.postCategory);
        postContent = findViewById(R.id.post_content);
        postAuthor = findViewById(R.id.post_author);
        postDate = findViewById(R.id.post_date);
        postTitle = findViewById(R.id.post_title);
        postImage = findViewById(R.id.post_image);
        postViews = findViewById(R.id.post_views);
        scrollView = findViewById(R.id.scrollView2);
    }

    private void setBookmarkIconFilled() {
        bookmarkButton.setImageDrawable(getDrawable(R.drawable.ic_bookmark_filled));
        bookmarkButton.setColorFilter(Color.rgb(247, 150, 29));
    }

    private void setBookmarkIconNotFilled() {
        bookmarkButton.setImageDrawable(getDrawable(R.drawable.ic_bookmark_not_filled));
        bookmarkButton.setColorFilter(Color.rgb(61, 61, 61));
    }

    /**
     * Downloads the image at the URL in args[0] off the main thread. On success it adds the bitmap
     * as level 1 of the LevelListDrawable passed in args[1] and switches the drawable to that
     * level.
     */
    class LoadImage extends AsyncTask<Object, Void, Bitmap> {

        private LevelListDrawable mDrawable;

        @Override
        protected Bitmap doInBackground(Object... args) {
            String source = (String) args[0];
            mDrawable = (LevelListDrawable) args[1];

            try {
                InputStream is = new URL(source).openStream();
                return BitmapFactory.decodeStream(is);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null bitmap, returned after any I/O error or an undecodable stream, leaves the
            // drawable and the text unchanged.
            if (bitmap != null) {
                BitmapDrawable d = new BitmapDrawable(bitmap);
                mDrawable.addLevel(1, 1, d);
                mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                mDrawable.setLevel(1);

                // re-set the text to refresh the TextView
                CharSequence t = postContent.getText();
                postContent.setText(t);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always starts MainActivity first and then finishes this screen with a slide-down
        // animation, so leaving a post opened from a link lands on the main screen.
        Intent i = new Intent(UrlPostActivity.this, MainActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.still, R.anim.slide_down);
        super.onBackPressed();
    }

    /**
     * The HTML view creates one instance per table through newInstance, and getTableHtml on that
     * instance returns the markup of its own table.
     */
    class ClickableTableSpanImpl extends ClickableTableSpan {
        @Override
        public ClickableTableSpan newInstance() {
            return new ClickableTableSpanImpl();
        }

        @Override
        public void onClick(View tv) {
            // show the table in the web view
            WebView wv = findViewById(R.id.web_view);
            wv.setVisibility(View.VISIBLE);
            Toast.makeText(UrlPostActivity.this, "Scroll to view table", Toast.LENGTH_SHORT).show();
            // Makes the WebView visible and loads this span's table HTML into it as UTF-8
            // text/html, taken as it is, so "#" and "%" in the table stay text.
            wv.loadDataWithBaseURL(null, getTableHtml(), "text/html", "UTF-8", null);
        }
    }
}
