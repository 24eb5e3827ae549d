/*
 * Places children at absolute pixel positions from their PositionParams, ignoring padding.
 * onMeasure measures each child against its params and takes the size the parent offers; onLayout
 * then puts each child at x, y with its measured size.
 */
package com.meldaro.kids.journal.viewer.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places each child at its PositionParams x and y, sized by the params' width and height, or by
 * the child's own measure where they are WRAP_CONTENT.
 */
public class PageLayout extends ViewGroup {

    public PageLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measureChildren turns each params' width and height into child specs, so an exact pixel
        // size stays exact and WRAP_CONTENT lets the child choose up to the parent's size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize with 0 takes the spec's size for EXACTLY and AT_MOST, and 0 only when
        // UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child must carry PositionParams or this cast throws ClassCastException;
            // PageView sets them before adding each view.
            PositionParams params = (PositionParams) child.getLayoutParams();
            // A box of 300 by 90 at 600, 45 spans 600 to 900 across and 45 to 135 down.
            child.layout(params.x, params.y, params.x + child.getMeasuredWidth(), params.y + child.getMeasuredHeight());
        }
    }

    public static class PositionParams extends ViewGroup.LayoutParams {
        public int x;
        public int y;

        public PositionParams(int width, int height, int x, int y) {
            super(width, height);
            this.x = x;
            this.y = y;
        }
    }
}
