/*
 * Reports whether the app currently holds the camera, storage read or storage write permission by
 * asking the package manager about the app's own package. Each method only checks; none of them
 * requests a permission.
 */
package com.evvefen.barcode.Reader.QRScanner.Utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionCenter {

    // check permissions

    public static boolean hasCameraPermission(Context context)
    {
        PackageManager pm=context.getPackageManager();
        // True only for PERMISSION_GRANTED; a denied result gives false.
        return pm.checkPermission(Manifest.permission.CAMERA,context.getPackageName())== PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasExternalStorageReadPermission(Context context)
    {
        PackageManager pm=context.getPackageManager();
        return pm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,context.getPackageName())== PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasExternalStorageWritePermission(Context context)
    {
        PackageManager pm=context.getPackageManager();
        return pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,context.getPackageName())== PackageManager.PERMISSION_GRANTED;
    }
}
