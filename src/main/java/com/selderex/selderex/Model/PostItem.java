/*
 * Holds one post's title, image value, bookmark value and ID as mutable fields, with a getter and
 * a setter for each.
 */
package com.selderex.selderex.Model;

public class PostItem {
    private int postImage;
    private String postTitle;
    private int postBookmark;
    private int postID;

    /**
     * The arguments run title, image, bookmark, ID, which is not the field order, and the three
     * ints share one type, so swapped arguments still compile.
     */
    public PostItem (String postTitle, int postImage, int postBookmark, int postID) {
        this.postTitle = postTitle;
        this.postImage = postImage;
        this.postID = postID;
        this.postBookmark = postBookmark;
    }

    public int getPostID() {
        return postID;
    }

    public void setPostID(int postID) {
        this.postID = postID;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public int getPostImage() {
        return postImage;
    }

    public void setPostImage(int postImage) {
        this.postImage = postImage;
    }

    public int getPostBookmark() {
        return postBookmark;
    }

    public void setPostBookmark(int postBookmark) {
        this.postBookmark = postBookmark;
    }
}
