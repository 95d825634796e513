/*
 * Serves files from the app's bundled assets through content URIs, where the URI path minus its
 * leading slash is the asset path. query returns a one-row cursor with display name, MIME type, a
 * data column and, when the asset length can be read, its size. openAssetFile and
 * openTypedAssetFile return an AssetFileDescriptor for that same asset. The AssetManager set in
 * onCreate is used by the query and open methods. insert, delete and update change nothing and
 * return null or 0.
 */
package com.mivorio.dev674155.app823508;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as JPEG whatever asset it names, matching the mime_type value
        // written by query.
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        long size = 0;
        // Drops the leading slash, so a URI path /dir/a.jpg becomes the asset path dir/a.jpg.
        String path = uri.getPath().substring(1);
        if (path != null) {
            AssetFileDescriptor afd;
            try {
                // Only the length is needed here, so the descriptor is closed right away; an
                // IOException from openFd leaves size at 0.
                afd = assetManager.openFd(path);
                if (afd != null) {
                    size = afd.getLength();
                    try {
                        afd.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e) {
            }
        }

        String[] cols;
        // A size of 0 means the length could not be read, so the _size column is left out rather
        // than reported as zero.
        if (size == 0) {
            cols = new String[] { "_display_name", "mime_type", MediaStore.MediaColumns.DATA };
        } else {
            cols = new String[]{"_display_name", "_size", "mime_type", MediaStore.MediaColumns.DATA};
        }
        MatrixCursor mc = new MatrixCursor(cols);
        if (size == 0) {
            // The last path segment is used as both the display name and the _data value.
            mc.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            mc.addRow(new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
        }
        return mc;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                // The caller owns the returned descriptor; the mode argument is not consulted.
                return assetManager.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                // Same lookup as openAssetFile; the MIME filter and options are not consulted.
                return assetManager.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Builds the FileNotFoundException text from a string resource with the URI filled in, using
     * the application instance as context rather than the provider's.
     */
    private static String buildErrorMessage(Uri uri) {
        Context context = MivorioApplication.getInstance();
        return context.getString(R.string.unable_to_open_file, uri);
    }
}
