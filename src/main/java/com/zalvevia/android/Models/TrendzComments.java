package com.zalvevia.android.Models;

import java.util.Date;

/**
 * A comment on a trend post (Backendless table TrendzComments, related to the post through its
 * "comments" column). commentedOn is the time shown, copied from created.
 */
public class TrendzComments {

    private String objectId;
    private String sender;
    private String commentText;
    private Date commentedOn;
    private Date created;

    public TrendzComments() {
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public void setCommentedOn(Date commentedOn) {
        this.commentedOn = commentedOn;
    }

    public Date getCreated() {
        return created;
    }

    public Date getCommentedOn() {
        return commentedOn;
    }
}
