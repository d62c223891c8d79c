package com.solmeno.kardashian.gallery;

import android.app.Activity;
import android.content.Intent;

public final class ActivityUtils {

    /**
     * True when an installed app takes a picture through ACTION_ATTACH_DATA ("Set picture as").
     */
    public static boolean supportsAttachData() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !AndromoApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * True when the system has a wallpaper chooser to open.
     */
    public static boolean canOpenWallpaperChooser() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
    }

    public static void openWallpaperChooser(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
