/*
 * Binds a list of posts to rows showing a title, a date and an image, and opens
 * DisplayPostActivity with the post's fields as extras when a row is tapped. The list is held by
 * reference, so the caller's later changes show once the adapter is notified.
 */
package com.selderex.selderex.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selderex.selderex.DisplayPostActivity;
import com.selderex.selderex.Model.AllPost;
import com.selderex.selderex.R;

import java.util.List;

public class VerticalListAdapter extends RecyclerView.Adapter<VerticalListAdapter.VerticalViewHolder> {

    private List<AllPost> verticalList;
    private Context context;

    public VerticalListAdapter(List<AllPost> verticalList, Context context) {
        this.verticalList = verticalList;
        this.context = context;
    }

    @NonNull
    @Override
    public VerticalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Uses vertical_list_row, a different row layout from the one the search and bookmark
        // adapters use.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vertical_list_row, parent, false);
        return new VerticalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VerticalViewHolder holder, int position) {
        final AllPost allPost = verticalList.get(position);
        holder.articleTitle.setText(verticalList.get(position).getName());
        holder.articleDate.setText(verticalList.get(position).getDate());
        // Only a placeholder is set; no error image is given for failed loads.
        Glide.with(context).load(verticalList.get(position).getImage()).placeholder(R.drawable.preloadimage).into(holder.articleImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The extras use the same keys as the search and bookmark adapters.
                Intent intent = new Intent(context, DisplayPostActivity.class);
                intent.putExtra("id", allPost.getId());
                intent.putExtra("category", allPost.getCategory());
                intent.putExtra("name", allPost.getName());
                intent.putExtra("count", allPost.getViewCount());
                intent.putExtra("author", allPost.getAuthor());
                intent.putExtra("content", allPost.getContent());
                intent.putExtra("date", allPost.getDate());
                intent.putExtra("slug", allPost.getPostUrl());
                intent.putExtra("image", allPost.getImage());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity context, but
                // the cast below still requires the context to be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Logs the view count under a fixed debug tag on each tap.
                Log.d("This is post count", allPost.getViewCount());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.still);
            }
        });
    }

    /**
     * Counts the list as it is now, since the list is not copied.
     */
    @Override
    public int getItemCount() {
        return verticalList.size();
    }

    /**
     * Caches the row's title, date, image and container views by id, so binding avoids repeated
     * lookups.
     */
    static class VerticalViewHolder extends RecyclerView.ViewHolder {
        TextView articleTitle, articleDate;
        ImageView articleImage;
        ConstraintLayout container;

        VerticalViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            articleImage = itemView.findViewById(R.id.article_image);
            articleTitle = itemView.findViewById(R.id.article_title);
            articleDate = itemView.findViewById(R.id.article_date);
        }
    }
}
