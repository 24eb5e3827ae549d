/*
 * Parses journal.json into pages and tracks how far the reader has come. load reads the whole file
 * as UTF-8 and hands the parsed object to the constructor, which needs a pages array. Progress
 * starts at 0, so the first page is always open, and only completePage raises it.
 */
package com.meldaro.kids.journal.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a journal folder's journal.json and the reader's progress: the index of the
 * furthest open page.
 */
public class Journal {

    private List<JournalPage> pages = new ArrayList<>();
    private int progress;

    public Journal(JSONObject json) throws JSONException {
        JSONArray list = json.getJSONArray("pages");
        for (int i = 0; i < list.length(); i++) {
            pages.add(new JournalPage(list.getJSONObject(i)));
        }
    }

    public static Journal load(File file) throws IOException, JSONException {
        // Any I/O or parse failure goes to the caller; JournalActivity catches it and finishes.
        return new Journal(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
    }

    public List<JournalPage> getPages() {
        return pages;
    }

    public int getNumberOfPages() {
        return pages.size();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Completing a page opens the next one. The progress never passes the last page and never goes
     * down.
     */
    public void completePage(int index) {
        // With 4 pages, completing index 1 gives min(2, 3) = 2 and index 3 gives min(4, 3) = 3.
        // Index -1, as indexOf gives for an unknown page, gives 0 and leaves progress as it was.
        progress = Math.max(progress, Math.min(index + 1, pages.size() - 1));
    }
}
