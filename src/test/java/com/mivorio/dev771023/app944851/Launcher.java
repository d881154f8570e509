/*
 * Starts every launcher activity the app's manifest declares, under Robolectric, and prints its
 * action bar title. It then prints a tree of its visible views, one per line, indented two spaces
 * per level. Each view line gives the class name, then the resource id name, then text, item count
 * or loaded URL where the view has one.
 */
package com.mivorio.dev771023.app944851;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of starting the app, with Robolectric as the host: starts each launcher entry of
 * the manifest and prints what its screen shows. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        // Restricted to this package so that only the app's own launcher entries are started.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            // asSubclass throws ClassCastException for a launcher entry that is not an
            // AppCompatActivity.
            Class<? extends AppCompatActivity> screen = Class.forName(info.activityInfo.name).asSubclass(AppCompatActivity.class);
            AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
            // Runs posted work so the printed tree shows the screen after its first updates.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + info.activityInfo.name + ": \"" + activity.getSupportActionBar().getTitle() + "\"");
            print(activity.findViewById(android.R.id.content), "  ");
        }
    }

    /**
     * Recursive walk; for example a grid prints as "RecyclerView #recycler, 4 items" two spaces
     * deeper than its parent.
     */
    private static void print(View view, String indent) {
        // Views that are not VISIBLE are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            // Only views with an id get the #name part.
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof RecyclerView) {
            line += ", " + ((RecyclerView) view).getAdapter().getItemCount() + " items";
        } else if (view instanceof WebView) {
            line += ", showing " + shadowOf((WebView) view).getLastLoadedUrl();
        }
        System.out.println(indent + line);
        // A WebView's own children are not printed; the line shows its last loaded URL instead.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
