/*
 * Robolectric tests for the wallpaper action, reached from the index's context menu, the detail
 * screen's options menu and a detail page's context menu. With storage permission held, the photo
 * asset is copied into a public Pictures folder and a media scan of the copy is broadcast. A
 * chooser is then started that wraps an ACTION_ATTACH_DATA intent for a MediaStore image URI. The
 * permission tests check request code 2, that denied or empty results copy nothing, and that a
 * rationale dialog only asks from its positive button. The last test uses the WallpaperStore
 * shadow with activity checks on and expects the bytes written directly, confirmed by exactly one
 * toast.
 */
package com.mivorio.dev674155.app823508;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Used to grant the permission, to deliver results and to compare with what the activity
     * requested, so it must match that request exactly.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void installMediaStore() {
        LegacyMediaStore.install();
    }

    /**
     * Copies land here as wallpaper.jpg, then wallpaper1.jpg, so a second copy gets a suffix
     * rather than overwriting the first.
     */
    static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SNSD Lyrics");
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Checks that the photo was copied to the given name, scanned and offered to "set as". */
    static void assertSetAs(Activity screen, String name, String asset) throws Exception {
        // The copy must match the bundled asset byte for byte.
        File copy = new File(folder(), name);
        assertArrayEquals(ShareTest.read(screen.getAssets().open(asset)), ShareTest.read(new FileInputStream(copy)));
        // Only the most recent broadcast is checked, so the scan must be the last broadcast sent
        // before this runs.
        Intent scan = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getPath(), scan.getData().getPath());

        // This consumes the queued start, so each call sees the next activity started after the
        // one before.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Only a prefix is compared because the rest of the URI identifies the inserted row.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void fromTheIndexThePhotoIsSetAsAfterThePermissionIsGranted() throws Exception {
        Gallery177426 index = AppHost.startLauncher();
        AppHost.loadedThumbnails(index);
        AppHost.chooseFromContextMenu(index.recyclerView.getChildAt(0), R.string.photo_context_menu_wallpaper);
        // The activity requests the permission itself instead of copying first, and uses request
        // code 2.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(index).getLastRequestedPermission().requestedPermissions);
        // This pops the permission request off the queue, so the later chooser check sees the
        // chooser and not this request.
        shadowOf(index).getNextStartedActivity(); // the system's permission dialog
        assertFalse(new File(folder(), "wallpaper.jpg").exists());

        // The shadow grants the permission before the result is delivered, so checks made
        // afterwards pass and the request at 85 goes straight on.
        shadowOf(app()).grantPermissions(STORAGE);
        index.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAs(index, "wallpaper.jpg", "Gallery177426/gallery_2/sun.jpg");

        // Granted now, the second request goes straight on, under a new name.
        AppHost.chooseFromContextMenu(index.recyclerView.getChildAt(0), R.string.photo_context_menu_wallpaper);
        assertSetAs(index, "wallpaper1.jpg", "Gallery177426/gallery_2/sun.jpg");
    }

    @Test
    public void aDeniedOrInterruptedRequestSetsNothing() throws Exception {
        Gallery177426 index = AppHost.startLauncher();
        AppHost.loadedThumbnails(index);
        AppHost.chooseFromContextMenu(index.recyclerView.getChildAt(0), R.string.photo_context_menu_wallpaper);
        shadowOf(index).getNextStartedActivity(); // the system's permission dialog
        // A denial, then an empty result array (what an interrupted request delivers), must each
        // leave nothing started and nothing copied.
        index.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        index.onRequestPermissionsResult(2, STORAGE, new int[0]);
        // The permission request was already popped on 94, so anything queued now would come from
        // the wallpaper action.
        assertNull(shadowOf(index).getNextStartedActivity());
        assertFalse(new File(folder(), "wallpaper.jpg").exists());
    }

    @Test
    public void theRationaleAsksOnlyFromItsPositiveButton() throws Exception {
        Gallery177426_Content detail = DetailTest.openSecondPhoto();
        // Forcing the rationale makes the action show an AlertDialog instead of requesting at
        // once.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs anything the click posted before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(detail).getLastRequestedPermission());
        // Choosing the action again shows a fresh dialog, which is fetched again as the latest
        // one.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);
    }

    @Test
    public void fromTheDetailScreenTheCurrentPhotoIsSetAs() throws Exception {
        shadowOf(app()).grantPermissions(STORAGE);
        Gallery177426_Content detail = DetailTest.openSecondPhoto();
        assertTrue(shadowOf(detail).getOptionsMenu().findItem(R.id.set_as_wallpaper).isVisible());
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertSetAs(detail, "wallpaper.jpg", "Gallery177426/gallery_2/sea.jpg");

        // Page 1 shows the same second photo, so the copy counter goes on to wallpaper1.jpg.
        AppHost.chooseFromContextMenu(DetailTest.page(detail, 1).findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);
        assertSetAs(detail, "wallpaper1.jpg", "Gallery177426/gallery_2/sea.jpg");
    }

    @Test
    @Config(shadows = WallpaperStore.class)
    public void withoutAChooserTheWallpaperIsSetDirectlyAndConfirmedOnce() throws Exception {
        shadowOf(app()).grantPermissions(STORAGE);
        // With activity checks on, starting an intent that no activity resolves fails, so the test
        // expects the bytes to reach WallpaperManager instead of a chooser.
        shadowOf(app()).checkActivities(true);
        Gallery177426_Content detail = DetailTest.openSecondPhoto();
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        // The shadow of the WallpaperManager instance holds the bytes it was given in its
        // wallpaper field.
        WallpaperStore store = Shadow.extract(WallpaperManager.getInstance(app()));
        assertArrayEquals(ShareTest.read(detail.getAssets().open("Gallery177426/gallery_2/sea.jpg")), store.wallpaper);

        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // The receiver runs on the main looper, so the toast exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(detail.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A second change broadcast must not add a toast, because the success message is shown
        // only once.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
