/*
 * Tells whether a package is installed by asking the package manager for its info, through one
 * instance created on the first getInstance call.
 */
package com.dratatec.ownengine;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.Keep;

@Keep
public class OwnUtilities {
    public static OwnUtilities Instance;

    public static OwnUtilities getInstance() {
        if (Instance == null) {
            Instance = new OwnUtilities();
        }
        return Instance;
    }

    public boolean isInstallApp(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra data; a missing package throws NameNotFoundException,
            // which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
