/*
 * Tests of the pieces the app joins through its manifest: the asset content provider, the Glide
 * module and the grid view class that detaches its adapter. The provider is reached only through
 * the application's ContentResolver by URI, the way another app would reach it. The test then
 * checks both its metadata cursor and the stream it opens. The last test builds the grid screen
 * and removes its RecyclerView from the window.
 */
package com.mivorio.dev771023.app944851;

import static com.mivorio.dev771023.app944851.Gallery197105Test.PHOTOS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class JoinedPartsTest {
    /**
     * Authority prefix; the asset path follows it unchanged.
     */
    private static final String PROVIDER = "content://com.mivorio.dev771023.app944851.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void theProviderServesASharedPhotoToOtherApps() throws Exception {
        Uri uri = Uri.parse(PROVIDER + PHOTOS + "tank.jpg");
        byte[] photo;
        try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + "tank.jpg")) {
            photo = asset.readAllBytes();
        }
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // Column order is fixed, so indexes 0 to 2 below read the name, size and MIME type.
            assertArrayEquals(new String[] { "_display_name", "_size", "mime_type", "_data" }, cursor.getColumnNames());
            assertTrue(cursor.moveToFirst());
            assertEquals("tank.jpg", cursor.getString(0));
            // The size equals the asset's byte length.
            assertEquals(photo.length, cursor.getLong(1));
            assertEquals("image/jpeg", cursor.getString(2));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        try (InputStream shared = resolver.openInputStream(uri)) {
            assertArrayEquals(photo, shared.readAllBytes());
        }
    }

    @Test
    public void theProviderFailsForAMissingPhotoAndLeavesOutItsSize() {
        Uri uri = Uri.parse(PROVIDER + PHOTOS + "missing.jpg");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // For a missing asset the _size column is dropped rather than filled in, and the other
            // columns keep their order.
            assertArrayEquals(new String[] { "_display_name", "mime_type", "_data" }, cursor.getColumnNames());
        }
        try {
            resolver.openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // The resolver's failure message names the URI it could not open.
            assertEquals("Unable to open " + uri, e.getMessage());
        }
    }

    @Test
    public void glideFindsTheModuleThroughTheManifestAndDecodesArgb8888() {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // getDecodeFormat is not public, so it is read by reflection.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.callInstanceMethod(glide, "getDecodeFormat"));
    }

    @Test
    public void thePhotoGridDropsItsAdapterWhenItLeavesTheWindow() {
        Gallery197105 activity = Robolectric.buildActivity(Gallery197105.class).setup().get();
        DetachingRecyclerView grid = activity.findViewById(R.id.recycler);
        assertNotNull(grid.getAdapter());
        ((ViewGroup) grid.getParent()).removeView(grid);
        assertNull(grid.getAdapter());
    }
}
