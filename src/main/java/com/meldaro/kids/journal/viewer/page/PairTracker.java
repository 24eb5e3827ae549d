/*
 * Counts matched pairs for one page and calls its complete once, when the count reaches pairs;
 * reset starts the count over.
 */
package com.meldaro.kids.journal.viewer.page;

/**
 * Counts a page's matched pairs; the page is complete when all are matched.
 */
public class PairTracker {

    private int pairs;
    private PageView page;
    private int matched;

    public PairTracker(int pairs, PageView page) {
        this.pairs = pairs;
        this.page = page;
    }

    public void onPairMatched() {
        // The test is equality, so matches past the total don't complete again; with pairs 0 the
        // count starts at 1 and this never fires.
        if (++matched == pairs) {
            page.complete();
        }
    }

    public void reset() {
        matched = 0;
    }
}
