package com.solmeno.kardashian.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;

/**
 * Base of every screen. The screen gives its layout, whether it shows the action bar and Up, and
 * its names for analytics; Up goes to the parent activity that the manifest names.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable() && NavUtils.getParentActivityName(this) != null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.trackEvent(getActivityTypeForAnalytics(), "View", getActivityTitleForAnalytics());
    }

    /**
     * Up returns to the parent screen, reusing it where it is still in the task.
     */
    @Override
    public boolean onSupportNavigateUp() {
        startActivity(NavUtils.getParentActivityIntent(this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
        return true;
    }

    protected void setToolbarTitle(int titleResId) {
        if (isToolbarEnabled()) {
            setTitle(titleResId);
        }
    }

    /**
     * The style applied to detail screens; a detail screen may swap it for another.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * Tells whether an activity's theme is of the given style, such as "material", by the name of
     * the theme resource.
     */
    public static class ThemeHelper {
        public boolean matchesTheme(Activity activity, String style) {
            try {
                int theme = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
                return activity.getResources().getResourceEntryName(theme).toLowerCase(Locale.US).contains(style);
            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                return false;
            }
        }
    }
}
