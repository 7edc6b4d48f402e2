/*
 * Reads the display width from the context's resources, in physical pixels rather than
 * density-independent units.
 */
package com.calderel.Stickers.facebook.utils;

import android.content.Context;

/**
 * Sizes of the screen that the sticker grids are laid out on.
 */
public class ScreenMetrics {
    /** The screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
