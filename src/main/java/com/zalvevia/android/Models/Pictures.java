package com.zalvevia.android.Models;

import java.util.Date;

/**
 * One picture of an album (Backendless table Pictures).
 */
public class Pictures {

    private String pictureUrl;
    private Date created;

    public Pictures() {
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public Date getCreated() {
        return created;
    }
}
