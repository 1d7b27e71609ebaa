/*
 * Holds one post, or one category, as the server's JSON maps onto it. The converter fills the
 * fields by their snake-case names, and the getters only return what was stored. Every value is a
 * String, including the numeric id and view count, so callers parse them where they need numbers.
 */
package com.selderex.selderex.Model;

/**
 * One post as the server sends it. A category from category/read.php fills only name and image.
 */
public class AllPost {
    /**
     * Held as text, so callers compare it with equals or parse it, as the tests do with "2".
     */
    private String id;
    private String name;
    private String date;
    private String category;
    private String author_id;
    private String author;
    private String image;
    /**
     * Text such as "12"; it is passed to the post screen as is and parsed only by callers that
     * need the number.
     */
    private String view_count;
    private String post_url;
    private String description;
    private String content;

    public AllPost(String id, String name, String date, String category, String author_id, String author, String image,
                   String view_count, String post_url, String description, String content) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.category = category;
        this.author_id = author_id;
        this.author = author;
        this.image = image;
        this.view_count = view_count;
        this.post_url = post_url;
        this.description = description;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getCategory() {
        return category;
    }

    public String getAuthorId() {
        return author_id;
    }

    public String getAuthor() {
        return author;
    }

    public String getImage() {
        return image;
    }

    public String getViewCount() {
        return view_count;
    }

    public String getPostUrl() {
        return post_url;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }
}
