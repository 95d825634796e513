/*
 * Tests sharing. From the index, the context menu's share must send a chooser for ACTION_SEND with
 * a FileAssetProvider URI. That URI must open to the asset's bytes and report its type, display
 * name and size. A missing asset must have no size column and fail to open with the app's message.
 * From the detail screen, share must hand on a readable copy through the app's file provider, and
 * must start nothing when the copy fails.
 */
package com.mivorio.dev674155.app823508;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Content URI prefix for the photos of gallery_2, to which a file name is appended.
     */
    static final String ASSETS = "content://com.mivorio.dev674155.app823508.provider.FileAssetProvider/Gallery177426/gallery_2/";

    /**
     * Reads the stream to its end in 4 KB chunks and closes it.
     */
    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Checks that the started intent is a chooser wrapping an ACTION_SEND, and returns the inner
     * intent.
     */
    static Intent sharedIntent(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void shareFromTheIndexHandsOnTheAssetProviderUri() throws Exception {
        Gallery177426 index = AppHost.startLauncher();
        AppHost.loadedThumbnails(index);
        AppHost.chooseFromContextMenu(index.recyclerView.getChildAt(0), R.string.photo_context_menu_share);

        Uri uri = sharedIntent(shadowOf(index).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing the first cell must give the sun.jpg asset URI.
        assertEquals(ASSETS + "sun.jpg", uri.toString());
        ContentResolver resolver = index.getContentResolver();
        byte[] photo = read(index.getAssets().open("Gallery177426/gallery_2/sun.jpg"));
        // Reading through the provider must give exactly the asset's bytes.
        assertArrayEquals(photo, read(resolver.openInputStream(uri)));
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // Looks the columns up by their names in the cursor the provider returns.
            assertEquals("sun.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex("_size")));
        }
    }

    @Test
    public void aMissingAssetHasNoSizeAndCannotBeOpened() throws Exception {
        Gallery177426 index = AppHost.startLauncher();
        Uri missing = Uri.parse(ASSETS + "none.jpg");
        ContentResolver resolver = index.getContentResolver();
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            // The size column is absent for a file that does not exist.
            assertEquals(-1, cursor.getColumnIndex("_size"));
        }
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The message is the app's unable_to_open_file string filled in with the URI.
            assertEquals(index.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void shareFromTheDetailScreenHandsOnACopyThroughTheFileProvider() throws Exception {
        Gallery177426_Content detail = DetailTest.openSecondPhoto();
        // Unlike captions, share is a visible item in the options menu.
        assertTrue(shadowOf(detail).getOptionsMenu().findItem(R.id.share).isVisible());
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.share));

        Intent send = sharedIntent(shadowOf(detail).getNextStartedActivity());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The copy is served by the authority made of the package name plus ".provider", not by
        // the asset provider.
        assertEquals(detail.getPackageName() + ".provider", uri.getAuthority());
        // The receiving app may only read the copy because of this flag.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(read(detail.getAssets().open("Gallery177426/gallery_2/sea.jpg")),
                read(detail.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void aFailedCopyOnTheDetailScreenSharesNothing() throws Exception {
        Gallery177426_Content detail = DetailTest.openSecondPhoto();
        // A plain file where the files folder belongs makes the copy fail.
        File files = detail.getFilesDir();
        // Replaces the files folder with a plain file of the same name, so writing the copy under
        // it fails.
        assertTrue(files.delete() && files.createNewFile());
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.share));

        // No chooser is started.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
