/*
 * Says whether runtime permission requests apply on this device and whether every permission in a
 * list is already granted; getGalleryPermissions supplies the read and write storage pair to
 * check.
 */
package com.valretro.his_sick;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

/** Runtime permission checks for reading and saving results in external storage. */
public class PermissionUtil {

    /** Permissions are asked for at run time from API 23 on. */
    public boolean checkMarshMellowPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean verifyPermissions(Activity activity, String[] permissions) {
        // Stops at the first permission that is not granted; an empty array gives true.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public String[] getGalleryPermissions() {
        // A new array on each call, so a caller may change it freely.
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
