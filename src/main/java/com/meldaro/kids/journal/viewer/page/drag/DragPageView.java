/*
 * A page whose elements are dragged onto matching elements. init reads the page's drag pairs and
 * ignore list, creates the DragController with this view as its container, and blocks pager
 * swiping for the length of each drag. Every element view is a DropView recorded by position.
 * setupElementView makes pair sources draggable and registers pair targets, and applyDragPairs
 * then tells each target which source position it accepts. Touches go through the controller in
 * both the intercept and the touch handlers, and PairTracker counts the matched pairs.
 */
package com.meldaro.kids.journal.viewer.page.drag;

import android.content.Context;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.meldaro.kids.journal.entity.DragPair;
import com.meldaro.kids.journal.entity.ElementsList;
import com.meldaro.kids.journal.entity.ElementsPair;
import com.meldaro.kids.journal.entity.ElementsPairsList;
import com.meldaro.kids.journal.entity.JournalPage;
import com.meldaro.kids.journal.entity.PageElement;
import com.meldaro.kids.journal.viewer.BlockableViewPager;
import com.meldaro.kids.journal.viewer.page.PageView;
import com.meldaro.kids.journal.viewer.page.PairTracker;

import java.util.ArrayList;
import java.util.List;

public class DragPageView extends PageView {

    private DragController dragController;
    /**
     * Element positions that never get a drag listener.
     */
    private List<Integer> ignoredElements;
    private ElementsPairsList dragPairs;
    /**
     * DropViews keyed by element position, filled by createDropView and read by applyDragPairs.
     */
    private SparseArray<DropView> dropViews;
    private PairTracker pairTracker;

    public DragPageView(Context context, JournalPage page, BlockableViewPager pager, int width, int height) {
        super(context, page, pager, width, height);
    }

    @Override
    public boolean isInteractive() {
        return true;
    }

    @Override
    public void reset() {
        // Order matters: dropViews, the tracker and the targets are emptied before addElements
        // rebuilds the views, which refills dropViews and registers the targets again, and only
        // then can applyDragPairs find the targets.
        super.reset();

        dropViews.clear();
        pairTracker.reset();
        dragController.clearTargets();
        removeAllViews();

        addElements(page.getElements());
        applyDragPairs();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return dragController.handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // Left wholly to the controller, which returns false while no root view is set.
        return dragController.dispatchUnhandledMove(focused, direction);
    }

    @Override
    protected ImageView createDropView(final PageElement element) {
        DropView dropView = new DropView(context, pairTracker);
        dropViews.put(element.position, dropView);
        return dropView;
    }

    @Override
    protected void init() {
        dragController = new DragController(context, this);
        dragController.setWindowToken(pager.getWindowToken());
        // downTime and downView live in the callback, so it tracks one drag at a time.
        dragController.setCallback(new DragController.DragCallback() {

            private long downTime = 0;
            private long clickTimeout = 150;
            private View downView = null;

            @Override
            public void onDragEnd() {
                // Paging is restored before the click check.
                pager.setPagingEnabled(true);
                // A drag that ends within the timeout is treated as a click
                if (System.currentTimeMillis() - downTime < clickTimeout) {
                    downView.performClick();
                    downView = null;
                }
            }

            @Override
            public void onDragBegin(DropListener source, Object info) {
                downTime = System.currentTimeMillis();
                downView = (View)source;
                pager.setPagingEnabled(false);
            }
        });
        dropViews = new SparseArray<>();
        dragPairs = (ElementsPairsList) page.getProperty("dragNDrop_DRAG_PAIRS");

        ignoredElements = new ArrayList<>();
        ElementsList ignoredList = (ElementsList) page.getProperty("dragNDrop_IGNORE_ANSWER");
        if (ignoredList != null) {
            ignoredElements.addAll(ignoredList.getElements());
        }

        // Sized from the pair count; this requires the page to define the drag pairs property.
        pairTracker = new PairTracker(dragPairs.getPairsCount(), this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragController.handleInterceptTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return dragController.handleTouch(event);
    }

    @Override
    protected void applyDragPairs() {
        // For each pair, the view at the second position accepts the element at the first; pairs
        // whose target position has no view are skipped.
        for (ElementsPair pair : dragPairs.getPairs()) {
            DropView dropTarget = dropViews.get(pair.second);
            if (dropTarget != null) {
                dropTarget.acceptElement(pair.first);
            }
        }
    }

    @Override
    protected void setupElementView(final PageElement element, final ImageView imageView) {
        super.setupElementView(element, imageView);

        // Ignored elements keep only the base setup: no drag listener and no drop info.
        if (ignoredElements.contains(element.position)) {
            return;
        }

        final DragPair pair = (DragPair)dragPairs.getPairForElement(element);
        // Starts the drag on press and consumes the press, so the controller's intercept takes the
        // later events; the shadow flag comes from the pair and is false for unpaired elements.
        View.OnTouchListener dragListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        return startPairDrag(v, pair != null && pair.drawShadow, element);
                }
                return false;
            }
        };

        // Unpaired elements can be dragged, but no target accepts them; a pair's source becomes
        // draggable and its target a registered drop target, both carrying the pair's settings.
        if (pair == null) {
            imageView.setOnTouchListener(dragListener);
        }
        else {
            if (element.position == pair.first) {
                imageView.setOnTouchListener(dragListener);
                ((DropView) imageView).setDropInfo(new DragPairInfo(pair));
            }
            else if (element.position == pair.second) {
                dragController.addDropTarget((DropTarget)imageView);
                ((DropView) imageView).setDropInfo(new DragPairInfo(pair));
            }
        }
    }

    /**
     * The view is passed as its own DropListener, and the element as the drag data that targets
     * check.
     */
    public boolean startPairDrag(View view, Boolean drawShadow, PageElement element) {
        dragController.beginDrag(view, (DropListener)view, element, drawShadow);
        return true;
    }

    /**
     * Copy of a pair's display settings, held by both of its views; a missing renewable flag
     * counts as false.
     */
    static class DragPairInfo {
        public boolean drawShadow;
        public boolean drawOnDrop;
        public boolean renewable;
        public boolean putInside;
        public String targetImage;
        public String playSound;

        public DragPairInfo(DragPair pair) {
            this.drawShadow = pair.drawShadow;
            this.drawOnDrop = pair.drawOnDrop;
            this.putInside = pair.putInside;
            this.renewable = pair.renewable == null ? false : pair.renewable;
            this.targetImage = pair.targetImage;
            this.playSound = pair.playSound;
        }
    }
}
