/*
 * Static helpers that hand links and images to the system: they open a web link in another app,
 * open one of this app's own screens from an in-app link, build the send-message intent, record a
 * shared-storage image in the MediaStore, and ask whether the wallpaper may be set. None of them
 * keeps state. The wallpaper check reads the context that MivorioApplication stores, so it needs
 * the application to have been created first.
 */
package com.mivorio.dev771023.app944851;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public final class AppUtils {
    private AppUtils() {
    }

    /** Opens the URL in another app; throws ActivityNotFoundException where none takes it. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity, such as the application's, start the
        // activity without failing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the screen that an in-app link names by its host, such as mivorio://Gallery197105; a
     * path, as in mivorio://Custompage883563/index.html, names the custom page's asset page.
     * Answers false where the app has no such screen.
     */
    public static boolean openInApp(Activity activity, Uri uri) {
        Intent intent = new Intent().setClassName(activity, activity.getPackageName() + "." + uri.getHost());
        String page = uri.getPath();
        if (page != null && !page.isEmpty()) {
            intent.putExtra("com.mivorio.dev771023.app944851.NAVIGATION_PAGE", page);
        }
        // Resolving first keeps startActivity from throwing for a host that names no declared
        // activity.
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /** The intent that sends a message to an sms: or smsto: link. */
    public static Intent createIntent(Uri uri, String scheme) {
        return new Intent(Intent.ACTION_SENDTO, uri);
    }

    /**
     * Records an image file of shared storage in the MediaStore and gives its content URI, or null.
     * From Android 10 the MediaStore refuses a file path and names the row's file itself, so the
     * file is given by folder and name and its bytes are written into the row's file.
     */
    public static Uri insertIntoMediaStore(ContentResolver resolver, File file) {
        ContentValues values = new ContentValues();
        // Below Android 10 the new row points at the existing file by its absolute path, and no
        // bytes are copied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // The file's folder becomes a subfolder of Pictures: /sdcard/Pictures/Album/a.jpg gives
        // the relative path Pictures/Album.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + file.getParentFile().getName());
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        // The copy fills the file that the MediaStore created for the new row.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            Files.copy(file.toPath(), out);
            return uri;
        } catch (IOException e) {
            // Removing the row after a failed copy leaves no empty image entry behind.
            resolver.delete(uri, null, null);
            return null;
        }
    }

    /** Tells whether this device keeps the app from setting the wallpaper. */
    public static boolean isWallpaperDisabled() {
        // isSetWallpaperAllowed needs Android 7, so older devices are taken as allowing the
        // wallpaper to be set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        // A device that does not support wallpapers and a policy that forbids setting one both
        // count as disabled.
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
