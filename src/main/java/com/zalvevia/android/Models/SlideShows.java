/*
 * Two text fields, each with a getter and setter. Realm stores them under their field names and
 * builds instances through the public empty constructor.
 */
package com.zalvevia.android.Models;

import io.realm.RealmObject;

/**
 * A home-screen slide (Backendless table SlideShows), also kept in Realm.
 */
public class SlideShows extends RealmObject {

    private String imageTitle;
    private String imageUrl;

    public SlideShows() {
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
