/*
 * Checks single runtime permissions and, when one is missing, asks the user for it through
 * MainActivity. Each public check method calls checkPermission. On a grant it returns true;
 * otherwise it fires requestPermissions with its own request code and returns false. The user's
 * answer arrives later in MainActivity.onRequestPermissionsResult, keyed by that code. Below API
 * 23 every check returns true without prompting. The class keeps no state, and getInstance hands
 * out one shared instance.
 */
package com.alnorio.flashalerts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.alnorio.flashalerts.activity.MainActivity;

public class PermissionsUtility {

    /**
     * Request codes 101 to 107 tell which prompt an answer belongs to; MainActivity acts on the
     * contact, SMS, telephonic, storage and camera codes and ignores the audio and location ones.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 101;
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 102;
    public static final int MY_PERMISSIONS_REQUEST_AUDIO_RECORD = 103;
    public static final int MY_PERMISSIONS_REQUEST_COURSE_LOCATION = 104;
    public static final int MY_PERMISSIONS_REQUEST_CONTACT = 105;
    public static final int MY_PERMISSIONS_REQUEST_SMS = 106;
    public static final int MY_PERMISSIONS_REQUEST_COURSE_TELEPHONIC = 107;


    private static PermissionsUtility permissionsUtility;

    private PermissionsUtility() {}

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static PermissionsUtility getInstance() {
        if (permissionsUtility == null) {
            permissionsUtility = new PermissionsUtility();
        }
        return permissionsUtility;
    }

    /**
     * The context must be a MainActivity because it is cast for the request; any other Context
     * type throws ClassCastException, but only when the permission is missing. A false result
     * means a prompt is now showing, not that access was refused.
     */
    public boolean checkContactPermission(Context context) {
        boolean result = false;
        if (!checkPermission(context, android.Manifest.permission.READ_CONTACTS)) {
            ActivityCompat.requestPermissions((MainActivity) context,
                    new String[]{android.Manifest.permission.READ_CONTACTS},
                    MY_PERMISSIONS_REQUEST_CONTACT);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Same pattern for RECEIVE_SMS, answered under request code 106.
     */
    public boolean checkSMSPermission(Context context) {
        boolean result = false;
        if (!checkPermission(context, android.Manifest.permission.RECEIVE_SMS)) {
            ActivityCompat.requestPermissions((MainActivity) context,
                    new String[]{android.Manifest.permission.RECEIVE_SMS},
                    MY_PERMISSIONS_REQUEST_SMS);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Same pattern for CALL_PHONE, answered under request code 107.
     */
    public boolean checkTelephonicPermission(Context context) {
        boolean result = false;
        if (!checkPermission(context, android.Manifest.permission.CALL_PHONE)) {

            ActivityCompat.requestPermissions((MainActivity) context,
                    new String[]{android.Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_COURSE_TELEPHONIC);

        } else {
            result = true;
        }
        return result;
    }


    /**
     * Same pattern for ACCESS_COARSE_LOCATION under code 104, whose answer MainActivity does not
     * act on.
     */
    public boolean checkCourseLocationPermission(Context context) {
        boolean result = false;
        if (!checkPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            ActivityCompat.requestPermissions((MainActivity) context,
                    new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSIONS_REQUEST_COURSE_LOCATION);
        } else {
            result = true;
        }
        return result;
    }


    /**
     * Same pattern for WRITE_EXTERNAL_STORAGE, answered under code 101.
     */
    public boolean checkStoragePermission(Context context) {
        boolean result = false;
        if (!checkPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions((MainActivity) context,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Same pattern for CAMERA, answered under code 102.
     */
    public boolean checkCameraPermission(Context context) {
        boolean result = false;
        if (!checkPermission(context, android.Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions((MainActivity) context,
                    new String[]{android.Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Same pattern for RECORD_AUDIO under code 103, which MainActivity does not act on.
     */
    public boolean checkAudioRecordPermission(Context context) {
        boolean result = false;
        if (!checkPermission(context, android.Manifest.permission.RECORD_AUDIO)) {

            ActivityCompat.requestPermissions((MainActivity) context,
                    new String[]{android.Manifest.permission.RECORD_AUDIO},
                    MY_PERMISSIONS_REQUEST_AUDIO_RECORD);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Returns true below API 23 without calling checkSelfPermission at all, or when the permission
     * is already granted. For example, on API 22 the check for CAMERA yields true whatever its
     * state.
     */
    private boolean checkPermission(Context context, String permission) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
}
