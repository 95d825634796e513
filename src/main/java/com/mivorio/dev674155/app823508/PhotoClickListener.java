/*
 * Callback that a grid cell uses to ask its host to open the detail screen at a photo position.
 */
package com.mivorio.dev674155.app823508;

public interface PhotoClickListener {
    void openPhotoDetail(int photoPosition);
}
