/*
 * Starts JournalActivity on journals written by the Journals helper and checks loading, page types
 * and sizes, previews and progress. Each test writes its own folder, so the order of its pages is
 * known.
 */
package com.meldaro.kids.journal.viewer;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldaro.disney.princess.R;
import com.meldaro.kids.journal.viewer.page.PageView;
import com.meldaro.kids.journal.viewer.page.drag.DragPageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.meldaro.kids.journal.viewer.Journals.DRAG_PAGE;
import static com.meldaro.kids.journal.viewer.Journals.PICTURE_PAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JournalActivityTest {

    @Test
    public void startShowsThePagesSizedToThePagerAndOneThumbnailPerPage() throws Exception {
        // As the launcher starts it: no folder given, so the app's files folder holds the journal.
        Journals.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "journal"), DRAG_PAGE, PICTURE_PAGE, PICTURE_PAGE);
        JournalActivity activity = Journals.start(null);

        BlockableViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        DragPageView dragPage = (DragPageView) pager.getChildAt(0);
        // With ViewPager's default offscreen limit of 1, pages 0 and 1 exist at start, as children
        // 0 and 1.
        PageView picturePage = (PageView) pager.getChildAt(1);
        // The class is checked exactly, since a DragPageView would also pass the cast.
        assertEquals(PageView.class, picturePage.getClass());
        // Six elements give six children before any drag.
        assertEquals(6, dragPage.getChildCount());
        // The basket's box is 0.3 by 0.15 of the pager's size, at 0.6, 0.05.
        View basket = dragPage.getChildAt(1);
        // PageView truncates sizes, so the expected values use the same (int) conversion.
        assertEquals((int) (0.3f * pager.getWidth()), basket.getWidth());
        assertEquals((int) (0.15f * pager.getHeight()), basket.getHeight());
        assertEquals((int) (0.6f * pager.getWidth()), basket.getLeft());

        ListView previews = activity.findViewById(R.id.previews);
        // The list's children are its laid-out rows, one per page here.
        assertEquals(3, previews.getChildCount());
    }

    @Test
    public void aFolderWithoutAJournalEndsTheActivity() {
        // The cache folder holds no journal.json, so loading throws and onCreate finishes.
        assertTrue(Journals.start(RuntimeEnvironment.getApplication().getCacheDir().getPath()).isFinishing());
    }

    @Test
    public void previewsAreNumberedFadedPastTheProgressAndATapShowsThatPage() throws Exception {
        File folder = Journals.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "j"), DRAG_PAGE, PICTURE_PAGE, PICTURE_PAGE);
        JournalActivity activity = Journals.start(folder.getPath());
        ListView previews = activity.findViewById(R.id.previews);

        for (int i = 0; i < 3; i++) {
            View row = previews.getChildAt(i);
            assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.preview_counter)).getText().toString());
            // At start progress is 0, so only the first preview is at full alpha 255 and the rest
            // are at 50.
            assertEquals(i == 0 ? 255 : 50, ((ImageView) row.findViewById(R.id.preview_image)).getImageAlpha());
        }

        // A tap on row 2 runs the list's click listener, which moves the pager to page 2.
        previews.performItemClick(previews.getChildAt(2), 2, 2);
        BlockableViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void aShownPageIsResetAndAPicturePageIsCompleteAtOnce() throws Exception {
        // The pages are picture, drag, drag, picture, so index 3 is the last.
        File folder = Journals.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "j"),
                PICTURE_PAGE, DRAG_PAGE, DRAG_PAGE, PICTURE_PAGE);
        JournalActivity activity = Journals.start(folder.getPath());
        BlockableViewPager pager = activity.findViewById(R.id.pager);
        DragPageView dragPage = (DragPageView) pager.getChildAt(1);
        // The picture page shown at start is complete at once.
        assertEquals(1, Journals.progress(activity));

        // The apple goes into the basket; one pair of two doesn't complete the page.
        show(pager, 1);
        View apple = dragPage.getChildAt(0);
        View basket = dragPage.getChildAt(1);
        int appleLeft = apple.getLeft();
        Journals.drag(activity, apple, Journals.center(basket));
        assertEquals(basket.getLeft(), apple.getLeft());

        // Shown again, the drag page starts over: the apple is back and the match is forgotten.
        show(pager, 2);
        show(pager, 1);
        assertEquals(appleLeft, dragPage.getChildAt(0).getLeft());
        // After the reset, pear into bowl is one match of two, so progress stays at 1.
        Journals.drag(activity, dragPage.getChildAt(2), Journals.center(dragPage.getChildAt(3)));
        assertEquals(1, Journals.progress(activity));

        // The progress stops at the last page and never goes down.
        show(pager, 3);
        // Showing page 3, a picture page, completes it: min(4, 3) = 3.
        assertEquals(3, Journals.progress(activity));
        show(pager, 0);
        // Page 0 completing again gives max(3, 1) = 3.
        assertEquals(3, Journals.progress(activity));
    }

    private static void show(BlockableViewPager pager, int page) {
        // Switches without a smooth scroll, then Journals.idle lets pending work run, such as the
        // pager's setPrimaryItem, before the asserts.
        pager.setCurrentItem(page, false);
        Journals.idle();
    }
}
