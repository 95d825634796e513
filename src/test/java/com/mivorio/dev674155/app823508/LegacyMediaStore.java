/*
 * A content provider registered under the media store authority that keeps inserted _data paths in
 * a list. insert appends a path and returns its URI with id equal to its 1-based position. query
 * looks up the first selection argument and returns a one-column _ID cursor, with one row when the
 * path is known and none otherwise. Delete, update and getType do nothing.
 */
package com.mivorio.dev674155.app823508;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The media store as a device gives it to an app with legacy storage (target SDK 28), which may
 * index a file by its _data path; Robolectric's own fake refuses _data on every SDK.
 */
final class LegacyMediaStore extends ContentProvider {
    /**
     * The list position plus one is the row's id. A path inserted twice keeps both entries, and
     * query finds the first one.
     */
    private final List<String> paths = new ArrayList<>();

    static void install() {
        // Replaces whatever provider the test's content resolver has for MediaStore.AUTHORITY, so
        // it must run before code under test queries the media store.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
        // Assumes the selection has exactly one argument, the file path.
        int index = paths.indexOf(selectionArgs[0]);
        if (index >= 0) {
            // Ids start at 1. For example, the first inserted path gets row id 1.
            cursor.addRow(new Object[]{index + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        // Appends the new size, which is the id that query returns for this path.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
