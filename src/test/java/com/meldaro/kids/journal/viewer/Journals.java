/*
 * Builds journal folders and drives JournalActivity under Robolectric. write puts a journal.json
 * listing the given pages beside copies of the sample files, and start launches the activity with
 * that folder as the journalPath extra. touch, center and drag send synthetic touches through the
 * window, and idle runs the main looper after each one so posted work settles. progress reads the
 * outcome back from the preview list.
 */
package com.meldaro.kids.journal.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.meldaro.disney.princess.R;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: a journal folder written with the sample's images, JournalActivity started on it
 * as the launcher would, touches on the screen and the progress that the previews show.
 */
class Journals {

    /**
     * Elements: 0 apple onto 1 basket (drawOnDrop, putInside, targetImage, playSound), 2 pear onto
     * 3 bowl (drawOnDrop, drawShadow, renewable), 4 sun ignored, 5 tree unpaired.
     */
    static final String DRAG_PAGE = "{\"type\": \"dragNDrop\", \"elements\": ["
            + "{\"image\": \"apple.png\", \"x\": 0.05, \"y\": 0.05, \"width\": 0.2, \"height\": 0.1},"
            + "{\"image\": \"basket.png\", \"x\": 0.6, \"y\": 0.05, \"width\": 0.3, \"height\": 0.15},"
            + "{\"image\": \"pear.png\", \"x\": 0.05, \"y\": 0.35, \"width\": 0.2, \"height\": 0.1},"
            + "{\"image\": \"bowl.png\", \"x\": 0.6, \"y\": 0.35, \"width\": 0.3, \"height\": 0.15},"
            + "{\"image\": \"sun.png\", \"x\": 0.05, \"y\": 0.65, \"width\": 0.2, \"height\": 0.1},"
            + "{\"image\": \"tree.png\", \"x\": 0.6, \"y\": 0.65, \"width\": 0.2, \"height\": 0.1}],"
            + "\"properties\": {\"dragNDrop_DRAG_PAIRS\": ["
            + "{\"first\": 0, \"second\": 1, \"drawOnDrop\": true, \"putInside\": true, \"targetImage\": \"full.png\", \"playSound\": \"yes.wav\"},"
            + "{\"first\": 2, \"second\": 3, \"drawOnDrop\": true, \"drawShadow\": true, \"renewable\": true}],"
            + "\"dragNDrop_IGNORE_ANSWER\": [4]}}";
    /**
     * A single-image page with no properties, centred and covering half of each dimension.
     */
    static final String PICTURE_PAGE = "{\"type\": \"picture\", \"elements\": ["
            + "{\"image\": \"tree.png\", \"x\": 0.25, \"y\": 0.25, \"width\": 0.5, \"height\": 0.5}]}";

    static File write(File folder, String... pages) throws Exception {

        folder.mkdirs();
        // listFiles returns null when sample is missing or is not a folder, which throws here;
        // files of the same name are overwritten.
        for (File file : new File("sample").listFiles()) {
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Pages are joined verbatim, so each argument must already be a JSON object; with no
        // arguments the pages array is empty.
        String json = "{\"pages\": [" + String.join(",", pages) + "]}";
        Files.write(new File(folder, "journal.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        return folder;
    }

    static JournalActivity start(String journalPath) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A null path leaves the extra out, which gives a launch with no journal chosen.
        if (journalPath != null) {
            intent.putExtra("journalPath", journalPath);
        }
        // setup runs create, start and resume and makes the activity visible, so its views get a
        // size.
        JournalActivity activity = Robolectric.buildActivity(JournalActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The index of the furthest page whose preview is drawn fully opaque.
     */
    static int progress(Activity activity) {
        ListView previews = activity.findViewById(R.id.previews);
        int progress = -1;
        // Only the list's current child views are checked, so previews outside them never count;
        // alphas 255, 255 and 128 give 1, and -1 means none is fully opaque.
        for (int i = 0; i < previews.getChildCount(); i++) {
            ImageView image = previews.getChildAt(i).findViewById(R.id.preview_image);
            if (image.getImageAlpha() == 255) {
                progress = i;
            }
        }
        return progress;
    }

    static void touch(Activity activity, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and the coordinates are the screen
        // positions that center computes.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    static float[] center(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // A 200 by 60 view at (100, 40) gives (200, 70).
        return new float[] {location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }

    static void drag(Activity activity, View from, float[] to) {
        float[] start = center(from);
        touch(activity, MotionEvent.ACTION_DOWN, start[0], start[1]);
        // The move jumps straight to the target with no steps in between, and the up event ends
        // the drag at that same point.
        touch(activity, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(activity, MotionEvent.ACTION_UP, to[0], to[1]);
    }
}
