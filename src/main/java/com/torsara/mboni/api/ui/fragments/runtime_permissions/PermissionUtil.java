/*
 * Static checks for Android runtime permissions: verifyPermissions reads an array of grant
 * results, and the hasSelfPermission overloads ask the system for the current grant state.
 */
package com.torsara.mboni.api.ui.fragments.runtime_permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public abstract class PermissionUtil {

    // Verify result grant permission

    public static boolean verifyPermissions(int[] grantResults) {
        // A single denial fails the whole check; an empty array has no denial and yields true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // check permissions grant MNC and above

    public static boolean hasSelfPermission(Context cxt, String [] permissions){
        // Below Android M, permissions are granted at install, so no check runs and true is
        // returned.
        if(isMNC()) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(cxt, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }
        return true;
    }

    /**
     * A version of {@link #hasSelfPermission(android.content.Context, String[])} for a single permission.
     */
    public static boolean hasSelfPermission(Context cxt, String permission){
        if(isMNC() && ActivityCompat.checkSelfPermission(cxt, permission) != PackageManager.PERMISSION_GRANTED)
            return false;
        return true;
    }

    // is MNC and above

    public static boolean isMNC(){
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }
}
