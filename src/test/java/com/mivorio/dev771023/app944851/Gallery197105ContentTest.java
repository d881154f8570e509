/*
 * Tests the photo viewer screen under Robolectric with helpers shared with Gallery197105Test, such
 * as start, grantStorage, wallpaperCopy and chosen. Each test opens the viewer at index 2 unless
 * it starts a screen of its own. Tests reach the live pages through the adapter's fragment
 * references and pick menu items by calling onOptionsItemSelected with a fake item, idling the
 * main looper afterwards.
 */
package com.mivorio.dev771023.app944851;

import static com.mivorio.dev771023.app944851.Gallery197105Test.PHOTOS;
import static com.mivorio.dev771023.app944851.Gallery197105Test.chosen;
import static com.mivorio.dev771023.app944851.Gallery197105Test.grantStorage;
import static com.mivorio.dev771023.app944851.Gallery197105Test.start;
import static com.mivorio.dev771023.app944851.Gallery197105Test.wallpaperCopy;
import static com.mivorio.dev771023.app944851.Gallery197105Test.withSecondPhotoEntryEmpty;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Gallery197105ContentTest {
    private ActivityController<Gallery197105_Content> controller;
    private Gallery197105_Content activity;

    /**
     * Passes the screen's resources through withSecondPhotoEntryEmpty once and keeps the result,
     * so every lookup sees the same altered resources.
     */
    public static class WithEmptyEntry extends Gallery197105_Content {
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
        // index_position chooses the page the viewer opens on.
        controller = start(Gallery197105_Content.class, new Intent().putExtra("index_position", 2));
        activity = controller.get();
    }

    private View page(int index) {
        // get() on a reference can come back empty, so tests read only pages that the pager still
        // keeps alive.
        Fragment fragment = activity.pagerAdapter.fragmentRefs.get(index).get();
        return fragment.getView();
    }

    private boolean captionShown(int index) {
        return page(index).findViewById(R.id.caption).getVisibility() == View.VISIBLE;
    }

    private void select(int itemId) {
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        // Idling lets any work the item posted finish before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensAtTheGivenIndexAndEachPageShowsItsPhotoTitleAndCaption() {
        assertEquals(2, activity.pager.getCurrentItem());
        View page = page(2);
        assertEquals("Ship", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A ship at sea (grey placeholder)", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        // A drawable on the current page shows that the photo was loaded, either from the cache or
        // by the task.
        assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());
        assertEquals("Jet", ((TextView) page(1).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void captionsItemTogglesEveryLivePageAndTheStateSurvivesRecreation() {
        // Pages 1 to 3 are the current page and the neighbours the pager keeps alive.
        select(R.id.captions);
        for (int i = 1; i <= 3; i++) {
            assertFalse(captionShown(i));
        }
        // Page 0 was not alive before recreation, so its hidden caption must come from the
        // screen's restored state.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(captionShown(0));
        assertFalse(captionShown(1));

        // Toggling again shows the captions on both pages.
        select(R.id.captions);
        assertTrue(captionShown(0));
        assertTrue(captionShown(1));
    }

    @Test
    public void setAsWallpaperFromTheMenuAsksForStorageThenOffersTheCurrentPhoto() {
        select(R.id.set_as_wallpaper);
        // The menu item first asks for storage with request code 2, before any copy is made.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Takes one started intent off the queue before the grant.
        shadowOf(activity).getNextStartedActivity();
        // Once storage is granted, the photo is copied to wallpaper.jpg and offered to the
        // ATTACH_DATA chooser.
        grantStorage(activity);
        assertTrue(wallpaperCopy("wallpaper.jpg").exists());
        chosen(activity, Intent.ACTION_ATTACH_DATA);
    }

    @Test
    public void shareFromTheMenuOffersTheCurrentPhotoThroughTheProvider() {
        select(R.id.share);
        Intent send = chosen(activity, Intent.ACTION_SEND);
        // The photo is shared as a content URI of the app's asset provider, built from ship.jpg's
        // asset path.
        assertEquals(Uri.parse("content://com.mivorio.dev771023.app944851.provider.FileAssetProvider/" + PHOTOS + "ship.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void longPressOnThePhotoOffersWallpaperAndShare() {
        // Granted up front, so the wallpaper item goes straight to the copy without asking.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View photo = page(2).findViewById(R.id.photo);
        // Item 0 sets the wallpaper and item 1 shares, so the share intent is the one started
        // last.
        for (int item = 0; item < 2; item++) {
            assertTrue(photo.performLongClick());
            shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The latest started comes first.
        chosen(activity, Intent.ACTION_SEND);
        chosen(activity, Intent.ACTION_ATTACH_DATA);
    }

    @Test
    public void anEmptyPhotoEntryIsNeitherSetAsWallpaperNorShared() {
        // Page 1 holds the emptied entry; even with storage granted, neither item starts an
        // activity.
        activity = start(WithEmptyEntry.class, new Intent().putExtra("index_position", 1)).get();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        select(R.id.set_as_wallpaper);
        select(R.id.share);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
