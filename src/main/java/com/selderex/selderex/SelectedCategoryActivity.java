/*
 * Shows the posts of one category passed in by the launching intent. The "category" extra sets the
 * header text and, wrapped in double quotes, is sent as the query to the post service, while the
 * "image" extra fills the header picture through Glide. A shimmer placeholder runs from onResume
 * until the response arrives; then it is stopped and hidden, and the list is shown with an adapter
 * built from the returned posts. A failed call or a response without a body shows a no-connection
 * toast and closes the screen.
 */
package com.selderex.selderex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.selderex.selderex.API.API;
import com.selderex.selderex.Adapter.VerticalListAdapter;
import com.selderex.selderex.Model.PostList;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textview.MaterialTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SelectedCategoryActivity extends AppCompatActivity {

    private MaterialTextView categoryName;
    /**
     * Category text from the "category" extra. onCreate uses it for the title and getData uses it
     * for the query, so it must be assigned before getData runs.
     */
    private String category;
    /**
     * Stays null until a response with a body arrives, because the adapter needs the returned post
     * list.
     */
    private VerticalListAdapter adapter;
    private RecyclerView categoryRecyclerView;
    private ShimmerFrameLayout shimmerFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_category);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setElevation(10);
        toolbar.setTitle("Category");
        collapsingToolbarLayout.setScrimsShown(true);
        setSupportActionBar(toolbar);

        initViews();

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The toolbar is visible only at two offsets: fully collapsed, or scrolled by
                // exactly the toolbar's measured height. At any other offset it is GONE. For
                // example, with a scroll range of 300 and a toolbar 150 high, offsets -300 and
                // -150 show it and -100 hides it.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    toolbar.setVisibility(View.VISIBLE);
                }
                else if (Math.abs(verticalOffset) == toolbar.getMeasuredHeight()) {
                    toolbar.setVisibility(View.VISIBLE);
                }
                else {
                    toolbar.setVisibility(View.GONE);
                }
            }
        });

        //setting the category for title
        Intent intent = getIntent();
        category = intent.getStringExtra("category");
        // Upper-cases only the first character, so "science" becomes "Science". A missing or empty
        // extra makes this line throw.
        String displayCategory = category.substring(0, 1).toUpperCase() + category.substring(1);
        categoryName.setText(displayCategory);

        //Put image
        putImage();

        // This only enqueues the request. The callback is delivered later, after onCreate returns,
        // so the layout manager set next is already in place when the adapter is attached.
        getData();
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    private void initViews() {
        /* we are using shimmering effect when the user first open the app or is loading the data from the API */
        categoryRecyclerView = findViewById(R.id.category_recycler_view);
        categoryRecyclerView.hasFixedSize();

        shimmerFrameLayout = findViewById(R.id.shimmer_view_container);

        categoryName = findViewById(R.id.postCategory);
    }

    private void putImage() {
        ImageView imageView = findViewById(R.id.category_image);
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.ic_launcher);
        String img_url = getIntent().getStringExtra("image");
        Glide.with(this).load(img_url).apply(options).into(imageView);
    }

    //loading the feeds
    private void getData() {
        // The category is sent with literal quote characters around it, so tech is queried as
        // "tech", quotes included.
        Call<PostList> call = API.getService().getPostByCategory("\"" + category + "\"");
        call.enqueue(new Callback<PostList>() {
            @Override
            public void onResponse(Call<PostList> call, Response<PostList> response) {
                PostList postList = response.body();
                // An error status has no body, and is shown as a failure.
                if (postList == null) {
                    // Wrapping the response in an HttpException sends an error status down the
                    // same toast-and-finish path as a network error.
                    onFailure(call, new HttpException(response));
                    return;
                }
                adapter = new VerticalListAdapter(postList.getResponse().getAllPost(), SelectedCategoryActivity.this);
                // The placeholder is stopped and hidden before the list is made visible, so the
                // two swap in one step.
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
                categoryRecyclerView.setVisibility(View.VISIBLE);
                categoryRecyclerView.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<PostList> call, Throwable t) {
                Toast.makeText(SelectedCategoryActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
                // Finishing returns the user to the previous screen rather than leaving the
                // shimmer running with no data.
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including after loading, when the shimmer container is already
        // GONE.
        shimmerFrameLayout.startShimmer();
    }

    @Override
    public void onPause() {
        super.onPause();
        shimmerFrameLayout.stopShimmer();
    }
}
