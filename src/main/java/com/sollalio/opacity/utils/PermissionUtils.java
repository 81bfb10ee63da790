/*
 * Checks and requests the external-storage read and write permissions as a pair, through the
 * AndroidX compat helpers.
 */
package com.sollalio.opacity.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {
    /**
     * True only when both read and write are granted; either one missing gives false.
     */
    public static boolean hasStoragePermissions(Context context) {
        int readStoragePermissionCheckResult = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        int writeStoragePermissionCheckResult = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return readStoragePermissionCheckResult == PackageManager.PERMISSION_GRANTED &&
                (writeStoragePermissionCheckResult == PackageManager.PERMISSION_GRANTED);
    }

    public static void requestStoragePermissions(Context context) {
        // The cast needs an Activity context, otherwise ClassCastException; the result arrives in
        // that activity's onRequestPermissionsResult with request code 2.
        ActivityCompat.requestPermissions((Activity) context,
                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE },
                2);
    }
}
