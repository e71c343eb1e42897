package com.zalrivan.watches.a8955.project_tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions. A denied permission is reported with its index in {@link #PERMISSIONS} (0-8);
 * 100 is the request for all of them.
 */
public class PermissionUtils {
    private static final int CODE_MULTI_PERMISSION = 100;

    // The order of StartActivity's hints, codes 0-8.
    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * Asks for the permissions not yet granted. When all are granted already, the activity's
     * onRequestPermissionsResult runs at once with every permission granted, so callers that move on
     * from there always do.
     */
    public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            int[] results = new int[PERMISSIONS.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(CODE_MULTI_PERMISSION, PERMISSIONS.clone(), results);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]),
                    CODE_MULTI_PERMISSION);
        }
    }

    /**
     * For the request 100: reports 100, then the code (0-8) of each permission that was denied.
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        if (requestCode != CODE_MULTI_PERMISSION) {
            return;
        }
        grant.onPermissionGranted(CODE_MULTI_PERMISSION);
        List<String> all = Arrays.asList(PERMISSIONS);
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                grant.onPermissionGranted(all.indexOf(permissions[i]));
            }
        }
    }
}
