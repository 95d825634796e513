/*
 * Starts the given intent from the given activity through one shared static call; the class is
 * never instantiated.
 */
package com.mivorio.dev674155.app823508;

import android.app.Activity;
import android.content.Intent;

public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    public static void navigate(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
