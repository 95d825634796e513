/*
 * Answers how a screen should set a wallpaper and shows the failure message. The chooser is
 * required from GINGERBREAD on, there is no fallback of the app's own, and showFallback only shows
 * a long toast.
 */
package com.mivorio.dev674155.app823508;

import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

/**
 * How the screens set a wallpaper: through the "set as" chooser wherever the system has it, and
 * straight through WallpaperManager otherwise.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    public static boolean isChooserRequired() {
        // Compares the running SDK with GINGERBREAD (API 9), so any device at that level or above
        // takes the chooser path.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * The app has no fallback of its own for a chooser that no activity takes, so the screens set
     * the wallpaper through WallpaperManager then.
     */
    public static boolean hasFallback() {
        return false;
    }

    public static void showFallback(Activity activity) {
        // Shows the "failed to set wallpaper" string as a long toast on the given activity.
        Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
}
