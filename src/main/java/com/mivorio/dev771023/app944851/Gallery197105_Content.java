/*
 * Shows a swipeable gallery of photos bundled as assets, with a caption toggle, sharing and a
 * set-as-wallpaper action. A FragmentStatePagerAdapter builds one PhotoViewerFragment per entry of
 * the photo_files array. Each fragment gets the entries at the same index in the titles and
 * captions arrays. The adapter keeps weak references to live pages so that a caption toggle can
 * reach every page on screen or nearby. The shared captionState flag is saved across recreation
 * and pushed into pages as they scroll or are selected. Wallpaper requests pass a storage
 * permission check first, then copy the asset into the public Pictures folder, resolve a media
 * store URI for it and offer a set-as chooser, writing through WallpaperManager directly when no
 * chooser target exists.
 */
package com.mivorio.dev771023.app944851;

import android.Manifest;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivorio.dev771023.app944851.ads.AdSettings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery197105_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager; 
	int pendingIndex = -1;
	/**
	 * When true, onCreate jumps to the page index passed in the launching intent's extras.
	 */
	private boolean useIntentIndex = true;

	/**
	 * Feature switches that gate both the menu items and the actions they trigger; share and
	 * captions are set true here and no code in this class changes them.
	 */
	private boolean wallpaperEnabled = !AppUtils.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Live page fragments keyed by pager position. They are held weakly so the map does not
		 * keep a fragment alive. destroyItem clears them, so a lookup for a page no longer held
		 * returns null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		/**
		 * The page count comes from photo_files alone, so the titles and captions arrays need at
		 * least as many entries for getItem to index them.
		 */
		public final int getCount() {
	        Resources res = getResources();
	        return res.getStringArray(R.array.Gallery197105_photo_files).length;			
		}
		
		public final Fragment getItem(int position) {
	        Resources res = getResources();
	        if (res != null) {
	    	    String[] files = res.getStringArray(R.array.Gallery197105_photo_files);
	    	    String[] titles = res.getStringArray(R.array.Gallery197105_photo_titles);
	    	    String[] captions = res.getStringArray(R.array.Gallery197105_photo_captions);
	    	    if ((files != null) && (titles != null) && (captions != null)) {
	    	    	// The asset path is the gallery folder plus the file name, e.g. an entry a.jpg
	    	    	// becomes Gallery197105/gallery_944851_771023_197105/a.jpg. Every page shares
	    	    	// the activity's caption state and bitmap cache.
	    	    	return PhotoViewerFragment.newInstance("Gallery197105/gallery_944851_771023_197105/" + files[position], titles[position], captions[position], captionState, bitmapCache);
	    	    }
	        }
	        return null;
		}
		
		public final Object instantiateItem(ViewGroup container, int position) {
			// super may hand back a fragment the adapter already holds instead of a new one. The
			// position's reference is therefore replaced every time, and the old reference is
			// cleared first.
			Object o = super.instantiateItem(container, position);
			if (o != null) {
				PhotoViewerFragment f = (PhotoViewerFragment)o;
				WeakReference<Fragment> r = fragmentRefs.get(position);
				if (r != null) {
					r.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(f));
			}
			return o;
		}
		
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// After the base class drops the page, its weak reference is cleared so the caption
			// toggle skips this position.
			WeakReference<Fragment> r = fragmentRefs.get(position);
			if (r != null) {
				r.clear();
			}
		}
	}

    // Is captions on or off?
    private boolean captionState = captionsEnabled;
	
	/**
	 * Filled in onCreate before the adapter is built, so every page fragment receives the same
	 * cache instance.
	 */
	private BitmapCache bitmapCache = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setToolbarTitle(R.string.Gallery197105_activity_title);
    	// A saved state takes priority over the default; a saved bundle without the key shows
    	// captions.
    	captionState = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
    	bitmapCache = BitmapCache.getInstance(this);

		IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy. The receiver only shows a toast when
		// wallpaperPending was set by a direct WallpaperManager write.
		registerReceiver(wallpaperReceiver, wallpaperChangeFilter);
    	pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
       	// A 16 dp gap between pages, converted to pixels for the current screen, e.g. 32 px at a
       	// density of 2.0.
       	pager.setPageMargin((int) TypedValue.applyDimension(
       		    TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		
		// Go to starting image
		if (useIntentIndex) {
			Bundle bundle = getIntent().getExtras();
			int newIndex = -1;
			
			if (bundle != null) {
				newIndex = bundle.getInt("index_position", -1);
			}
			// -1 means the extras carry no index, so the pager stays on page 0. Otherwise it jumps
			// straight to the requested page without a smooth scroll.
			if (newIndex != -1) {
				pager.setCurrentItem(newIndex, false);
			}
		}

		findViewById(R.id.contentAdLayout);
		int adType = AdSettings.adType;
		AdManager.getInstance();
    }

	@Override
	protected int getDetailOverridesResId() {
		// Maps each of the two unpinned detail styles to its pinned counterpart so this screen
		// keeps a pinned layout; any other style from the base class passes through unchanged.
		int overrideResId = super.getDetailOverridesResId();
		if (overrideResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			overrideResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (overrideResId == R.style.DetailOverrides_UnpinnedNoImage) {
			overrideResId = R.style.DetailOverrides_PinnedNoImage;
		}
		return overrideResId;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		// Disabling the handling of the custom window color from the base class.
		return false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		findViewById(R.id.contentAdLayout);
		int adType = AdSettings.adType;
		AdManager.getInstance();
	}
	
	/**
	 * A single static checker shared by every instance of this activity.
	 */
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
	
    @Override
    protected boolean isDetailActivity() {
    	return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
    	return true;
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must mirror the registerReceiver call in onCreate, since unregistering a receiver that
		// is not registered throws.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery197105_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	private static String uniqueFilePath(String targetDir, String targetMainName, String targetExtension) {
		boolean targetExists = true;
		String newTargetName = targetMainName + targetExtension;
		File f = new File(targetDir, newTargetName);
		
		int attemptCount = 0;
		while (targetExists) {
			// The name without a counter is tried first, so the counter only appears once that
			// name is taken.
			if (!f.exists()) {
				break;
			}
			++attemptCount;
			newTargetName = targetMainName + attemptCount + targetExtension;
			f = new File(targetDir, newTargetName);
			targetExists = f.exists();
		}
		
		return "file://" + targetDir + File.separator + newTargetName;
	}
	
	/**
	 * Copies the asset at index into a subfolder of the public Pictures directory under an unused
	 * name and returns its file URI, or null when the index has no photo. In wallpaper mode the
	 * main name is "wallpaper" plus the source extension; otherwise the source file name is the
	 * main name.
	 */
	private Uri copyImageToPictures(int index, boolean writeWallpaper) {
		String targetPath = null;
		String targetExtension = null;
		String targetMainName = null;
		File targetFile = null;
		Uri targetUri = null;
		
		String sourceAssetPath = getPhotoPath(index);
		if (sourceAssetPath != "") {
			targetPath = sourceAssetPath;
		} else {
			return null;
		}
		
		Uri sourceUri = Uri.parse(targetPath);
		if (sourceUri != null) {
			String sourceFileName = sourceUri.getLastPathSegment();
			int extIndex = sourceFileName.lastIndexOf(".");
			targetExtension = sourceFileName.substring(extIndex);

			if (writeWallpaper) {
				if ((sourceFileName != null) && !"".equals(sourceFileName)) {
					extIndex = sourceFileName.lastIndexOf(".");
					targetExtension = sourceFileName.substring(extIndex);
					targetMainName = "wallpaper";
				} else {
					targetMainName = "wallpaper";
					targetExtension = ".jpg";
				}
			} else {
				if ((sourceFileName != null) && !"".equals(sourceFileName)) {
					targetMainName = sourceFileName;
				} else {
					targetMainName = "image";
					targetExtension = ".jpg";
				}
			}
		} else {
			return null;
		}
		
		// Set up target file for saving asset copy
		File sdDir = null;
        final String mirroredDirName = "Military Wallpapers";
        
		// FROYO and later use the platform's public Pictures directory. Older releases build the
		// same Pictures path from the external storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			sdDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
					File.separator + mirroredDirName);
		} else {
			sdDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
		        	+ File.separator + mirroredDirName);
		}
			
		// Create the target directory if needed
		if (!sdDir.exists()) {
			// Creates any missing parent directories along with the target folder.
			sdDir.mkdirs();
		}
		
		String finalFile = sdDir.getAbsolutePath();
		if (finalFile != null) {
			finalFile = uniqueFilePath(finalFile, targetMainName, targetExtension);
		}
		
		if (finalFile != null) {
			targetUri = Uri.parse(finalFile);
			if (targetUri != null) {
				targetFile = new File(targetUri.getPath());
			}
		}
		
		if (targetFile != null) {
			try {
				copyAssetToFile(getResources().getAssets().openFd(sourceAssetPath), targetFile);
				// Tell the media scanner about the new file so that it is immediately available to the user.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
			} catch(IOException e) {
			   e.printStackTrace();
			   // A partial copy is removed when the copy fails.
			   targetFile.delete();
			}
		}
		
		return targetUri;
	}
	
	/**
	 * Streams the asset through an 8 KiB buffer until read returns -1, then closes both streams in
	 * the finally block. Any IOException is printed and then rethrown to the caller, which removes
	 * the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {
		 
	    InputStream in = null;
	    OutputStream out = null;
	 
	    try {
	        byte[] buffer = new byte[8192];
	        in = new BufferedInputStream(src.createInputStream());
	        out = new BufferedOutputStream(new FileOutputStream(dst));
	        int bytesRead = -1;
	        while ((bytesRead = in.read(buffer)) != -1) {
	            out.write(buffer, 0, bytesRead);
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	        throw e;
	    } finally {
	        try {
	            if(in != null) {
	                in.close();
	            }
	            if(out != null) {
	                out.close();
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	            throw e;
	        }
	    }
	 
	}
	
	/**
	 * Builds an ACTION_SEND intent typed image/jpeg whose stream is a content URI on the app's
	 * asset provider, wrapped in a chooser. Returns null when sharing is off or the index has no
	 * photo.
	 */
	private Intent createShareIntent(int index) {
		Intent shareIntent = null;
		
		if (shareEnabled) {
			if (shareEnabled) {
				Intent providerFileIntent = new Intent(Intent.ACTION_SEND);
				providerFileIntent.setType("image/jpeg");
				String pathPart = getPhotoPath(index);
				if (pathPart != "") {
					// The provider path is the same asset path getPhotoPath builds, e.g.
					// .../FileAssetProvider/Gallery197105/gallery_944851_771023_197105/a.jpg, so
					// the provider can open the asset itself.
					providerFileIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev771023.app944851.provider.FileAssetProvider/" + pathPart));
					shareIntent = providerFileIntent;
				}
			}

			if (shareIntent != null) {
				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		
		return shareIntent;
	}
	
	/**
	 * Returns the asset path for index, or an empty string when index is out of range or the entry
	 * is blank. Callers read the empty string as "no photo".
	 */
	private String getPhotoPath(int index) {
		String photoPathPart = "";
		String[] photoRes = getResources().getStringArray(R.array.Gallery197105_photo_files);
		if ((index >= 0) && (index < photoRes.length) && !"".equals(photoRes[index])) {
			photoPathPart = "Gallery197105/gallery_944851_771023_197105/" + photoRes[index];
		}
		return photoPathPart;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        
        if (menu != null) {
	        if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
	        }

	        if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
	        }
        }
        
		// Share is added in code instead of coming from the inflated menu, and it always sits in
		// the toolbar with its own icon.
		if (shareEnabled) {
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareItem != null) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    case R.id.captions:
	    	// Flips the shared flag. The visible page animates the change through
	    	// updateFragmentState, and every other live page switches without animation.
	    	captionState = !captionState;
	    	int currentPageIndex = pager.getCurrentItem();
			updateFragmentState(currentPageIndex, captionState, true);
			for (int i = 0; i < pagerAdapter.getCount(); ++i) {
				Fragment fragment = null;
				// Pages that are not currently held have no live reference and are skipped. They
				// pick up captionState when they are built or scrolled into view.
				WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
				if (ref != null) {
					fragment = ref.get();
				}
				PhotoViewerFragment f = (PhotoViewerFragment) fragment;
				// Skip the visible pane since its state been applied directly above.
				if (i != currentPageIndex) {
					if (f != null) {
						f.setCaptionVisible(captionState, false);
					}
				}
			}
    		return true;
	    case R.id.set_as_wallpaper:
	    	checkPermissionAndSetWallpaper();
    		return true;
		case R.id.share:
			Intent shareIntent = createShareIntent(pager.getCurrentItem());
			if (shareIntent != null) {
				startActivity(shareIntent);
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		if (wallpaperEnabled) {
			// Group ids tell the items apart in onContextItemSelected: 1 is wallpaper and 3 is
			// share. Every item id is 0, so the id cannot be used.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int currentItem = pager.getCurrentItem();
		if (currentItem == -1) {
			return super.onContextItemSelected(item);
		}
		
		switch (item.getGroupId()) {
		case 1:
			if (wallpaperEnabled) {
				checkPermissionAndSetWallpaper();
			}
			break;
		case 2:
			// Group 2 is consumed without any action.
			break;
		case 3:
			if (shareEnabled) {
				Intent shareIntent = createShareIntent(currentItem);
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * Set just before a direct WallpaperManager write so that the following wallpaper-changed
	 * broadcast shows a single success toast. It is reset when the write fails.
	 */
	private boolean wallpaperPending = false;

	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context c, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(c, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	
	/**
	 * Indexes outside the page range are ignored. instantiateItem returns the fragment the adapter
	 * already holds for that page, creating it if needed, and refreshes its weak reference.
	 */
	private void updateFragmentState(int index, boolean showCaption, boolean animateChange) {
		if ((index < 0) || (index >= pagerAdapter.getCount())) {
			return;
		}
		PhotoViewerFragment f = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
		if (f != null) {
			f.setCaptionVisible(showCaption, animateChange);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    if (outState != null) {
	    	// Saved under the same key that onCreate and onRestoreInstanceState read.
	    	outState.putBoolean("CaptionState", captionState);
	    }
	 }
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// The flag is restored before the base class restores the rest of the state.
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);     
	}
	
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Refreshes both pages that can be on screen at once. The range check in
		// updateFragmentState drops position + 1 past the last page.
		updateFragmentState(position, captionState, false);
		// During a swipe the two pages at position and position + 1 can be visible together, so
		// both are refreshed.
		updateFragmentState(position + 1, captionState, false);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageSelected(int position) {
		// Clears the pager's own scroll listener once a page settles.
		pager.onPageScrollListener = null;
		updateFragmentState(position, captionState, false);
	}

	// Request code used for the storage permission request.
	private int permissionRequestCode;
	/**
	 * When WRITE_EXTERNAL_STORAGE is already granted, the current page is set at once. Otherwise
	 * permission is requested with code 2, after an explanatory dialog when the platform asks for
	 * a rationale. The result comes back through onRequestPermissionsResult.
	 */
	private void checkPermissionAndSetWallpaper() {
		permissionRequestCode = 2;
		int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (storagePermission != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int whichButton) {
						switch (whichButton) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery197105_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								return;
						}
					}
				};
				android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
				dialogBuilder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
				dialogBuilder.create().show();
			} else {
				// The literal 2 matches permissionRequestCode and the case handled in
				// onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			}
		} else {
			setAsWallpaper(pager.getCurrentItem());
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		switch(requestCode) {
		case 2:
			// An empty result array means the request was cancelled. Nothing happens then or when
			// permission is denied.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pager.getCurrentItem());
			} else {
				return;
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}
	
	/**
	 * On GINGERBREAD and later, or when FallbackHelper prefers it, the photo is copied out and a
	 * media store content URI for the copy is resolved. That URI is then offered through a set-as
	 * chooser. Older releases instead stream the asset straight into WallpaperManager.
	 */
	private void setAsWallpaper(int photoIndex) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD 
					|| FallbackHelper.prefersSetAsIntent()) {
				if (wallpaperEnabled) {
					String sourcePathPart = getPhotoPath(photoIndex);
					if (sourcePathPart != "") {
						Uri targetUri = copyImageToPictures(photoIndex, wallpaperEnabled);
						File targetFile = new File(targetUri.getPath());
						String targetPath = targetFile.getAbsolutePath();
						Uri uri = null;
						// Looks up the copy by its file path in the DATA column. If the scanner
						// has not indexed it yet and the file exists, it is inserted directly, so
						// the chooser gets a content URI instead of a file path.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",
								new String[] { targetPath }, null);
						if ((cursor != null) && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (targetFile.exists()) {
							uri = AppUtils.insertIntoMediaStore(getContentResolver(), targetFile);
						}
						if (cursor != null) {
							cursor.close();
						}
			
						if (uri != null) {
							Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							setAsIntent.setDataAndType(uri, "image/*");
							setAsIntent.putExtra("mimeType", "image/*");
							// The grant flags let whichever app is chosen open the media store
							// entry.
							setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
							getActivityTitleForAnalytics();
							try {
								startActivity(chooserIntent);
								return;
							} catch (ActivityNotFoundException e) {
								// A fallback from FallbackHelper takes priority over writing the
								// wallpaper directly.
								if (FallbackHelper.hasFallback()) {
									FallbackHelper.showFallback(this);
									return;
								}
								// No chooser target available: set the wallpaper directly.
								try {
									if (sourcePathPart != "") {
										try {
											// The flag is set before the write so the broadcast
											// that the write triggers finds it.
											wallpaperPending = true;
											InputStream inputStream = getResources().getAssets().open(sourcePathPart);
											WallpaperManager wpm = WallpaperManager.getInstance(this);
											try {
												wpm.setStream(inputStream);
											} finally {
												inputStream.close();
											}
											getActivityTitleForAnalytics();
										} catch (IOException ioe) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException npe) {
									// Ignored; the wallpaper simply stays unchanged.
								}
							}
						}
					}
				}
			} else {
				String sourcePathPart = getPhotoPath(photoIndex);
				if (sourcePathPart != "") {
					try {
						wallpaperPending = true;
						InputStream inputStream = getResources().getAssets().open(sourcePathPart);
						WallpaperManager wpm = WallpaperManager.getInstance(this);
						try {
							wpm.setStream(inputStream);
						} finally {
							inputStream.close();
						}
		    			getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
}
