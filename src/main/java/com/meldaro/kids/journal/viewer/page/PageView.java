/*
 * Builds a page in its constructor in a fixed order: init, then one image view per element in
 * element order, then applyDragPairs. Because these hooks run from this constructor, they run
 * before a subclass's field initializers and constructor body, so they may use only what init sets
 * up. Each element view's child index equals its position until other views are added. reset is
 * called when the pager shows the page, and complete reports to the hosting JournalActivity.
 */
package com.meldaro.kids.journal.viewer.page;

import android.content.Context;
import android.widget.ImageView;

import com.meldaro.kids.journal.entity.JournalPage;
import com.meldaro.kids.journal.entity.PageElement;
import com.meldaro.kids.journal.utils.ImageUtils;
import com.meldaro.kids.journal.viewer.BlockableViewPager;
import com.meldaro.kids.journal.viewer.JournalActivity;

import java.util.List;

/**
 * A journal page of width by height pixels showing its elements' images. Subclasses hook in
 * through init, createDropView, setupElementView and applyDragPairs.
 */
public class PageView extends PageLayout {

    public static final boolean DEBUG = false;

    protected Context context;
    protected JournalPage page;
    protected BlockableViewPager pager;
    private int width;
    private int height;

    public PageView(Context context, JournalPage page, BlockableViewPager pager, int width, int height) {
        super(context);
        this.context = context;
        this.page = page;
        this.pager = pager;
        this.width = width;
        this.height = height;
        init();
        addElements(page.getElements());
        applyDragPairs();
    }

    /**
     * An interactive page is completed only by its own call to complete, such as PairTracker's.
     */
    public boolean isInteractive() {
        return false;
    }

    /**
     * Runs when the pager shows this page. A page that isn't interactive is complete at once.
     */
    public void reset() {
        if (!isInteractive()) {
            complete();
        }
    }

    /**
     * Moves the journal's progress past this page.
     */
    public void complete() {
        ((JournalActivity) context).onPageComplete(page);
    }

    protected void init() {
    }

    protected void addElements(List<PageElement> elements) {
        for (PageElement element : elements) {
            ImageView view = createDropView(element);
            setupElementView(element, view);
            // Views are added in element order, so at first child i shows element i.
            addView(view);
        }
    }

    protected void applyDragPairs() {
    }

    protected ImageView createDropView(PageElement element) {
        return new ImageView(context);
    }

    protected void setupElementView(PageElement element, ImageView imageView) {
        // A missing or undecodable image gives a null bitmap, which leaves the view showing no
        // picture but still sized.
        imageView.setImageBitmap(ImageUtils.loadBitmap(element.image, JournalActivity.journalPath));
        // FIT_XY stretches the picture to the box without keeping its aspect.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Fractions become pixels by truncation: width 0.3 on a 1000-pixel page gives 300, and x
        // 0.6 gives 600.
        imageView.setLayoutParams(new PositionParams((int) (element.width * width), (int) (element.height * height),
                (int) (element.x * width), (int) (element.y * height)));
    }
}
