package com.zalvevia.android.Models;

import java.util.Date;

/**
 * A like of a trend post (Backendless table TrendzLikes, related to the post through its "likes"
 * column). postId names the post; ownerId is the system column of the user who saved it.
 */
public class TrendzLikes {

    private String objectId;
    private boolean liked;
    private String postId;
    private String ownerId;
    private Date created;

    public TrendzLikes() {
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
