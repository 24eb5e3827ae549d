/*
 * Tells a drag source whether its drop was accepted, rejected or missed.
 */
package com.meldaro.kids.journal.viewer.page.drag;

import android.view.View;

public interface DropListener {
    public void onDropResult(View target, boolean success);
    public void onDropMissed(View target);
}
