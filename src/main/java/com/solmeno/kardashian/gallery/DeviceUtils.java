package com.solmeno.kardashian.gallery;

import android.app.WallpaperManager;
import android.os.Build;

public final class DeviceUtils {

    /**
     * True where the device has no wallpaper or does not let this user set it.
     */
    public static boolean isWallpaperUnsupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
