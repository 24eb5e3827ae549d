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

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JournalActivityTest {

    private static final String DRAG_PAGE = "{\"type\": \"dragNDrop\", \"elements\": ["
            + "{\"image\": \"apple.png\", \"x\": 0.1, \"y\": 0.1, \"width\": 0.2, \"height\": 0.1},"
            + "{\"image\": \"basket.png\", \"x\": 0.6, \"y\": 0.1, \"width\": 0.3, \"height\": 0.2},"
            + "{\"image\": \"pear.png\", \"x\": 0.1, \"y\": 0.5, \"width\": 0.2, \"height\": 0.1},"
            + "{\"image\": \"bowl.png\", \"x\": 0.6, \"y\": 0.5, \"width\": 0.3, \"height\": 0.2}],"
            + "\"properties\": {\"dragNDrop_DRAG_PAIRS\": [{\"first\": 0, \"second\": 1}, {\"first\": 2, \"second\": 3}]}}";
    private static final String PICTURE_PAGE = "{\"type\": \"picture\", \"elements\": ["
            + "{\"image\": \"tree.png\", \"x\": 0.25, \"y\": 0.25, \"width\": 0.5, \"height\": 0.5}]}";

    private static String journal(int pictures) {
        StringBuilder json = new StringBuilder("{\"pages\": [" + DRAG_PAGE);
        for (int i = 0; i < pictures; i++) {
            json.append(",").append(PICTURE_PAGE);
        }
        return json.append("]}").toString();
    }

    @Test
    public void startShowsThePagesSizedToThePagerAndOneThumbnailPerPage() throws Exception {
        // As the launcher starts it: no folder given, so the app's files folder holds the journal.
        Journals.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "journal"), journal(2));
        JournalActivity activity = Journals.start(null);

        BlockableViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        DragPageView dragPage = (DragPageView) pager.getChildAt(0);
        PageView picturePage = (PageView) pager.getChildAt(1);
        assertEquals(PageView.class, picturePage.getClass());
        assertEquals(4, dragPage.getChildCount());
        // The basket's box is 0.3 by 0.2 of the pager's size, at 0.6, 0.1.
        View basket = dragPage.getChildAt(1);
        assertEquals((int) (0.3f * pager.getWidth()), basket.getWidth());
        assertEquals((int) (0.2f * pager.getHeight()), basket.getHeight());
        assertEquals((int) (0.6f * pager.getWidth()), basket.getLeft());

        ListView previews = activity.findViewById(R.id.previews);
        assertEquals(3, previews.getChildCount());
    }

    @Test
    public void previewsAreNumberedFadedPastTheProgressAndATapShowsThatPage() throws Exception {
        File folder = Journals.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "j"), journal(2));
        JournalActivity activity = Journals.start(folder.getPath());
        ListView previews = activity.findViewById(R.id.previews);

        for (int i = 0; i < 3; i++) {
            View row = previews.getChildAt(i);
            assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.preview_counter)).getText().toString());
            assertEquals(i == 0 ? 255 : 50, ((ImageView) row.findViewById(R.id.preview_image)).getImageAlpha());
        }

        previews.performItemClick(previews.getChildAt(2), 2, 2);
        BlockableViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void aShownPageIsResetAndAPicturePageIsCompleteAtOnce() throws Exception {
        String json = "{\"pages\": [" + PICTURE_PAGE + "," + DRAG_PAGE + "," + DRAG_PAGE + "," + PICTURE_PAGE + "]}";
        File folder = Journals.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "j"), json);
        JournalActivity activity = Journals.start(folder.getPath());
        BlockableViewPager pager = activity.findViewById(R.id.pager);
        DragPageView dragPage = (DragPageView) pager.getChildAt(1);
        // The picture page shown at start is complete at once.
        assertEquals(1, Journals.progress(activity));

        // The apple matches the basket and stays hidden; one pair of two doesn't complete the page.
        show(pager, 1);
        View apple = dragPage.getChildAt(0);
        Journals.drag(activity, apple, Journals.center(dragPage.getChildAt(1)));
        assertEquals(View.GONE, apple.getVisibility());

        // Shown again, the drag page starts over: the apple is back and the match is forgotten.
        show(pager, 2);
        show(pager, 1);
        assertEquals(View.VISIBLE, dragPage.getChildAt(0).getVisibility());
        Journals.drag(activity, dragPage.getChildAt(2), Journals.center(dragPage.getChildAt(3)));
        assertEquals(1, Journals.progress(activity));

        // The progress stops at the last page and never goes down.
        show(pager, 3);
        assertEquals(3, Journals.progress(activity));
        show(pager, 0);
        assertEquals(3, Journals.progress(activity));
    }

    private static void show(BlockableViewPager pager, int page) {
        pager.setCurrentItem(page, false);
        Journals.idle();
    }
}
