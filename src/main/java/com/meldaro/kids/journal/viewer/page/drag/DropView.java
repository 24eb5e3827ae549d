/*
 * An element view that acts as both drag source and drop target. As a target, it accepts only
 * element positions added through acceptElement, and on a drop it may move the dragged view onto
 * itself, leave a copy behind, swap its own image and play the source's sound. As a source, it
 * reacts to the drop result: it counts each newly matched target once in PairTracker and then
 * either shows itself again or stops being draggable. Behaviour flags come from the DragPairInfo
 * set by the page; without one, all of them read false.
 */
package com.meldaro.kids.journal.viewer.page.drag;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.meldaro.kids.journal.entity.PageElement;
import com.meldaro.kids.journal.media.sound.SoundPlayer;
import com.meldaro.kids.journal.utils.ContextUtils;
import com.meldaro.kids.journal.utils.ImageUtils;
import com.meldaro.kids.journal.utils.StringUtils;
import com.meldaro.kids.journal.utils.ViewUtils;
import com.meldaro.kids.journal.viewer.JournalActivity;
import com.meldaro.kids.journal.viewer.page.PageLayout;
import com.meldaro.kids.journal.viewer.page.PageView;
import com.meldaro.kids.journal.viewer.page.PairTracker;

import java.util.HashSet;
import java.util.Set;

public class DropView extends ImageView implements DropTarget, DropListener {

    private DragPageView.DragPairInfo dropInfo;
    private PairTracker pairTracker;
    /**
     * Element positions this view accepts as a target.
     */
    private Set<Integer> acceptedElements;
    /**
     * As a source, the targets it has already been counted against; as a target, the sources it
     * has already copied.
     */
    private Set<View> acceptedViews;

    private View.OnTouchListener touchListener;

    public DropView(Context context, PairTracker pairTracker) {
        super(context);
        acceptedViews = new HashSet<>();
        this.pairTracker = pairTracker;
        this.acceptedElements = new HashSet<>();
    }

    /**
     * The drag data is the PageElement passed by the page; only its position is compared.
     */
    private boolean acceptsElement(Object info) {
        return acceptedElements.contains(((PageElement)info).position);
    }

    private boolean hasTargetImage() { return dropInfo != null && !StringUtils.isEmpty(dropInfo.targetImage); }
    private boolean shouldDrawOnDrop() { return dropInfo != null && dropInfo.drawOnDrop; }
    private boolean shouldDrawShadow() { return dropInfo != null && dropInfo.drawShadow; }
    private boolean shouldPutInside() { return dropInfo != null && dropInfo.putInside; }
    private boolean isRenewable() { return dropInfo != null && dropInfo.renewable; }

    public OnTouchListener getOnTouchListener() {
        return touchListener;
    }

    public void acceptElement(int position) {
        acceptedElements.add(position);
    }

    private void showView() {
        setVisibility(VISIBLE);
        ViewUtils.removeShadow(this);
    }

    public void setDropInfo(DragPageView.DragPairInfo dropInfo) {
        this.dropInfo = dropInfo;
    }

    @Override
    public boolean canAccept(DropListener source, int x, int y, int offsetX, int offsetY, DragShadow shadow, Object info) {
        return acceptsElement(info);
    }

    @Override
    public void onDragEnter(DropListener source, int x, int y, int offsetX, int offsetY, DragShadow shadow, Object info) {
        // Debug-only highlight, shown only for elements this view accepts.
        if (PageView.DEBUG && acceptsElement(info)) {
            setBackgroundColor(0xAAFF0000);
        }
    }

    @Override
    public void onDragExit(DropListener source, int x, int y, int offsetX, int offsetY, DragShadow shadow, Object info) {
        if (PageView.DEBUG) {
            setBackgroundColor(0x324B9AE9);
        }
    }

    @Override
    public void onDragOver(DropListener source, int x, int y, int offsetX, int offsetY, DragShadow shadow, Object info) {
    }

    @Override
    public void onDropMissed(View target) {
        showView();
    }

    /**
     * Runs on the source after the target's onDrop. A target already in acceptedViews is not
     * counted again. If the pair draws on drop or is renewable, the view is shown again; otherwise
     * it keeps its hidden or shadowed state and loses its touch listener, so it cannot be dragged
     * again. A rejected drop shows it again.
     */
    @Override
    public void onDropResult(View target, boolean success) {
        if (success) {
            if (!acceptedViews.contains(target)) {
                acceptedViews.add(target);
                pairTracker.onPairMatched();
            }
            if (shouldDrawOnDrop() || isRenewable())
                showView();
            else
                setOnTouchListener(null);
        } else {
            showView();
        }
    }

    /**
     * Runs on the target before the source's onDropResult; source is the dragged DropView.
     */
    @Override
    public void onDrop(DropListener source, int touchX, int touchY, int offsetX, int offsetY, DragShadow shadow, Object info) {
        ContextUtils.giveFeedback(getContext());
        DropView dragView = (DropView)source;

        // With draw on drop, the dragged view stays where it lands. When shadows are drawn, the
        // first drop from a given source leaves a shadowed copy at the source's old position, and
        // that copy can be dragged again only if the pair is renewable.
        if (shouldDrawOnDrop()) {
            PageLayout.PositionParams targetParams = (PageLayout.PositionParams) getLayoutParams();
            PageLayout.PositionParams dragParams = (PageLayout.PositionParams) dragView.getLayoutParams();
            if (!acceptedViews.contains(dragView) && shouldDrawShadow()) {
                acceptedViews.add(dragView);
                DropView newElement = new DropView(getContext(), pairTracker);
                // The copy reuses the source's bitmap and layout params rather than new ones.
                newElement.setImageBitmap(((BitmapDrawable) dragView.getDrawable()).getBitmap());
                newElement.setLayoutParams(dragParams);
                newElement.setDropInfo(dragView.dropInfo);
                // The copy shares the source's matched targets, so it can't count a target again.
                newElement.acceptedViews = dragView.acceptedViews;
                if (isRenewable()) {
                    newElement.setOnTouchListener(dragView.getOnTouchListener());
                }
                ViewUtils.applyShadow(newElement);
                ((PageLayout)getParent()).addView(newElement);
            }
            ViewUtils.removeShadow(dragView);
            // putInside gives the source the target's own params and makes it undraggable.
            // Otherwise the source keeps its size and lands under the finger: target x 200, a
            // touch 40 into the target and a grip offset of 15 give x 225.
            if (shouldPutInside()) {
                dragView.setLayoutParams(getLayoutParams());
                dragView.setOnTouchListener(null);
            } else {
                dragView.setLayoutParams(new PageLayout.PositionParams(dragParams.width, dragParams.height,
                        targetParams.x + touchX - offsetX, targetParams.y + touchY - offsetY));
            }
            dragView.bringToFront();
        }

        if (hasTargetImage()) {
            setImageBitmap(ImageUtils.loadBitmap(dropInfo.targetImage, JournalActivity.journalPath));
        }

        // The sound comes from the dragged view's pair settings.
        if (StringUtils.isNotEmpty(dragView.dropInfo.playSound)) {
            SoundPlayer.getInstance(getContext()).play(dragView.dropInfo.playSound);
        }
    }

    /**
     * Keeps the listener because View has no public getter for it; onDrop hands it to renewable
     * copies.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        touchListener = l;
        super.setOnTouchListener(l);
    }
}
