/*
 * Replaces WallpaperManager's setStream in tests and keeps the bytes of the last stream given, so
 * a test can compare them with the photo.
 */
package com.mivorio.dev674155.app823508;

import android.app.WallpaperManager;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the wallpaper that is set. Robolectric 4.18.1's own WallpaperManager shadow needs a class
 * of SDK 36 and can't load on SDK 35.
 */
@Implements(WallpaperManager.class)
public class WallpaperStore {
    /**
     * Holds the bytes of the last wallpaper set, or null before any call.
     */
    byte[] wallpaper;

    @Implementation
    protected int setStream(InputStream stream, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
        // The whole stream is read and closed. The crop hint, backup flag and target are not kept.
        wallpaper = ShareTest.read(stream);
        // Returns 1 as the wallpaper id for every call.
        return 1;
    }
}
