/*
 * Holds switches that differ between builds. isFreeBuild is fixed to false here, so the wallpaper
 * action stays available.
 */
package com.mivorio.dev674155.app823508;

public final class BuildFlags {
    private BuildFlags() {
    }

    /**
     * Free builds have no wallpaper action. This build is the full one.
     */
    public static boolean isFreeBuild() {
        return false;
    }
}
