/*
 * Shows a grid of bundled photo thumbnails and lets the user open one, share it or set it as
 * wallpaper. PhotoAdapter reads asset names from a string array and loads thumbnails through
 * BitmapCache; each PhotoViewHolder sends taps to openPhotoDetail and builds a context menu whose
 * item id is the adapter position and whose group id picks the action. onContextItemSelected sends
 * share to a content URI whose path is the asset path, and wallpaper through a storage permission
 * check into setWallpaper. setWallpaper either streams the asset to WallpaperManager or copies it
 * to the public Pictures folder and launches a "set as" chooser. pendingPosition carries the
 * chosen photo across the permission request, and wallpaperPending links a direct wallpaper write
 * to the toast shown by the wallpaper-changed receiver.
 */
package com.mivorio.dev674155.app823508;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery177426 extends MivorioActivity implements PhotoClickListener {
    /**
     * False in the free build; it gates the wallpaper menu entry, the menu handler and both
     * wallpaper paths.
     */
    private static boolean wallpaperEnabled = !BuildFlags.isFreeBuild();
    private static boolean shareEnabled = true;

    /**
     * -1 means no theme has been resolved yet; onCreate fills it from ThemeHelper.
     */
    int themeResId = -1;
    private int lastPosition = -1;
    /**
     * Set just before WallpaperManager.setStream so the next ACTION_WALLPAPER_CHANGED broadcast
     * shows a success toast; cleared by that toast or by a failed write.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver;
    {
        wallpaperReceiver = new WallpaperReceiver();
    }

    final class WallpaperReceiver
          extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only the direct setStream path sets the flag, so wallpaper changes made through the
            // chooser or by other apps show no toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    @Override
    protected boolean isParentReachable() {
        return parentChecker.check(this, "material");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery177426_activity_title);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * columnWidth is both the grid cell width and the square thumbnail side given to PhotoAdapter;
     * both values are computed in onCreate.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutMode = 1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter completedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, completedFilter);

        if (themeResId == -1) {
            themeResId = ThemeHelper.getThemeResId(this);
        }
        setToolbarTitle(R.string.Gallery177426_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Starts from a third of the shorter screen side, then rounds the column count up and
            // spreads the width so the columns fill the screen. Example: 1080x1920 gives 360,
            // 1080/360 = 3 columns of 360; 1000x1600 gives 333, 1000/333 = 3 but 1000/333.0 is
            // about 3.003, so 4 columns of 250.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < display.getWidth() / (double) columnWidth) {
                columnCount++;
            }
            columnWidth = display.getWidth() / columnCount;

            // Adapter changes do not alter the RecyclerView's own size, so it can skip relayout on
            // item updates.
            recyclerView.setHasFixedSize(true);

            // layoutMode is fixed at 1, so the grid branch runs; any other value falls back to a
            // single-column list.
            switch (layoutMode) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as PhotoClickListener so taps reach openPhotoDetail, and the
            // thumbnail side equals the computed column width.
            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutMode == 1) {
                // Spacing between cells is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, layout, AdConstants.AdPosition.UP);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; leaving it out would leak the receiver after
        // the activity is gone.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the same top banner into the same layout again once the base class signals a
        // delayed ad load.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConstants.AdPosition.UP);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position, and the group id picks the action. Both are
        // set in onCreateContextMenu. A detached holder gives NO_POSITION.
        final int photoPosition = item.getItemId();
        if (photoPosition != RecyclerView.NO_POSITION) {
            DialogInterface.OnClickListener rationaleListener;
            // Group 2 has no action and only consumes the event; unknown groups go to the
            // superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Kept in fields because the rationale dialog and
                        // onRequestPermissionsResult run later and need both the code and the
                        // photo.
                        permissionRequestCode = 2;
                        pendingPosition = photoPosition;

                        int writePermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (writePermission != PackageManager.PERMISSION_GRANTED) {
                            // When the system says a rationale is due, the dialog is shown first;
                            // only its OK button goes on to request the permission, and Cancel
                            // requests nothing.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                rationaleListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int button) {
                                        if (button == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery177426.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(Gallery177426.this)
                                      .setMessage(message)
                                      .setPositiveButton(android.R.string.ok, rationaleListener)
                                      .setNegativeButton(android.R.string.cancel, rationaleListener)
                                      .create()
                                      .show();
                            } else {
                                // Uses the literal 2, the same code stored in
                                // permissionRequestCode and matched in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                            break;
                        } else {
                            // With the permission already held, the wallpaper is set at once.
                            setWallpaper(pendingPosition);
                            break;
                        }
                    } else {
                        break;
                    }
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent intent = null;
                        // Shares the asset itself through a content URI whose path is the asset
                        // path, so no copy to storage is made; the chooser starts only when the
                        // position has a non-empty asset name.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/jpeg");
                        String path = getAssetPath(photoPosition);
                        if (path != "") {
                            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev674155.app823508.provider.FileAssetProvider/" + path));
                            intent = Intent.createChooser(share, getString(R.string.share_using));
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Every handled group id consumes the event, even when its feature flag is off and
            // nothing was done.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    int permissionRequestCode;
    private int pendingPosition;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty grantResults array, which an interrupted request can produce, is
                // treated as a denial and nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingPosition);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Maps an adapter position to an asset path by putting the gallery folder in front of the
     * entry in R.array.Gallery177426_photo_files. Example: entry "p1.jpg" gives
     * "Gallery177426/gallery_2/p1.jpg". An empty entry yields "", which callers treat as no photo;
     * a position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int photoPosition)
    {
        String assetPath = "";
        String[] paths = getResources().getStringArray(R.array.Gallery177426_photo_files);
        if (!"".equals(paths[photoPosition])) {
            assetPath = "Gallery177426/gallery_2/" + paths[photoPosition];
        }
        return assetPath;
    }

    /**
     * Runs once write permission is settled; does nothing when wallpaper is disabled.
     */
    private void setWallpaper(int photoPosition) {
        if (wallpaperEnabled) {
            // The wallpaper stream is written directly only below Gingerbread when WallpaperHelper
            // reports no support. In every other case the "set as" chooser is used instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserRequired()) {
                String assetPath = getAssetPath(photoPosition);
                if (assetPath != "") {
                    try {
                        // The flag is set before the write so the broadcast caused by setStream
                        // finds it true; the finally block closes the asset stream whether or not
                        // setStream succeeds.
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(assetPath);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            manager.setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                        return;
                    } catch (IOException e) {
                        // Resetting the flag on failure keeps a later, unrelated wallpaper change
                        // from showing the success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    return;
                }
            } else {
                launchSetAsIntent(photoPosition);
            }
        }
    }

    /**
     * Copies the photo to public storage, finds or adds its MediaStore entry, and offers an
     * ACTION_ATTACH_DATA chooser with read and write grants on that URI. A failed copy shows the
     * failure toast; a missing MediaStore URI ends without any message.
     */
    private void launchSetAsIntent(int photoPosition) {
        if (wallpaperEnabled) {
            String assetPath = getAssetPath(photoPosition);
            if (assetPath != "") {
                // Passing wallpaperEnabled, true at this point, names the copy "wallpaper" plus
                // the asset's extension.
                Uri fileUri = copyPhotoToPictures(photoPosition, wallpaperEnabled);
                if (fileUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                Uri uri = getMediaStoreUri(this, new File(fileUri.getPath()));

                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // When no app handles the chooser, WallpaperHelper's fallback is
                        // preferred; without one the asset is streamed straight to
                        // WallpaperManager as in setWallpaper.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream inputStream = getResources().getAssets().open(assetPath);
                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        try {
                                            manager.setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                        return;
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
     * its content URI, e.g. id 42 gives EXTERNAL_CONTENT_URI/42. With no row but an existing file,
     * it inserts a row holding only the path and returns the new URI; otherwise it returns null.
     * The cursor is closed on every path.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        ContentResolver cr = context.getContentResolver();
        String[] PROJECTION = new String[]{BaseColumns._ID};
        String SELECTION = MediaStore.Images.Media.DATA + "=? ";
        String[] SELECTION_ARGS = new String[]{filePath};
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, SELECTION, SELECTION_ARGS, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(BaseColumns._ID);
                int fileId = cursor.getInt(idIndex);
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return Uri.withAppendedPath(baseUri, String.valueOf(fileId));
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private Uri copyPhotoToPictures(int photoPosition, boolean useWallpaperName) {
        String assetPath = getAssetPath(photoPosition);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);

            if (null != assetUri) {
                Uri destUri = null;

                String name = assetUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "p1.jpg" gives ".jpg"; a name with no dot gets
                // "".
                String ext = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf("."));
                // With useWallpaperName the base name becomes "wallpaper" and the original
                // extension is kept, or ".jpg" when the name is empty; without it the asset name
                // is kept and only an empty name is replaced by "image" with ".jpg".
                if (useWallpaperName) {
                    if (null != name && !"".equals(name)) {
                        ext = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        ext = ".jpg";
                    }
                } else if (null == name || "".equals(name)) {
                    name = "image";
                    ext = ".jpg";
                }

                File dir;
                // getExternalStoragePublicDirectory exists only from Froyo. Older versions build
                // the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "SNSD Lyrics");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "SNSD Lyrics");
                }
                // mkdirs also creates missing parent folders; if it cannot, opening the
                // destination file fails with an IOException handled below.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String destPath = dir.getAbsolutePath();
                if (destPath != null) {
                    // Adds a counter until the name is free, so earlier copies are never
                    // overwritten.
                    destPath = buildUniqueFileUri(destPath, name, ext);
                }
                if (destPath != null) {
                    destUri = Uri.parse(destPath);
                }

                File destFile = null;
                if (null != destUri) {
                    destFile = new File(destUri.getPath());
                }
                if (null != destFile) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(afd, destFile);
                        // Asks the media scanner to index the new file so gallery apps and the
                        // MediaStore lookup can see it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes a partly written file and signals failure to the caller with a
                        // null URI.
                        destFile.delete();
                        destUri = null;
                    }
                }
                return destUri;
            }
        }
        return null;
    }

    private static String buildUniqueFileUri(String destDir, String name, String ext) {
        String uniqueName = name;
        String fileName = uniqueName + ext;
        File f = new File(destDir, fileName);
        int i = 0;
        while(f.exists()) {
            i++;
            uniqueName = name + i;
            fileName = uniqueName + ext;
            f = new File(destDir, fileName);
        }

        return "file://" + destDir + File.separator + fileName;
    }

    /**
     * Streams the descriptor's content into destFile through an 8 KB buffer, replacing any
     * existing file. Both streams are closed in finally, input first; an IOException from copying
     * or closing is logged and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] barray = new byte[8192];
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            int byte_count = 0;
            // Writes only byte_count bytes so a short final read does not copy stale buffer data.
            while((byte_count = is.read(barray)) != -1) {
                os.write(barray, 0, byte_count);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Opens the detail activity by class name with the tapped position in the "index_position"
     * extra; CLEAR_TOP closes activities above an existing instance of it in the task. If the
     * class cannot be loaded, the tap does nothing.
     */
    @Override
    public final void openPhotoDetail(int photoPosition) {
        try {
            Class<?> detailClass = Class.forName("com.mivorio.dev674155.app823508.Gallery177426_Content");
            Intent detailIntent = new Intent(this, detailClass);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailIntent.putExtra("index_position", photoPosition);
            ActivityNavigator.navigate(this, detailIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Binds each entry of R.array.Gallery177426_photo_index_files to a square thumbnail loaded
     * through BitmapCache; the item count equals the array length.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private PhotoClickListener listener;
        private BitmapCache imageLoader = null;

        int photoArrayResId = R.array.Gallery177426_photo_index_files;
        Resources resources;
        String photoPaths[];
        private int thumbnailSize;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);

            imageLoader = BitmapCache.get(context);
            resources = context.getResources();
            photoPaths = resources.getStringArray(photoArrayResId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoPaths.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(layout, thumbnailSize, listener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                String imagePath = "Gallery177426/gallery_2/" + photoPaths[position];
                // The tag records the path the view now expects; a cache hit sets the drawable at
                // once and clears the tag, while a miss leaves the tag for the task handed to the
                // cache.
                final ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, imagePath);
                viewHolder.thumbnail.setTag(imagePath);

                BitmapDrawable drawable = imageLoader.get(imagePath, task);
                if (drawable != null) {
                    viewHolder.thumbnail.setImageDrawable(drawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * One grid cell; clicks and context-menu requests both read the cell's adapter position
         * when the event happens, not when the cell was bound.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);

                // The context menu is attached only when at least one of its actions is enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square cell of thumbnailSize pixels on each side.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // Read at click time so it reflects any moves since binding.
                    final int itemPosition = getAdapterPosition();
                    clickListener.openPhotoDetail(itemPosition);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id, which onContextItemSelected reads back as
                // the photo index.
                final int photoPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group ids: 1 = wallpaper, 3 = share
                if (wallpaperEnabled) {
                    menu.add(1, photoPosition, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, photoPosition, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
