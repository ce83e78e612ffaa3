// Stand-in for runtimepermissionhandler's PermissionsApi (com.rajeefmk.runtimepermissionhandler),
// which is not served here: keeps the callback and tells it whether a request was granted. The
// activity's onRequestPermissionsResult must forward its results to onRequestPermissionsResult.
package com.rajeefmk.runtimepermissionhandler;

import android.content.pm.PackageManager;

public class PermissionsApi {

    /** Told the outcome of a permission request, by its request code. */
    public interface PermissionCallback {
        void onPermissionGranted(int requestCode);

        void onPermissionDenied(int requestCode);
    }

    private static final PermissionsApi INSTANCE = new PermissionsApi();

    private PermissionCallback callback;

    private PermissionsApi() {
    }

    public static PermissionsApi getInstance() {
        return INSTANCE;
    }

    public void setPermissionCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * Reports a request's results to the callback: granted when every permission was granted,
     * denied otherwise (an empty result is a cancelled request, so denied too).
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (callback == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            callback.onPermissionGranted(requestCode);
        } else {
            callback.onPermissionDenied(requestCode);
        }
    }
}
