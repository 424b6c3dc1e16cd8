/*
 * A single shared instance. checkSelfPermissions reports granted at once when nothing is missing;
 * otherwise it stores the listener and requests only the missing permissions under code 101. The
 * activity has to pass its permission results into onPermissionResult, which clears the listener
 * and reports. Only one request can be pending, because a second request replaces the listener of
 * the first.
 */
package com.fennotix.iViewApp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: a request reports once, granted when all are granted, else denied.
 */
public class PermissionUtils {
    /** What a meeting needs. */
    public static final String[] PERMISSION_JOIN_MEETING = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /** What the app asks for on first launch. */
    public static final String[] PERMISSION_LIST = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int PERMISSION_REQUEST_CODE = 101;
    private static final PermissionUtils INSTANCE = new PermissionUtils();
    /**
     * Holds the listener of the one pending request; a newer request overwrites it.
     */
    private MtgPermissionListener mListener;

    public static PermissionUtils getInstance() {
        return INSTANCE;
    }

    public boolean checkIsPermissionGrantedForList(Activity activity, String[] permissions) {
        return denied(activity, permissions).isEmpty();
    }

    public void checkSelfPermissions(Activity activity, String[] permissions, MtgPermissionListener listener) {
        List<String> denied = denied(activity, permissions);
        if (denied.isEmpty()) {
            // On this path the listener gets every permission asked for.
            listener.onPermissionGranted(Arrays.asList(permissions));
            return;
        }
        mListener = listener;
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    public void onPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MtgPermissionListener listener = mListener;
        // Results with another code, or arriving when no request is pending, are ignored, so a
        // repeated delivery does nothing.
        if (requestCode != PERMISSION_REQUEST_CODE || listener == null) {
            return;
        }
        // The listener is cleared before the report so that each request reports only once.
        mListener = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no result counts as denied, as happens when an interrupted request
            // returns an empty grantResults. Example: [CAMERA, RECORD_AUDIO] with [GRANTED,
            // DENIED] gives a denied list of [RECORD_AUDIO].
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            // Here the list holds only the permissions just requested, the ones missing at check
            // time, not all that checkSelfPermissions was given.
            listener.onPermissionGranted(Arrays.asList(permissions));
        } else {
            listener.onPermissionDenied(denied);
        }
    }

    /**
     * No settings page is opened from here, so nothing comes back to check.
     */
    public void onBackActivityResult(Activity activity, int requestCode) {
    }

    /**
     * Missing permissions are returned in the order they were given.
     */
    private List<String> denied(Activity activity, String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

    public interface MtgPermissionListener {
        void onPermissionGranted(List<String> permissions);

        void onPermissionDenied(List<String> permissions);
    }
}
