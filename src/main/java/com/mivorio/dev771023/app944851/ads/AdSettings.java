/*
 * Two mutable static values shared by all screens; both start at zero, and a change made by one
 * screen is seen by every other.
 */
package com.mivorio.dev771023.app944851.ads;

/** The ad settings that the screens read before they ask AdManager for an ad. */
public final class AdSettings {
    /** The banner unit the custom page asks for. */
    public static int bannerId = 0;

    /** The kind of ad shown in a screen's contentAdLayout. */
    public static int adType = 0;

    private AdSettings() {
    }
}
