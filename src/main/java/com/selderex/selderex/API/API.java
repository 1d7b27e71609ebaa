package com.selderex.selderex.API;

import android.os.Handler;
import android.os.Looper;

import com.selderex.selderex.Model.PostList;
import com.selderex.selderex.Model.PostUrl;
import com.selderex.selderex.Model.ViewBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class API {

    private static PostService postService;
    /**
     * Retrofit rejects a base URL that does not end in "/", and the relative paths below are
     * resolved against it. The system property selderex.api points the app at another server.
     */
    public static final String postListUrl = System.getProperty("selderex.api", "https://news.example/api/v1/");

    public interface PostService {
        @GET("posts/read")
        Call<PostList> getPostList();

        @GET("posts/read_one.php")
        Call<PostList> getPostById(@Query("id") int id);

        @POST("posts/update_views")
        Call<ViewBody> incrementViews(@Body ViewBody body);

        @POST("posts/read_slug")
        Call<PostList> postSlug(@Body PostUrl url);

        @GET("posts/read_category.php")
        Call<PostList> getPostByCategory(@Query("category") String category);

        @GET
        Call<PostList> getPaginatedData(@Url String url);

        @GET("category/read.php")
        Call<PostList> getAllCategory();
    }

    /**
     * Builds the Retrofit service on the first call and returns that same instance on every later
     * call.
     */
    public static PostService getService() {
        if (postService == null) {
            // Callbacks run on the main looper, as Retrofit's Android platform does on a device.
            postService = new Retrofit.Builder().baseUrl(postListUrl).callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create()).build().create(PostService.class);

        }
        return postService;
    }
}
