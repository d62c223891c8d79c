/*
 * Shows one gallery's bundled asset photos in a swipeable pager, with one fragment per entry of
 * the photo-files string array, and offers caption toggling, sharing and "set as wallpaper". The
 * pager adapter keeps weak references to live fragments by position, so the activity can push the
 * shared caption state to them when captions are toggled and while pages scroll. Set-as first
 * passes a storage-permission check, then either streams the asset straight into WallpaperManager
 * or copies it to a public Pictures folder, resolves a MediaStore URI for it and fires an
 * ATTACH_DATA chooser. A wallpaper-changed receiver is registered in onCreate and unregistered in
 * onDestroy, and it toasts success only while wallpaperPending is set. Caption visibility survives
 * recreation under the "CaptionState" bundle key.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solmeno.kardashian.gallery.ads.BannerAdUnit;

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

public class Gallery129589_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int selectedIndex = -1;
    /**
     * When true, onCreate jumps straight to the page given by the launching intent's
     * "index_position" extra.
     */
    private boolean shouldOpenAtIndex = true;
    /**
     * Fixed at construction from DeviceUtils; it gates the wallpaper menu entries and every path
     * in setPhotoAs.
     */
    private boolean canSetWallpaper = !DeviceUtils.isWallpaperUnsupported();
    private boolean canShare = true;
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new Gallery129589_Content.WallpaperChangedReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared on IO failure, or by
     * WallpaperChangedReceiver after it shows its toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Shared caption state: getItem hands it to each new fragment, and the toggle and scroll
     * handlers push it to live ones.
     */
    private boolean captionsVisible;
    /**
     * Stays null until onCreate fetches the shared BitmapCache; getItem passes it to every
     * fragment it builds.
     */
    private BitmapCache photoLoader;
    /**
     * Always set to 2, which must match the case in onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    public Gallery129589_Content() {
        this.captionsVisible = this.captionsDefault;
        this.photoLoader = null;
    }

    private Uri copyPhotoToGallery(int photoIndex, boolean isWallpaper) {
        Uri fileUri = null;
        String srcPath = getPhotoPath(photoIndex);
        if (srcPath != "" && (fileUri = Uri.parse(srcPath)) != null) {
            String filename = fileUri.getLastPathSegment();
            // Takes the text from the last dot on, e.g. "photo.png" gives ".png".
            String extension = filename.substring(filename.lastIndexOf("."));
            String filenameWithoutExtension;
            if(isWallpaper) {
                if (filename != null && !"".equals(filename)) {
                    extension = filename.substring(filename.lastIndexOf("."));
                    filenameWithoutExtension = "wallpaper";
                } else {
                    filenameWithoutExtension = "wallpaper";
                    extension = ".jpg";
                }
            } else if (filename != null && !"".equals(filename)) {
                filenameWithoutExtension = filename;
            } else {
                filenameWithoutExtension = "image";
                extension = ".jpg";
            }

            File destDir;
            // From API 8 the public Pictures directory comes from the platform; older devices
            // build the same path by hand under the external storage root.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kim Kardashian Gallery");
            } else {
                destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kim Kardashian Gallery");
            }
            // Creates the folder and any missing parents on first use.
            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            String destDirPath = destDir.getAbsolutePath();
            // Reset so the method returns null unless a destination path was actually built.
            fileUri = null;
            if (destDirPath != null) {
                String destFilename = uniqueFilePath(destDirPath, filenameWithoutExtension, extension);
                if(destFilename != null) {
                    fileUri = Uri.parse(destFilename);
                }
                File destFile = null;
                if(fileUri != null) {
                    destFile = new File(fileUri.getPath());
                }

                if (destFile != null) {
                    try {
                        // openFd only works on assets stored uncompressed in the APK; otherwise it
                        // throws an IOException, which lands in the catch below.
                        copyStream(this.getResources().getAssets().openFd(srcPath), destFile);
                        // Asks the media scanner to index the new file so that it shows up in
                        // MediaStore and in gallery apps.
                        Intent uriIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        this.sendBroadcast(uriIntent);
                    } catch (IOException e) {
                        // On a failed copy, the partial file is deleted and the set-wallpaper
                        // failure toast is shown.
                        e.printStackTrace();
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return fileUri;

    }

    private static String uniqueFilePath(String destDir, String nameWithoutExtension, String extension) {
        String destFilename = nameWithoutExtension + extension;
        File destFile = new File(destDir, destFilename);
        int counter = 0;

        for(; destFile.exists(); destFile = new File(destDir, destFilename)) {
            ++counter;
            destFilename = nameWithoutExtension + counter + extension;
        }

        return "file://" + destDir + File.separator + destFilename;
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, it runs setPhotoAs on the current page at
     * once. Otherwise it requests the permission, first showing an explanation dialog when the
     * system says a rationale is due. The grant comes back through onRequestPermissionsResult with
     * code 2, which then calls setPhotoAs.
     */
    private void checkPermissionAndSave() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = this.getString(R.string.file_save_permission_request);
                // Both dialog buttons share this listener; only the positive one goes on to the
                // permission request.
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch(which) {
                            // Any other button leaves the permission ungranted and nothing is
                            // saved.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery129589_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery129589_Content.this.permissionRequestCode);
                            default:
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
            } else {
                // The literal 2 here is the same request code that permissionRequestCode holds.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            this.setPhotoAs(this.pager.getCurrentItem());
        }

    }

    /**
     * The bounds check lets callers pass positions outside the pager, such as currentPage + 1 past
     * the last page, without effect. instantiateItem returns the fragment the adapter already
     * holds for that position, or creates one.
     */
    private void setFragmentCaptions(int currentItem, boolean captionsVisible, boolean animate) {
        if(currentItem >= 0 && currentItem < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, currentItem);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionsVisible, animate);
            }
        }

    }

    /**
     * Copies the asset into dst through buffered streams in 8 KB chunks. Both streams are closed
     * in the finally block, and any IOException is printed and rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            byte[] buffer = new byte[8192];

            int len;
            while((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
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
     * Wraps an ACTION_SEND intent of type image/jpeg in a chooser. Its stream URI is the provider
     * authority followed by the asset path from getPhotoPath. It returns null when sharing is off
     * or the index maps to no asset.
     */
    private Intent createShareIntent(int currentItem) {
        Intent shareIntent = null;
        if(this.canShare) {
            if(this.canShare) {
                shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("image/jpeg");
                String shareFilePath = this.getPhotoPath(currentItem);
                if (shareFilePath != "") {
                    shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.solmeno.kardashian.gallery.provider.FileAssetProvider/" + shareFilePath));
                } else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    /**
     * Re-reads the photo-files array on each call and prefixes the gallery's asset folder to the
     * entry. For the array {"a.jpg","b.jpg"}, index 1 gives
     * "Gallery129589/gallery_749434_693820_129589/b.jpg", while index 2 or a blank entry gives "".
     */
    private String getPhotoPath(int photoIndex) {
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery129589_photo_files);
        return photoIndex >= 0 && photoIndex < photoFiles.length && !"".equals(photoFiles[photoIndex]) ? "Gallery129589/gallery_749434_693820_129589/" + photoFiles[photoIndex] : "";
    }

    /**
     * Takes one of two routes. Before Gingerbread, and when the device lacks attach-data support,
     * it streams the asset straight into WallpaperManager. Otherwise it copies the asset to the
     * gallery folder, looks up its MediaStore row by absolute path, inserts a row if none is found
     * but the file exists, and launches an ATTACH_DATA chooser on the resulting content URI.
     */
    private void setPhotoAs(int currentItem) {
        Uri wallpaperUri = null;
        if (this.canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ActivityUtils.supportsAttachData()) {
                String wallpaperPath = this.getPhotoPath(currentItem);
                if (wallpaperPath != "") {
                    try {
                        // Set before the write, so the WALLPAPER_CHANGED broadcast that follows
                        // triggers the success toast.
                        this.wallpaperPending = true;
                        InputStream stream = this.getResources().getAssets().open(wallpaperPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }
                        this.getActivityTitleForAnalytics();
                        // Logs two events: one labelled with the asset path and one without a
                        // label.
                        Analytics.trackEvent("Photo", "Set as wallpaper", wallpaperPath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.canSetWallpaper) {
                String wallpaperPath = this.getPhotoPath(currentItem);
                if (wallpaperPath != "") {
                    // canSetWallpaper is true on this branch, so the copy gets the "wallpaper"
                    // file name.
                    Uri fileUri = this.copyPhotoToGallery(currentItem, this.canSetWallpaper);
                    File wallpaperFile = new File(fileUri.getPath());
                    String absPath = wallpaperFile.getAbsolutePath();
                    // Matches the MediaStore _data column exactly against the copy's absolute path
                    // and fetches only _id.
                    Cursor imageCursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absPath}, null);
                    if (imageCursor != null && imageCursor.moveToFirst()) {
                        int id = imageCursor.getInt(imageCursor.getColumnIndex("_id"));
                        wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (wallpaperFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", absPath);
                        wallpaperUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (imageCursor != null) {
                        imageCursor.close();
                    }

                    if (wallpaperUri != null) {
                        Intent setAsIntent = new Intent("android.intent.action.ATTACH_DATA");
                        setAsIntent.setDataAndType(wallpaperUri, "image/*");
                        setAsIntent.putExtra("mimeType", "image/*");
                        // The grants let the chosen app open the image URI.
                        setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(setAsIntent, this.getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chooser in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();
                        Analytics.trackEvent("Photo", "Set picture as", wallpaperPath);
                        Analytics.trackEvent("Photo", "Set picture as");

                        try {
                            this.startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // No app handles ATTACH_DATA: open the wallpaper chooser or set the wallpaper directly.
                            if (ActivityUtils.canOpenWallpaperChooser()) {
                                ActivityUtils.openWallpaperChooser(this);
                            } else {
                                try {
                                    if (wallpaperPath != "") {
                                        this.wallpaperPending = true;
                                        InputStream is = this.getResources().getAssets().open(wallpaperPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                        this.getActivityTitleForAnalytics();
                                        Analytics.trackEvent("Photo", "Set as wallpaper", wallpaperPath);
                                        Analytics.trackEvent("Photo", "Set as wallpaper");
                                    }
                                } catch (IOException ioException) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                } catch (NullPointerException ignored) {
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int currentPage, float positionOffset, int positionOffsetPixels) {
        // While a drag is under way, the page at currentPage and the one after it can both be on
        // screen, so both get the current caption state without animation.
        this.setFragmentCaptions(currentPage, this.captionsVisible, false);
        this.setFragmentCaptions(currentPage + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.cachedPage = null;
        this.setFragmentCaptions(position, this.captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery129589_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts; any other style passes
     * through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }

        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Parent navigation is reachable only when the theme helper matches "material".
        return themeHelper.matchesTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: group 1 runs the permission-checked
     * set-as, and group 3 starts the share chooser. Group 2 is consumed with no action, and any
     * other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int groupId = item.getGroupId();
        int currentItem = this.pager.getCurrentItem();
        boolean returnVal = true;
        if (currentItem != -1) {
            switch(groupId) {
                case 1:
                    if (this.canSetWallpaper) {
                        this.checkPermissionAndSave();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (this.canShare) {
                        Intent shareIntent = this.createShareIntent(currentItem);
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    returnVal = super.onContextItemSelected(item);
            }
        } else {
            returnVal = super.onContextItemSelected(item);
        }

        return returnVal;
    }

    /**
     * Caption state is restored and photoLoader fetched before the adapter is created, because
     * getItem reads both when it builds fragments. The wallpaper receiver registered here is
     * paired with unregistration in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Gallery129589_activity_title);
        if (savedInstanceState != null) {
            // Falls back to visible captions when the key is missing.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsDefault;
        }

        this.photoLoader = BitmapCache.getInstance(this);
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        this.registerReceiver(this.wallpaperReceiver, filter);
        this.pagerAdapter = new Gallery129589_Content.PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = (PhotoViewPager) this.findViewById(R.id.pager);
        // For example, 16 dp at density 2.0 gives a 32 px margin; the cast truncates any fraction.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics());
        this.pager.setPageMargin(margin);
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        int index;
        if (this.shouldOpenAtIndex) {
            index = -1;
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }

            // The jump skips smooth scrolling; ViewPager clamps an out-of-range index to the
            // adapter's bounds.
            if (index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }

        // Loads the content banner into the layout's ad container.
        AdLoader.loadBanner(this, (LinearLayout) this.findViewById(R.id.contentAdLayout), BannerAdUnit.CONTENT);
    }

    /**
     * Each item has id 0, so its group id (1 for wallpaper, 3 for share) is what
     * onContextItemSelected switches on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.canSetWallpaper) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (this.canShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    /**
     * Removes the captions item when captionsDefault is false and the set-as item when wallpapers
     * are unsupported. When sharing is enabled, it adds a share action that always shows in the
     * toolbar with its icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!this.canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (this.canShare) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * The captions toggle flips the shared state, animates the change on the current page, then
     * walks every position and applies the state without animation to each live fragment. The walk
     * ends through the labelled break rather than falling into the share case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        int currentItem;
        int index;
        WeakReference currentReference;
        PhotoViewerFragment fragment;
        itemSwitch:
        switch(item.getItemId()) {
            case R.id.captions:
                this.captionsVisible = !this.captionsVisible;
                currentItem = this.pager.getCurrentItem();
                this.setFragmentCaptions(currentItem, this.captionsVisible, true);
                index = 0;

                // Apply the new caption state to the other pages that are still alive.
                while(true) {
                    if(index >= this.pagerAdapter.getCount()) {
                        break itemSwitch;
                    }

                    // Weak references can be cleared by destroyItem or by garbage collection, and
                    // positions never instantiated have no entry, so both lookups are
                    // null-checked.
                    currentReference = this.pagerAdapter.fragmentRefs.get(index);
                    fragment = currentReference != null ?
                            (PhotoViewerFragment)currentReference.get() : null;
                    if (index != currentItem && fragment != null) {
                        fragment.setCaptionsVisible(this.captionsVisible, false);
                    }

                    ++index;
                }
            case R.id.share:
                this.startActivity(this.createShareIntent(this.pager.getCurrentItem()));
                break;
            case R.id.set_as_wallpaper:
                // Goes through the same permission check as the context-menu entry.
                this.checkPermissionAndSave();
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
        }

        return returnVal;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            // Matches the request code set in checkPermissionAndSave.
            case 2:
                // An empty grantResults counts as not granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setPhotoAs(this.pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the same key and default as onCreate.
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved under the key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }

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
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Shows the success toast only while wallpaperPending is set, then clears the flag, so each
     * pending set produces at most one toast.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery129589_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery129589_Content.this.wallpaperPending = false;
            }

        }
    }

    /**
     * Builds one PhotoViewerFragment per photo-files entry. fragmentRefs maps each position to a
     * weak reference, so the activity can reach live fragments without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the reference but keeps the map key; later lookups then get a reference whose
            // get() returns null.
            WeakReference<Fragment> fragRef = this.fragmentRefs.get(position);
            if(fragRef != null) {
                fragRef.clear();
            }

        }

        @Override
        public final int getCount() {
            // Re-reads the photo-files array on each call, so the page count always equals that
            // array's length.
            return Gallery129589_Content.this.getResources().getStringArray(R.array.Gallery129589_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;
            Resources resources = Gallery129589_Content.this.getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery129589_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery129589_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery129589_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    fragment = PhotoViewerFragment.newInstance("Gallery129589/gallery_749434_693820_129589/" + photoFiles[position], photoTitles[position], photoCaptions[position], Gallery129589_Content.this.captionsVisible, Gallery129589_Content.this.photoLoader);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object fragObj = super.instantiateItem(container, position);
            if (fragObj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) fragObj;
                WeakReference oldRef = this.fragmentRefs.get(position);
                if (oldRef != null) {
                    oldRef.clear();
                }

                this.fragmentRefs.put(position, new WeakReference(fragment));
            }

            return fragObj;
        }
    }
}
