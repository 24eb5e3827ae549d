/*
 * Decodes the image file named name inside folder into a full-size Bitmap with BitmapFactory, with
 * no sampling.
 */
package com.meldaro.kids.journal.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageUtils {

    /**
     * Null when the file can't be decoded.
     */
    public static Bitmap loadBitmap(String name, String folder) {
        return BitmapFactory.decodeFile(new File(folder, name).getPath());
    }
}
