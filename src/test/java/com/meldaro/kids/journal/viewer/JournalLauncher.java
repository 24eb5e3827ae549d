/*
 * Starts the journal viewer on a folder under Robolectric with native graphics, prints how many
 * pages the pager holds and how far the previews show progress, and renders the whole window into
 * a PNG file.
 */
package com.meldaro.kids.journal.viewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.meldaro.disney.princess.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command, not part of the plain test run: starts JournalActivity as the
 * launcher would on the journal folder given as -Djournal=DIR, prints the number of pages and the
 * progress, and saves the screen as target/journal.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JournalLauncher {

    @Test
    public void start() throws Exception {
        // Without the journal property the relative folder sample is used, resolved against the
        // working directory; Journals.start idles the main looper so pages and previews are built
        // before they are read.
        JournalActivity activity = Journals.start(new File(System.getProperty("journal", "sample")).getAbsolutePath());
        BlockableViewPager pager = activity.findViewById(R.id.pager);
        System.out.println("pages: " + pager.getAdapter().getCount() + ", progress: " + Journals.progress(activity));
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/journal.png");
        // The target folder must already exist because FileOutputStream creates no parent
        // directories; quality 100 has no effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
