/*
 * Reads the current screen orientation from the context's resource configuration on every call, so
 * the answer follows configuration changes.
 */
package com.mivorio.dev771023.app944851;

import android.content.Context;

public final class DisplayModeHelper {
    private DisplayModeHelper() {
    }

    /** The display mode: the screen's orientation, as Configuration.ORIENTATION_* gives it. */
    public static int getDisplayMode(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
