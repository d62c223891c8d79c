/*
 * Shows a swipeable viewer over a fixed list of photos bundled as app assets, and lets the user
 * toggle captions, share the current photo or set it as wallpaper. onCreate builds a
 * PhotoPagerAdapter; its getItem reads three parallel string arrays (files, titles, captions) and
 * creates a PhotoViewerFragment for each page, and it keeps weak references to live fragments so
 * caption changes can reach pages that already exist. The wallpaper path runs from a menu item to
 * applyWallpaperWithPermission, then through the permission result if one is needed, to
 * setPhotoAs. setPhotoAs either streams the asset into WallpaperManager or exports it with
 * exportPhoto, registers it in MediaStore and offers an ATTACH_DATA chooser. Caption state is
 * saved under the "CaptionState" bundle key, and a receiver that onCreate registers and onDestroy
 * unregisters confirms wallpaper changes this activity started.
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
import android.support.v7.app.AlertDialog;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery129585_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{

    /**
     * Both are assigned in onCreate and used by every menu, pager and permission handler below, so
     * none of those may run before onCreate.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int pendingPosition = -1;

    /**
     * A flag indicating whether we should read the start position from the intent. If false, we'll keep the ViewPager
     * at the position it's at.
     */
    private boolean readIndexFromIntent = true;

    /**
     * Computed once when the activity is constructed. It decides whether the wallpaper entries
     * appear in both menus and whether setPhotoAs does anything.
     */
    private boolean wallpaperAllowed = !DeviceUtils.isWallpaperUnsupported();
    /**
     * Fixed at true in this class. It gates the share entries in both menus and the intent built
     * by createShareIntent.
     */
    private boolean shareAllowed = true;
    /**
     * Caption state used when no saved state exists. If false, onCreateOptionsMenu also removes
     * the caption toggle item.
     */
    private boolean captionsDefault = true;

    /**
     * Listens for ACTION_WALLPAPER_CHANGED. It shows the success toast only while
     * wallpaperChangePending is set, and clears the flag so that a later wallpaper change made
     * elsewhere shows nothing.
     */
    private class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ( wallpaperChangePending )
            {
                Toast.makeText( context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG ).show();
                wallpaperChangePending = false;
            }
        }
    }
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Set to true just before a direct WallpaperManager.setStream call and reset on IOException.
     * The receiver above consumes it.
     */
    private boolean wallpaperChangePending = false;

    /**
     * Field initializers run in declaration order, so this picks up captionsDefault. onCreate and
     * onRestoreInstanceState overwrite it afterwards.
     */
    private boolean captionsVisible = captionsDefault;

    /**
     * Obtained in onCreate and passed into every fragment from getItem, so all pages share one
     * bitmap cache.
     */
    private BitmapCache imageCache = null;

    /**
     * Saves the specified photo to local storage as a public file.
     *
     * @param   position    Index of the photo within the array of available photo files
     * @param   isWallpaper If true, save the photo using a wallpaper title, otherwise save with the photo's file name
     *
     * @return  The local Uri of the file, or null if no target file could be determined
     */
    private Uri exportPhoto( int position, boolean isWallpaper )
    {
        // The path is relative to the assets folder, or empty when the position has no photo.
        String photoFilePath = getPhotoPath(position);
        Uri photoFileUri;
        Uri exportFileUri = null;

        File exportFile = null;

        if ( photoFilePath != "" )
        {
            photoFileUri = Uri.parse( photoFilePath );
            if ( photoFileUri != null )
            {
                String filename = photoFileUri.getLastPathSegment();
                // The extension keeps its leading dot, e.g. "p1.jpg" gives ".jpg", so
                // buildUniqueFileUrl can append it directly to a title.
                String fileExtension = filename.substring( filename.lastIndexOf(".") );
                String fileTitle = null;

                // Wallpaper exports always use the title "wallpaper", so repeated exports become
                // wallpaper.jpg, wallpaper1.jpg and so on. Other exports are named after the asset
                // file.
                if ( isWallpaper )
                {
                    if ( filename != null && !"".equals(filename) )
                    {
                        fileExtension = filename.substring( filename.lastIndexOf(".") );
                    }
                    else
                    {
                        filename = "wallpaper";
                        fileExtension = ".jpg";
                    }

                    fileTitle = "wallpaper";
                }
                else // not applying as wallpaper
                {
                    if ( filename == null || "".equals(filename) )
                    {
                        filename = "image";
                        fileExtension = ".jpg";
                    }

                    fileTitle = filename;
                }

                File exportPath = null;

                // From Froyo onward the public Pictures directory comes from the platform API.
                // Older versions build the same Pictures location by hand from the external
                // storage root. Both put the file in the gallery's own subfolder.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO )
                {
                    exportPath = new File( Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kim Kardashian Gallery" );
                }
                else
                {
                    exportPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kim Kardashian Gallery");
                }

                // The result of mkdirs is ignored. If the folder can't be made, opening the output
                // file throws FileNotFoundException, which is an IOException and is handled in the
                // catch below.
                if ( !exportPath.exists() )
                {
                    exportPath.mkdirs();
                }

                String uniqueFileUrl = exportPath.getAbsolutePath();
                if ( uniqueFileUrl != null )
                {
                    uniqueFileUrl = buildUniqueFileUrl( uniqueFileUrl, fileTitle, fileExtension );
                }

                if ( uniqueFileUrl != null )
                {
                    exportFileUri = Uri.parse( uniqueFileUrl );
                    if ( exportFileUri != null )
                    {
                        exportFile = new File( exportFileUri.getPath() );
                    }
                }

                if ( exportFile != null )
                {
                    try {
                        // AssetManager.openFd works only on assets stored uncompressed in the APK.
                        // For any other asset it throws, and that ends in the catch below.
                        AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(photoFilePath);
                        copyAssetToFile(assetFileDescriptor, exportFile);

                        // The media scan makes the new file visible to gallery apps and gives it a
                        // MediaStore entry, which setPhotoAs later looks up by path.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(exportFileUri);
                        sendBroadcast(mediaScanIntent);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        // The partly written file is removed, so a later export doesn't find a
                        // broken image or take an extra numbered name.
                        exportFile.delete();
                        Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
                    }
                }
            }
        }

        // Null only when the position has no photo path. If the copy fails, the failure is shown,
        // the partial file is removed and the Uri of the intended file is still returned, so
        // callers check exists() before relying on the file.
        return exportFileUri;
    }

    private static String buildUniqueFileUrl( String exportPath, String fileTitle, String fileExtension )
    {
        int fileCount = 0;

        String fileFullName = fileTitle + fileExtension;
        File exportFile = new File( exportPath, fileFullName );
        while ( exportFile.exists() )
        {
            fileCount += 1;
            fileFullName = fileTitle + fileCount + fileExtension;
            exportFile = new File( exportPath, fileFullName );
        }

        return "file://" + exportPath + File.separator + fileFullName;
    }

    private int permissionRequestCode;

    private void applyWallpaperWithPermission()
    {
        // The code 2 must match case 2 in onRequestPermissionsResult, which resumes the wallpaper
        // flow once access is granted.
        permissionRequestCode = 2;

        if ( ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED )
        {

            // Should we show an explanation?
            if ( ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) )
            {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                String message = getString(R.string.file_save_permission_request);

                // OK and Cancel share this listener, but only the positive button requests the
                // permission. Cancel just closes the dialog and the wallpaper action is dropped.
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Positive button clicked
                                ActivityCompat.requestPermissions(Gallery129585_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(this)
                        .setMessage( message )
                        .setPositiveButton( android.R.string.ok, onClickListener )
                        .setNegativeButton( android.R.string.cancel, onClickListener )
                        .create()
                        .show();
            }
            else
            {
                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else
        {
            // Permission is already held, so the current page is applied at once, with no
            // permission round trip.
            setPhotoAs( viewPager.getCurrentItem() );
        }
    }

    /**
     * The bounds check lets callers pass position + 1 at the last page without harm.
     * instantiateItem returns the fragment the FragmentManager already holds, or creates one
     * through getItem, and records it in fragmentRefs in both cases.
     */
    private void refreshFragment( int position, boolean viewMode, boolean animate )
    {
        if ( position >= 0 && position < pagerAdapter.getCount() )
        {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem( viewPager, position );
            if ( fragment != null )
            {
                fragment.setCaptionsVisible(viewMode, animate);
            }
        }
    }

    /**
     * Copies the asset in 8 KB chunks and closes both streams in the finally block. IOExceptions
     * are logged and rethrown, so exportPhoto can delete the target file and show the failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException
    {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        try
        {
            inputStream = new BufferedInputStream( assetFileDescriptor.createInputStream() );
            outputStream = new BufferedOutputStream( new FileOutputStream(file)  );

            byte[] buf = new byte[8192];
            int len;
            while ( (len = inputStream.read(buf)) != -1 )
            {
                outputStream.write( buf, 0, len );
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try {
                if (inputStream != null)
                {
                    inputStream.close();
                }
                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private Intent createShareIntent( int position )
    {
        Intent shareIntent = null;

        if ( shareAllowed )
        {
            if ( shareAllowed )
            {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                String photoFilePath = getPhotoPath(position);
                if ( photoFilePath != "" )
                {
                    Uri uri = Uri.parse("content://com.solmeno.kardashian.gallery.provider.FileAssetProvider/" + photoFilePath);

                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                else
                {
                    shareIntent = null;
                }
            }
        }

        if ( shareIntent != null )
        {
            shareIntent = Intent.createChooser( shareIntent, getString( R.string.share_using ) );
        }

        return shareIntent;
    }

    /**
     * Reads the file array on every call. It returns the asset path under the gallery folder, or
     * "" for a negative or out-of-range position or an empty entry. Example: entry "p1.jpg" at
     * position 0 gives "Gallery129585/gallery_749434_693820_129585/p1.jpg".
     */
    private String getPhotoPath( int position )
    {
        final String[] photoPaths = getResources().getStringArray( R.array.Gallery129585_photo_files );
        return ( position >= 0 && position < photoPaths.length && !"".equals( photoPaths[position] ) ) ? "Gallery129585/gallery_749434_693820_129585/" + photoPaths[position] : "";
    }

    /**
     * Uses one of two strategies. Before Gingerbread, and only when ATTACH_DATA isn't supported,
     * it streams the asset straight into WallpaperManager. Otherwise it exports the photo to
     * public storage, finds or creates its MediaStore row and lets the user pick an app through an
     * ATTACH_DATA chooser.
     */
    private void setPhotoAs(int position)
    {
        if ( wallpaperAllowed )
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ActivityUtils.supportsAttachData()) {

                String photoFilePath = getPhotoPath(position);
                if ( photoFilePath != "" )
                {
                    try {
                        // The flag is raised before setStream, so the wallpaper-changed broadcast
                        // that follows finds it set and shows the success toast.
                        wallpaperChangePending = true;
                        InputStream photoStream = getResources().getAssets().open(photoFilePath);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(photoStream);
                        }
                        finally
                        {
                            photoStream.close();
                        }

                        getActivityTitleForAnalytics();
                        // Two events are logged, one labelled with the asset path and one without
                        // a label.
                        Analytics.trackEvent(getActivityTypeForAnalytics(), "Set as wallpaper", photoFilePath);
                        Analytics.trackEvent(getActivityTypeForAnalytics(), "Set as wallpaper");
                    }
                    catch ( IOException e )
                    {
                        wallpaperChangePending = false;
                        Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
                    }
                }

            } else if ( wallpaperAllowed ) {

                String photoFilePath = getPhotoPath(position);
                if ( photoFilePath != "" )
                {
                    // Export the image first to make sure it's in public storage, since we're going to refer to it by path
                    Uri exportFileUri = exportPhoto( position, wallpaperAllowed );
                    File exportFile = new File( exportFileUri.getPath() );
                    String absoluteImagePath = exportFile.getAbsolutePath();
                    Uri mediaUri = null;

                    // Search for the image 'MediaStore' database, based on its filename.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { absoluteImagePath }, null);

                    if ( cursor != null && cursor.moveToFirst() )
                    {
                        // We have the image, just get its Uri

                        int id = cursor
                                .getInt(cursor
                                        .getColumnIndex(MediaStore.MediaColumns._ID));

                        // Builds the item Uri from the row id, e.g. id 42 gives
                        // EXTERNAL_CONTENT_URI with "/42" appended.
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if ( exportFile.exists() )
                    {
                        // We have the image file, but not an entry for it in 'MediaStore', so lets add that

                        ContentValues values = new ContentValues();
                        // Only the path is supplied. The returned Uri identifies the new row,
                        // which is what the ATTACH_DATA intent needs.
                        values.put( MediaStore.Images.Media.DATA, absoluteImagePath);

                        mediaUri =  getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );

                    }
                    // The cursor is closed whichever branch above ran, including when no row
                    // matched.
                    if ( cursor != null )
                    {
                        cursor.close();
                    }

                    if ( mediaUri != null )
                    {
                        Intent intent = new Intent( Intent.ACTION_ATTACH_DATA );
                        intent.setDataAndType(mediaUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the chosen app open the MediaStore item through the
                        // Uri.
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent = Intent.createChooser(intent, getString( R.string.set_as_chooser_title ) );
                        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

                        getActivityTitleForAnalytics();
                        Analytics.trackEvent(getActivityTypeForAnalytics(), "Set picture as", photoFilePath);
                        Analytics.trackEvent(getActivityTypeForAnalytics(), "Set picture as");

                        try
                        {
                            startActivity( intent );
                        }
                        catch( ActivityNotFoundException e )
                        {
                            // With no app for ATTACH_DATA, the code falls back first to the system
                            // wallpaper chooser, then to setting the asset directly through
                            // WallpaperManager, with the same pending flag and error toast as the
                            // direct branch.
                            if ( ActivityUtils.canOpenWallpaperChooser() )
                            {
                                ActivityUtils.openWallpaperChooser(this);
                            }
                            else
                            {
                                try {
                                    if (photoFilePath != "") {

                                        try {
                                            wallpaperChangePending = true;
                                            InputStream photoStream = getResources().getAssets().open(photoFilePath);
                                            try
                                            {
                                                WallpaperManager.getInstance(this).setStream(photoStream);
                                            }
                                            finally
                                            {
                                                photoStream.close();
                                            }

                                            getActivityTitleForAnalytics();
                                            Analytics.trackEvent(getActivityTypeForAnalytics(), "Set as wallpaper", photoFilePath);
                                            Analytics.trackEvent(getActivityTypeForAnalytics(), "Set as wallpaper");
                                        }
                                        catch ( IOException ee )
                                        {
                                            wallpaperChangePending = false;
                                            Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
                                        }
                                    }

                                }
                                catch ( NullPointerException ee )
                                {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isCaptionsVisible()
    {
        return captionsVisible;
    }


    /**
     * Items are told apart by group id (1 for wallpaper, 3 for share), because their item ids are
     * all 0. onContextItemSelected switches on getGroupId for this reason.
     */
    @Override
    public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
    {
        super.onCreateContextMenu( menu, v, menuInfo );

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAllowed) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareAllowed) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected( MenuItem item )
    {
        boolean result = false;

        // Every context action applies to the page the pager is showing now, not the view that
        // opened the menu.
        int position = viewPager.getCurrentItem();

        if ( position != -1 )
        {
            switch ( item.getGroupId() )
            {
                case 1:
                    {

                        if ( wallpaperAllowed )
                        {
                            applyWallpaperWithPermission();
                        }

                        result = true;

                    } break;

                case 2:
                    {

                        result = true;

                    } break;

                case 3:
                    {

                        if ( shareAllowed )
                        {
                            Intent intent = createShareIntent(position);
                            if (intent != null) {
                                startActivity(intent);
                            }
                        }

                        result = true;

                    } break;

                default:
                    {
                        result = super.onContextItemSelected( item );

                    } break;
            }
        }
        else
        {
            result = super.onContextItemSelected( item );
        }

        return result;
    }

    /**
     * The layout must contain a PhotoViewPager with id pager and a LinearLayout with id
     * contentAdLayout, because onCreate casts both.
     */
    @Override
    protected void setContentView()
    {
        setContentView( R.layout.photo_main );
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts, so this viewer always
     * gets a pinned variant. Any other style is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId()
    {
        int result = super.getDetailOverridesResId();

        if ( result == R.style.DetailOverrides_UnpinnedWithBackgroundImage )
        {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if ( result == R.style.DetailOverrides_UnpinnedNoImage )
        {
            result = R.style.DetailOverrides_PinnedNoImage;
        }

        return result;
    }

    /**
     * Supplies the superclass with the class names listed in the activity_000_classes resource
     * array.
     */
    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    public Gallery129585_Content()
    {
        super();

    }

    @Override
    public void onCreate(Bundle extras)
    {
        super.onCreate( extras );

        setToolbarTitle( R.string.Gallery129585_activity_title );

        // The bundle here is the saved instance state, so it is non-null only on recreation. A
        // missing key falls back to visible captions.
        if ( extras != null )
        {
            captionsVisible = extras.getBoolean( "CaptionState", true );
        }
        else
        {
            captionsVisible = captionsDefault;
        }

        imageCache = BitmapCache.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with the unregisterReceiver call in onDestroy. Unregistering a receiver
        // that isn't registered throws IllegalArgumentException.
        registerReceiver( wallpaperReceiver, intentFilter );

        pagerAdapter = new PhotoPagerAdapter( getSupportFragmentManager() );

        viewPager = (PhotoViewPager)findViewById(R.id.pager);
        // 16 dp is converted to pixels for the gap between pages, e.g. 32 px on a screen with
        // density 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // Always true in this class. A missing "index_position" extra, or -1, leaves the pager on
        // page 0. Any other index is shown without a scroll animation.
        if (readIndexFromIntent)
        {
            Bundle args = getIntent().getExtras();
            int position = args != null ? args.getInt("index_position", -1) : -1;
            if (position != -1)
            {
                viewPager.setCurrentItem(position, false);
            }
        }


        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        // The banner loads into the layout's ad container using the CONTENT ad unit.
        AdLoader.loadBanner( this, adLayout, BannerAdUnit.CONTENT );
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString( R.string.Gallery129585_activity_title );
    }

    /**
     * Used as the event category for every Analytics.trackEvent call in this activity.
     */
    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    /**
     * While swiping, the page at position and the one to its right can both be on screen, so both
     * get the current caption state. Past the last page, position + 1 is dropped by
     * refreshFragment's bounds check.
     */
    @Override
    public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
    {
        refreshFragment( position, isCaptionsVisible(), false );
        refreshFragment( position + 1, isCaptionsVisible(), false );
    }

    @Override
    public void onPageSelected(int position)
    {
        // Reset the pager's cached page before refreshing the selected page.

        viewPager.cachedPage = null;
        refreshFragment( position, isCaptionsVisible(), false );

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;

        switch ( item.getItemId() )
        {
            // The current page animates the change. Other pages that are still alive are updated
            // at once through their weak references, and references that have been cleared yield
            // null and are skipped. Pages built later read isCaptionsVisible in getItem, so they
            // start in the new state.
            case R.id.captions:
                {
                    captionsVisible = !captionsVisible;

                    int currentIndex = viewPager.getCurrentItem();
                    refreshFragment(currentIndex, isCaptionsVisible(), true);

                    for (int i = 0; i < pagerAdapter.getCount(); i++) {
                        WeakReference<Fragment> weakReference = pagerAdapter.fragmentRefs.get(i);
                        Fragment fragment = weakReference != null ? weakReference.get() : null;
                        PhotoViewerFragment photoView = (PhotoViewerFragment)fragment;

                        if (i != currentIndex && photoView != null) {
                            photoView.setCaptionsVisible(isCaptionsVisible(), false);
                        }
                    }
                } break;

            case R.id.share:
                {
                    // createShareIntent can return null, for example when the current entry has no
                    // file path, and that null is passed straight to startActivity.
                    startActivity( createShareIntent(viewPager.getCurrentItem()) );
                } break;

            case R.id.set_as_wallpaper:
                {
                    // Takes the same permission-checked path as the context menu's wallpaper item.
                    applyWallpaperWithPermission();
                } break;

            default:
                {
                    result = super.onOptionsItemSelected( item );
                } break;
        }

        return result;
    }

    /**
     * After inflating, it removes the caption toggle when captionsDefault is false and the
     * wallpaper item when wallpaper isn't allowed. It then adds the share item in code, always
     * shown as an action with a share icon.
     */
    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        getMenuInflater().inflate( R.menu.photo_viewer_options_menu, menu );

        if ( menu != null )
        {
            if ( !captionsDefault )
            {
                menu.removeItem( R.id.captions );
            }

            if ( !wallpaperAllowed )
            {
                menu.removeItem( R.id.set_as_wallpaper );
            }
        }

        if ( shareAllowed )
        {
            MenuItem shareItem = menu.add( 0, R.id.share, 0, R.string.options_menu_share );
            if (shareItem != null)
            {
                shareItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
                if ( shareItem != null )
                {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu( menu );
    }

    /**
     * Saves caption visibility under "CaptionState". Both onCreate and onRestoreInstanceState read
     * it back, with the same default of true.
     */
    @Override
    public void onSaveInstanceState( Bundle bundle )
    {
        super.onSaveInstanceState( bundle );

        if ( bundle != null )
        {
            bundle.putBoolean( "CaptionState", isCaptionsVisible() );
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver( wallpaperReceiver );
    }

    /**
     * Restores captionsVisible before the superclass restores views, using the same key and
     * default as onCreate.
     */
    @Override
    protected void onRestoreInstanceState( Bundle bundle )
    {
        if ( bundle != null )
        {
            captionsVisible = bundle.getBoolean( "CaptionState", true );
        }

        super.onRestoreInstanceState(bundle);
    }

    /**
     * Case 2 answers the request from applyWallpaperWithPermission. Only a grant continues,
     * applying the page shown at that moment. A denial does nothing further. Other request codes
     * go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setPhotoAs( viewPager.getCurrentItem() );
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    /**
     * Helper used to check whether the parent activity can be reached
     */
    private static AndromoActivity.ThemeHelper
            themeHelper = new AndromoActivity.ThemeHelper();
    @Override
    protected boolean isParentReachable()
    {
        return themeHelper.matchesTheme( this, "material" );
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * FragmentStatePagerAdapter drops fragments that go off screen and keeps their saved state.
     * The page count is the length of the photo_files array, read from resources on each call.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each position to the fragment most recently created for it. The references are
         * weak, so this map never keeps a destroyed page alive, and the activity uses it only to
         * push caption changes to live pages.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return getResources().getStringArray( R.array.Gallery129585_photo_files ).length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already held by the FragmentManager, or calls
            // getItem. Any old reference for this position is cleared before the new one is
            // stored.
            final Object item = super.instantiateItem(container, position);

            if (item != null) {
                final PhotoViewerFragment fragment = ((PhotoViewerFragment)item);
                final WeakReference<Fragment> weakReference = fragmentRefs.get(position);

                if (weakReference != null) {
                    weakReference.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>( fragment ) );
            }

            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The map entry stays in place, but its reference is cleared, so a later lookup yields
            // null rather than a destroyed fragment.
            super.destroyItem(container, position, object);
            final WeakReference<Fragment> weakReference = fragmentRefs.get(position);

            if (weakReference != null) {
                weakReference.clear();
            }
        }

        /**
         * Builds page i from the three parallel arrays at the same index, so titles and captions
         * need at least as many entries as photo_files. The path prefix matches getPhotoPath, so
         * the page, sharing and export all refer to the same asset. Each fragment receives the
         * current caption state and the shared cache.
         */
        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;

            Resources resources = getResources();
            if ( resources != null )
            {
                String[] photoFiles = resources.getStringArray( R.array.Gallery129585_photo_files );
                String[] photoTitles = resources.getStringArray( R.array.Gallery129585_photo_titles );
                String[] photoCaptions = resources.getStringArray( R.array.Gallery129585_photo_captions );
                if ( photoFiles != null && photoTitles != null && photoCaptions != null )
                {
                    String filePath = "Gallery129585/gallery_749434_693820_129585/" + photoFiles[i];
                    String title = photoTitles[i];
                    String caption = photoCaptions[i];

                    fragment = PhotoViewerFragment.newInstance(
                            filePath,
                            title,
                            caption,
                            isCaptionsVisible(),
                            imageCache );
                }
            }

            return fragment;
        }
    }
}
