/*
 * Turns a JSON array of integers into a list of element positions in array order; an entry getInt
 * can't read as an int throws JSONException.
 */
package com.meldaro.kids.journal.entity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Element positions of a page.
 */
public class ElementsList {

    private List<Integer> elements = new ArrayList<>();

    public ElementsList(JSONArray json) throws JSONException {
        for (int i = 0; i < json.length(); i++) {
            elements.add(json.getInt(i));
        }
    }

    /**
     * The field itself is returned, so changes made through it show here.
     */
    public List<Integer> getElements() {
        return elements;
    }
}
