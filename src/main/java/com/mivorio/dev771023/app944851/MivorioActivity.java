/*
 * Base class for the app's screens. Subclasses answer abstract questions, and onCreate reads them
 * in a fixed order to choose the theme style, the layout, the window colour and the action bar;
 * the up arrow uses them to find the home screen. One second after creation, the main-thread
 * handler calls onDelayedAdLoad unless the screen has been destroyed first. ParentChecker lets
 * other code ask whether the up arrow has a target.
 */
package com.mivorio.dev771023.app944851;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: sets up its layout and action bar, offers the up arrow to the home screen
 * named by getParentClassNamesArray(), and calls onDelayedAdLoad() once, shortly after creation.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    static final long AD_LOAD_DELAY_MS = 1000;

    /**
     * Bound to the main looper, so onDelayedAdLoad runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kept in one field so that onDestroy can remove exactly this callback.
     */
    private final Runnable delayedAdLoad = new Runnable() {
        @Override
        public void run() {
            onDelayedAdLoad();
        }
    };

    /**
     * Called right after super.onCreate, so the layout is in place before the action bar is looked
     * up.
     */
    protected abstract void setContentView();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * When true, the window background takes the theme's background colour.
     */
    protected abstract boolean getHandleCustomWindowColor();

    /**
     * Class names in order of preference; the first one that is not this activity becomes the up
     * target.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The detail style must be on the theme before the layout and the action bar are made.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (getHandleCustomWindowColor()) {
            getWindow().setBackgroundDrawable(new ColorDrawable(ThemeColors.getWindowColor(this)));
        }
        // The action bar is null under a theme that has none, and then none of these settings are
        // applied.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
        // Posted last, so the delay starts only once the screen is fully set up.
        handler.postDelayed(delayedAdLoad, AD_LOAD_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        // Removing the callback keeps onDelayedAdLoad from running on a destroyed screen.
        handler.removeCallbacks(delayedAdLoad);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow with a target is handled here; any other item, or an up arrow with no
        // target, goes to the superclass.
        String parent = item.getItemId() == android.R.id.home ? parentClassName() : null;
        if (parent != null) {
            // Brings the home screen already in the task back to the front, closing those above it.
            Intent intent = new Intent().setClassName(this, parent);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * Subclasses may return another style; onCreate applies it before super.onCreate.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Called once, a short while after the screen is created, so that ads load after the content. */
    public void onDelayedAdLoad() {
    }

    /** The first screen of getParentClassNamesArray() other than this one, or null. */
    private String parentClassName() {
        // In activity A with names {A, B}, the answer is B; with {A} alone, it is null.
        for (String name : getParentClassNamesArray()) {
            if (!name.equals(getClass().getName())) {
                return name;
            }
        }
        return null;
    }

    /**
     * As a nested class it can reach the private parentClassName, so outside code can ask without
     * a public method.
     */
    public static class ParentChecker {
        /** Tells whether the activity has a home screen other than itself to go up to. */
        public boolean isReachable(MivorioActivity activity, String theme) {
            return activity.parentClassName() != null;
        }
    }
}
