/*
 * Backs a searchable list of posts. The constructor starts an asynchronous request for the first
 * page of posts and keeps the response as the full list. The Filter matches a query against post
 * names in that list and writes the matches into postList, the caller's list, which is changed in
 * place before the adapter is refreshed. Each row reads its bookmark state from BookmarkCheck, and
 * the icon toggles it, with an undo action on the snackbar shown after a bookmark is added.
 * Tapping a row opens DisplayPostActivity with the post's fields as extras.
 */
package com.selderex.selderex.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selderex.selderex.API.API;
import com.selderex.selderex.Data.BookmarkCheck;
import com.selderex.selderex.DisplayPostActivity;
import com.selderex.selderex.Model.AllPost;
import com.selderex.selderex.Model.PostList;
import com.selderex.selderex.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.SearchViewHolder> implements Filterable {

    private List<AllPost> postList;
    private List<AllPost> verticalListFull;
    private Context context;
    private String url;
    private BookmarkCheck bookmarkChecker;


    /**
     * postList is kept by reference and cleared by publishResults, so the caller must pass a
     * mutable list, which it then shares with this adapter.
     */
    public SearchListAdapter(List<AllPost> postList, Context context) {
        this.postList = postList;
        this.context = context;
        //Full list is filled from the API
        verticalListFull = new ArrayList<>();
        // getPaginatedData takes a full URL through @Url, so the base address is prefixed here;
        // only page 1 is ever requested, so only posts from that page can be found by the search.
        url = API.postListUrl + "posts/read_view_paging.php?page=1";
        // The request is queued, not awaited, so the constructor returns while the full list is
        // still empty.
        getData();
    }

    private void getData() {
        if(url == null){
            return;
        }
        API.getService().getPaginatedData(url).enqueue(new Callback<PostList>() {
            @Override
            public void onResponse(@NonNull Call<PostList> call, @NonNull Response<PostList> response) {
                // This local postList shadows the field; Retrofit gives a null body for
                // unsuccessful responses, and the check below ignores them.
                PostList postList = response.body();
                if (postList == null) {
                    return;
                }
                // Replaced only when the body is non-null. Until then, or if the call fails (which
                // a message tells), verticalListFull stays empty and every filter result is empty.
                verticalListFull = postList.getResponse().getAllPost();
            }

            @Override
            public void onFailure(@NonNull Call<PostList> call, @NonNull Throwable t) {
                // The toast is the only effect of a failure; no retry is queued.
                Toast.makeText(context, R.string.no_connection, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_vertical_list_row, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SearchViewHolder holder, final int position) {
        holder.postTitle.setText(postList.get(position).getName());
        // Re-read from the bookmark store on every bind, and both icons are set, so a recycled
        // row reflects the current state.
        final boolean[] bookmarkCheck = {false};
        final AllPost allPost = postList.get(position);
        // The click listener reads this field, so it uses the instance made by the latest bind.
        bookmarkChecker = new BookmarkCheck(context);

        // Bookmarks are keyed by the post id parsed as an int, so a non-numeric id throws
        // NumberFormatException.
        if (bookmarkChecker.isBookmarkPresent(Integer.parseInt(postList.get(position).getId()))) {
            bookmarkCheck[0] = true;
            holder.postBookmark.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_filled));
            holder.postBookmark.setColorFilter(Color.rgb(247, 150, 29));
        } else {
            bookmarkCheck[0] = false;
            holder.postBookmark.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_not_filled));
            holder.postBookmark.setColorFilter(Color.rgb(61, 61, 61));
        }
        String image = postList.get(position).getImage();
        RequestOptions options = new RequestOptions().error(R.mipmap.ic_launcher);
        Glide.with(context).load(image).placeholder(R.drawable.preloadimage).apply(options).into(holder.postImage);

        holder.postBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // When the post is not bookmarked, the tap stores the bookmark, fills the icon,
                // tints it orange and offers undo on the snackbar.
                if (!bookmarkCheck[0]) {
                    bookmarkCheck[0] = true;
                    // The result of the insert is not checked; the icon turns filled regardless.
                    bookmarkChecker.insertBookmark(Integer.parseInt(postList.get(position).getId()));

                    holder.postBookmark.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_filled));
                    holder.postBookmark.setColorFilter(Color.rgb(247, 150, 29));

                    // Anchoring to chip_bottom_nav places the snackbar above that view.
                    Snackbar.make(v, R.string.bookmarked, Snackbar.LENGTH_LONG).setAnchorView(R.id.chip_bottom_nav).setAction(R.string.undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v1) {
                            // Undo deletes the bookmark and resets the icon and the flag whether
                            // or not deleteBookmark reports success, unlike the direct removal
                            // below.
                            Snackbar.make(v, R.string.bookmarked_removed, Snackbar.LENGTH_LONG).setAnchorView(R.id.chip_bottom_nav).show();
                            bookmarkChecker.deleteBookmark(Integer.parseInt(postList.get(position).getId()));
                            bookmarkCheck[0] = false;

                            holder.postBookmark.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_not_filled));
                            holder.postBookmark.setColorFilter(Color.rgb(61, 61, 61));
                        }
                    }).setActionTextColor(Color.rgb(247, 150, 29)).setAnchorView(R.id.chip_bottom_nav).show();
                } else if (bookmarkCheck[0]) {
                    // Direct removal changes the icon and the flag only when the delete succeeds.
                    boolean isFavouriteRemoved = bookmarkChecker.deleteBookmark(Integer.parseInt(postList.get(position).getId()));
                    if (isFavouriteRemoved) {
                        bookmarkCheck[0] = false;
                        Snackbar.make(v, R.string.bookmarked_removed, Snackbar.LENGTH_LONG).setAnchorView(R.id.chip_bottom_nav).show();

                        holder.postBookmark.setImageDrawable(context.getDrawable(R.drawable.ic_bookmark_not_filled));
                        holder.postBookmark.setColorFilter(Color.rgb(61, 61, 61));
                    }
                }
            }
        });
        // Row taps pass the post's fields as extras under the same keys as the other adapters; the
        // cast below requires an Activity context.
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
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.slide_up,R.anim.still);
            }
        });
    }

    /**
     * Counts the current, possibly filtered, contents of postList, not the full list.
     */
    @Override
    public int getItemCount() {
        return postList.size();
    }

    /**
     * The same Filter instance is returned every time.
     */
    @Override
    public Filter getFilter() {
        return verticalListFilter;
    }

    //Filters the full post list by post name
    private Filter verticalListFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<AllPost> filteredList = new ArrayList<>();

            // An empty or null query copies the whole full list, so clearing the search shows
            // every fetched post.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(verticalListFull);
            } else {
                // The query is lowercased with the default locale and trimmed, so "  News "
                // becomes "news" and matches "Breaking News Today"; a query of only spaces becomes
                // "", which every name contains.
                String filteredPattern = constraint.toString().toLowerCase().trim();
                for (AllPost post : verticalListFull) {
                    // Each post's name must be non-null, since it is lowercased without a check.
                    if (post.getName().toLowerCase().contains(filteredPattern))
                        filteredList.add(post);
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the UI thread; the clear and addAll change the caller's list,
            // and then the whole list is rebound.
            postList.clear();
            postList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    /**
     * Caches the row's image, bookmark icon and title views.
     */
    static class SearchViewHolder extends RecyclerView.ViewHolder {
        ImageView postImage, postBookmark;
        TextView postTitle;

        SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            postBookmark = itemView.findViewById(R.id.post_bookmark);
            postImage = itemView.findViewById(R.id.post_image);
            postTitle = itemView.findViewById(R.id.post_title);
        }
    }
}
