/*
 * Reads the theme's colorBackground attribute through a styled-attributes lookup, falls back to
 * white when the theme has none, and recycles the array after reading.
 */
package com.mivorio.dev771023.app944851;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

public final class ThemeColors {
    private ThemeColors() {
    }

    /** The window background colour of the context's theme. */
    public static int getWindowColor(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(new int[] { android.R.attr.colorBackground });
        int color = attributes.getColor(0, Color.WHITE);
        attributes.recycle();
        return color;
    }
}
