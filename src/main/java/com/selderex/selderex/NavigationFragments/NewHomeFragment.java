/*
 * Shows the home feed as a paged list of posts and applies the stored light or dark theme.
 * onCreateView reads the isDarkModeOn preference, sets the status bar and night mode to match,
 * wires the theme and drawer buttons, and starts loading page 1. getPageData fetches the page
 * named by url, appends its posts to allPost, which the adapter also holds, and sets url to the
 * next page's address. A scroll listener, guarded by isLoading, asks for the next page when the
 * last post is fully visible. After the first successful load, pull to refresh clears the list and
 * starts again from page 1.
 */
package com.selderex.selderex.NavigationFragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.selderex.selderex.API.API;
import com.selderex.selderex.Adapter.VerticalListAdapter;
import com.selderex.selderex.MainActivity;
import com.selderex.selderex.Model.AllPost;
import com.selderex.selderex.Model.PostList;
import com.selderex.selderex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewHomeFragment extends Fragment {

    private RecyclerView verticalRecyclerView;
    private VerticalListAdapter adapter;
    private List<AllPost> allPost;
    private boolean isLoading = false;
    /**
     * Holds the address of the next page to fetch; null means the server gave no further page, and
     * getPageData then does nothing.
     */
    private String url = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    private ShimmerFrameLayout shimmerFrameLayout;
    private LinearLayoutManager verticalLayoutManager;
    private Toolbar toolbar;
    private ImageView darkModeButton, navDrawer;
    boolean checked = false;
    ProgressBar progressSpinner;

    public NewHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_home, container, false);

        toolbar = view.findViewById(R.id.toolbar_home);
        darkModeButton = view.findViewById(R.id.dark_mode);
        navDrawer = view.findViewById(R.id.nav_drawer_icon);
        ((AppCompatActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // This is read once, and the click listener below branches on the captured value, not on
        // the preference's current value. Example: with false stored, a click turns night mode on
        // and stores true.
        final boolean isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);

        if (isDarkModeOn) {
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.black));
            View decor = getActivity().getWindow().getDecorView();
            // ANDing with the inverted flag clears only the light-status-bar bit and keeps the
            // other flags, so light icons show on the black bar.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            darkModeButton.setImageResource(R.drawable.ic_light_mode);
        } else {
            // Assigning here sets this flag alone and replaces the other system UI flags, so dark
            // icons show on the white bar.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.white));
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            darkModeButton.setImageResource(R.drawable.ic_dark_mode);
        }

        darkModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDarkModeOn) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    editor.putBoolean("isDarkModeOn", false);
                    editor.apply();
                    darkModeButton.setImageResource(R.drawable.ic_dark_mode);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    editor.putBoolean("isDarkModeOn", true);
                    editor.apply();
                    darkModeButton.setImageResource(R.drawable.ic_light_mode);
                }
            }
        });

        navDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) Objects.requireNonNull(getActivity())).openDrawer();
            }
        });

        url = API.postListUrl + "posts/read_paging.php?page=1";

        verticalRecyclerView = view.findViewById(R.id.vertical_list);
        shimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);
        swipeRefreshLayout = view.findViewById(R.id.swipe_view);
        progressSpinner = view.findViewById(R.id.post_loading_spinner);
        // The adapter is given this same list object, so appends to and clears of allPost change
        // what it shows once it is notified.
        allPost = new ArrayList<>();
        adapter = new VerticalListAdapter(allPost, getContext());
        verticalLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        verticalRecyclerView.setLayoutManager(verticalLayoutManager);
        verticalRecyclerView.setAdapter(adapter);

        // Up to 10 scrolled-off item views are kept, so they come back without being rebound.
        verticalRecyclerView.setItemViewCacheSize(10);
        verticalRecyclerView.setDrawingCacheEnabled(true);
        verticalRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        verticalRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // isLoading lets one reach of the list end start only one fetch. Its response or
                // failure clears it again. After the last page (url null) nothing is fetched.
                if (!isLoading && url != null) {
                    // Example: with 20 posts loaded, the fetch starts when position 19 is fully
                    // visible. With no posts, both sides are -1, because NO_POSITION is -1.
                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == allPost.size() - 1) {
                        displayProgressBar();
                        getPageData();
                        // Setting the flag after the call is enough, because enqueue returns at
                        // once and Retrofit delivers its callbacks on the main thread, which is
                        // busy running this listener.
                        isLoading = true;
                    }
                }
            }
        });
        getPageData();
        return view;
    }

    private void getPageData() {

        if (url != null) {
            Call<PostList> call = API.getService().getPaginatedData(url);
            call.enqueue(new Callback<PostList>() {
                @Override
                public void onResponse(Call<PostList> call, Response<PostList> response) {

                    // No posts are added and url is kept, so a later scroll to the end can fetch
                    // this same page.
                    if (!response.isSuccessful()) {
                        isLoading = false;
                        hideProgressBar();
                        return;
                    }
                    PostList postList = response.body();
                    // Paging follows the link the server returns rather than counting pages, and a
                    // null link ends it.
                    url = postList.getNextPageUrl();
                    allPost.addAll(postList.getResponse().getAllPost());
                    // notifyDataSetChanged redraws every row, not only the appended ones.
                    adapter.notifyDataSetChanged();
                    isLoading = false;
                    shimmerFrameLayout.stopShimmer();
                    shimmerFrameLayout.setVisibility(View.GONE);
                    verticalRecyclerView.setVisibility(View.VISIBLE);
                    hideProgressBar();
                    swipeRefreshLayout.setRefreshing(false);
                    // This runs after each success, and setOnRefreshListener replaces any earlier
                    // listener, so only one is active; pull to refresh has no listener until the
                    // first page loads.
                    swipeToRefresh();
                }

                @Override
                public void onFailure(Call<PostList> call, Throwable t) {
                    // As for an error status: the next reach of the list end tries this page again.
                    isLoading = false;
                    hideProgressBar();
                }
            });
        }
    }

    private void swipeToRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!allPost.isEmpty()) {
                    // Clearing the list the adapter holds empties it without a notify; the
                    // recycler stays hidden until the response calls notifyDataSetChanged.
                    allPost.clear();
                }
                verticalRecyclerView.setVisibility(View.GONE);
                shimmerFrameLayout.setVisibility(View.VISIBLE);
                shimmerFrameLayout.startShimmer();
                // Page 1 is loaded again from the same server.
                url = API.postListUrl + "posts/read_paging.php?page=1";
                getPageData();
                // The refresh spinner stops at once, and the shimmer marks the reload instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void hideProgressBar() {
        progressSpinner.setVisibility(View.GONE);
    }

    private void displayProgressBar() {
        progressSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shimmer animation runs only while the fragment is resumed, and onPause stops it.
        shimmerFrameLayout.startShimmer();
    }

    @Override
    public void onPause() {
        super.onPause();
        shimmerFrameLayout.stopShimmer();
    }
}
