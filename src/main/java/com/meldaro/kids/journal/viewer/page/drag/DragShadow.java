/*
 * Floating image that follows the finger during a drag. It is added to the container with position
 * params placed so the press point keeps its offset inside the image, and moveTo shifts it by
 * updating those params. It measures and draws itself as its own bitmap. The bitmap is recycled
 * when the view leaves the window, so removeFromParent also frees it.
 */
package com.meldaro.kids.journal.viewer.page.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;

import com.meldaro.kids.journal.viewer.page.PageLayout;

public class DragShadow extends View {

    private final int offsetX;
    private final int offsetY;
    private final Bitmap bitmap;
    private Paint paint;
    private PageLayout.PositionParams shadowParams;
    private ViewGroup parentView;

    public DragShadow(ViewGroup container, Context context, Bitmap bitmap, int offsetX, int offsetY, int cropX, int cropY, int width, int height) {
        super(context);
        parentView = container;
        float scaleX = width / (float)width;

        Matrix transform = new Matrix();
        transform.setScale(scaleX, scaleX);

        // DragController passes a crop origin of 0, 0, so the crop starts at the top-left.
        this.bitmap = Bitmap.createBitmap(bitmap, cropX, cropY, width, height, transform, true);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Takes screen coordinates; with offset (30, 20), a touch at (400, 300) puts the top-left at
     * (370, 280).
     */
    void moveTo(int x, int y) {
        shadowParams.x = x - offsetX;
        shadowParams.y = y - offsetY;
        // Setting the params again triggers the relayout that moves the view.
        setLayoutParams(shadowParams);
    }

    void removeFromParent() {
        parentView.removeView(this);
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
        invalidate();
    }

    /**
     * Must run before moveTo, which reuses the params created here.
     */
    public void show(IBinder windowToken, int touchX, int touchY) {
        shadowParams = new PageLayout.PositionParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, touchX - offsetX, touchY - offsetY);
        setLayoutParams(shadowParams);
        parentView.addView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bitmap.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws at the view's own origin; paint stays null until setPaint is called.
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }
}
