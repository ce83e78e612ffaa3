package com.zalvevia.android.Utils;

import android.Manifest;
import android.app.Activity;

import com.rajeefmk.runtimepermissionhandler.PermissionsApi;

/**
 * The runtime permissions the app asks for at start, and the hand-over of their results to the
 * permission library, which then calls the PermissionCallback that the activity registered.
 */
public final class PermUtils {

    private PermUtils() {
    }

    /**
     * Camera for the profile photo, storage for picking it from the gallery and for the library
     * downloads.
     */
    public static String[] getPermissionList() {
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * Call from the activity's onRequestPermissionsResult.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        PermissionsApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
