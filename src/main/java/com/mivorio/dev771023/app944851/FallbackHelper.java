package com.mivorio.dev771023.app944851;

import android.app.Activity;
import android.content.Intent;

/** Answers the wallpaper path's checks for the cases where no app takes the ATTACH_DATA chooser. */
public final class FallbackHelper {
    private FallbackHelper() {
    }

    /** Below Android 2.3 the asset is streamed to WallpaperManager instead of offered to a chooser. */
    public static boolean canUseChooser() {
        return false;
    }

    /** Below Android 2.3 the asset is streamed to WallpaperManager instead of offered to an app. */
    public static boolean prefersSetAsIntent() {
        return false;
    }

    /** Tells whether the system's wallpaper screen is there to show instead. */
    public static boolean hasFallback() {
        return wallpaperScreen().resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(wallpaperScreen());
    }

    private static Intent wallpaperScreen() {
        return new Intent(Intent.ACTION_SET_WALLPAPER);
    }
}
