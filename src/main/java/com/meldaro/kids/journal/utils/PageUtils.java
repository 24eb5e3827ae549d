/*
 * Names the page thumbnail files and sizes preview images from the display metrics.
 */
package com.meldaro.kids.journal.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class PageUtils {

    /**
     * The thumbnail of page index in the journal folder: index 0 is "page1.png".
     */
    public static String getPageName(int index) {
        return "page" + (index + 1) + ".png";
    }

    /**
     * A fifth of the screen's width, at the screen's aspect.
     */
    public static Dimensions getPreviewSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Integer division floors: a 1080 by 1920 screen gives 216 by 384.
        return new Dimensions(metrics.widthPixels / 5, metrics.heightPixels / 5);
    }

    /**
     * Width and height in pixels, both public and mutable.
     */
    public static class Dimensions {
        public int width;
        public int height;

        public Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
