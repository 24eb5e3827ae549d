/*
 * Adds a switch to the pager. While paging is off, both touch hooks return false without asking
 * the ViewPager, so no swipe starts and the pager consumes no touch.
 */
package com.meldaro.kids.journal.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose paging can be turned off; while it is off, it takes no touches.
 */
public class BlockableViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public BlockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * As DragPageTest checks, holding a page element turns this off: onTouchEvent returns false
     * during the drag and true after the drop.
     */
    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && short-circuits, so the ViewPager never sees the event while paging is off.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
