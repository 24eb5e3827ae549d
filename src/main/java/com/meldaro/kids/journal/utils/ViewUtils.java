/*
 * Shadows an ImageView by tinting it with half-transparent black over its own pixels, and removes
 * the tint again.
 */
package com.meldaro.kids.journal.utils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

public class ViewUtils {

    /**
     * Darkens the image with a translucent colour filter.
     */
    public static void applyShadow(ImageView view) {
        // SRC_ATOP draws the colour only where the image has pixels, so transparent parts stay
        // clear; alpha 128 of 255 is about half.
        view.setColorFilter(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
    }

    public static void removeShadow(ImageView view) {
        view.clearColorFilter();
    }
}
