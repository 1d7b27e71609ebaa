package com.selderex.selderex.Model;

import java.util.List;

/**
 * A server answer: a list of posts (or categories) under response, the full address of the next
 * page (null after the last), or the single post that read_slug finds.
 */
public class PostList {
    private Response response;
    private String next_page_url;
    private AllPost post;

    public Response getResponse() {
        return response;
    }

    public String getNextPageUrl() {
        return next_page_url;
    }

    public AllPost getPost() {
        return post;
    }

    public static class Response {
        private List<AllPost> all_post;

        public List<AllPost> getAllPost() {
            return all_post;
        }
    }
}
