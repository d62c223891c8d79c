/*
 * Launches every launcher activity that the app's manifest resolves under Robolectric and waits
 * until the number of grid children with a thumbnail drawable equals the adapter's item count. It
 * then draws the decor view into a PNG in target/ and prints the title and thumbnail count.
 * Idle.until pumps the main looper so image loads that finish on other threads can post their
 * results. tearDown resets the shared singletons so one test's state does not carry into the next.
 */
package com.solmeno.kardashian.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: opens each launcher activity of the manifest under Robolectric,
 * prints what it shows and writes a screenshot of it to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @After
    public void tearDown() {
        Idle.reset();
    }

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            Class<? extends Activity> screen = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
            // setup() drives the activity through create, start and resume, so its layout exists
            // before findViewById.
            final Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
            final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
            // The wait gives up after 1000 polls spaced 10 ms apart, and the screenshot is taken
            // either way.
            Idle.until(() -> thumbnailsShown(grid) == grid.getAdapter().getItemCount());

            View root = activity.getWindow().getDecorView();
            // The qualifiers give a 360 dp width at xhdpi (2x), so the bitmap is 720 px wide.
            Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screenshot));
            File file = new File("target", screen.getSimpleName() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(screen.getSimpleName() + ": \"" + ((AppCompatActivity) activity).getSupportActionBar().getTitle()
                    + "\", " + thumbnailsShown(grid) + " of " + grid.getAdapter().getItemCount() + " thumbnails shown, "
                    + "screenshot " + file.getAbsolutePath());
        }
    }

    /**
     * Only attached children are counted, and one whose thumbnail has no drawable yet counts as
     * not shown.
     */
    private static int thumbnailsShown(RecyclerView grid) {
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
                shown++;
            }
        }
        return shown;
    }
}
