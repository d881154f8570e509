/*
 * Static tests and conversions that link handling uses to choose a route: the app's own scheme,
 * the schemes the WebView loads, the dial URI for tel: links and the text shown to people.
 */
package com.mivorio.dev771023.app944851;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public final class UriChecks {
    /** The schemes the WebView loads itself. */
    private static final List<String> FALLBACK_SCHEMES = Arrays.asList("http", "https", "file", "about");

    private UriChecks() {
    }

    /** Tells the app's own mivorio: links. */
    public static boolean isNativeUri(Uri uri) {
        return "mivorio".equals(uri.getScheme());
    }

    /** Tells the links that the WebView loads in place. */
    public static boolean isFallbackUri(Uri uri) {
        return FALLBACK_SCHEMES.contains(uri.getScheme());
    }

    /** The dialer's tel: URI for the number of a tel: link. */
    public static Uri toDialUri(Uri uri) {
        return Uri.fromParts("tel", uri.getSchemeSpecificPart(), null);
    }

    /** The link as a person reads it, with its escapes decoded. */
    public static String getDisplayText(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /** A web link's text without its http:// or https:// prefix. */
    public static String formatForDisplay(String text) {
        return text.replaceFirst("^https?://", "");
    }
}
