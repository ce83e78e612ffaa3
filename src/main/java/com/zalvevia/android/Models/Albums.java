package com.zalvevia.android.Models;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A photo album (Backendless table Albums) with its related pictures. The pictures list is never
 * null: an album loaded without the "pictures" relation, or with none, gives an empty list.
 */
public class Albums {

    private String objectId;
    private String albumTitle;
    private Date created;
    private List<Pictures> pictures;

    public Albums() {
    }

    public String getObjectId() {
        return objectId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public Date getCreated() {
        return created;
    }

    public List<Pictures> getPictures() {
        if (pictures == null) {
            pictures = new ArrayList<>();
        }
        return pictures;
    }
}
