/*
 * Fixed answers and the system wallpaper screen for the wallpaper flow. The two chooser checks
 * always answer false. hasFallback asks the package manager whether any app takes
 * ACTION_SET_WALLPAPER, and showFallback starts that screen.
 */
package com.mivorio.dev771023.app944851;

import android.app.Activity;
import android.content.Intent;

/**
 * Answers the wallpaper path's checks: the path older Android takes, and the system's wallpaper
 * screen, shown where no app takes the ATTACH_DATA chooser.
 */
public final class FallbackHelper {
    private FallbackHelper() {
    }

    /**
     * Whether the photo index offers the copy to the ATTACH_DATA chooser below Android 2.3: it does
     * not; there the asset is streamed to WallpaperManager.
     */
    public static boolean canUseChooser() {
        return false;
    }

    /**
     * Whether the photo viewer offers the copy to the ATTACH_DATA chooser below Android 2.3: it does
     * not; there the asset is streamed to WallpaperManager.
     */
    public static boolean prefersSetAsIntent() {
        return false;
    }

    /** Tells whether the system's wallpaper screen is there to show instead. */
    public static boolean hasFallback() {
        // Uses the application context, so MivorioApplication must have been created before this
        // is called.
        return wallpaperScreen().resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }

    public static void showFallback(Activity activity) {
        // Call this only after hasFallback has answered true, because startActivity throws when no
        // activity takes the intent.
        activity.startActivity(wallpaperScreen());
    }

    private static Intent wallpaperScreen() {
        return new Intent(Intent.ACTION_SET_WALLPAPER);
    }
}
