/*
 * Records the running Application in a static field when it is created, so getInstance can serve
 * code that has no Context. getInstance returns null until onCreate has run.
 */
package com.mivorio.dev674155.app823508;

import android.app.Application;

/**
 * The application, kept so that code without an activity (such as FileAssetProvider) can reach
 * the app's resources.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
