/*
 * Checks each given permission against the activity and, when any is missing, asks the activity
 * for only the missing ones under the caller's request code.
 */
package com.quadania.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * @return true:权限都已获得 false：向activity申请缺少的权限
     */
    public static boolean checkPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> missingPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (missingPermissions.isEmpty()) {
            return true;
        }
        // False only means that a request was sent; the answer comes later to the activity's
        // permission callback with this requestCode.
        activity.requestPermissions(missingPermissions.toArray(new String[0]), requestCode);
        return false;
    }
}
