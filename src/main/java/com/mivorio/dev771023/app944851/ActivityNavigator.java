/*
 * A static helper that starts the given intent from the given activity, adding no flags of its
 * own.
 */
package com.mivorio.dev771023.app944851;

import android.app.Activity;
import android.content.Intent;

public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
