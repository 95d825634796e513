/*
 * Tests the index screen. The launcher must open it with the app's Application class, the index
 * title and no Up, and show one square, decoded thumbnail per entry in the photo file array,
 * spaced by SpacingDecoration. The ad area must hold one banner, and that banner must come back
 * when the delayed ad load fires. A last test reads Glide's decode format by reflection.
 */
package com.mivorio.dev674155.app823508;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    @Test
    public void launcherOpensTheIndexWithASquareThumbnailPerPhotoAndTheAdArea() throws Exception {
        Gallery177426 index = AppHost.startLauncher();

        // The manifest's application class must be the one that records the instance.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MivorioApplication);
        assertEquals(index.getString(R.string.Gallery177426_activity_title), index.getSupportActionBar().getTitle());
        assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        int photos = index.getResources().getStringArray(R.array.Gallery177426_photo_index_files).length;
        // Every photo in the string array must end up with a decoded thumbnail. This holds only
        // while all cells fit on screen, since only attached children are counted.
        assertEquals(photos, AppHost.loadedThumbnails(index));
        View thumbnail = index.recyclerView.getChildAt(0).findViewById(R.id.thumbnail);
        // The width and height of the thumbnail view must be equal.
        assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
        assertTrue(index.recyclerView.getItemDecorationAt(0) instanceof SpacingDecoration);

        // The ad area holds exactly one child after launch.
        assertEquals(1, ((LinearLayout) index.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void theBannerIsLoadedAgainWhenTheDelayedAdLoadFires() {
        // Only create() runs, so the ad load posted in onCreate is still waiting on the main
        // looper.
        Gallery177426 index = Robolectric.buildActivity(Gallery177426.class).create().get();
        LinearLayout ads = (LinearLayout) index.findViewById(R.id.contentAdLayout);
        ads.removeAllViews();
        // Idling runs the posted onDelayedAdLoad, which must add the banner again to the emptied
        // area.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ads.getChildCount());
    }

    @Test
    public void glideDecodesAsArgb8888() throws Exception {
        // The field is private, so it is made accessible and read from the Glide instance for the
        // application.
        Field decodeFormat = Glide.class.getDeclaredField("decodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(Glide.get(RuntimeEnvironment.getApplication())));
    }
}
