/*
 * Stores the application context in a static field when the process starts, so helpers without a
 * context of their own can reach it; the field is null until onCreate has run.
 */
package com.mivorio.dev771023.app944851;

import android.app.Application;
import android.content.Context;

public class MivorioApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    /** The application context, for code that has none of its own. */
    public static Context getAppContext() {
        return appContext;
    }
}
