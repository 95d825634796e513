package com.mivorio.dev674155.app823508;

/**
 * Stand-in for the ad network's constants: where a banner is placed.
 */
public final class AdConstants {
    private AdConstants() {
    }

    public enum AdPosition {
        UP
    }
}
