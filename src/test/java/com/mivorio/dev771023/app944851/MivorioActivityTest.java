/*
 * Checks the behaviour that the screens share through MivorioActivity. Each screen opens with its
 * layout, title and ad area. Only the non-index screens show an up arrow, which returns to the
 * photo index. Ads load at startup and once more after the delay.
 */
package com.mivorio.dev771023.app944851;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MivorioActivityTest {
    /**
     * Builds the screen and asserts its title, its main view and the ad container before returning
     * it.
     */
    private static MivorioActivity open(Class<? extends MivorioActivity> screen, String title, int view) {
        MivorioActivity activity = Robolectric.buildActivity(screen).setup().get();
        assertEquals(title, activity.getSupportActionBar().getTitle());
        assertNotNull(activity.findViewById(view));
        assertNotNull(activity.findViewById(R.id.contentAdLayout));
        return activity;
    }

    private static boolean showsUpArrow(MivorioActivity activity) {
        // DISPLAY_HOME_AS_UP is one bit among the display options, so it is tested with a mask.
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void eachScreenOpensWithItsLayoutAndTitleAndOnlyTheOthersGoUpToThePhotoIndex() {
        assertEquals(false, showsUpArrow(open(Gallery197105.class, "Military Wallpapers", R.id.recycler)));
        MivorioActivity[] others = {
                open(Gallery197105_Content.class, "Military Wallpapers", R.id.pager),
                open(Custompage883563.class, "About", R.id.webView1) };
        for (MivorioActivity activity : others) {
            assertEquals(true, showsUpArrow(activity));
            assertEquals(true, activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            Intent up = shadowOf(activity).getNextStartedActivity();
            assertEquals(Gallery197105.class.getName(), up.getComponent().getClassName());
            // Going up reuses the index already in the task instead of stacking a new copy.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, up.getFlags());
        }
    }

    @Test
    public void adsLoadOnceShortlyAfterTheScreenStarts() {
        // requests is static, so it is zeroed before counting.
        AdManager.requests = 0;
        Robolectric.buildActivity(Custompage883563.class).setup();
        // Setup makes exactly one ad request.
        assertEquals(1, AdManager.requests);
        // After AD_LOAD_DELAY_MS of main-looper time, one more request arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MivorioActivity.AD_LOAD_DELAY_MS));
        assertEquals(2, AdManager.requests);
        // A further minute adds none, so the delayed load does not repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(2, AdManager.requests);
    }
}
