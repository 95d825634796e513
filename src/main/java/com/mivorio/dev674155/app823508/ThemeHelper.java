/*
 * Gives the theme every screen sets in onCreate. It is always R.style.AppTheme, whatever the
 * context.
 */
package com.mivorio.dev674155.app823508;

import android.content.Context;

public final class ThemeHelper {
    private ThemeHelper() {
    }

    public static int getThemeResId(Context context) {
        return R.style.AppTheme;
    }
}
