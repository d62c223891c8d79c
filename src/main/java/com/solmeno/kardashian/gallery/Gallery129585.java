/*
 * Shows a grid of photos bundled as app assets and lets the user open one, share it, or use it as
 * wallpaper. onCreate sizes square thumbnails from the display and attaches PhotoGridAdapter,
 * whose view holders load thumbnails through a bitmap cache, open the content activity on tap, and
 * build a context menu. In that menu the group id picks the action (1 wallpaper, 3 share) and the
 * item id carries the adapter position into onContextItemSelected. The wallpaper path first
 * obtains the external-storage write permission, then setPhotoAs either streams the asset into
 * WallpaperManager or copies it to the public pictures folder through prepareImageUri and offers
 * it to an attach-data chooser. wallpaperPending is raised before a direct wallpaper write and
 * lowered by the registered wallpaper-changed receiver, which shows a success toast.
 */
package com.solmeno.kardashian.gallery;

import android.Manifest;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

import com.solmeno.kardashian.gallery.ads.BannerAdUnit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery129585 extends AndromoActivity {

    /**
     * Shared by every instance; in this class it is read only by isParentReachable to test the
     * current theme.
     */
    private static AndromoActivity.ThemeHelper themeHelper;

    static {
        themeHelper = new AndromoActivity.ThemeHelper();
    }

    /**
     * Created in onCreate only when the layout contains the recycler view, so it stays null
     * otherwise.
     */
    PhotoGridAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 just before the rationale dialog, whose listener passes it to requestPermissions;
     * onRequestPermissionsResult handles code 2, so both request paths arrive at the same case.
     */
    int permissionRequestCode;
    /**
     * -1 means not resolved yet; onCreate fills it from AppConfig on first creation.
     */
    int sourceId = -1;
    private int lastPosition = -1;
    /**
     * Holds the photo index picked from the context menu while the permission request is in
     * flight, so onRequestPermissionsResult can still call setPhotoAs for the right photo.
     */
    private int pendingItemId;
    /**
     * Evaluated once when the activity is constructed; it gates the wallpaper menu entry, the
     * group 1 handler and all of setPhotoAs.
     */
    private boolean wallpaperSupported = !DeviceUtils.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    /**
     * The same instance must be passed to registerReceiver in onCreate and unregisterReceiver in
     * onDestroy, which the final field guarantees.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Zero until onCreate computes it; view holders read it for their square layout params, so the
     * adapter must be created after the computation.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 and any other value select a vertical list
     * without decoration.
     */
    private int layoutMode = 1;
    /**
     * True only between starting a direct WallpaperManager write and the resulting
     * wallpaper-changed broadcast, or until that write fails.
     */
    private boolean wallpaperPending = false;

    private Uri prepareImageUri(int itemId, boolean isWallpaper) {

        String filePath = getPhotoPath(itemId);

        if (!"".equals(filePath)) {
            Uri assetUri = Uri.parse(filePath);

            if (assetUri != null) {
                String baseFileName = assetUri.getLastPathSegment();
                // The extension runs from the last dot of the last path segment, so
                // "Gallery129585/x/photo.png" gives ".png".
                String fileExtension = baseFileName.substring(baseFileName.lastIndexOf("."));
                String workingFileName = null;

                // setPhotoAs passes wallpaperSupported, which is true wherever it calls this, so
                // its copies use the wallpaper name.
                if (isWallpaper) {
                    if ((null != baseFileName) && (!("".equals(baseFileName)))) {
                        fileExtension = baseFileName.substring(baseFileName.lastIndexOf("."));
                        workingFileName = "wallpaper";
                    } else {
                        workingFileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if ((null != baseFileName) && (!("".equals(baseFileName)))) {
                        workingFileName = baseFileName;
                    } else {
                        workingFileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File dir = null;
                String targetFilePath = null;

                // From FROYO on the platform supplies the public pictures directory; older builds
                // compose the same folder by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kim Kardashian Gallery");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kim Kardashian Gallery");
                }

                // The mkdirs result is not checked; if the folder still does not exist, the
                // FileOutputStream in copyAssetToFile throws an IOException, which the catch below
                // handles.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String workingDest = dir.getAbsolutePath();

                if (workingDest != null) {
                    targetFilePath = buildUniqueFileUri(workingDest, workingFileName, fileExtension);
                }

                Uri fileUri = null;
                File imageFile = null;

                if (targetFilePath != null) {
                    fileUri = Uri.parse(targetFilePath);
                    imageFile = (fileUri != null ? new File(fileUri.getPath()) : null);
                }

                if (null != imageFile) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package; for any other asset it throws an IOException, which takes the
                        // catch branch.
                        copyAssetToFile(this.getResources().getAssets().openFd(filePath), imageFile);

                        // The broadcast asks the media scanner to index the new file. The scan
                        // runs separately from this call, so setPhotoAs cannot count on it and
                        // inserts the MediaStore row itself when its query finds none.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(mediaScanIntent);
                        return fileUri;

                    } catch (IOException e) {
                        e.printStackTrace();
                        imageFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // If the copy throws, the failure is shown and the partial file removed. The target
                // uri is still returned, and setPhotoAs checks imageFile.exists() before inserting it.
                return fileUri;
            }
        }

        // Reached when getPhotoPath returned an empty path.
        return null;
    }

    /**
     * Get the path to a photo from the internal resources array.
     */
    private String getPhotoPath(int photo) {
        // The position in this array must match the adapter position, because context menu item
        // ids are adapter positions while the grid reads a separate index array. An empty entry
        // maps to "", which every caller treats as "no photo".
        String[] fileArray = this.getResources().getStringArray(R.array.Gallery129585_photo_files);
        return (!"".equals(fileArray[photo]) ? "Gallery129585/gallery_749434_693820_129585/" + fileArray[photo] : "");
    }

    private static String buildUniqueFileUri(final String destinationPath, final String baseFileName, final String fileExtension) {
        File fileTest = null;
        String testFileName = baseFileName + fileExtension;

        fileTest = new File(destinationPath, testFileName);

        int copyCount = 0;

        while (fileTest.exists()) {
            copyCount++;
            testFileName = baseFileName + copyCount + fileExtension;
            fileTest = new File(destinationPath, testFileName);
        }

        return "file://" + destinationPath + File.separator + testFileName;
    }

    /**
     * Streams the asset into dest in 8 KB chunks. Both streams are closed in the finally block,
     * and IOExceptions are logged and rethrown so prepareImageUri can delete the partial file and
     * report the failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor source, File dest) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            final byte[] buf = new byte[8192];
            int len;
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            // read returns -1 at end of stream; each chunk writes only the len bytes actually
            // read.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;

        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;

            }
        }
    }

    /**
     * Applies photo as wallpaper in one of two ways. Below GINGERBREAD on a device without
     * attach-data support, the asset is streamed directly into WallpaperManager. Otherwise the
     * photo is copied to external storage, resolved to a MediaStore uri and offered through a "set
     * picture as" chooser, with the system wallpaper chooser and then a direct write as fallbacks
     * when no activity can handle the chooser.
     */
    private void setPhotoAs(int photo) {

        // With wallpaper unsupported the method does nothing, even when it is reached from a
        // permission result.
        if (wallpaperSupported) {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !(ActivityUtils.supportsAttachData())) {
                String filePath = getPhotoPath(photo);

                if (!"".equals(filePath)) {
                    // Set the phone wallpaper
                    try {
                        // The flag is raised before setStream so the wallpaper-changed broadcast
                        // that follows finds it set; it is lowered on failure so a later unrelated
                        // change shows no success toast.
                        this.wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(filePath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }

                        getActivityTitleForAnalytics();
                        // Two events are sent: one labelled with the asset path and one without a
                        // label.
                        Analytics.trackEvent("Photo", "Set as wallpaper", filePath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");

                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            } else if (wallpaperSupported) {
                // Copy the photo to the pictures folder and offer it to a "Set picture as" chooser
                Uri fileUri = null;
                Uri mediaUri = null;
                String filePath = getPhotoPath(photo);

                if (!"".equals(filePath)) {
                    // A failed copy still returns the target uri, but the file was deleted, so
                    // neither MediaStore branch below yields a uri and no chooser opens.
                    fileUri = prepareImageUri(photo, wallpaperSupported);
                    File imageFile = new File(fileUri.getPath());
                    String absoluteImagePath = imageFile.getAbsolutePath();

                    // Looks up an existing MediaStore row whose DATA column equals the copy's
                    // absolute path, so a file already indexed by the scanner is reused instead of
                    // being inserted twice.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{absoluteImagePath}, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (imageFile.exists()) {
                        // Inserts a row holding only the path when the scan has not indexed the
                        // file yet; the chooser then receives a content uri rather than the raw
                        // file uri.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absoluteImagePath);

                        mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed on both branches, including when it was empty.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (mediaUri != null) {
                        // ATTACH_DATA with an image type lets apps such as wallpaper or contact
                        // pickers offer to use the picture; the "mimeType" extra repeats the type
                        // under a plain key, and the flags grant the chosen app access to the
                        // content uri.
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(mediaUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start as its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        Analytics.trackEvent("Photo", "Set picture as", filePath);
                        Analytics.trackEvent("Photo", "Set picture as");

                        // ActivityNotFoundException means nothing can handle the chooser; the
                        // fallback order is the system wallpaper chooser when ActivityUtils
                        // reports one, then a direct WallpaperManager write as in the
                        // pre-GINGERBREAD branch.
                        try {
                            startActivity(chooser);

                        } catch (ActivityNotFoundException e) {
                            if (ActivityUtils.canOpenWallpaperChooser()) {
                                ActivityUtils.openWallpaperChooser(this);

                            } else {
                                try {
                                    // Set the phone wallpaper
                                    if (!"".equals(filePath)) {

                                        try {
                                            this.wallpaperPending = true;
                                            InputStream is = getResources().getAssets().open(filePath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(is);
                                            } finally {
                                                is.close();
                                            }

                                            getActivityTitleForAnalytics();
                                            Analytics.trackEvent("Photo", "Set as wallpaper", filePath);
                                            Analytics.trackEvent("Photo", "Set as wallpaper");

                                        } catch (IOException ee) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }

                                } catch (NullPointerException ee) {
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Used both as the toolbar title in onCreate and as this screen's analytics title.
        return getString(R.string.Gallery129585_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Names of the activities configured as this screen's parents, read from a resource array.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Parent navigation is offered only when the current theme matches "material".
        return Gallery129585.themeHelper.matchesTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Pass-through overrides like this one keep the base behaviour unchanged.
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // The item id is the adapter position given to menu.add and the group id selects the
        // action; an id of -1 (a holder with no position) and unknown groups go to the base class.
        // Group 2 is consumed without any action, and every other case returns true.
        boolean handled = true;
        int itemId = item.getItemId();
        if (itemId != -1) {
            switch (item.getGroupId()) {
                case 2:
                    break;
                // Wallpaper needs write access to external storage because setPhotoAs copies the
                // photo there first. With the permission already granted, setPhotoAs runs at once;
                // otherwise the request result arrives in onRequestPermissionsResult under code 2.
                case 1:
                    if (wallpaperSupported) {
                        // Request specific permissions
                        this.permissionRequestCode = 2;
                        pendingItemId = itemId;

                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user; the permission is requested again
                                // once the user accepts it.
                                String message = this.getString(R.string.file_save_permission_request);
                                // Only the OK button requests the permission; Cancel closes the
                                // dialog and leaves pendingItemId unused until the next menu
                                // choice.
                                DialogInterface.OnClickListener permissionDialogListener = new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery129585.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, permissionDialogListener)
                                        .setNegativeButton(android.R.string.cancel, permissionDialogListener)
                                        .create().show();

                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }

                        } else {
                            setPhotoAs(pendingItemId);
                        }
                    }
                    break;
                case 3:
                    // Sharing sends the asset through a content uri instead of copying a file, so
                    // this branch needs no storage permission.
                    if (shareEnabled) {
                        Intent shareIntent = null;

                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            String filePath = getPhotoPath(itemId);

                            if (!"".equals(filePath)) {
                                // The uri is the provider authority followed by the asset path,
                                // for example
                                // ".../FileAssetProvider/Gallery129585/gallery_749434_693820_129585/<name>";
                                // the type is always declared as image/jpeg.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.solmeno.kardashian.gallery.provider.FileAssetProvider/" + filePath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }

                        if (null != shareIntent) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first; the lookups below depend on the layout set through
        // setContentView.
        super.onCreate(savedInstanceState);

        // Listen to wallpaper updates
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the activity's whole lifetime and removed in onDestroy, so wallpaper
        // changes made while the user is on other screens still reach the receiver.
        registerReceiver(wallpaperReceiver, intentFilter);

        if (this.sourceId == -1) {
            this.sourceId = AppConfig.getSourceId(this);
        }

        setToolbarTitle(R.string.Gallery129585_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Worked example at 1080x1920: min(360, 640) = 360, spanCount = 1080/360 = 3, 3 is not
            // below 3.0, so cells are 1080/3 = 360. At 1920x1080: min(640, 360) = 360, spanCount =
            // 5, 5 < 5.33 bumps it to 6, and cells become 1920/6 = 320 so the columns fill the
            // width exactly.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;

            if (spanCount < (double) display.getWidth() / (double) thumbnailSize) {
                spanCount++;
            }

            thumbnailSize = display.getWidth() / spanCount;

            // The item count comes from a fixed resource array, so the list size never changes
            // after creation.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoGridAdapter(this);

            if (layoutMode == 1) {
                // Spacing of 4.0f is added between cells only in grid mode.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdView = (LinearLayout) this.findViewById(R.id.contentAdLayout);
        // The banner is loaded whether or not the recycler view was found.
        AdLoader.loadBanner(this, contentAdView, BannerAdUnit.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        // A cancelled request delivers empty arrays, and a denial leaves the first result not
        // granted; in both cases nothing happens and the photo is not applied. Other request codes
        // go to the base class.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPhotoAs(pendingItemId);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // onCreate looks up R.id.recycler and R.id.contentAdLayout in the views this layout
        // supplies; a missing recycler just leaves the grid and adapter unset.
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds one square thumbnail per entry of the photo index array, building each asset path with
     * the same folder prefix that getPhotoPath uses for the full photos.
     */
    public final class PhotoGridAdapter extends RecyclerView.Adapter {
        private Context context;
        private BitmapCache imageCache = null;
        private final LayoutInflater inflater;
        int photoFilesRes = R.array.Gallery129585_photo_index_files;
        Resources resources = Gallery129585.this.getResources();
        /**
         * Read once at construction from the outer activity's resources; getItemCount returns its
         * length.
         */
        String[] photoNames = resources.getStringArray(photoFilesRes);

        public PhotoGridAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageCache = BitmapCache.getInstance(this.context);
        }

        public final int getItemCount() {
            return this.photoNames.length;
        }

        /**
         * The thumbnail's tag records which asset path the view is waiting for. On a cache hit the
         * drawable is shown at once and the tag cleared; on a miss the tag stays set and the
         * request object carries the view and path to the cache.
         */
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

            if (null != photoViewHolder && null != photoViewHolder.thumbnail) {
                ImageLoadRequest req = null;
                String filePath = "Gallery129585/gallery_749434_693820_129585/" + this.photoNames[position];
                req = new ImageLoadRequest(photoViewHolder.thumbnail, filePath);
                photoViewHolder.thumbnail.setTag(filePath);
                BitmapDrawable drawable = this.imageCache.loadDrawable(filePath, req);
                if (null != drawable) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching, because RecyclerView adds the view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v);
        }

        /**
         * Each holder opens the photo's detail screen on tap and builds the long-press menu for
         * it.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);

                // No context menu listener is set when neither wallpaper nor sharing is available,
                // so a long press shows no empty menu.
                if ((Gallery129585.this.wallpaperSupported) || (Gallery129585.this.shareEnabled)) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (view != null ? (ImageView) view.findViewById(R.id.thumbnail) : null);

                if (thumbnail != null) {
                    // Applies the cell size computed in onCreate, giving every thumbnail a square
                    // of thumbnailSize pixels.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(Gallery129585.this.thumbnailSize, Gallery129585.this.thumbnailSize));
                }
            }

            public final void onClick(View view) {

                Intent i = null;
                // getAdapterPosition is NO_POSITION (-1) while the holder is being laid out or
                // removed, and that value is passed on as is.
                int index = this.getAdapterPosition();

                try {
                    // The content activity is resolved by name at run time; when the class is not
                    // found, nothing is launched and the tap is ignored.
                    i = new Intent(Gallery129585.this, Class.forName("com.solmeno.kardashian.gallery.Gallery129585_Content"));
                    // CLEAR_TOP reuses an existing content activity in the task rather than
                    // stacking another copy on top.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("index_position", index);
                    ActivityLauncher.launch(Gallery129585.this, i);

                } catch (ClassNotFoundException e) {
                }
            }

            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id; a NO_POSITION of -1 makes
                // onContextItemSelected pass the item to the base class.
                int index = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (Gallery129585.this.wallpaperSupported) {
                    // Group 1 is the wallpaper action and group 3 the share action, matching the
                    // cases in onContextItemSelected.
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }

                if (Gallery129585.this.shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Reports success only for wallpaper changes this activity started with a direct write.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        public final void onReceive(Context context, Intent intent) {
            // Changes made while no direct write is pending, such as from another app, leave the
            // flag down and show nothing.
            if (Gallery129585.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery129585.this.wallpaperPending = false;
            }
        }
    }
}
