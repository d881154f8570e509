/*
 * Serves files from the app's assets through content URIs, taking the URI path without its leading
 * slash as the asset name. Both open methods hand back asset descriptors from the AssetManager
 * captured in onCreate, and query builds a one-row metadata cursor for the same name. Every URI
 * reports the fixed type image/jpeg. Writes and plain file opening do nothing.
 */
package com.mivorio.dev771023.app944851;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.MediaColumns;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate; the open and query methods all read it.
     */
    private AssetManager assetManager;
    
    /**
     * Builds the FileNotFoundException message from a string resource, with the URI as its
     * argument.
     */
    private static String errorMessage(Uri uri) {
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
    
    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
    
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }
    
    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }
    
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // substring(1) drops the leading slash, so a path of /img/a.jpg opens the asset img/a.jpg.
        String filename = uri.getPath().substring(1);
        if (filename == null)
            throw new FileNotFoundException(errorMessage(uri));
        try {
            // openFd only works for assets stored uncompressed in the package; otherwise it throws
            // IOException, which is reported as FileNotFoundException.
            return assetManager.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(errorMessage(uri));
        }
    }
    
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Returns no descriptor here; callers get data through openAssetFile.
        return null;
    }
    
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; mimeTypeFilter and opts are not used.
        String filename = uri.getPath().substring(1);
        if (filename == null)
            throw new FileNotFoundException(errorMessage(uri));
        try {
            return assetManager.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(errorMessage(uri));
        }
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        /* DISPLAY_NAME - The display name of the file
        SIZE - Size in bytes of the file
        MIME_TYPE - The MIME type of the file
        _DATA - The raw data (hyper linked with actual path to file)
        */
        String filename = uri.getPath().substring(1);
        // Stays 0 if the asset can't be opened; those IOExceptions are swallowed, so a row is
        // still returned.
        long size = 0;
        if (filename != null) {
            try {
                AssetFileDescriptor fd = assetManager.openFd(filename);
                if (fd != null) {
                    size = fd.getLength();
                    try {
                        fd.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e) {
            }
        }
        String[] columns;
        // A size of 0 drops the SIZE column rather than reporting zero bytes; a 2048-byte asset
        // gets four columns with SIZE 2048.
        if (size == 0) {
            columns = new String[] {
                    OpenableColumns.DISPLAY_NAME
                    , MediaColumns.MIME_TYPE
                    , MediaColumns.DATA
            };
        } else {
            columns = new String[] {
                    OpenableColumns.DISPLAY_NAME
                    , OpenableColumns.SIZE
                    , MediaColumns.MIME_TYPE
                    , MediaColumns.DATA
            };
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        // Values follow the column order above; for /img/a.jpg, both the name and DATA are a.jpg.
        cursor.addRow(size == 0 ? new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() } : new Object[] { uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment() });
        return cursor;
    }
    
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Like delete, changes nothing and reports 0 affected rows.
        return 0;
    }
    
}
