/*
 * Builds a DragPair from every object of a JSON array, keeping array order, and finds the pair
 * that names a given element.
 */
package com.meldaro.kids.journal.entity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The pairs of a page, each a DragPair.
 */
public class ElementsPairsList {

    private List<ElementsPair> pairs = new ArrayList<>();

    public ElementsPairsList(JSONArray json) throws JSONException {
        for (int i = 0; i < json.length(); i++) {
            // Every entry becomes a DragPair but is held as an ElementsPair, so the drop options
            // are reachable only by casting back to DragPair.
            pairs.add(new DragPair(json.getJSONObject(i)));
        }
    }

    public List<ElementsPair> getPairs() {
        return pairs;
    }

    public int getPairsCount() {
        return pairs.size();
    }

    /**
     * The first pair holding the element's position, or null.
     */
    public ElementsPair getPairForElement(PageElement element) {
        for (ElementsPair pair : pairs) {
            // An element in two pairs, say position 2 in (0,2) and (2,3), yields (0,2), the
            // earlier one.
            if (pair.first == element.position || pair.second == element.position) {
                return pair;
            }
        }
        return null;
    }
}
