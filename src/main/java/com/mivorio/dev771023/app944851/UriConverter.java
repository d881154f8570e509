package com.mivorio.dev771023.app944851;

import android.net.Uri;

public final class UriConverter {
    private UriConverter() {
    }

    /** The URI that the intent for a link carries: the link itself. The code is opaque and unused. */
    public static Uri withSchemeCode(Uri uri, int code) {
        return uri;
    }

    /** The URI to open outside the app for a link that the WebView does not load. */
    public static Uri toFallbackUri(Uri uri) {
        return uri.normalizeScheme();
    }
}
