/*
 * Chooses the journal folder, loads its journal.json and finishes at once if that fails. The
 * pager's adapter waits for the pager's first non-empty layout, because each page is built at the
 * pager's measured size. The preview list and the pager share one Journal: a tapped preview moves
 * the pager, and a page that reports completion through onPageComplete raises the progress and
 * refreshes the previews. journalPath is static and is read by page views and the sound player to
 * find their files.
 */
package com.meldaro.kids.journal.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import com.meldaro.disney.princess.R;
import com.meldaro.kids.journal.entity.Journal;
import com.meldaro.kids.journal.entity.JournalPage;
import com.meldaro.kids.journal.viewer.page.PageView;
import com.meldaro.kids.journal.viewer.page.drag.DragPageView;

import java.io.File;

/**
 * Shows the journal folder's pages in a pager beside a list of page previews.
 */
public class JournalActivity extends Activity {

    /**
     * The folder named by the launching intent's "journalPath" extra, else "journal" in the app's
     * files folder.
     */
    public static String journalPath;

    private Journal journal;
    private BlockableViewPager pager;
    private PreviewAdapter previewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set on every onCreate before anything reads it, since page views and SoundPlayer
        // resolve file names against it.
        journalPath = getIntent().getStringExtra("journalPath");
        if (journalPath == null) {
            journalPath = new File(getFilesDir(), "journal").getPath();
        }
        try {
            // Any failure, a missing file or bad JSON alike, is caught here.
            journal = Journal.load(new File(journalPath, "journal.json"));
        } catch (Exception e) {
            Log.e("JournalActivity", "cannot read the journal in " + journalPath, e);
            // return keeps the rest of onCreate from running with a null journal; no layout is
            // set.
            finish();
            return;
        }
        setContentView(R.layout.journal);
        pager = findViewById(R.id.pager);
        pager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The pages are sized to the pager, so they are made once it has its size.
                if (pager.getAdapter() == null && right > left) {
                    // The null check makes this run once; later layout changes leave the existing
                    // pages at their first size.
                    pager.setAdapter(new PagesAdapter());
                }
            }
        });
        // The adapter gets the same Journal object, so after onPageComplete the previews can be
        // redrawn from its progress.
        previewAdapter = new PreviewAdapter(this, journal, pager);
        ListView previews = findViewById(R.id.previews);
        previews.setAdapter(previewAdapter);
        previews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // There is one row per page, so the list position is the page index.
                pager.setCurrentItem(position);
            }
        });
    }

    /**
     * Moves the journal's progress past a completed page and redraws the previews.
     */
    public void onPageComplete(JournalPage page) {
        // indexOf uses equals, which JournalPage doesn't override, so it finds this very object; a
        // page not in the journal yields -1, which leaves the progress unchanged.
        journal.completePage(journal.getPages().indexOf(page));
        previewAdapter.notifyDataSetChanged();
    }

    /**
     * One page view per journal page, sized to the pager. The page that the pager comes to show is
     * reset.
     */
    private class PagesAdapter extends PagerAdapter {

        /**
         * The page last made primary. It is compared by identity, so reset runs only when the
         * shown page changes, not on each of the pager's repeated setPrimaryItem calls.
         */
        private PageView shown;

        @Override
        public int getCount() {
            return journal.getNumberOfPages();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view is itself the key object that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            JournalPage page = journal.getPages().get(position);
            // The measured size is non-zero only because the adapter is set after the first
            // layout.
            int width = pager.getMeasuredWidth();
            int height = pager.getMeasuredHeight();
            // Only the type dragNDrop gets a DragPageView; any other type string, even an unknown
            // one, shows as a plain PageView.
            PageView view = "dragNDrop".equals(page.getType())
                    ? new DragPageView(JournalActivity.this, page, pager, width, height)
                    : new PageView(JournalActivity.this, page, pager, width, height);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A page the pager drops is discarded, so coming back to it builds a fresh one.
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (object != shown) {
                shown = (PageView) object;
                // A page that stayed alive is reset when it is shown again, as when page 1 is
                // shown, then 2, then 1; a picture page completes here.
                shown.reset();
            }
        }
    }
}
