/*
 * Hosts one WebView screen that loads a bundled asset page named by an intent extra, the saved
 * WebView state after recreation, or a default URL from resources. PageViewClient sorts each
 * navigation: special schemes are handed to other apps through intents, and other links either
 * stay in the WebView or go to an outside browser, depending on handleSchemesInternally. A load
 * error on the main page blanks it and offers a retry dialog. ChromeClient grows database quota
 * and brokers geolocation prompts, holding the WebView callback in geoCallback and geoOrigin until
 * onRequestPermissionsResult answers it. Page start and finish toggle the loading flag and the
 * refresh item's action view, and lifecycle methods pause and resume the WebView and cookie
 * syncing.
 */
package com.mivorio.dev771023.app944851;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.mivorio.dev771023.app944851.ads.AdSettings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The base-class hooks below mark this as a non-detail screen with a toolbar and no custom window
 * color; the rest ties the WebView to the activity lifecycle and the options menu.
 */
public class Custompage883563 extends MivorioActivity {

    /**
     * Static, so every instance shares one checker; isParentReachable asks it about the "material"
     * key.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    /**
     * Both location permissions are requested together with request code 1, the only code
     * onRequestPermissionsResult handles itself.
     */
    private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    WebView webView;
    // -1 means the window color has not been resolved yet
    int windowColor = -1;
    private int navigationIndex = -1;
    MenuItem refreshMenuItem;
    /**
     * Chooses the branch of handleUrl for schemes not matched earlier: true sends them down the
     * fallback-URI path, false lets the WebView load them and routes sms and smsto to
     * openExternalApp; it is not reassigned in this class.
     */
    private boolean handleSchemesInternally = true;
    /**
     * Holds the last started page other than about:blank, so refresh and retry still target the
     * real page after an error has blanked the view.
     */
    private String lastUrl;
    /**
     * True only between onResume and onPause; it keeps the connection-error dialog from being
     * shown while the activity is in the background.
     */
    private boolean isResumed;
    /**
     * Set in onPageStarted and cleared in onPageFinished, so a menu created during a load can
     * restart the refresh animation.
     */
    private boolean loading = false;
    /**
     * Starts false and is not changed in this class, so the WebView setting stays off and every
     * geolocation prompt is denied at once.
     */
    private boolean geolocationEnabled = false;
    private boolean zoomControlsEnabled = true;
    /**
     * Pending geolocation answer while the rationale dialog or system permission dialog is open;
     * both this and geoOrigin must be set for onRequestPermissionsResult to act.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // The color is resolved at most once per instance, the first time onCreate runs.
        if (windowColor == -1) {
            windowColor = ThemeColors.getWindowColor(this);
        }

        setToolbarTitle(R.string.Custompage883563_activity_title);

        // The sync manager must exist before onResume, onPause and onPageFinished call
        // CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());

        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        PageViewClient viewClient = new PageViewClient();
        webView.setWebViewClient(viewClient);

        // These settings are applied before the first loadUrl below, so the initial page already
        // gets them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Built from the package name; for a package a.b this gives /data/data/a.b/databases/.
        String databasePath = "/data/data/" + getPackageName() + "/databases/";
        webView.getSettings().setDatabasePath(databasePath);

        webView.getSettings().setDomStorageEnabled(true);

        // Mixed-content mode and third-party cookie control only exist from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // One flag drives pinch zoom, overview mode and wide viewport together, while the
        // on-screen zoom buttons stay hidden either way.
        webView.getSettings().setBuiltInZoomControls(zoomControlsEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomControlsEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomControlsEnabled);
        webView.getSettings().setUseWideViewPort(zoomControlsEnabled);

        // A download is handed to any app that can view the URL with its MIME type; if no such app
        // exists, AppUtils.openUrl is tried with the bare URL.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    AppUtils.openUrl(webView.getContext(), url);
                }
            }
        });

        // Sources are tried in order: navigation label, then saved state, then the default content
        // URL.
        String navigationLabel = "";
        Intent intent = getIntent();
        if (intent != null) {
            navigationLabel = intent.getStringExtra("com.mivorio.dev771023.app944851.NAVIGATION_PAGE");
        }

        if (navigationLabel != null && !navigationLabel.equals("")) {
            String url = "file:///android_asset/Custompage883563" + navigationLabel;
            webView.loadUrl(url);
        } else if (icicle != null) {
            webView.restoreState(icicle);
        } else {
            webView.loadUrl(getString(R.string.Custompage883563_webview_content));
        }

        View adLayout = findViewById(R.id.contentAdLayout);
        int bannerId = AdSettings.bannerId;
        AdManager.loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);

        // Kept so the page callbacks can expand and collapse its action view.
        refreshMenuItem = menu.findItem(R.id.refresh);

        // The menu can be built after a page load has already started, so the animation is
        // restarted here.
        if (loading) {
            startRefreshAnimation();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        View adLayout = findViewById(R.id.contentAdLayout);
        int bannerId = AdSettings.bannerId;
        AdManager.loadAd();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks WebView history first; only when it has no earlier entry does the key fall
        // through to default handling and leave the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            if (webView != null) {
                // lastUrl is used instead of reload() because after an error the view holds
                // about:blank, and reload() would only reload that blank page.
                if (lastUrl != null) {
                    webView.loadUrl(lastUrl);
                } else {
                    webView.reload();
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
        // Called by name through reflection; if the method is missing or fails, the call is
        // silently skipped.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        isResumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 with a parked geolocation callback is handled here; every other
        // result goes to the base class.
        if (requestCode != 1 || geoCallback == null || geoOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Ends true only if the array is non-empty and every entry is granted; for {GRANTED,
        // DENIED} it becomes true, then false and breaks, while an empty array stays false.
        boolean success = false;
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    success = false;
                    break;
                } else {
                    success = true;
                }
            }
        }
        // The third argument false means the answer is not remembered; clearing both fields stops
        // a later result from reaching a stale callback.
        geoCallback.invoke(geoOrigin, success, false);
        geoCallback = null;
        geoOrigin = null;
    }

    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        isResumed = true;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the back-forward list lets onCreate's restoreState branch rebuild it when no
        // navigation label is given.
        webView.saveState(outState);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    // Calls a no-argument WebView method by name, ignoring it where it is not available
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e1) {
            } catch (InvocationTargetException e2) {
            }
        }
    }

    /**
     * Expanding the refresh item's action view is how a running load is shown, and onPageFinished
     * collapses it; nothing happens before the options menu exists.
     */
    protected final void startRefreshAnimation() {
        if (refreshMenuItem != null) {
            MenuItemCompat.expandActionView(refreshMenuItem);
        }
    }

    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Custompage883563_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Custom Page";
    }


    private final class ChromeClient extends WebChromeClient {

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // The new quota is twice the estimate, whatever the current quota or total use; an
            // estimate of 5 MB yields a 10 MB quota.
            long newQuota = estimatedSize * 2;
            quotaUpdater.updateQuota(newQuota);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                // Both fine and coarse location must already be granted to allow the origin at
                // once; otherwise the callback is parked and permission is requested.
                if (ContextCompat.checkSelfPermission(Custompage883563.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(Custompage883563.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                } else {
                    // Ask for permission
                    geoCallback = callback;
                    geoOrigin = origin;

                    // When a rationale is due, a dialog explains first: OK starts the system
                    // request, while Cancel or dismissing it denies through the stored callback.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage883563.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            || ActivityCompat.shouldShowRequestPermissionRationale(Custompage883563.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        // Show an explanation to the user before requesting the permission again.
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Custompage883563.this, locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Denies without ever asking the system, so
                                        // onRequestPermissionsResult is not reached on this path.
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(Custompage883563.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener);
                        builder.setOnCancelListener(cancelListener);
                        builder.create().show();
                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(Custompage883563.this, locationPermissions, 1);
                    }
                }
            } else {
                // With geolocation off, every origin is refused and nothing is remembered.
                callback.invoke(origin, false, false);
            }
        }
    }

    private final class PageViewClient extends WebViewClient {

        String lastLoadedUrl = "";

        private void showConnectionError(final WebView view, String url) {
            // Only an error on the main page, the one whose URL equals lastUrl, reacts; failed
            // subresources are ignored.
            if (lastUrl != null && lastUrl.equals(url)) {
                // Main page - show alert and stop content
                view.loadUrl("about:blank");
                // The dialog is skipped when the activity is paused or finishing, leaving just the
                // blank page.
                if (isResumed && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Custompage883563.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (lastUrl != null) {
                                // Retry reloads lastUrl, which the blank page never overwrote.
                                view.loadUrl(lastUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        public final void onLoadResource(WebView webView, String url) {
        }

        public final void onPageFinished(WebView webView, String url) {
            loading = false;

            if (refreshMenuItem != null) {
                MenuItemCompat.collapseActionView(refreshMenuItem);
            }
            // Flushes cookies gathered during the load to storage.
            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                // Clearing history on the blank error page means canGoBack is false, so the back
                // key leaves the screen instead of returning to earlier pages.
                webView.clearHistory();
            }
        }

        public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // Skipping about:blank keeps refresh and retry aimed at the real page.
            if (!url.equals("about:blank")) {
                lastUrl = url;
            }

            loading = true;
            startRefreshAnimation();
        }

        public final void onReceivedError(WebView errorView, int errorCode, String description, String failingUrl) {
            // This older callback and the request-based one below both feed showConnectionError;
            // the error code is not used.
            showConnectionError(errorView, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
            int errorCode = error.getErrorCode();
            String url = request.getUrl().toString();
            showConnectionError(view, url);
        }

        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();
            // The request-based overload passes the Uri straight on; the string overload below
            // parses it first.
            return handleUrl(view, url);
        }

        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is recorded and reported as handled, so the WebView loads
            // nothing.
            if ((url == null) || url.equals("")) {
                lastLoadedUrl = url;
                return true;
            }

            return handleUrl(view, Uri.parse(url));
        }

        /**
         * Returns true to stop the WebView from loading and false to let it load. The order
         * matters: native URIs first, then tel, sms only when not handled internally, mailto, geo,
         * market and vnd.youtube, then the rest by handleSchemesInternally. Most branches record
         * lastLoadedUrl for the about:blank replay below.
         */
        private boolean handleUrl(WebView webView, Uri requestedUri) {
            String scheme = requestedUri.getScheme();
            String requestedUrl = requestedUri.toString();

            if (UriChecks.isNativeUri(requestedUri)) {
                // A native URI is opened inside the app; a failure only shows a toast, and the
                // click still counts as handled.
                if (!AppUtils.openInApp(Custompage883563.this, requestedUri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.getDisplayText(requestedUri)), Toast.LENGTH_SHORT).show();
                }
                lastLoadedUrl = requestedUri.toString();
                return true; // handled
            } else if ("tel".equals(scheme)) {
                int message = R.string.dialer_not_available;
                // The URI is first turned into a dial URI; ACTION_DIAL opens the dialer with the
                // number filled in but does not place the call.
                Uri uri = UriConverter.withSchemeCode(UriChecks.toDialUri(requestedUri), 5432);
                startIntent(Intent.ACTION_DIAL, uri, message);
                return true; // handled
            } else if (!handleSchemesInternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                Uri uri = UriConverter.withSchemeCode(requestedUri, 5432);
                openExternalApp(uri, scheme);
                return true; // handled
            } else if ("mailto".equals(scheme)) {
                int message = R.string.no_email_clients_configured;
                Uri uri = UriConverter.withSchemeCode(requestedUri, 5418);
                startIntent(Intent.ACTION_VIEW, uri, message);
                return true; // handled
            } else if ("geo".equals(scheme)) {
                int message = R.string.no_app_found_to_open_map_location;
                Uri uri = UriConverter.withSchemeCode(requestedUri, 5418);
                startIntent(Intent.ACTION_VIEW, uri, message);
                return true; // handled
            } else if ("market".equals(scheme)) {
                int message = R.string.no_app_found_to_open_market_link;
                Uri uri = UriConverter.withSchemeCode(requestedUri, 5432);
                startIntent(Intent.ACTION_VIEW, uri, message);
            } else if ("vnd.youtube".equals(scheme)) {
                int message = R.string.no_app_found_to_open_url;
                Uri uri = UriConverter.withSchemeCode(requestedUri, 5383);
                startIntent(Intent.ACTION_VIEW, uri, message);
            } else if (handleSchemesInternally) {
                Uri browserUri = null;
                String browserUrl = null;
                try {
                    // Fallback URIs load in the WebView itself; all others are converted and
                    // opened outside, returning true even when no app could take them.
                    if (UriChecks.isFallbackUri(requestedUri)) {
                        lastLoadedUrl = requestedUrl;
                        return false;
                    }
                    browserUri = UriConverter.toFallbackUri(requestedUri);
                    browserUrl = browserUri.toString();
                    try {
                        AppUtils.openUrl(webView.getContext(), browserUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastLoadedUrl = browserUrl;
                    return true; // handled
                } catch (Exception e) {
                    if (UriChecks.isFallbackUri(requestedUri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.formatForDisplay(UriChecks.getDisplayText(requestedUri))), Toast.LENGTH_SHORT).show();
                    } else {
                        if (browserUri != null) {
                            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.getDisplayText(browserUri)), Toast.LENGTH_SHORT).show();
                            lastLoadedUrl = browserUrl;
                            return true; // handled
                        }
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.getDisplayText(requestedUri)), Toast.LENGTH_SHORT).show();
                    }
                    lastLoadedUrl = requestedUrl;
                }
            } else {
                // The WebView's own asset path is always allowed to load.
                if ("file:///android_asset/webkit/".equals(requestedUrl)) {
                    return false;
                }

                // A blank page replays the last recorded target: a scheme in this list is
                // dispatched again through handleUrl, so a last "tel:123" reopens the dialer, and
                // anything else is loaded in the WebView.
                if ("about:blank".equalsIgnoreCase(requestedUrl)) {
                    Uri lastUri = Uri.parse(lastLoadedUrl);
                    boolean isNativeIntent = false;
                    if (lastUri != null) {
                        String lastScheme = lastUri.getScheme();
                        isNativeIntent = Arrays.asList("mivorio", "tel", "mailto", "geo", "market", "vnd.youtube", "sms", "smsto").contains(lastScheme);
                    }
                    if (isNativeIntent) {
                        handleUrl(webView, lastUri);
                    } else {
                        webView.loadUrl(lastLoadedUrl);
                    }
                } else {
                    // Any other URL loads normally and becomes the replay target.
                    lastLoadedUrl = requestedUrl;
                    return false;
                }
            }

            return true;
        }

        private boolean openExternalApp(Uri uri, String scheme) {
            // Recorded before the launch, so a later about:blank replay finds it even if the
            // launch fails.
            lastLoadedUrl = uri.toString();
            try {
                Intent intent = AppUtils.createIntent(uri, scheme);
                startActivity(intent);
                return true; // handled
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }

            return false;
        }

        private boolean startIntent(String action, Uri uri, int message) {
            // Recorded before the launch for the same replay reason as in openExternalApp.
            lastLoadedUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true; // handled
            } catch (Exception e) {
                // A message id of 0 suppresses the toast, so the failure passes silently.
                if (message != 0) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }

            return false;
        }
    }
}
