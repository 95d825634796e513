/*
 * Sets up every screen in onCreate in a fixed order. It first applies the app theme, plus the
 * detail overrides on detail screens, before super.onCreate. It then sets the content, turns on Up
 * when the toolbar is enabled and a parent is reachable, and posts onDelayedAdLoad to the main
 * looper. Subclasses supply these answers through the abstract methods. ParentChecker lets a
 * subclass compute isParentReachable once from getParentClassNamesArray.
 */
package com.mivorio.dev674155.app823508;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. It sets the theme (with the detail overrides on detail screens), the
 * content and the action bar, with Up when a parent screen can be reached, and fires
 * onDelayedAdLoad once the screen has been created.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Answers whether one of the classes a screen names as its parents exists and is not the
     * screen itself. The answer is kept.
     */
    public static class ParentChecker {
        /**
         * Null until the first check. After that the answer is kept, so later calls never load
         * classes again.
         */
        private Boolean reachable;

        /**
         * On the first call, returns true when at least one listed name loads as a class other
         * than the activity's own. Names that cannot be loaded are skipped. With an empty array,
         * the answer is false.
         */
        public boolean check(MivorioActivity activity, String key) {
            if (reachable == null) {
                reachable = false;
                for (String className : activity.getParentClassNamesArray()) {
                    try {
                        // ORing keeps any earlier true. For example, parents {own class, index
                        // class} give false and then true, so the answer is true.
                        reachable |= Class.forName(className) != activity.getClass();
                    } catch (ClassNotFoundException e) {
                    }
                }
            }
            return reachable;
        }
    }

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract void setContentView();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both the theme and its style overrides must be in place before super.onCreate and before
        // the content is inflated, or the views are styled by the default theme.
        setTheme(ThemeHelper.getThemeResId(this));
        if (isDetailActivity()) {
            // With force set to true, the overrides replace values the base theme already defines.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar, or with the toolbar disabled, Up is left as it is.
        if (isToolbarEnabled() && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
        // The post makes the ad load run on a later main-thread turn, after onCreate has returned.
        // IndexTest relies on this by idling the looper to see the banner come back.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        });
    }
}
