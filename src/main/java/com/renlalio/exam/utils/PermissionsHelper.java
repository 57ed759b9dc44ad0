package com.renlalio.exam.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the dangerous permissions the app uses: external storage, where update packages are
 * downloaded.
 */
public class PermissionsHelper {
    private static final String TAG = "PermissionsHelper";

    /**
     * Matched in onRequestPermissionsResult. It must differ from the activity's other request
     * codes.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 100;

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Requests the permissions not granted yet. Does nothing when all are granted.
     */
    public static void requestPermissions(Activity activity) {
        // Only missing permissions are collected, so the dialog lists nothing already granted.
        List<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // The answer arrives later in the activity's onRequestPermissionsResult with this
            // request code.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]),
                    REQUEST_CODE_PERMISSIONS);
        }
    }

    /**
     * Handles the answer to {@link #requestPermissions(Activity)}. Results for other request
     * codes are ignored. Returns true when every permission asked for was granted.
     */
    public static boolean onRequestPermissionsResult(Activity activity, int requestCode,
            String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return false;
        }
        // An empty result array counts as not granted.
        boolean allGranted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                // permissions and grantResults are parallel arrays.
                SimpleLog.d(TAG, "permission denied: " + permissions[i]);
            }
        }
        return allGranted;
    }
}
