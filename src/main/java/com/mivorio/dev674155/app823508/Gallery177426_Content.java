/*
 * Displays a swipeable pager of photos bundled as assets, each with a title and caption, and lets
 * the user share the current photo or set it as wallpaper. PhotoPagerAdapter builds one
 * PhotoViewerFragment per entry in the photo-files string array and keeps weak references to live
 * fragments, so a caption toggle can be pushed to pages that already exist. Sharing copies the
 * asset into the app's private files directory and hands a FileProvider uri to a chooser. Setting
 * a wallpaper first needs write-storage permission, then either streams the asset into
 * WallpaperManager or exports it to the public Pictures folder and offers an ATTACH_DATA chooser.
 * The captionsVisible flag is shared by the menu, the pager callbacks and saved state, and the
 * broadcast receiver reports success only while wallpaperPending is set.
 */
package com.mivorio.dev674155.app823508;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the pager's page-change listener in onCreate, so pages scrolled into view
 * pick up the current caption state.
 */
public class Gallery177426_Content
        extends MivorioActivity
        implements ViewPager.OnPageChangeListener {

    // Shows a confirmation once a wallpaper set from this screen has been applied.
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        private WallpaperChangeReceiver() {
        }

        /**
         * WALLPAPER_CHANGED is a system broadcast for any wallpaper change, so the
         * wallpaperPending check limits the toast to changes this screen started.
         */
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag means one toast per request, even if further change broadcasts
                // arrive.
                wallpaperPending = false;
            }
        }
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen fragments and saves their state; the fragments
     * map lets the activity reach the ones still alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by page position. Entries are cleared on destroy but never removed, so both a
         * missing key and a cleared reference mean there is no live fragment.
         */
        Map<Integer, WeakReference<PhotoViewerFragment>> fragments;

        public final int getCount() {
            // The page count comes from the photo-files array alone. getItem indexes the titles
            // and captions arrays with the same position, so those arrays need at least as many
            // entries.
            return getResources().getStringArray(R.array.Gallery177426_photo_files).length;
        }

        public final Fragment getItem(int i) {
            Resources resources = getResources();
            if (resources != null) {
                String files[] = resources.getStringArray(R.array.Gallery177426_photo_files);
                String titles[] = resources.getStringArray(R.array.Gallery177426_photo_titles);
                String captions[] = resources.getStringArray(R.array.Gallery177426_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // Each fragment gets the asset path under the fixed gallery folder, the
                    // current caption state and the shared bitmap cache. onCreate assigns the
                    // cache before the adapter is created.
                    return PhotoViewerFragment.newInstance("Gallery177426/gallery_2/" + files[i], titles[i], captions[i], captionsVisible, bitmapCache);
                }
            }
            // Null only when resources or an array are unavailable.
            return null;
        }

        public final void destroyItem(ViewGroup viewgroup, int i, Object object) {
            super.destroyItem(viewgroup, i, object);
            // Clearing the weak reference hides the destroyed fragment from the caption loop in
            // onOptionsItemSelected, even before it is garbage collected.
            WeakReference<PhotoViewerFragment> weakreference = fragments.get(i);
            if (weakreference != null)
                weakreference.clear();
        }

        public final Object instantiateItem(ViewGroup viewgroup, int i) {
            // super hands back the fragment already held for this position or creates one; either
            // way the map is repointed at it and the old reference is cleared.
            Object object = super.instantiateItem(viewgroup, i);
            if (object != null) {
                PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)object;
                WeakReference<PhotoViewerFragment> weakreference = fragments.get(i);
                if (weakreference != null)
                    weakreference.clear();
                fragments.put(i, new WeakReference<>(photoviewerfragment));
            }
            return object;
        }

        public PhotoPagerAdapter(FragmentManager fragmentmanager) {
            super(fragmentmanager);
            fragments = new HashMap<>();
        }
    }


    /**
     * Defaults: no selected position, start page taken from the intent, share on, captions off.
     */
    public Gallery177426_Content() {
        selectedPosition = -1;
        useIntentPosition = true;
        // In free builds the wallpaper menu and context items are removed and setWallpaper does
        // nothing.
        wallpaperEnabled = !BuildFlags.isFreeBuild();
        shareEnabled = true;
        captionsEnabledByDefault = false;
        wallpaperReceiver = new WallpaperChangeReceiver();
        wallpaperPending = false;
        // Only a starting value; onCreate sets it again from saved state or from the default.
        captionsVisible = captionsEnabledByDefault;
        bitmapCache = null;
    }

    protected boolean isParentReachable() {
        return parentChecker.check(this, "material");
    }

    protected int getDetailOverridesResId() {
        // Swaps each of the two unpinned detail styles from the parent for its pinned counterpart;
        // any other style id is returned unchanged.
        int i = super.getDetailOverridesResId();
        if (i == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            i = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else
        if (i == R.style.DetailOverrides_UnpinnedNoImage)
            i = R.style.DetailOverrides_PinnedNoImage;
        return i;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery177426_activity_title);
    }

    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Order matters: captionsVisible and bitmapCache must be set before the adapter is created,
     * because getItem passes both into every new fragment.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery177426_activity_title);
        // A restored bundle without the key gives visible captions, while a fresh start uses
        // captionsEnabledByDefault, which is false.
        if (bundle != null)
            captionsVisible = bundle.getBoolean("CaptionState", true);
        else
            captionsVisible = captionsEnabledByDefault;
        bitmapCache = BitmapCache.get(this);
        IntentFilter intentfilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Registered here and unregistered in onDestroy, so the receiver is active for the whole
        // activity lifetime.
        registerReceiver(wallpaperReceiver, intentfilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // The gap between pages is 16dp. At density 2.0 that is 32 px.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        // A missing extras bundle or an index_position of -1 leaves the pager on its first page.
        // Passing false to setCurrentItem jumps without a scroll animation.
        if (useIntentPosition) {
            Bundle extras = getIntent().getExtras();
            int i;
            if (extras != null)
                i = extras.getInt("index_position", -1);
            else
                i = -1;
            if (i != -1)
                pager.setCurrentItem(i, false);
        }
        // The banner is requested at creation and again from onDelayedAdLoad.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConstants.AdPosition.UP);
    }

    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConstants.AdPosition.UP);
    }

    /**
     * Returns null when sharing is off, the position has no photo file, or copying the asset
     * fails.
     */
    private Intent buildShareIntent(int i) {
        if (shareEnabled) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");
            String path = getPhotoPath(i);
            if (path != "") {
                // The extension keeps its dot, so pic.jpg gives ".jpg". A path with no dot gives
                // an empty extension.
                String extension = path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));
                // A millisecond timestamp name keeps copies shared at different moments distinct
                // in the files directory.
                String fileName = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), fileName);
                InputStream inputstream = null;
                FileOutputStream fileoutputstream = null;
                try {
                    inputstream = getAssets().open(path);
                    byte buffer[] = new byte[1024];
                    fileoutputstream = new FileOutputStream(file);
                    int read;
                    // The loop stops on the -1 that read returns at end of stream, and on any zero
                    // count.
                    while ((read = inputstream.read(buffer, 0, 1024)) > 0)
                        fileoutputstream.write(buffer, 0, read);
                    fileoutputstream.close();
                    inputstream.close();
                    // The authority is the package name plus ".provider" and must match a
                    // FileProvider declared for this app.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // The receiving app gets read access to the uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    return intent;
                } catch (Exception exception) {
                    // On any failure both streams that were opened are closed and null is
                    // returned, so the share action silently does nothing.
                    exception.printStackTrace();
                    try {
                        if (inputstream != null)
                            inputstream.close();
                        if (fileoutputstream != null)
                            fileoutputstream.close();
                    } catch (IOException ioexception) {
                        ioexception.printStackTrace();
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser with the share_using title, or returns null when no
     * intent could be built.
     */
    private Intent createShareChooser(int i) {
        if (shareEnabled) {
            Intent intent = buildShareIntent(i);
            if (intent != null)
                return Intent.createChooser(intent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Out-of-range positions and empty array entries both map to the empty string, which every
     * caller treats as "no photo".
     */
    private String getPhotoPath(int i) {
        String files[] = getResources().getStringArray(R.array.Gallery177426_photo_files);
        String path;
        if (i >= 0 && i < files.length && !"".equals(files[i]))
            path = "Gallery177426/gallery_2/" + files[i];
        else
            path = "";
        return path;
    }

    /**
     * instantiateItem returns the fragment the adapter already holds for the position or creates
     * one. Positions outside 0 to count-1 are ignored, which covers i + 1 on the last page.
     */
    private void updateFragmentAt(int i, boolean showCaptions, boolean animate) {
        if (i >= 0 && i < pagerAdapter.getCount()) {
            PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, i);
            if (photoviewerfragment != null)
                photoviewerfragment.setCaptionsVisible(showCaptions, animate);
        }
    }

    public final void onPageScrollStateChanged(int i) {
    }

    /**
     * While scrolling, pages i and i + 1 are the two that can be on screen, so both get the
     * current caption state without animation.
     */
    public final void onPageScrolled(int i, float f, int offsetPixels) {
        updateFragmentAt(i, captionsVisible, false);
        updateFragmentAt(i + 1, captionsVisible, false);
    }

    public final void onPageSelected(int i) {
        // Clears the pager's activeView before the newly selected page gets the caption state.
        pager.activeView = null;
        updateFragmentAt(i, captionsVisible, false);
    }

    /**
     * The constructor sets captionsEnabledByDefault to false, so the captions item is removed
     * here. The wallpaper item is removed in free builds.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabledByDefault)
                menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        if (shareEnabled) {
            // Share is added in code rather than inflated, using the R.id.share id that
            // onOptionsItemSelected matches.
            MenuItem menuitem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (menuitem != null) {
                // The share action always shows in the toolbar.
                menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuitem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Caption toggle: the current page changes with animation, then each other live fragment found
     * through the weak-reference map switches instantly.
     */
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        int itemId = menuitem.getItemId();
        if (itemId == R.id.captions) {
            captionsVisible = !captionsVisible;
            int current = pager.getCurrentItem();
            updateFragmentAt(current, captionsVisible, true);
            // Every position is visited; positions with no map entry or a cleared reference are
            // skipped.
            for (int k = 0; k < pagerAdapter.getCount(); k++) {
                PhotoViewerFragment photoviewerfragment = null;
                WeakReference<PhotoViewerFragment> reference = pagerAdapter.fragments.get(k);
                if (reference != null)
                    photoviewerfragment = reference.get();
                if (k != current && photoviewerfragment != null)
                    photoviewerfragment.setCaptionsVisible(captionsVisible, false);
            }

        } else {
            switch (itemId) {
            case R.id.share:
                Intent chooser = createShareChooser(pager.getCurrentItem());
                if (chooser != null)
                    startActivity(chooser);
                break;
            case R.id.set_as_wallpaper:
                requestSetWallpaper();
                break;
            default:
                // Ids not handled here go to the parent; every id handled here returns true.
                return super.onOptionsItemSelected(menuitem);
            }
        }
        return true;
    }

    /**
     * Write access is needed because the wallpaper image is exported to the public Pictures folder
     * before use. Request code 2 must match the check in
     * onRequestPermissionsResult.
     */
    private void requestSetWallpaper() {
        storagePermissionRequestCode = 2;
        // With the permission already granted, the wallpaper is set at once. Otherwise a rationale
        // dialog or the system prompt comes first, and setWallpaper runs later from
        // onRequestPermissionsResult.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // The platform reports true here after an earlier denial that did not block further
            // prompts, so the user sees the reason before being asked again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onclicklistener = new DialogInterface.OnClickListener() {

                    // The same listener serves both dialog buttons. Only the positive button asks
                    // for the permission.
                    public final void onClick(DialogInterface dialoginterface, int i) {
                        if (i == DialogInterface.BUTTON_POSITIVE)
                            ActivityCompat.requestPermissions(Gallery177426_Content.this, new String[] {
                                "android.permission.WRITE_EXTERNAL_STORAGE"
                            }, storagePermissionRequestCode);
                    }

                };
                // Both dialog buttons share this listener; cancelling just closes the dialog.
                showPermissionRationale(message, onclicklistener);
            } else {
                ActivityCompat.requestPermissions(this, new String[] {
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                }, 2);
            }
        } else {
            // Uses the page showing at the moment of the request.
            setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Builds the dialog with OK as the positive button and Cancel as the negative one, both wired
     * to the same listener.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener onclicklistener) {
        (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, onclicklistener).setNegativeButton(android.R.string.cancel, onclicklistener).create().show();
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int grantResults[]) {
        // Other request codes are passed to the parent activity.
        if (requestCode == 2) {
            // Only one permission is requested, so only the first result is checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                setWallpaper(pager.getCurrentItem());
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Context items are told apart by group id, 1 for wallpaper and 3 for share, which
     * onContextItemSelected switches on.
     */
    public void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo) {
        super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
        contextmenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
            contextmenu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            contextmenu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }

    public boolean onContextItemSelected(MenuItem menuitem) {
        int i = pager.getCurrentItem();
        if (i != -1) {
            switch (menuitem.getGroupId()) {
            case 1:
                // The flags are checked again, so an item can act only while its feature is on.
                if (wallpaperEnabled)
                    requestSetWallpaper();
                break;

            // Group 2 is consumed with no action.
            case 2:
                break;

            case 3:
                if (shareEnabled) {
                    Intent intent = createShareChooser(i);
                    if (intent != null)
                        startActivity(intent);
                }
                break;

            default:
                // Unknown groups go to the parent.
                return super.onContextItemSelected(menuitem);
            }
            return true;
        }
        return super.onContextItemSelected(menuitem);
    }

    /**
     * Two routes. Before Gingerbread, when the helper does not require a chooser, the asset
     * streams straight into WallpaperManager; otherwise attachImageAsWallpaper exports it and lets
     * another app set it.
     */
    private void setWallpaper(int i) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserRequired()) {
                String path = getPhotoPath(i);
                if (path != "")
                    try {
                        // The flag is set before setStream, so the WALLPAPER_CHANGED broadcast
                        // that follows shows the success toast. An IOException resets it and shows
                        // a failure toast instead.
                        wallpaperPending = true;
                        InputStream inputstream = getResources().getAssets().open(path);
                        WallpaperManager wallpapermanager = WallpaperManager.getInstance(this);
                        try {
                            wallpapermanager.setStream(inputstream);
                        } finally {
                            // The finally block closes the asset stream whether setStream succeeds
                            // or throws.
                            inputstream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ioexception) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
            } else {
                attachImageAsWallpaper(i);
            }
        }
    }

    /**
     * Exports the photo, looks up its MediaStore content uri, then starts an ATTACH_DATA chooser
     * so another app can apply it.
     */
    private void attachImageAsWallpaper(int i) {
        if (wallpaperEnabled) {
            String path = getPhotoPath(i);
            if (path != "") {
                // wallpaperEnabled is true at this point, so the export always uses the
                // "wallpaper" file name.
                Uri uri = exportPhotoToGallery(i, wallpaperEnabled);
                if (uri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                // The exported file's plain path is looked up in MediaStore to get a content uri
                // for the receiving app. If none is found, nothing further happens.
                Uri mediaUri = getMediaUriForFile(this, new File(uri.getPath()));
                if (mediaUri != null) {
                    Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The chosen app gets read and write access to the uri, and the chooser starts
                    // in a new task.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException activitynotfoundexception) {
                        // When no app handles ATTACH_DATA, the helper's fallback is used if it has
                        // one. Otherwise the asset is streamed into WallpaperManager the same way
                        // setWallpaper does it.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                if (path != "")
                                    try {
                                        wallpaperPending = true;
                                        InputStream inputstream = getResources().getAssets().open(path);
                                        WallpaperManager wallpapermanager = WallpaperManager.getInstance(this);
                                        try {
                                            wallpapermanager.setStream(inputstream);
                                        } finally {
                                            inputstream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioexception) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                            } catch (NullPointerException nullpointerexception) {
                                return;
                            }
                            return;
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Looks for the image row whose _data column equals the file's absolute path and builds its
     * uri from _id. When no row matches but the file exists, it inserts a row holding just that
     * path. Returns null when neither step works.
     */
    private static Uri getMediaUriForFile(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
            "_id"
        }, "_data=? ", new String[] {
            absolutePath
        }, null);
        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
            // For example, _id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("_data", absolutePath);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentvalues);
        }
        // The cursor is closed on both the match and the insert paths.
        if (cursor != null)
            cursor.close();
        return uri;
    }

    // Copies the photo into the public Pictures folder and returns its file:// uri, or null when
    // the copy fails.
    private Uri exportPhotoToGallery(int i, boolean asWallpaper) {
        String assetPath = getPhotoPath(i);
        File target = null;
        if (assetPath != "") {
            Uri uri = Uri.parse(assetPath);
            if (uri != null) {
                // For Gallery177426/gallery_2/pic.jpg the last segment is pic.jpg and the
                // extension is ".jpg".
                String baseName = uri.getLastPathSegment();
                String extension = baseName.lastIndexOf(".") < 0 ? "" : baseName.substring(baseName.lastIndexOf("."));
                // Wallpaper exports keep the asset's extension but are always named "wallpaper",
                // so repeated exports become wallpaper.jpg, wallpaper1.jpg and so on through
                // uniqueFilePath.
                if (asWallpaper) {
                    if (baseName != null && !"".equals(baseName)) {
                        extension = baseName.lastIndexOf(".") < 0 ? "" : baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else
                if (baseName == null || "".equals(baseName)) {
                    baseName = "image";
                    extension = ".jpg";
                }
                File directory;
                // Froyo and later ask the platform for the public Pictures directory; older
                // releases build the same path by hand. A fixed subfolder inside it is created if
                // it is missing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "SNSD Lyrics");
                else
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "SNSD Lyrics");
                if (!directory.exists())
                    directory.mkdirs();
                String targetPath = directory.getAbsolutePath();
                if (targetPath != null)
                    targetPath = uniqueFilePath(targetPath, baseName, extension);
                Uri targetUri;
                if (targetPath != null) {
                    targetUri = Uri.parse(targetPath);
                    if (targetUri != null)
                        target = new File(targetUri.getPath());
                } else
                    targetUri = null;
                if (target != null)
                    try {
                        // openFd works only for assets stored uncompressed in the package; for
                        // others it throws an IOException and the export fails.
                        AssetFileDescriptor assetfiledescriptor = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(assetfiledescriptor, target);
                        // The media-scanner broadcast asks the system to index the new file so it
                        // shows up in MediaStore and in gallery apps.
                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", targetUri);
                        sendBroadcast(intent);
                    }
                    catch (IOException ioexception) {
                        ioexception.printStackTrace();
                        // On failure the partly written file is deleted and null is returned,
                        // which callers report with a failure toast.
                        target.delete();
                        targetUri = null;
                    }
                return targetUri;
            }
        }
        return null;
    }

    // Returns a file:// path in dir whose name does not clash with an existing file.
    private static String uniqueFilePath(String dir, String baseName, String extension) {
        // Tries the base name plus extension first, then base1, base2 and so on. With
        // wallpaper.jpg and wallpaper1.jpg present it returns a path ending in wallpaper2.jpg.
        String fileName = baseName + extension;
        File file = new File(dir, fileName);
        for (int i = 0; file.exists(); file = new File(dir, fileName))
            fileName = baseName + (++i) + extension;

        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Copies the asset in 8 KB chunks through buffered streams until read returns -1. Any
     * IOException is logged and rethrown, so exportPhotoToGallery can delete the target.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetfiledescriptor, File file)
            throws IOException {
        InputStream inputstream = null;
        OutputStream outputstream = null;
        try {
            byte buffer[] = new byte[8192];
            inputstream = new BufferedInputStream(assetfiledescriptor.createInputStream());
            outputstream = new BufferedOutputStream(new FileOutputStream(file));
            for (int i = 0; (i = inputstream.read(buffer)) != -1; outputstream.write(buffer, 0, i));
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
            throw ioexception;
        } finally {
            // Both streams are closed here even after a failed copy. A failure while closing is
            // rethrown as well.
            try {
                if (inputstream != null)
                    inputstream.close();
                if (outputstream != null)
                    outputstream.close();
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
                throw ioexception;
            }
        }
    }

    /**
     * Saves the caption toggle under CaptionState, the key read back in onCreate and
     * onRestoreInstanceState.
     */
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null)
            bundle.putBoolean("CaptionState", captionsVisible);
    }

    protected void onRestoreInstanceState(Bundle bundle) {
        // Uses the same key and the same default of true as onCreate.
        if (bundle != null)
            captionsVisible = bundle.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(bundle);
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Static, so all instances share it; it is used only by isParentReachable.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int selectedPosition;
    /**
     * Request code passed by the rationale dialog. requestSetWallpaper sets it to 2, the value
     * onRequestPermissionsResult checks.
     */
    private int storagePermissionRequestCode;
    private boolean useIntentPosition;
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    private boolean captionsEnabledByDefault;
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * True from the start of a WallpaperManager write until the change broadcast arrives or the
     * write fails.
     */
    private boolean wallpaperPending;
    /**
     * Shared caption state: passed into new fragments, toggled from the menu and saved when the
     * activity is recreated.
     */
    private boolean captionsVisible;
    private BitmapCache bitmapCache;
}
