/*
 * Checks runtime permissions and, when one is missing, asks the user for it through MainActivity.
 * Each check method returns true at once if the permission is held or the device is below Android
 * M. Otherwise it starts a request with its own request code from PermissionsUtility and returns
 * false, leaving the answer to the activity's permission-result callback. getInstance hands out
 * one shared instance.
 */
package com.alnorio.flashalerts.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.alnorio.flashalerts.PermissionsUtility;
import com.alnorio.flashalerts.activity.MainActivity;

public class PermissionManager {

    private static PermissionManager instance;

    private PermissionManager() {
    }

    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Below API 23, permissions are granted at install time, so the check passes without asking.
     */
    private boolean hasPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only if the permission is already granted. Otherwise it starts a request and
     * returns false, and the outcome arrives later under MY_PERMISSIONS_REQUEST_CONTACT. The
     * context must be a MainActivity or the cast throws.
     */
    public boolean checkContactsPermission(Context context) {
        if (hasPermission(context, Manifest.permission.READ_CONTACTS)) {
            return true;
        } else {
            ActivityCompat.requestPermissions((MainActivity) context,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    PermissionsUtility.MY_PERMISSIONS_REQUEST_CONTACT);

            return false;
        }
    }
    /**
     * Same pattern as the contacts check, for phone state, using
     * MY_PERMISSIONS_REQUEST_COURSE_TELEPHONIC.
     */
    public boolean checkPhoneStatePermission(Context context) {
        if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return true;
        } else {
            ActivityCompat.requestPermissions((MainActivity) context,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    PermissionsUtility.MY_PERMISSIONS_REQUEST_COURSE_TELEPHONIC);

            return false;
        }
    }
    public boolean checkStoragePermission(Context context) {
        if (hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        } else {
            // Each check uses its own request code so the result handler can tell the requests
            // apart.
            ActivityCompat.requestPermissions((MainActivity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,},
                    PermissionsUtility.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

            return false;
        }
    }
    /**
     * A false result means a request has just been started, not that the user refused.
     */
    public boolean checkCameraPermission(Context context) {
        if (hasPermission(context, Manifest.permission.CAMERA)) {
            return true;
        } else {
            ActivityCompat.requestPermissions((MainActivity) context, new String[]{Manifest.permission.CAMERA,},
                    PermissionsUtility.MY_PERMISSIONS_REQUEST_CAMERA);

            return false;
        }
    }
}
