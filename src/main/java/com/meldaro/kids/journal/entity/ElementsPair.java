/*
 * Holds two element positions read from the JSON keys first and second; if either key is missing,
 * a JSONException is thrown.
 */
package com.meldaro.kids.journal.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two element positions of a page.
 */
public class ElementsPair {

    public int first;
    public int second;

    public ElementsPair(JSONObject json) throws JSONException {
        first = json.getInt("first");
        second = json.getInt("second");
    }
}
