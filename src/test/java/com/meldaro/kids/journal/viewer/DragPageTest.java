/*
 * Runs a drag page in a live JournalActivity under Robolectric and drives it with touch events
 * sent through the Journals helpers. start writes a journal of a drag page followed by a picture
 * page into a cache folder, opens it and picks out the page's first four children. The tests check
 * matching and completion, refused drops, elements that don't drag, what a drop does under its
 * pair's options, and that a drag blocks paging and keys.
 */
package com.meldaro.kids.journal.viewer;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.meldaro.disney.princess.R;
import com.meldaro.kids.journal.viewer.page.PageLayout;
import com.meldaro.kids.journal.viewer.page.drag.DragPageView;
import com.meldaro.kids.journal.viewer.page.drag.DropView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Journals.DRAG_PAGE inside the running JournalActivity, driven by touches on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DragPageTest {

    private JournalActivity activity;
    private BlockableViewPager pager;
    private DragPageView page;
    private DropView apple;
    private DropView basket;
    private DropView pear;
    private DropView bowl;
    private float[] empty;

    @Before
    public void start() throws Exception {
        File folder = Journals.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "j"), Journals.DRAG_PAGE, Journals.PICTURE_PAGE);
        activity = Journals.start(folder.getPath());
        pager = activity.findViewById(R.id.pager);
        page = (DragPageView) pager.getChildAt(0);
        // Child indices follow DRAG_PAGE's element order: apple, basket, pear and bowl, then at 4
        // an element that doesn't drag and at 5 an unpaired one.
        apple = (DropView) page.getChildAt(0);
        basket = (DropView) page.getChildAt(1);
        pear = (DropView) page.getChildAt(2);
        bowl = (DropView) page.getChildAt(3);
        // This point, 40% across and 95% down, is taken to lie on no element.
        empty = new float[] {pager.getWidth() * 0.4f, pager.getHeight() * 0.95f};
    }

    @Test
    public void matchingEveryPairCompletesThePage() {
        // Pear into bowl is one of two pairs, so progress stays 0. Apple into basket matches the
        // second, and completing the page raises progress to 1, the last page.
        Journals.drag(activity, pear, Journals.center(bowl));
        assertEquals(0, Journals.progress(activity));
        Journals.drag(activity, apple, Journals.center(basket));
        assertEquals(1, Journals.progress(activity));
    }

    @Test
    public void aTargetCountsOnceForASourceAndItsCopies() {
        Journals.drag(activity, pear, Journals.center(bowl));
        // The second drag moves the pear already on the bowl. The third drags the child second
        // from the end, the shadowed copy left at the pear's start. None of these count again, so
        // only one pair of two is matched.
        Journals.drag(activity, pear, Journals.center(bowl));
        Journals.drag(activity, page.getChildAt(page.getChildCount() - 2), Journals.center(bowl));
        assertEquals(0, Journals.progress(activity));
    }

    @Test
    public void aRefusedDropOrAMissBringsTheSourceBack() {
        float[] start = Journals.center(pear);
        // Pressing the pear shadows it at once, before any move.
        Journals.touch(activity, MotionEvent.ACTION_DOWN, start[0], start[1]);
        assertNotNull(pear.getColorFilter());
        Journals.touch(activity, MotionEvent.ACTION_MOVE, empty[0], empty[1]);
        float[] target = Journals.center(basket);
        // The finger moves over empty space, then lifts over the basket, which isn't the pear's
        // target.
        Journals.touch(activity, MotionEvent.ACTION_UP, target[0], target[1]);
        assertEquals(View.VISIBLE, pear.getVisibility());
        assertNull(pear.getColorFilter());

        // The apple is let go over empty space, so it shows again and nothing is matched.
        Journals.drag(activity, apple, empty);
        assertEquals(View.VISIBLE, apple.getVisibility());
        assertEquals(0, Journals.progress(activity));
    }

    @Test
    public void ignoredElementsDontDragAndUnpairedOnesNeverMatch() {
        int children = page.getChildCount();
        float[] sun = Journals.center(page.getChildAt(4));
        Journals.touch(activity, MotionEvent.ACTION_DOWN, sun[0], sun[1]);
        // Pressing child 4 adds no view, so no drag begins.
        assertEquals(children, page.getChildCount());
        Journals.touch(activity, MotionEvent.ACTION_UP, sun[0], sun[1]);

        View tree = page.getChildAt(5);
        float[] start = Journals.center(tree);
        Journals.touch(activity, MotionEvent.ACTION_DOWN, start[0], start[1]);
        assertEquals(View.GONE, tree.getVisibility());
        // Pressing child 5 hides it and adds one view for the drag.
        assertEquals(children + 1, page.getChildCount());
        float[] target = Journals.center(basket);
        Journals.touch(activity, MotionEvent.ACTION_MOVE, target[0], target[1]);
        Journals.touch(activity, MotionEvent.ACTION_UP, target[0], target[1]);
        // The tree is dropped on the basket, which pairs with no tree, so the tree shows again.
        assertEquals(View.VISIBLE, tree.getVisibility());
    }

    @Test
    public void aDropActsAsItsPairSays() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is recorded, to count the sounds played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Context context = RuntimeEnvironment.getApplication();
        Uri sound = Uri.fromFile(new File(JournalActivity.journalPath, "yes.wav"));
        // Gives the sound file a 500 ms duration and no preparation delay, so the shadow player
        // can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // putInside: the apple takes the basket's box and drags no more; the basket's picture
        // changes, the sound plays and the drop vibrates.
        float[] start = Journals.center(apple);
        Journals.touch(activity, MotionEvent.ACTION_DOWN, start[0], start[1]);
        // Holding still for 100 ms doesn't vibrate; only the drop does.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(shadowOf(vibrator).isVibrating());
        float[] target = Journals.center(basket);
        Journals.touch(activity, MotionEvent.ACTION_MOVE, target[0], target[1]);
        Journals.touch(activity, MotionEvent.ACTION_UP, target[0], target[1]);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertSame(basket.getLayoutParams(), apple.getLayoutParams());
        assertEquals(View.VISIBLE, apple.getVisibility());
        assertNull(apple.getOnTouchListener());
        // getCreatedFromPath names the file the basket's new bitmap was decoded from, the pair's
        // targetImage full.png.
        String image = shadowOf(((BitmapDrawable) basket.getDrawable()).getBitmap()).getCreatedFromPath();
        assertEquals(new File(JournalActivity.journalPath, "full.png").getPath(), image);
        // Exactly one player was created, for yes.wav, and it is playing.
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(context, sound), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // Not inside: the grab point, the pear's centre, lands under the finger at the bowl's
        // centre; a shadowed copy stays at the old spot and, being renewable, drags again.
        PageLayout.PositionParams old = (PageLayout.PositionParams) pear.getLayoutParams();
        Journals.drag(activity, pear, Journals.center(bowl));
        PageLayout.PositionParams moved = (PageLayout.PositionParams) pear.getLayoutParams();
        PageLayout.PositionParams box = (PageLayout.PositionParams) bowl.getLayoutParams();
        // Centres are compared with a 1-pixel margin for integer rounding.
        assertEquals(box.x + box.width / 2, moved.x + moved.width / 2, 1);
        assertEquals(box.y + box.height / 2, moved.y + moved.height / 2, 1);
        assertNull(pear.getColorFilter());
        assertNotNull(pear.getOnTouchListener());
        DropView copy = (DropView) page.getChildAt(page.getChildCount() - 2);
        // The copy holds the pear's original params object, while the pear got new params.
        assertSame(old, copy.getLayoutParams());
        assertNotNull(copy.getColorFilter());
        assertNotNull(copy.getOnTouchListener());
    }

    @Test
    public void aDragBlocksPagingAndKeysAndAShortOneIsAClick() throws Exception {
        int[] clicks = new int[1];
        pear.setOnClickListener(v -> clicks[0]++);
        // A pager swipe starting at 10, 10 and a left key, sent directly to test the blocking.
        MotionEvent swipe = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);

        float[] start = Journals.center(pear);
        Journals.touch(activity, MotionEvent.ACTION_DOWN, start[0], start[1]);
        // While the pear is held, the pager refuses touches and the page consumes keys.
        assertFalse(pager.onTouchEvent(swipe));
        assertTrue(page.dispatchKeyEvent(key));
        // Sleeping 200 ms makes this press long enough not to count as a click.
        Thread.sleep(200);
        Journals.touch(activity, MotionEvent.ACTION_MOVE, empty[0], empty[1]);
        Journals.touch(activity, MotionEvent.ACTION_UP, empty[0], empty[1]);
        assertEquals(0, clicks[0]);
        // After the drop, paging and keys are let through again.
        assertTrue(pager.onTouchEvent(swipe));
        assertFalse(page.dispatchKeyEvent(key));

        Journals.touch(activity, MotionEvent.ACTION_DOWN, start[0], start[1]);
        // A press and release at the same point with no wait is a click.
        Journals.touch(activity, MotionEvent.ACTION_UP, start[0], start[1]);
        assertEquals(1, clicks[0]);
    }
}
