package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which the SDK 35 host
 * lacks; with it missing, WallpaperManager cannot load at all. This empty class lets it load.
 */
public final class WallpaperDescription {
}
