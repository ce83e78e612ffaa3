// Stand-in for PickImage's PickResult (com.vansuita.pickimage), which is not served here: the
// picked image as a bitmap, or the error that stopped the pick.
package com.vansuita.pickimage.bean;

import android.graphics.Bitmap;

public class PickResult {

    private final Bitmap bitmap;
    private final Exception error;

    public PickResult(Bitmap bitmap, Exception error) {
        this.bitmap = bitmap;
        this.error = error;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Null when the pick succeeded. */
    public Exception getError() {
        return error;
    }
}
