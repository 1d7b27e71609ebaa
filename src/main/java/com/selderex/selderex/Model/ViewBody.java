/*
 * Pairs a post ID with an increase count as two mutable ints; the constructor sets both, and each
 * has a getter and a setter.
 */
package com.selderex.selderex.Model;

public class ViewBody {
    private int post_id;
    private int increase_count;

    public ViewBody(int post_id, int increase_count) {
        this.post_id = post_id;
        this.increase_count = increase_count;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public int getIncrease_count() {
        return increase_count;
    }

    public void setIncrease_count(int increase_count) {
        this.increase_count = increase_count;
    }
}
