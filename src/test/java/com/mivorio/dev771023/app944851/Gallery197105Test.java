/*
 * Robolectric tests of the photo grid screen Gallery197105. Each test starts with a fresh activity
 * from setUp and drives its cells by click or by long-press. The tests then check what the screen
 * started, wrote to storage, set as wallpaper or toasted. The static helpers are shared with
 * JoinedPartsTest, which reuses PHOTOS. Decoding is forced onto the calling thread so thumbnails
 * exist before any assertion reads them.
 */
package com.mivorio.dev771023.app944851;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Gallery197105Test {
    /**
     * Asset folder that holds the photos; it is the prefix for both the asset paths and the
     * provider URIs checked below.
     */
    static final String PHOTOS = "Gallery197105/gallery_944851_771023_197105/";

    private Gallery197105 activity;

    /** Starts the screen with the photos decoded at once, instead of on a pool thread. */
    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // Makes AsyncTask work run inline on the caller, so decoding finishes during setup rather
        // than on a background pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Drains the main looper so results posted back from the tasks reach the grid before the
        // controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The app's resources with the second entry of Gallery197105_photo_files left empty. */
    static Resources withSecondPhotoEntryEmpty(Resources real) {
        // Wraps the real assets, metrics and configuration, so only getStringArray differs from
        // the app's own resources.
        return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                String[] entries = super.getStringArray(id);
                if (id == R.array.Gallery197105_photo_files) {
                    // Only the photo list is altered; every other array id passes through
                    // unchanged.
                    entries[1] = new String();
                }
                return entries;
            }
        };
    }

    /**
     * Activity under test for the empty-entry case; it caches its wrapper so every getResources
     * call sees the same altered resources.
     */
    public static class WithEmptyEntry extends Gallery197105 {
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                resources = withSecondPhotoEntryEmpty(super.getResources());
            }
            return resources;
        }
    }

    @Before
    public void setUp() {
        activity = start(Gallery197105.class, null).get();
    }

    /**
     * Returns null for a position that is not laid out, so the tests rely on all four cells being
     * on screen.
     */
    private View cell(int position) {
        return activity.recyclerView.getLayoutManager().findViewByPosition(position);
    }

    /** Long-presses the cell and picks the context menu's item of that index. */
    private void longPress(int position, int menuIndex) {
        // performLongClick returns true only when a listener handled the press, which here opens
        // the context menu.
        assertTrue(cell(position).performLongClick());
        // The context menu is read as a framework AlertDialog and its row is clicked by index: 0
        // is set as wallpaper and 1 is share.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(items).performItemClick(menuIndex);
        // Lets the menu action's posted work run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File wallpaperCopy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Military Wallpapers/" + name);
    }

    /**
     * Grants the permission in the shadow and then delivers the result by hand with request code
     * 2, which the test below asserts the activity uses.
     */
    static void grantStorage(Activity activity) {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, new String[] { WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_GRANTED });
    }

    /**
     * Unwraps the chooser the activity started and checks the action of the intent inside it, so
     * callers assert on the real payload.
     */
    static Intent chosen(Activity activity, String action) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, intent.getAction());
        return intent;
    }

    @Test
    public void gridShowsOneDecodedSquareThumbnailPerPhotoWithSpacing() {
        RecyclerView recycler = activity.recyclerView;
        // Four photos, so four cells.
        assertEquals(4, recycler.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            ImageView thumbnail = cell(i).findViewById(R.id.thumbnail);
            BitmapDrawable drawable = (BitmapDrawable) thumbnail.getDrawable();
            // Every thumbnail is decoded to 96 pixels wide, and the cell's layout keeps it square.
            assertEquals(96, drawable.getBitmap().getWidth());
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
        }
        float density = activity.getResources().getDisplayMetrics().density;
        // The gap between neighbours is 4 dp rounded to pixels; at density 1.5 that is
        // Math.round(6.0), or 6 px.
        assertEquals(Math.round(4 * density), cell(1).getLeft() - cell(0).getRight());
    }

    @Test
    public void tapOpensTheViewerAtThatIndex() {
        cell(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery197105_Content.class.getName(), intent.getComponent().getClassName());
        // A missing extra would read as the default -1.
        assertEquals(2, intent.getIntExtra("index_position", -1));
    }

    @Test
    public void setAsWallpaperAsksForStorageThenCopiesThePhotoAndOffersIt() throws Exception {
        // Without the storage grant, the first press only requests permission, with code 2.
        longPress(1, 0);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Discards the first started activity so that chosen() below reads the chooser sent after
        // the grant.
        shadowOf(activity).getNextStartedActivity();

        grantStorage(activity);
        // The first copy is named wallpaper.jpg; the later press below must produce wallpaper1.jpg
        // instead of overwriting it.
        File copy = wallpaperCopy("wallpaper.jpg");
        try (InputStream asset = activity.getAssets().open(PHOTOS + "jet.jpg")) {
            // The second cell's photo is jet.jpg, copied byte for byte.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        Intent attach = chosen(activity, Intent.ACTION_ATTACH_DATA);
        assertEquals("image/*", attach.getType());
        // The attach intent's URI resolves to the same bytes as the copy on disk.
        try (InputStream recorded = activity.getContentResolver().openInputStream(attach.getData())) {
            assertArrayEquals(Files.readAllBytes(copy.toPath()), recorded.readAllBytes());
        }

        // Once granted, a second request asks nothing and makes a new copy.
        longPress(1, 0);
        assertTrue(wallpaperCopy("wallpaper1.jpg").exists());
        chosen(activity, Intent.ACTION_ATTACH_DATA);
    }

    @Test
    public void withNoAppToTakeItTheWallpaperIsSetDirectlyAndTheChangeIsToasted() throws Exception {
        // With checkActivities on, starting an intent that no activity resolves fails, which
        // drives the screen to its fallback path.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        longPress(0, 0);
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The toast comes only once the wallpaper-changed broadcast arrives, not from the set call
        // itself.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoAppToTakeItTheSystemWallpaperScreenIsShownWhereThereIsOne() {
        ResolveInfo screen = new ResolveInfo();
        screen.activityInfo = new ActivityInfo();
        screen.activityInfo.packageName = "android";
        screen.activityInfo.name = "WallpaperPicker";
        // Registers a resolver for ACTION_SET_WALLPAPER, so the fallback can find the system
        // screen.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), screen);
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        longPress(0, 0);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        // No bitmap was set, which shows the system screen is preferred over setting the wallpaper
        // directly.
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void storageRationaleIsShownFirstWhereAndroidWantsOne() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        longPress(0, 0);
        // No permission request is made until the rationale dialog is accepted.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The rationale is a support-library dialog, unlike the framework one used for the context
        // menu.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void shareOffersThePhotoThroughTheProvider() {
        longPress(3, 1);
        Intent send = chosen(activity, Intent.ACTION_SEND);
        // The fourth photo, helicopter.jpg, is shared through the asset provider's content URI
        // rather than as a file path.
        assertEquals(Uri.parse("content://com.mivorio.dev771023.app944851.provider.FileAssetProvider/" + PHOTOS + "helicopter.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void anEmptyPhotoEntryIsNeitherSetAsWallpaperNorShared() {
        // Replaces the activity from setUp with one whose second photo entry is empty.
        activity = start(WithEmptyEntry.class, null).get();
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        longPress(1, 0);
        longPress(1, 1);
        // Neither menu action started anything or set a wallpaper for the empty entry.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
