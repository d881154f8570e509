/*
 * Drives the custom web page screen under Robolectric. Each test builds the activity, idles the
 * main looper, and then calls the WebView's client, chrome client and download listener directly,
 * as the WebView itself would. Results are read back from the shadows: the last URL loaded, the
 * next activity started, the latest toast and the latest dialog. The tests cover the first page
 * shown, the refresh item, back navigation, how each link scheme is routed, links that no app
 * takes, the retry after a failed main page, downloads and location prompts.
 */
package com.mivorio.dev771023.app944851;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Custompage883563Test {
    /**
     * The asset page that is shown when the intent names no page.
     */
    private static final String HOME = "file:///android_asset/Custompage883563/index.html";

    private ActivityController<Custompage883563> controller;
    private Custompage883563 activity;
    private WebView webView;
    private WebViewClient client;

    /**
     * Used by setUp and by tests that need their own intent; setup takes the screen through
     * creation and resume, and idling runs the work posted meanwhile.
     */
    private void start(Intent intent) {
        controller = Robolectric.buildActivity(Custompage883563.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        webView = activity.webView;
        // The client that the activity installed, so tests can call its callbacks directly.
        client = shadowOf(webView).getWebViewClient();
    }

    @Before
    public void setUp() {
        start(null);
    }

    private String loaded() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private Intent started() {
        // Each call takes the next started intent off the shadow's queue, so an empty queue gives
        // null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Follows a link of the page; true where the app handled it instead of the WebView. */
    private boolean follow(String url) {
        // Idling after the call lets toasts and posted work finish before the assertions.
        boolean handled = client.shouldOverrideUrlLoading(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    @Test
    public void showsItsDefaultPageTheNamedAssetPageOrItsSavedState() {
        assertEquals(HOME, loaded());

        // An entry pushed into the history stands for navigation, and recreate checks that the
        // saved WebView state brings it back.
        shadowOf(webView).pushEntryToHistory("https://example.com/");
        activity = controller.recreate().get();
        assertEquals("https://example.com/", activity.webView.getUrl());

        // The extra's path is appended to the asset folder: /other.html gives
        // .../Custompage883563/other.html.
        start(new Intent().putExtra("com.mivorio.dev771023.app944851.NAVIGATION_PAGE", "/other.html"));
        assertEquals("file:///android_asset/Custompage883563/other.html", loaded());
    }

    @Test
    public void refreshSpinsWhileAPageLoadsAndReloadsTheLastUrl() {
        // The refresh item's action view is expanded while a page loads and collapsed once it
        // finishes.
        client.onPageStarted(webView, "https://example.com/a", null);
        assertTrue(activity.refreshMenuItem.isActionViewExpanded());
        client.onPageFinished(webView, "https://example.com/a");
        assertFalse(activity.refreshMenuItem.isActionViewExpanded());

        // Loading another URL first shows that refresh loads the URL the client last saw, not
        // whatever was loaded after it.
        webView.loadUrl("about:blank");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        assertEquals("https://example.com/a", loaded());
    }

    @Test
    public void backStepsThroughThePageHistoryFirst() {
        // With history to go back to, back is consumed by the WebView and the screen stays open.
        shadowOf(webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void inAppLinksOpenTheirScreenOrToastWhereThereIsNone() {
        assertTrue(follow("mivorio://Gallery197105"));
        assertEquals(Gallery197105.class.getName(), started().getComponent().getClassName());

        // The link's path is passed on as the page extra of the started screen.
        assertTrue(follow("mivorio://Custompage883563/other.html"));
        assertEquals("/other.html", started().getStringExtra("com.mivorio.dev771023.app944851.NAVIGATION_PAGE"));

        // An unknown host is still reported as handled, but nothing starts and a toast names the
        // link.
        assertTrue(follow("mivorio://Missing"));
        assertNull(started());
        assertEquals("Failed to open mivorio://Missing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksAreHandledByScheme() {
        // tel: goes to the dialer with the number kept; each of the other listed schemes opens
        // with ACTION_VIEW and the same URI.
        assertTrue(follow("tel:+15550100"));
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+15550100", dial.getData().getSchemeSpecificPart());

        for (String url : new String[] { "mailto:a@example.com", "geo:0,0?q=Museum", "market://details?id=x", "vnd.youtube:x" }) {
            assertTrue(follow(url));
            Intent view = started();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(url), view.getData());
        }

        // Web links answer false, so the WebView loads them itself and no activity starts.
        assertFalse(follow("https://example.com/page"));
        assertNull(started());

        // A scheme with no special case is also sent out with its URI unchanged.
        assertTrue(follow("spotify:track:1"));
        assertEquals(Uri.parse("spotify:track:1"), started().getData());
    }

    @Test
    public void aLinkNoAppTakesIsToasted() {
        // checkActivities makes the shadow refuse any intent that no installed activity resolves,
        // so each link reaches its not-found toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        follow("market://details?id=x");
        assertEquals("No app found to open the market link", ShadowToast.getTextOfLatestToast());
        follow("tel:+15550100");
        assertEquals("No dialer available", ShadowToast.getTextOfLatestToast());
        follow("spotify:track:1");
        assertEquals("No app found to open the link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedMainPageShowsABlankPageAndTheRetryDialog() {
        client.onPageStarted(webView, "https://example.com/a", null);
        // An error for a sub-resource such as a stylesheet leaves the page alone; only the URL
        // that onPageStarted named counts.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/other.css");
        assertNull(ShadowDialog.getLatestDialog());

        // For the main page, the WebView is cleared to about:blank, and the dialog's positive
        // button loads the failed URL again.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/a");
        assertEquals("about:blank", loaded());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/a", loaded());
    }

    @Test
    public void downloadsGoToAnAppForTheirTypeAndLocationIsDenied() {
        // The download is handed on as ACTION_VIEW carrying the MIME type the server gave.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://example.com/a.pdf", "agent", "", "application/pdf", 10);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());

        // Starts as true, so the assertion proves the callback was called and answered false.
        boolean[] answer = { true };
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
                new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        answer[0] = allow;
                    }
                });
        assertFalse(answer[0]);
    }
}
