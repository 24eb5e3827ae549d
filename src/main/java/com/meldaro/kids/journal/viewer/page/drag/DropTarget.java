/*
 * Callbacks DragController makes on a view that can receive dropped items, plus the View geometry
 * it needs for hit testing.
 */
package com.meldaro.kids.journal.viewer.page.drag;

import android.graphics.Rect;

public interface DropTarget {

    /**
     * x and y are relative to the target's top-left on screen; offsetX and offsetY are the grab
     * point within the dragged view.
     */
    public void onDrop(DropListener source, int x, int y, int offsetX, int offsetY, DragShadow shadow, Object info);

    public boolean canAccept(DropListener source, int x, int y, int offsetX, int offsetY, DragShadow shadow, Object info);

    public void onDragEnter(DropListener source, int x, int y, int offsetX, int offsetY, DragShadow shadow, Object info);
    public void onDragOver(DropListener source, int x, int y, int offsetX, int offsetY, DragShadow shadow, Object info);
    public void onDragExit(DropListener source, int x, int y, int offsetX, int offsetY, DragShadow shadow, Object info);

    public void getHitRect(Rect out);
    public int getLeft();
    public int getTop();

    public void getLocationOnScreen(int[] loc);
}
