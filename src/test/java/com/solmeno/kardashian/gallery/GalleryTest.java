/*
 * Drives both galleries' grid and pager activities under Robolectric, once for each gallery id
 * that galleries() yields; class names, resources and asset paths are all derived from that id.
 * Each test builds fresh activities through grid() or pager() and idles the main looper so posted
 * work runs. It then checks views, started intents, files written to the public Pictures folder,
 * and the lines Analytics writes to the log. The colors are the expected centre pixels of each
 * gallery's first three photos, matched with a tolerance by assertColor.
 */
package com.solmeno.kardashian.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import adservice.BannerView;

/** Each job of the two galleries, through their screens as the manifest starts them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryTest {

    /**
     * Each row is a gallery id and the RGB colours of its photos 0 to 2. The name pattern makes
     * test names such as Gallery129585.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
    public static Collection<Object[]> galleries() {
        return Arrays.asList(new Object[][]{
                {"129585", new int[]{0xD32F2F, 0x388E3C, 0x1976D2}},
                {"129589", new int[]{0xFBC02D, 0x7B1FA2, 0xF57C00}}});
    }

    private final String gallery;
    private final int[] colors;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Wallpaper copies are expected in this folder as wallpaper.jpg, then wallpaper1.jpg,
     * wallpaper2.jpg and so on.
     */
    private final File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Kim Kardashian Gallery");

    public GalleryTest(String gallery, int[] colors) {
        this.gallery = gallery;
        this.colors = colors;
    }

    @After
    public void tearDown() {
        Idle.reset();
    }

    /**
     * The grid must be a launcher entry of this package. AndromoApplication must have stored
     * itself as the instance, and the action bar must show the gallery's activity_title string.
     */
    @Test
    public void launcherEntryOpensTheGrid() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<String> entries = new ArrayList<>();
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            entries.add(entry.activityInfo.name);
        }
        assertTrue(entries.contains(gridClass().getName()));
        assertSame(app, AndromoApplication.getInstance());
        assertEquals(string("activity_title"), grid().getSupportActionBar().getTitle().toString());
    }

    @Test
    public void gridShowsOneSquareThumbnailPerEntryFromTheAssets() throws Exception {
        AppCompatActivity grid = grid();
        final RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        // There is one grid cell for each entry of the gallery's photo_index_files array.
        assertEquals(array("photo_index_files").length, recycler.getAdapter().getItemCount());
        // 720 x 1280 px: a third of the shorter side, 240 px, gives three whole columns.
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Thumbnails arrive asynchronously from Glide, so the test waits until the third one has a
        // drawable before checking the first three.
        Idle.until(() -> thumbnail(recycler, 2).getDrawable() != null);
        for (int i = 0; i < colors.length; i++) {
            // The height equals the 240 px column width, which makes each thumbnail square.
            assertEquals(240, thumbnail(recycler, i).getLayoutParams().height);
            assertPhoto(colors[i], thumbnail(recycler, i));
        }

        // A thumbnail already decoded is set at once.
        RecyclerView.ViewHolder holder = recycler.getAdapter().onCreateViewHolder(recycler, 0);
        // Binding position 1 on a new holder finds the bitmap already in BitmapCache. The same
        // Bitmap object proves it was a cache hit, and the null tag is what
        // ImageLoadRequest.onLoaded leaves once it has set the photo.
        recycler.getAdapter().onBindViewHolder(holder, 1);
        ImageView again = (ImageView) holder.itemView.findViewById(R.id.thumbnail);
        assertSame(((BitmapDrawable) thumbnail(recycler, 1).getDrawable()).getBitmap(), ((BitmapDrawable) again.getDrawable()).getBitmap());
        assertNull(again.getTag());

        // AdLoader.loadBanner adds the banner as the first child of the screen's ad layout.
        assertTrue(((LinearLayout) grid.findViewById(R.id.contentAdLayout)).getChildAt(0) instanceof BannerView);
        // The first Analytics line is the grid's onStart event, written as category / action /
        // label: "Photo Index", "View" and the screen title.
        assertEquals("Photo Index / View / " + string("activity_title"), ShadowLog.getLogsForTag("Analytics").get(0).msg);
    }

    @Test
    public void tapOpensThePagerAtThatPhotoThroughTheInterstitial() throws Exception {
        AppCompatActivity grid = grid();
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        InterstitialHelperBase interstitial = AdLoader.interstitialHelper;

        // No ad loaded yet, nor while the first one loads: the pager opens at once.
        recycler.getChildAt(1).performClick();
        assertOpened(shadowOf(grid).getNextStartedActivity(), 1);
        // The first launch started the ad loading: the helper moved from IDLE to LOADING.
        assertEquals(InterstitialState.LOADING, interstitial.getState());
        // While the ad is still loading, isAvailable finds nothing loaded, so the second tap opens
        // the pager at once as well.
        recycler.getChildAt(0).performClick();
        assertOpened(shadowOf(grid).getNextStartedActivity(), 0);

        // Once loaded, the ad shows first and the pager opens when it is dismissed.
        shadowOf(Looper.getMainLooper()).idle();
        recycler.getChildAt(2).performClick();
        // The pager start waits in the runnable until the ad closes, so nothing has started yet.
        assertNull(shadowOf(grid).getNextStartedActivity());
        // The shown ad appears as the latest dialog, so dismissing it stands in for the user
        // closing the ad.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpened(shadowOf(grid).getNextStartedActivity(), 2);
        // Exactly one start happens for the tap, and only after the dismissal.
        assertNull(shadowOf(grid).getNextStartedActivity());
        // After dismissal the helper is back in LOADED, so the next tap can show an ad without
        // waiting.
        assertEquals(InterstitialState.LOADED, interstitial.getState());
    }

    @Test
    public void pagerShowsEachPhotoWithItsTitleAndCaptionAndUpReturnsToTheGrid() throws Exception {
        // The index_position extra of 1 selects the starting page.
        AppCompatActivity pager = pager(1);
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pager);
        assertEquals(1, viewPager.getCurrentItem());
        final View page = page(pager, 1);
        assertEquals(array("photo_titles")[1], ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(array("photo_captions")[1], ((TextView) page.findViewById(R.id.caption)).getText().toString());
        // The photo decodes on Glide's threads, so the test waits for the drawable before checking
        // its colour.
        Idle.until(() -> ((ImageView) page.findViewById(R.id.photo)).getDrawable() != null);
        assertPhoto(colors[1], (ImageView) page.findViewById(R.id.photo));
        assertTrue(((LinearLayout) pager.findViewById(R.id.contentAdLayout)).getChildAt(0) instanceof BannerView);

        // Moving to page 2 and idling lets the pager create that page's fragment.
        viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(array("photo_titles")[2], ((TextView) page(pager, 2).findViewById(R.id.title)).getText().toString());

        // Up starts the grid through NavUtils with CLEAR_TOP and finishes the pager.
        shadowOf(pager).clickMenuItem(android.R.id.home);
        assertEquals(gridClass().getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pager.isFinishing());
    }

    @Test
    public void captionsItemTogglesTheLivePagesAndNewOnesAndSurvivesRecreation() {
        // The controller is kept so the same activity can be recreated later in this test.
        ActivityController<? extends AppCompatActivity> controller = Robolectric.buildActivity(contentClass(), open(0)).setup();
        // Pages 0 and 1 are both live at this point, and the captions item must hide the title and
        // caption on each of them.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertCaptions(View.GONE, page(controller.get(), 0));
        assertCaptions(View.GONE, page(controller.get(), 1));

        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertCaptions(View.GONE, page(controller.get(), 2));

        // After recreation, the pages rebuild from their saved arguments, where setCaptionsVisible
        // stored the hidden state. The fragment also fetches BitmapCache again because its field
        // was not restored.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertCaptions(View.GONE, page(controller.get(), 1));
        assertCaptions(View.GONE, page(controller.get(), 2));
        // A second click shows the captions again on every live page.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertCaptions(View.VISIBLE, page(controller.get(), 1));
        assertCaptions(View.VISIBLE, page(controller.get(), 2));
    }

    /**
     * Share must produce the same intent from the grid's context menu, the pager's context menu
     * and the pager's action. That intent is a chooser wrapping an image/jpeg ACTION_SEND whose
     * stream is the provider URI of the photo's asset path.
     */
    @Test
    public void shareFromTheGridMenuThePagerMenuAndThePagerAction() {
        AppCompatActivity grid = grid();
        chooseFromContextMenu(((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(1), "Share");
        assertShared(shadowOf(grid).getNextStartedActivity(), 1);

        AppCompatActivity pager = pager(2);
        chooseFromContextMenu(page(pager, 2).findViewById(R.id.photo), "Share");
        assertShared(shadowOf(pager).getNextStartedActivity(), 2);
        shadowOf(pager).clickMenuItem(R.id.share);
        assertShared(shadowOf(pager).getNextStartedActivity(), 2);
    }

    @Test
    public void setAsWallpaperFromEachPlaceCopiesThePhotoUnderAFreeNameAndOffersIt() throws Exception {
        // The storage permission is granted up front, so each choice copies the photo straight
        // away.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppCompatActivity grid = grid();
        chooseFromContextMenu(((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(1), "Set as wallpaper");
        // Each copy takes the next free name, because the earlier files are still there:
        // wallpaper.jpg, then wallpaper1.jpg, then wallpaper2.jpg.
        assertOffered(shadowOf(grid).getNextStartedActivity(), "wallpaper.jpg", 1);

        AppCompatActivity pager = pager(2);
        chooseFromContextMenu(page(pager, 2).findViewById(R.id.photo), "Set as wallpaper");
        assertOffered(shadowOf(pager).getNextStartedActivity(), "wallpaper1.jpg", 2);
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        assertOffered(shadowOf(pager).getNextStartedActivity(), "wallpaper2.jpg", 2);

        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            events.add(item.msg);
        }
        // Both a labelled event with the asset path and an unlabelled one are expected for "Set
        // picture as".
        assertTrue(events.contains("Photo / Set picture as / " + path(2)));
        assertTrue(events.contains("Photo / Set picture as"));
    }

    @Test
    public void setAsWallpaperAsksForTheStoragePermissionFirst() throws Exception {
        AppCompatActivity grid = grid();
        chooseFromContextMenu(((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(2), "Set as wallpaper");
        // Without the permission, a request with code 2 is made instead of a copy.
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        // A denial in the result leaves no file behind.
        grid.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(new File(pictures, "wallpaper.jpg").exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A grant in the result carries out the pending copy of photo 2.
        grid.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertOffered(shadowOf(grid).getNextStartedActivity(), "wallpaper.jpg", 2);

        // When the system says so, a dialog explains first and its positive button asks again.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the rationale flag set, no request is made until the user accepts the explaining
        // dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        AppCompatActivity pager = pager(0);
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        assertNull(shadowOf(pager).getLastRequestedPermission());
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button sends a request with the same code 2.
        assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppToSetThePictureTheWallpaperChooserOrTheAssetItselfIsUsed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, Robolectric refuses to start activities that nothing resolves.
        // The test then expects no chooser at all and the photo set directly through
        // WallpaperManager.
        shadowOf(app).checkActivities(true);
        AppCompatActivity pager = pager(1);
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        assertNull(shadowOf(pager).getNextStartedActivity());
        // The shadow WallpaperManager keeps the bitmap it was given, so its centre pixel can be
        // compared with the photo's colour.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertColor(colors[1], wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2));
        // The confirmation toast only appears once the system reports the wallpaper change.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("Analytics");
        // The last two Analytics lines are a labelled and an unlabelled "Set as wallpaper" event.
        assertEquals("Photo / Set as wallpaper / " + path(1), events.get(events.size() - 2).msg);
        assertEquals("Photo / Set as wallpaper", events.get(events.size() - 1).msg);

        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "WallpaperChooser";
        // Registering a resolver for ACTION_SET_WALLPAPER makes
        // ActivityUtils.canOpenWallpaperChooser true, so the same menu item now opens the system
        // chooser.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), chooser);
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(pager).getNextStartedActivity().getAction());
    }

    @Test
    public void wallpaperIsOfferedNowhereWhereTheDeviceDoesNotAllowIt() {
        // When wallpaper setting is disallowed, DeviceUtils.isWallpaperUnsupported returns true on
        // N and later. The wallpaper entries then vanish from both menus.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        AppCompatActivity grid = grid();
        assertTrue(((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(0).performLongClick());
        assertEquals(Arrays.asList("Share"), contextMenuItems());

        AppCompatActivity pager = pager(0);
        Menu menu = new RoboMenu(pager);
        pager.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        // The captions item stays, so only the wallpaper entry is removed from the options menu.
        assertNotNull(menu.findItem(R.id.captions));
    }

    private Class<? extends AppCompatActivity> gridClass() {
        return screen("");
    }

    private Class<? extends AppCompatActivity> contentClass() {
        return screen("_Content");
    }

    /**
     * Screen classes are named Gallery plus the id, with _Content added for the pager. A missing
     * class fails the test with an AssertionError.
     */
    private Class<? extends AppCompatActivity> screen(String suffix) {
        try {
            return Class.forName("com.solmeno.kardashian.gallery.Gallery" + gallery + suffix).asSubclass(AppCompatActivity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private AppCompatActivity grid() {
        // setup takes the activity through create, start and resume. The idle afterwards runs work
        // the screen posted, such as layout and image loading.
        AppCompatActivity grid = Robolectric.buildActivity(gridClass()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    private AppCompatActivity pager(int index) {
        AppCompatActivity pager = Robolectric.buildActivity(contentClass(), open(index)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    private Intent open(int index) {
        return new Intent(app, contentClass()).putExtra("index_position", index);
    }

    private String[] array(String name) {
        // Gallery resources are named Gallery<id>_<name> and are looked up by identifier, because
        // the two galleries have no shared R fields.
        return app.getResources().getStringArray(app.getResources().getIdentifier("Gallery" + gallery + "_" + name, "array", app.getPackageName()));
    }

    private String string(String name) {
        return app.getString(app.getResources().getIdentifier("Gallery" + gallery + "_" + name, "string", app.getPackageName()));
    }

    private String path(int index) {
        // The asset path is the gallery folder, its inner folder and the file name. For example,
        // gallery 129589 gives Gallery129589/gallery_749434_693820_129589/ followed by the name.
        return "Gallery" + gallery + "/gallery_749434_693820_" + gallery + "/" + array("photo_files")[index];
    }

    private static ImageView thumbnail(RecyclerView recycler, int position) {
        return (ImageView) recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    private static View page(AppCompatActivity pager, int index) {
        for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
            // Pages are matched by the end of their path argument, where index 1 means photo2.jpg.
            // Null entries in the fragment list are skipped.
            if (fragment != null && fragment.getArguments().getString("path").endsWith("/photo" + (index + 1) + ".jpg")) {
                return fragment.getView();
            }
        }
        // Only pages the pager currently holds can be found, so the caller must first move near
        // the index and idle.
        throw new AssertionError("no page " + index);
    }

    private static void chooseFromContextMenu(View view, String item) {
        // The long press opens the context menu, which Robolectric shows as an alert dialog. The
        // item is then clicked by the position of its title.
        assertTrue(view.performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(contextMenuItems().indexOf(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> contextMenuItems() {
        ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(items.getItem(i).toString());
        }
        return titles;
    }

    private void assertOpened(Intent intent, int index) {
        assertEquals(contentClass().getName(), intent.getComponent().getClassName());
        assertEquals(index, intent.getIntExtra("index_position", -1));
    }

    private void assertShared(Intent chooser, int index) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse("content://com.solmeno.kardashian.gallery.provider.FileAssetProvider/" + path(index)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * The chooser must wrap ACTION_ATTACH_DATA with a content URI, and the file copied to Pictures
     * must match the asset byte for byte.
     */
    private void assertOffered(Intent chooser, String fileName, int index) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("content", attach.getData().getScheme());
        try (InputStream asset = app.getAssets().open(path(index))) {
            byte[] bytes = new byte[asset.available()];
            asset.read(bytes);
            assertArrayEquals(bytes, Files.readAllBytes(new File(pictures, fileName).toPath()));
        }
    }

    private static void assertCaptions(int visibility, View page) {
        assertEquals(visibility, page.findViewById(R.id.title).getVisibility());
        assertEquals(visibility, page.findViewById(R.id.caption).getVisibility());
    }

    private static void assertPhoto(int color, ImageView view) {
        // The decoded photo must be ARGB_8888, and its centre pixel is compared so that edges and
        // scaling do not matter.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        assertColor(color, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    private static void assertColor(int expected, int actual) {
        // Each colour channel may differ by up to 7, which tolerates JPEG error. Alpha is ignored,
        // so expected colours given without alpha still match. On failure, the message is the
        // actual pixel in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }
}
