/*
 * Shows a grid, or a list, of photo thumbnails bundled as app assets, opens a detail screen when
 * one is tapped, and offers a long-press menu to set a photo as wallpaper or share it. The
 * wallpaper path runs from onContextItemSelected through a storage permission check (and
 * onRequestPermissionsResult when asked) into setAsWallpaper. That method copies the asset into
 * the public Pictures folder, looks up or inserts a MediaStore content URI, and starts an
 * attach-data chooser; it calls WallpaperManager.setStream directly on older platforms without a
 * chooser, or when no activity can handle the chooser. The wallpaperPending flag is shared between
 * setAsWallpaper and a receiver registered in onCreate and unregistered in onDestroy, which shows
 * the success toast. The same position indexes the thumbnail array read by PhotoAdapter and the
 * file array read by getPhotoAssetPath.
 */
package com.mivorio.dev771023.app944851;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity is also the OnItemClickListener handed to its PhotoAdapter, so taps on a thumbnail
 * come back to onPhotoClicked.
 */
public class Gallery197105 extends MivorioActivity implements OnItemClickListener {
    /**
     * Context menu group ids: onCreateContextMenu adds items under these groups with the adapter
     * position as the item id, and onContextItemSelected switches on the group to pick the action.
     */
    private static final int CONTEXT_MENU_WALLPAPERS = 1;
    private static final int CONTEXT_MENU_SHARE = 3;

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Position saved while a storage permission request is in flight, because
     * onRequestPermissionsResult does not carry it back.
     */
    private int pendingItemPosition;
    /**
     * Set just before a direct WallpaperManager.setStream call; cleared by the receiver once the
     * change broadcast arrives, or when setting fails.
     */
    private boolean wallpaperPending = false;
    PhotoAdapter adapter;
    /**
     * Thumbnail edge length and column count are both computed in onCreate from the display width.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects the grid layout with spacing decoration; 0 or any other value gives a vertical
     * list.
     */
    private int layoutStyle = 1;

    /**
     * Method which prepares a file that is an asset into a URI that can be directly used
     *
     * @param item         - The asset item to get the URI for
     * @param forWallpaper - This is for the phone's wallpaper
     * @return the URI representing the file
     */
    private Uri prepareWallpaperUri(int item, boolean forWallpaper) {
        // Check that valid input was received
        String assetFileName = getPhotoAssetPath(item);
        // An empty path means the array entry at this position is empty, so there is nothing to
        // copy.
        if (assetFileName == "") {
            return null;
        }

        Uri fileToShareUri = Uri.parse(assetFileName);
        if (fileToShareUri == null)
            return null;

        // Get a prefix we will use for the filename
        String pathName = fileToShareUri.getLastPathSegment();
        // The extension keeps its dot, so an asset named sea.png gives .png.
        String extension = pathName.substring(pathName.lastIndexOf("."));

        String prefix;
        // For wallpaper the target name is the fixed prefix plus the asset's extension, e.g.
        // wallpaper.png, and uniqueFileUri adds a number if that name is taken.
        if (forWallpaper) {
            if (pathName != null && !"".equals(pathName)) {
                prefix = "wallpaper";
                extension = pathName.substring(pathName.lastIndexOf("."));
            } else {
                prefix = "wallpaper";
                extension = ".jpg";
            }
        } else {
            if (pathName != null && !"".equals(pathName)) {
                prefix = pathName;
            } else {
                prefix = "image";
                extension = ".jpg";
            }
        }

        File newFileDirectory = null;
        // From API 8 the public Pictures directory comes from the platform; before that the same
        // path is built by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            newFileDirectory = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "Military Wallpapers");
        } else {
            newFileDirectory = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "Pictures" + File.separator + "Military Wallpapers");
        }
        // Creates the folder, including any missing parents, the first time a photo is saved.
        if (!newFileDirectory.exists()) {
            newFileDirectory.mkdirs();
        }

        // Find a unique file name and return a file:// URI we can use
        String fileUri = newFileDirectory.getAbsolutePath();
        if (fileUri != null) {
            fileUri = uniqueFileUri(fileUri, prefix, extension);
        }
        Uri newFileUri = null;
        File newFile = null;
        if (fileUri != null) {
            newFileUri = Uri.parse(fileUri);
            if (newFileUri != null) {
                newFile = new File(newFileUri.getPath());
            }
        }

        // If we now have a file name then copy our asset to it
        if (newFile != null) {
            try {
                // AssetManager.openFd throws for assets stored compressed in the package. The
                // IOException is logged and any partial copy deleted, and the URI is still
                // returned, so callers must check that the file exists.
                copyAssetToFile(getResources().getAssets().openFd(assetFileName), newFile);

                // Inform the media scanner about the new file so that it can be used right away
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri);
                sendBroadcast(intent);
            } catch (IOException e) {
                e.printStackTrace();
                newFile.delete();
            }
        }

        return newFileUri;
    }

    /**
     * Returns a unique file name in the provided directory using the provided file name prefix and suffix.
     * If a file already exists with prefix+suffix, then the prefix is appended with a version number to
     * ensure uniqueness.
     *
     * @param directory the directory where the file will be created.
     * @param prefix    The prefix of the file name.
     * @param suffix    The suffix of the file name which will be used as the extension.
     * @return the name of a unique file under the provided directory
     */
    private static String uniqueFileUri(String directory, String prefix, String suffix) {
        // Tries prefix+suffix first, then prefix1+suffix, prefix2+suffix and so on, e.g. with
        // wallpaper.jpg and wallpaper1.jpg present it returns .../wallpaper2.jpg.
        String newFileName = prefix + suffix;
        File newFile = new File(directory, newFileName);
        int index = 0;

        // Only checks names; it creates no file, so the name is only reserved once the caller
        // writes to it.
        while (newFile.exists()) {
            index++;
            newFileName = prefix + index + suffix;
            newFile = new File(directory, newFileName);
        }
        return "file://" + directory + File.separator + newFileName;
    }

    /**
     * Copies the contents of an asset to a file
     *
     * @param assetFileDescriptor - The descriptor for the asset
     * @param file                - The file to write the asset to
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Copies in 8 KB chunks rather than loading the whole image into memory.
            byte[] buff = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            int len;
            // read returns -1 at end of stream; only len bytes are written so the last partial
            // chunk is not padded.
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output flushes any bytes still held in its buffer, so the file
            // is complete only after this block runs.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a gallery position to an asset path inside the gallery folder; position must be within
     * the file array, and an empty entry yields "", which callers treat as no photo.
     */
    private String getPhotoAssetPath(int position) {
        String[] fileNames = getResources().getStringArray(R.array.Gallery197105_photo_files);
        String assetFileName = "";
        if (!"".equals(fileNames[position])) {
            assetFileName = "Gallery197105/gallery_944851_771023_197105/" + fileNames[position];
        }
        return assetFileName;
    }

    /**
     * Sets the wallpaper based on the position of the photo in the gallery
     *
     * @param position - The position in the gallery to set as the wallpaper
     */
    private void setAsWallpaper(int position) {
        // The whole method does nothing when wallpaper setting is disabled for the app.
        if (wallpaperEnabled) {
            // The chooser path is used from Gingerbread on, or on older platforms when
            // FallbackHelper allows a chooser; otherwise the else branch sets the wallpaper
            // directly from the asset stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && FallbackHelper.canUseChooser())) {
                if (wallpaperEnabled) {
                    String assetFileName = getPhotoAssetPath(position);
                    if (assetFileName != "") {
                        Uri newFileUri = null;
                        File newFile = null;

                        // Copies the asset out with the wallpaper prefix; the returned URI can
                        // point at a file that failed to copy, which the exists check below
                        // accounts for.
                        newFileUri = prepareWallpaperUri(position, wallpaperEnabled);
                        newFile = new File(newFileUri.getPath());

                        String path = newFile.getAbsolutePath();

                        // Get the content uri for the file
                        Uri uriForFile = null;
                        {
                            // The media store returns a result if the file is already in there
                            Cursor c = getContentResolver().query(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[] {
                                            BaseColumns._ID
                                    },
                                    MediaStore.Images.Media.DATA + "=? ",
                                    new String[] {
                                            path
                                    }, null);
                            if (c != null && c.moveToFirst()) {
                                int idColumnIndex = c.getColumnIndex(BaseColumns._ID);
                                int id = c.getInt(idColumnIndex);
                                // Builds the item URI from the row id, e.g. id 42 gives the
                                // external images URI with /42 appended.
                                uriForFile = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                            } else {
                                // Inserts a row only when the copy really exists, so a failed copy
                                // leaves uriForFile null and no chooser is shown.
                                if (newFile.exists()) {
                                    // Insert it if it does not exist, but the file is there
                                    uriForFile = AppUtils.insertIntoMediaStore(getContentResolver(), newFile);
                                }
                            }
                            if (c != null) {
                                c.close();
                            }
                        }

                        if (uriForFile != null) {
                            // ACTION_ATTACH_DATA with an image type lets the user choose an app
                            // that uses the image, such as a wallpaper setter; the read/write
                            // grant flags extend access to that app.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uriForFile, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                            // The chooser is started as a new task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                if (FallbackHelper.hasFallback()) {
                                    FallbackHelper.showFallback(this);
                                } else {
                                    try {
                                        if (assetFileName != "") {
                                            // The flag is raised before setStream so the
                                            // wallpaper-change broadcast that follows finds it set
                                            // and shows the success toast.
                                            wallpaperPending = true;

                                            InputStream assetStream = getResources().getAssets().open(assetFileName);
                                            try {
                                                WallpaperManager.getInstance(Gallery197105.this).setStream(assetStream);
                                            } finally {
                                                // The asset stream is closed even if setStream
                                                // throws.
                                                assetStream.close();
                                            }

                                            getActivityTitleForAnalytics();
                                        }
                                    } catch (IOException e2) {
                                        // Clears the flag so a later, unrelated wallpaper change
                                        // does not show the success toast.
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery197105.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException e2) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Older platform without chooser support: writes the asset straight to the
                // wallpaper, with no file copy and no storage permission needed.
                String assetFileName = getPhotoAssetPath(position);
                if (assetFileName != "") {
                    try {
                        wallpaperPending = true;

                        InputStream assetStream = getResources().getAssets().open(assetFileName);
                        try {
                            WallpaperManager.getInstance(Gallery197105.this).setStream(assetStream);
                        } finally {
                            assetStream.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e1) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery197105.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public final void onPhotoClicked(int position) {
        try {
            // The detail activity is loaded by name; if the class is absent the tap does nothing.
            Class detailActivityClass = Class.forName("com.mivorio.dev771023.app944851.Gallery197105_Content");
            Intent intent = new Intent(this, detailActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen receives the tapped adapter position under index_position;
            // CLEAR_TOP removes any activities above an existing instance of it.
            intent.putExtra("index_position", position);
            ActivityNavigator.startActivity(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery197105_activity_title);
    }

    /**
     * @return String value describing this type, for use in analytics tracking
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label reported to analytics for this screen.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names of possible parent screens, read from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position stored by onCreateContextMenu; NO_POSITION means the
        // holder was no longer bound, so the item is passed on.
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        int requestCode = 0;
        switch (item.getGroupId()) {
            case CONTEXT_MENU_WALLPAPERS:
                if (wallpaperEnabled) {
                    // Code 2 is stored in a field so the dialog listener below can reuse it;
                    // onRequestPermissionsResult matches the same value.
                    requestCode = permissionRequestCode = 2;
                    pendingItemPosition = position;

                    // Write access to external storage is checked because the wallpaper copy is
                    // written to the public Pictures folder.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {


                        // After an earlier denial, an explanation dialog is shown first; OK asks
                        // for the permission and Cancel leaves the wallpaper unset.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery197105.this, new String[] {
                                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            }, permissionRequestCode);
                                        default:
                                            break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(Gallery197105.this).setMessage(message)
                                                       .setPositiveButton(android.R.string.ok, clickListener)
                                                       .setNegativeButton(android.R.string.cancel, clickListener)
                                                       .create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[] {
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, requestCode);
                        }
                    } else {
                        // Permission is already granted, so the wallpaper is set right away for
                        // the saved position.
                        setAsWallpaper(pendingItemPosition);
                    }
                }
                return true;
            // Group 2 is consumed with no action.
            case 2:
                return true;
            // Sharing sends a content URI that names the asset path under a file-asset provider
            // authority, so no copy to storage or permission check is needed.
            case CONTEXT_MENU_SHARE:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String fileName = getPhotoAssetPath(position);
                        // A position with no file name leaves shareIntent null, so nothing is
                        // started.
                        if (fileName != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.mivorio.dev771023.app944851.provider.FileAssetProvider/" + fileName));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, intentFilter);

        // Populate display mode
        if (displayMode == -1) {
            displayMode = DisplayModeHelper.getDisplayMode(this);
        }

        setToolbarTitle(R.string.Gallery197105_activity_title);

        // Set up recycler view
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            // Get thumbnail sizes based on the device dimensions.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Start from a third of the shorter side, e.g. 1000x1800 gives min(333, 600) = 333.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Adjust for extra space we might see due to rounding
            spanCount = display.getWidth() / thumbnailSize;
            if (spanCount < ((double)display.getWidth() / thumbnailSize)) {
                spanCount++;
            }
            // Get the final thumbnail size
            thumbnailSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutStyle) {
                case 0: { // Linear
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: { // Grid
                    // Grid mode uses the computed span count, so columns times thumbnailSize
                    // matches the display width.
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutStyle == 1) {
                // Spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }


		// ================ Show End Content Ad ================
        findViewById(R.id.contentAdLayout);
        // Shows the end-of-content ad when the screen is created.
        AdManager.showContentAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        
        // Show the End Content ad, if present 
        super.onDelayedAdLoad();

        // Repeats the ad call once a delayed ad load completes, so an ad that was not ready during
        // onCreate still appears.
        findViewById(R.id.contentAdLayout);
        AdManager.showContentAd();
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {

        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position saved before the request, since the result callback does
                    // not carry it.
                    setAsWallpaper(pendingItemPosition);
                }
                break;
            default:
                // Any other request code is left to the parent class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		// Inflates the index layout that holds the recycler view and the content ad area.
		setContentView(R.layout.photo_index_main);
	}

    /**
     * Static so the static nested ThumbnailHolder can read it when it builds the context menu.
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once, when the class is loaded, from AppUtils; a later change to that setting is
     * not seen until the process restarts.
     */
    private static boolean wallpaperEnabled = ! AppUtils.isWallpaperDisabled();

    int displayMode = -1;
    private int selectedIndex = -1;

    /**
     * Request code kept in a field so the anonymous dialog listener can read it.
     */
    int permissionRequestCode;

    /**
     * A single final instance, so the receiver unregistered in onDestroy is the same object
     * registered in onCreate.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperReceiver();

	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    /**
     * An inner class so it can read and clear the activity's wallpaperPending flag; any wallpaper
     * change while the flag is set counts as success.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

    /**
     * Binds one thumbnail per entry of the photo index array, drawing images through the shared
     * BitmapCache; it holds no activity reference beyond the click listener it is given.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private BitmapCache bitmapCache = null;
        Resources resources;
        /**
         * Thumbnails come from the index array, while wallpaper and share use the file array, so
         * both arrays must list photos in the same order.
         */
        int galleryFilesResId = R.array.Gallery197105_photo_index_files;
        String[] photoFiles;

        private OnItemClickListener clickListener;
        private int thumbnailSize;

        public PhotoAdapter(Context context, int thumbnailSize, OnItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            bitmapCache = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(galleryFilesResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // The item count is the length of the index array read once in the constructor.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // Same asset folder that getPhotoAssetPath uses for full-size files.
                String assetFileName = "Gallery197105/gallery_944851_771023_197105/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, assetFileName);
                // The view is tagged with its asset path before the cache lookup; the tag is
                // cleared only when a cached drawable is applied at once, so a null result leaves
                // the view tagged with this position's path along with the task given to the
                // cache.
                thumbnailHolder.thumbnail.setTag(assetFileName);
                BitmapDrawable bitmapDrawable = bitmapCache.getDrawable(assetFileName, task);
                if (bitmapDrawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext())
                                            .inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the shared thumbnail size and click listener.
            return new ThumbnailHolder(layoutView, thumbnailSize, clickListener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                                                    implements View.OnClickListener,
                                                               View.OnCreateContextMenuListener {

            public ThumbnailHolder(View view, int thumbnailSize, OnItemClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);

                // The context menu listener is attached only when at least one menu action is
                // enabled, so a long press never opens an empty menu.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Forces a square thumbnail of the computed size so every grid cell matches
                    // the column width.
                    this.thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            private OnItemClickListener clickListener;

            ImageView thumbnail = null;

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // The holder's current adapter position is reported, so the click stays
                    // correct after items move.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClicked(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes each menu item's id, which onContextItemSelected
                // reads back with getItemId.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(CONTEXT_MENU_WALLPAPERS, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(CONTEXT_MENU_SHARE, position, 0, R.string.photo_context_menu_share);
                }
            }

        }

    }

}
