/*
 * Shows the user's bookmarked posts, each row with a title, an image and a filled bookmark icon.
 * Tapping the icon deletes that post's bookmark through BookmarkCheck and hides the row instead of
 * removing it from the list. A counter shared by all rows tracks how many rows remain; when it
 * reaches zero, the enclosing list layout is hidden and the empty-state layout is shown, both
 * found in the view given to the constructor. Tapping a row opens DisplayPostActivity with the
 * post's fields as extras.
 */
package com.selderex.selderex.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selderex.selderex.Data.BookmarkCheck;
import com.selderex.selderex.DisplayPostActivity;
import com.selderex.selderex.Model.AllPost;
import com.selderex.selderex.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class BookmarkListAdapter extends RecyclerView.Adapter<BookmarkListAdapter.BookmarkViewHolder> {

    private List<AllPost> postList;
    private List<AllPost> verticalListFull;
    private Context context;
    private BookmarkCheck bookmarkChecker;
    private LinearLayout emptyViewsAnim;
    private LinearLayout bookmarkRecyclerViewEnclosed;
    private int postCount;


    /**
     * The view must contain both the empty-state layout and the list's enclosing layout, because
     * the click handler switches between them once the last bookmark is removed.
     */
    public BookmarkListAdapter(List<AllPost> postList, Context context, View view) {
        this.postList = postList;
        this.context = context;
        // This reads postList.size(), so it has to come after the assignment above; the count is
        // taken once here, so posts added to the list later are not counted.
        postCount = getItemCount();
        //Defining all views
        emptyViewsAnim = view.findViewById(R.id.empty_view_animation);
        bookmarkRecyclerViewEnclosed = view.findViewById(R.id.bookmark_recycler_view_enclose);

        //Copying the full post list here
        verticalListFull = new ArrayList<>(postList);

    }

    @NonNull
    @Override
    public BookmarkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_vertical_list_row, parent, false);
        return new BookmarkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BookmarkViewHolder holder, final int position) {
        // A one-element array lets the anonymous listener change the flag, since captured locals
        // must be effectively final; it starts true because every row here is a bookmarked post.
        final boolean[] bookmarkCheck = {true};
        final AllPost allPost = postList.get(position);
        holder.postTitle.setText(postList.get(position).getName());
        holder.postBookmark.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_filled));
        holder.postBookmark.setColorFilter(Color.rgb(247, 150, 29));
        String image = postList.get(position).getImage();
        RequestOptions options = new RequestOptions().error(R.mipmap.ic_launcher);
        // The field is replaced on each bind, and the click handler reads the field, so a tap uses
        // whichever instance was created last.
        bookmarkChecker = new BookmarkCheck(context);
        // A reused row may have been hidden for another post; it shows while this post is
        // bookmarked.
        holder.postCard.setVisibility(bookmarkChecker.isBookmarkPresent(Integer.parseInt(allPost.getId())) ? View.VISIBLE : View.GONE);
        // Shows the placeholder while loading and the launcher icon if the load fails.
        Glide.with(context).load(image).placeholder(R.drawable.preloadimage).apply(options).into(holder.postImage);

        holder.postBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // After a successful removal the flag stays false for this bind, so later taps on
                // the icon do nothing.
                if (bookmarkCheck[0]) {
                    // The id string must parse as an int; a non-numeric id throws
                    // NumberFormatException here.
                    boolean isFavouriteRemoved = bookmarkChecker.deleteBookmark(Integer.parseInt(postList.get(position).getId()));
                    // The icon, the row and the counter change only when the store reports that
                    // the delete succeeded; a failed delete leaves everything as it was.
                    if (isFavouriteRemoved) {
                        bookmarkCheck[0] = false;

                        Snackbar.make(v, R.string.bookmarked_removed, Snackbar.LENGTH_LONG).setAnchorView(R.id.chip_bottom_nav).show();

                        holder.postBookmark.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_not_filled));
                        holder.postBookmark.setColorFilter(Color.rgb(61, 61, 61));

                        // Hiding keeps postList and positions unchanged, so getItemCount still
                        // counts the hidden row.
                        holder.postCard.setVisibility(View.GONE);
                        postCount--;

                        // For example, with 2 bookmarks postCount starts at 2; the first removal
                        // makes it 1, and the second makes it 0, which swaps in the empty view.
                        if (postCount == 0) {
                            //Show empty view
                            bookmarkRecyclerViewEnclosed.setVisibility(View.GONE);
                            emptyViewsAnim.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(context, DisplayPostActivity.class);
                intent.putExtra("id", allPost.getId());
                intent.putExtra("category", allPost.getCategory());
                intent.putExtra("name", allPost.getName());
                intent.putExtra("count", allPost.getViewCount());
                intent.putExtra("slug", allPost.getPostUrl());
                intent.putExtra("author", allPost.getAuthor());
                intent.putExtra("content", allPost.getContent());
                intent.putExtra("date", allPost.getDate());
                intent.putExtra("image", allPost.getImage());
                // The context is cast to Activity for the slide-up transition, so the adapter must
                // be built with an Activity context.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.still);
            }
        });
    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    /**
     * Caches the row's views; postCard is the layout whose visibility marks a post as removed.
     */
    static class BookmarkViewHolder extends RecyclerView.ViewHolder {
        ImageView postImage, postBookmark;
        TextView postTitle;
        LinearLayout postCard;

        BookmarkViewHolder(@NonNull View itemView) {
            super(itemView);
            postCard = itemView.findViewById(R.id.post_card_single_lay);
            postBookmark = itemView.findViewById(R.id.post_bookmark);
            postImage = itemView.findViewById(R.id.post_image);
            postTitle = itemView.findViewById(R.id.post_title);
        }
    }
}
