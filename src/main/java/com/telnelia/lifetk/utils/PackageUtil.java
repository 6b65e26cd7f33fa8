/*
 * Returns this app's own PackageInfo, including its version name, from the package manager.
 */
package com.telnelia.lifetk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {

    /**
     * 本应用的包信息（版本名等）
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is installed while it runs, so the checked exception is turned
            // into an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
