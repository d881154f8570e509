/*
 * getInstance, loadAd and showContentAd each add one to requests and do nothing else.
 */
package com.mivorio.dev771023.app944851;

/**
 * Stand-in for the ad service, which is not rebuilt here: it serves no ads. It only counts the
 * requests that the screens make, so that a run can see when they ask for one.
 */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    /** How many times the screens have asked for an ad. */
    public static int requests;

    private AdManager() {
    }

    public static AdManager getInstance() {
        requests++;
        return INSTANCE;
    }

    public static void loadAd() {
        requests++;
    }

    public static void showContentAd() {
        requests++;
    }
}
