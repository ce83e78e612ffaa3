package com.zalvevia.android.Models;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A trend post (Backendless table CampusTrendz) with its related comments and likes, whose counts
 * the list shows as text. The comment and like lists are never null. The post date is kept as a
 * date and read back as the text the list shows.
 */
public class CampusTrendz {

    private String objectId;
    private String trendz_title;
    private String trendz_text;
    private String trendz_post_image;
    private String commentsCount;
    private String likesCount;
    private Date trendzDate;
    private Date created;
    private List<TrendzComments> comments;
    private List<TrendzLikes> likes;

    public CampusTrendz() {
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getTrendz_title() {
        return trendz_title;
    }

    public void setTrendz_title(String trendz_title) {
        this.trendz_title = trendz_title;
    }

    public String getTrendz_text() {
        return trendz_text;
    }

    public void setTrendz_text(String trendz_text) {
        this.trendz_text = trendz_text;
    }

    public String getTrendz_post_image() {
        return trendz_post_image;
    }

    public void setTrendz_post_image(String trendz_post_image) {
        this.trendz_post_image = trendz_post_image;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(String likesCount) {
        this.likesCount = likesCount;
    }

    public void setTrendzDate(Date trendzDate) {
        this.trendzDate = trendzDate;
    }

    public Date getCreated() {
        return created;
    }

    /**
     * The date set with setTrendzDate, as text such as "Mar 5, 2019 02:30 PM"; "" when unset.
     */
    public String getTrendzDate() {
        return News.asText(trendzDate);
    }

    public List<TrendzComments> getComments() {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        return comments;
    }

    public List<TrendzLikes> getLikes() {
        if (likes == null) {
            likes = new ArrayList<>();
        }
        return likes;
    }
}
