package com.zalvevia.android.Models;

import io.realm.RealmObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A news post (Backendless table News), also kept in Realm. newsTime is the post time that the
 * list shows through getBlogTime().
 */
public class News extends RealmObject {

    private String objectId;
    private String newsTitle;
    private String newsArticle;
    private String newsImage;
    private Date newsTime;
    private Date created;

    public News() {
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsArticle() {
        return newsArticle;
    }

    public void setNewsArticle(String newsArticle) {
        this.newsArticle = newsArticle;
    }

    public String getNewsImage() {
        return newsImage;
    }

    public void setNewsImage(String newsImage) {
        this.newsImage = newsImage;
    }

    public void setNewsTime(Date newsTime) {
        this.newsTime = newsTime;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * newsTime as text, such as "Mar 5, 2019 02:30 PM"; "" when unset.
     */
    public String getBlogTime() {
        return asText(newsTime);
    }

    /**
     * A post or message date as the lists show it: month, day, year and 12-hour time in GMT, like
     * the app's other date labels. A null date gives "".
     */
    static String asText(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy hh:mm a");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(date);
    }
}
