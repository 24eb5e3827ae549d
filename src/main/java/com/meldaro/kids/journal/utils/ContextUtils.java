/*
 * Vibrates the device for 50 milliseconds through the vibrator system service, as touch feedback.
 */
package com.meldaro.kids.journal.utils;

import android.content.Context;
import android.os.Vibrator;

public class ContextUtils {

    /**
     * A short vibration; the manifest asks for VIBRATE.
     */
    public static void giveFeedback(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
    }
}
