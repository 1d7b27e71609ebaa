/*
 * Shows the posts the user has bookmarked. Bookmarked post IDs come from the local table through
 * BookmarkCheck: onCreateView reads them once so the empty view can show at once, and each
 * onResume reads them again. When any exist, onResume starts a shimmer and getData fetches the
 * full post list from the server. It keeps the posts whose ID is bookmarked and shows them through
 * a fresh BookmarkListAdapter. onResume and the response callback share bookmarksList, and the
 * callback reads it when the response arrives.
 */
package com.selderex.selderex.NavigationFragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.selderex.selderex.API.API;
import com.selderex.selderex.Adapter.BookmarkListAdapter;
import com.selderex.selderex.Data.BookmarkCheck;
import com.selderex.selderex.Model.AllPost;
import com.selderex.selderex.Model.PostList;
import com.selderex.selderex.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class BookmarkFragment extends Fragment {

    private View view;
    private RecyclerView bookmarkRecylerView;
    private LinearLayout bookmarkRecyclerViewEnclosed;
    private BookmarkListAdapter adapter;
    /**
     * Built without a post ID, so only getBookmarks and the methods that take an ID give
     * meaningful results.
     */
    private BookmarkCheck bookmarkFetch;
    private List<AllPost> postList;
    private List<AllPost> newPostList;
    private List<Integer> bookmarksList;
    private LinearLayout emptyViewsAnim;
    private ShimmerFrameLayout shimmerFrameLayout;

    public BookmarkFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bookmark, container, false);
        bookmarkRecylerView = view.findViewById(R.id.bookmark_recycler_view);
        bookmarkRecyclerViewEnclosed = view.findViewById(R.id.bookmark_recycler_view_enclose);
        shimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);
        bookmarkRecylerView.setHasFixedSize(true);
        bookmarkRecylerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyViewsAnim = view.findViewById(R.id.empty_view_animation);
        bookmarkFetch = new BookmarkCheck(getContext());
        bookmarksList = bookmarkFetch.getBookmarks();
        // When nothing is bookmarked, the list area is hidden and the empty view is shown before
        // any fetch; onResume makes the same check again.
        if (bookmarksList.size() == 0) {
            emptyViewsAnim.setVisibility(View.VISIBLE);
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
            bookmarkRecyclerViewEnclosed.setVisibility(View.GONE);
        }
        return view;
    }

    private void getData() {
        Call<PostList> call = API.getService().getPostList();
        call.enqueue(new Callback<PostList>() {
            @Override
            public void onResponse(Call<PostList> call, Response<PostList> response) {
                PostList postListResponse = response.body();
                // An error status has no body, and is shown as a failure.
                if (postListResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                postList = postListResponse.getResponse().getAllPost();
                // Each response fills a list of its own, so two fetches from quick resumes do not
                // add the same posts twice.
                newPostList = new ArrayList<>();
                // The outer loop runs over bookmarks and the inner one over posts, so the results
                // follow bookmark order. Example: bookmarks [7, 3] and post IDs "3", "5", "7" give
                // post 7 and then post 3, and a bookmarked ID missing from the server list is
                // dropped.
                for (int i = 0; i < bookmarksList.size(); i++) {
                    Log.d("Bookmarked Post Id", i + "/" + bookmarksList.get(i).toString());
                    for (int j = 0; j < postList.size(); j++) {
                        // The Integer from the list is unboxed against the parsed int, so values
                        // are compared; parseInt throws NumberFormatException for a non-numeric
                        // post ID.
                        if (bookmarksList.get(i) == Integer.parseInt(postList.get(j).getId())) {
                            // Matches go into newPostList, created fresh above for this response.
                            newPostList.add(new AllPost(postList.get(j).getId(), postList.get(j).getName(), postList.get(j).getDate(), postList.get(j).getCategory(),
                                    postList.get(j).getAuthorId(), postList.get(j).getAuthor(), postList.get(j).getImage(), postList.get(j).getViewCount(),
                                    postList.get(j).getPostUrl(), postList.get(j).getDescription(), postList.get(j).getContent()));
                        }
                    }
                }
                // A new adapter for each response replaces the previous one, so the list shows
                // only this response's matches.
                adapter = new BookmarkListAdapter(newPostList, getContext(), view);
                bookmarkRecylerView.setAdapter(adapter);
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
                bookmarkRecyclerViewEnclosed.setVisibility(View.VISIBLE);
                bookmarkRecylerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<PostList> call, Throwable t) {
                // The next return to this screen tries again.
                Toast.makeText(view.getContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
                // Only the shimmer is hidden here, and the list stays hidden as onResume left it.
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is hidden before the fetch so that old results do not show under the shimmer,
        // and onResponse makes it visible again.
        bookmarkRecyclerViewEnclosed.setVisibility(View.GONE);
        bookmarkRecylerView.setVisibility(View.GONE);
        Log.d("OnResume", "Resume chala ha");
        bookmarksList.clear();
        // getBookmarks returns a new list, so this reassignment replaces the contents, while the
        // clear above empties the previous list object.
        bookmarksList = bookmarkFetch.getBookmarks();
        Log.e("list size", String.valueOf(bookmarksList.size()));
        if (bookmarksList.size() == 0) {
            emptyViewsAnim.setVisibility(View.VISIBLE);
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
        } else {
            // A previous resume may have shown the empty view, so it is hidden again before
            // loading.
            emptyViewsAnim.setVisibility(View.GONE);
            shimmerFrameLayout.startShimmer();
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            getData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
