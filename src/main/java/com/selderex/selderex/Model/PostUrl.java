package com.selderex.selderex.Model;

/**
 * The body of read_slug: the slug of the post asked for.
 */
public class PostUrl {
    private String slug;

    public PostUrl(String slug) {
        this.slug = slug;
    }
}
