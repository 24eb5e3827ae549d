/*
 * Runs touch-driven drag and drop inside one container view. It records where a press starts,
 * snapshots the pressed view into a floating DragShadow and moves that shadow with the finger.
 * Along the way it tells registered DropTargets about enter, over and exit, and on release it asks
 * the target under the finger to accept the drop and reports the outcome to the DropListener that
 * started the drag. The host must forward onInterceptTouchEvent to handleInterceptTouch and
 * onTouchEvent to handleTouch, because the press point stored by the first is what startDrag uses
 * for the grip offset. While dragging is true, interception returns true, so the rest of the
 * gesture reaches handleTouch.
 */
package com.meldaro.kids.journal.viewer.page.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.meldaro.kids.journal.utils.ContextUtils;
import com.meldaro.kids.journal.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DragController {

    private final Context context;
    private ViewGroup container;
    private IBinder windowToken;
    private View rootView;

    /**
     * Notified when a drag starts and when it ends, including on cancel.
     */
    private DragCallback callback;

    /**
     * Distance from the dragged view's top-left to the press point, passed to targets so they can
     * place a dropped item under the same grip point.
     */
    private float offsetX;
    private float offsetY;

    /**
     * Press point in screen pixels, clamped to the display, recorded on each intercepted
     * ACTION_DOWN.
     */
    protected float downX;
    protected float downY;

    private boolean dragging;

    private DropListener dropListener = null;
    private Object dragData;
    private DropTarget currentTarget;

    private InputMethodManager inputMethodManager;

    protected final Rect hitRect = new Rect();
    /**
     * Shared scratch array for screen locations; findDropTarget overwrites it with target-local
     * coordinates when it finds a hit.
     */
    private final int[] location = new int[2];
    private final DisplayMetrics displayMetrics = new DisplayMetrics();

    protected DragShadow dragShadow;
    protected final List<DropTarget> dropTargets = new ArrayList<>();

    interface DragCallback {
        public void onDragBegin(DropListener source, Object info);
        public void onDragEnd();
    }

    public DragController(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    /**
     * Keeps x within min to max - 1; on a display 1080 pixels wide, raw x 1100 becomes 1079 and -5
     * becomes 0.
     */
    private static int clamp(int x, int min, int max) {
        if (x < min) return min;
        else if (x < max) return x;
        else return max - 1;
    }

    /**
     * Copies the view's current drawing into a new bitmap. It briefly enables the drawing cache
     * with a zero background colour and then restores the view's own cache settings. It returns
     * null, after logging, when the cache cannot be built.
     */
    private Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // A cache already built with another background colour is dropped, so the rebuild uses the
        // zero colour.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            Log.e("DragController", "failed getViewBitmap(" + v + ")", new RuntimeException());
            return null;
        }

        // destroyDrawingCache below frees the cache bitmap, so a separate bitmap is returned.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    /**
     * Refreshes the display size that clamp uses; it runs on every press, so a size change since
     * the last gesture is picked up.
     */
    private void updateMetrics() {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
    }

    public void addDropTarget(DropTarget target) {
        // Null and already registered targets are ignored, so each target gets one callback per
        // event.
        if (target != null && !dropTargets.contains(target)) {
            dropTargets.add(target);
        }
    }

    public void cancel() {
        endDrag();
    }

    /**
     * Consumes every key event while a drag is running and none otherwise.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        return dragging;
    }

    public boolean dispatchUnhandledMove(View focused, int direction) {
        return rootView != null && rootView.dispatchUnhandledMove(focused, direction);
    }

    /**
     * Finishes a drag at screen point (x, y). The target under that point first gets onDragExit,
     * and then canAccept decides between onDrop plus a success result and a plain failure result;
     * both cases return true. With no target, the listener gets onDropMissed and false is
     * returned.
     */
    boolean dropAt(final float x, final float y) {
        final int[] coords = location;
        final DropTarget currTarget = findDropTarget((int)x, (int)y, coords);
        if (currTarget != null) {
            currTarget.onDragExit(dropListener, coords[0], coords[1], (int) offsetX, (int) offsetY, dragShadow, dragData);
            if (currTarget.canAccept(dropListener, coords[0], coords[1], (int) offsetX, (int) offsetY, dragShadow, dragData)) {
                currTarget.onDrop(dropListener, coords[0], coords[1], (int) offsetX, (int) offsetY, dragShadow, dragData);
                dropListener.onDropResult((View) currTarget, true);
                return true;
            } else {
                dropListener.onDropResult((View) currTarget, false);
                return true;
            }
        } else {
            dropListener.onDropMissed(null);
            return false;
        }
    }

    /**
     * Does nothing unless a drag is active, so repeated up and cancel events end a drag only once;
     * removing the shadow detaches it from the container.
     */
    protected void endDrag() {
        if (dragging) {
            dragging = false;
            if (callback != null)
                callback.onDragEnd();
            if (dragShadow != null) {
                dragShadow.removeFromParent();
                dragShadow = null;
            }
        }
    }

    /**
     * Searches targets from the last registered to the first, so the later one wins where targets
     * overlap. getHitRect is in parent coordinates, so it is shifted by the gap between the
     * target's screen position and its left and top. On a hit, dropCoordinates becomes the point
     * relative to the target: a target at screen (100, 200) and a touch at (130, 250) give (30,
     * 50).
     */
    protected DropTarget findDropTarget(int x, int y, int[] dropCoordinates) {
        final Rect r = hitRect;
        final List<DropTarget> targets = dropTargets;
        for (int i = targets.size() - 1; i >= 0; i--) {
            final DropTarget target = targets.get(i);
            if (!canDropOn(target)) continue;

            target.getHitRect(r);
            target.getLocationOnScreen(dropCoordinates);
            r.offset(dropCoordinates[0] - target.getLeft(), dropCoordinates[1] - target.getTop());

            if (r.contains(x, y)) {
                dropCoordinates[0] = x - dropCoordinates[0];
                dropCoordinates[1] = y - dropCoordinates[1];
                return target;
            }
        }
        return null;
    }

    /**
     * Hook for subclasses to exclude targets; here every target is eligible.
     */
    protected  boolean canDropOn(DropTarget dropTarget) {
        return true;
    }

    /**
     * Sees each event before the children do. ACTION_DOWN refreshes the display metrics, stores
     * the press point and clears the hovered target; up or cancel drops at the point if a drag is
     * running and then ends it.
     */
    public boolean handleInterceptTouch(MotionEvent ev) {
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN)
            updateMetrics();
        final int x = clamp((int) ev.getRawX(), 0, displayMetrics.widthPixels);
        final int y = clamp((int) ev.getRawY(), 0, displayMetrics.heightPixels);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                currentTarget = null;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging)
                    dropAt(x, y);
                endDrag();
                break;
        }
        // True only after a child has started a drag, which makes the container take over the
        // remaining events of the gesture.
        return dragging;
    }

    public boolean handleTouch(MotionEvent event) {

        // Events before a drag starts are left for the children.
        if (!dragging)
            return false;

        final int action = event.getAction();
        final int x = clamp((int) event.getRawX(), 0, displayMetrics.widthPixels);
        final int y = clamp((int) event.getRawY(), 0, displayMetrics.heightPixels);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            // Up drops and then ends the drag; cancel ends it without dropping.
            case MotionEvent.ACTION_UP:
                if (dragging)
                    dropAt(x, y);
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                // The shadow follows the raw coordinates, while the target lookup uses the clamped
                // ones.
                dragShadow.moveTo((int) event.getRawX(), (int) event.getRawY());
                final int[] coordinates = location;
                // Moving onto a new target exits the previous one and enters the new one, staying
                // on the same target gets onDragOver, and leaving all targets exits the old one;
                // currentTarget then keeps the result for the next move.
                final DropTarget target = findDropTarget(x, y, coordinates);
                if (target != null) {
                    if (currentTarget == target) {
                        target.onDragOver(dropListener, coordinates[0], coordinates[1], (int) offsetX, (int) offsetY, dragShadow, dragData);
                    } else {
                        if (currentTarget != null) {
                            currentTarget.onDragExit(dropListener, coordinates[0], coordinates[1], (int) offsetX, (int) offsetY, dragShadow, dragData);
                        }
                        target.onDragEnter(dropListener, coordinates[0], coordinates[1], (int) offsetX, (int) offsetY, dragShadow, dragData);
                    }
                } else if (currentTarget != null) {
                    currentTarget.onDragExit(dropListener, coordinates[0], coordinates[1], (int) offsetX, (int) offsetY, dragShadow, dragData);
                }
                currentTarget = target;
                break;
        }
        return true;
    }

    public void clearTargets() {
        dropTargets.clear();
    }

    public void setCallback(DragCallback callback) {
        this.callback = callback;
    }

    public void setWindowToken(IBinder token) {
        windowToken = token;
    }

    /**
     * Starts a drag of a bitmap whose view sits at screen (left, top). It hides the soft keyboard,
     * notifies the callback, stores the listener and data for later target calls, and shows the
     * shadow at the press point. With the view at left 100 and the press at x 130, offsetX is 30,
     * so the shadow's left edge stays 30 pixels left of the finger.
     */
    public void startDrag(Bitmap bitmap, int left, int top, int cropX, int cropY, int width, int height, DropListener listener, Object info) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
        if (callback != null)
            callback.onDragBegin(listener, info);
        offsetX = downX - left;
        offsetY = downY - top;
        dragging = true;
        dropListener = listener;
        dragData = info;
        ContextUtils.giveFeedback(context);
        dragShadow = new DragShadow(container, context, bitmap, (int) downX - left, (int) downY - top,
                cropX, cropY, width, height);
        dragShadow.show(windowToken, (int) downX, (int) downY);
    }

    /**
     * Snapshots v at its screen position and starts a drag of it; nothing happens if the snapshot
     * fails. Afterwards the original view is either given a shadow and left in place, or hidden
     * until the listener's result shows it again.
     */
    public void beginDrag(View v, DropListener listener, Object info, Boolean shadow) {
        final Bitmap bitmap = getViewBitmap(v);
        if (bitmap == null) {
            return;
        }
        final int[] loc = location;
        v.getLocationOnScreen(loc);
        startDrag(bitmap, loc[0], loc[1], 0, 0, bitmap.getWidth(), bitmap.getHeight(), listener, info);
        bitmap.recycle();
        if (shadow) {
            ViewUtils.applyShadow((ImageView) v);
        } else {
            v.setVisibility(View.GONE);
        }
    }
}
