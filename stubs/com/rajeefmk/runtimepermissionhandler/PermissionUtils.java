// Stand-in for runtimepermissionhandler's PermissionUtils (com.rajeefmk.runtimepermissionhandler),
// which is not served here: checks permissions and asks for the missing ones.
package com.rajeefmk.runtimepermissionhandler;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * Returns true when every permission is already granted. Otherwise, when the context is an
     * activity, shows the rationale if the system says one is due, asks for the missing
     * permissions under requestCode, and returns false; the answer comes back through the
     * activity's onRequestPermissionsResult.
     */
    public static boolean hasPermission(Context context, String[] permissions, String rationale,
                                        int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            for (String permission : missing) {
                if (rationale != null
                        && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show();
                    break;
                }
            }
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
        return false;
    }
}
