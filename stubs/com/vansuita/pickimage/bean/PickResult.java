// Stand-in for PickImage's PickResult (com.vansuita.pickimage), which is not served here: the
// picked image as a bitmap with its uri, or the error that stopped the pick.
package com.vansuita.pickimage.bean;

import android.graphics.Bitmap;
import android.net.Uri;

public class PickResult {

    private final Bitmap bitmap;
    private final Uri uri;
    private final Exception error;

    public PickResult(Bitmap bitmap, Uri uri, Exception error) {
        this.bitmap = bitmap;
        this.uri = uri;
        this.error = error;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The picked image's uri; null for a camera photo, which comes back only as a bitmap. */
    public Uri getUri() {
        return uri;
    }

    /** Null when the pick succeeded. */
    public Exception getError() {
        return error;
    }
}
