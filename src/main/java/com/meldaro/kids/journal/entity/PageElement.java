/*
 * Reads one element's image name and its box from JSON; all five keys are required, and the
 * doubles are narrowed to float.
 */
package com.meldaro.kids.journal.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * position is the element's index in its page; x, y, width and height are fractions of the page's
 * size.
 */
public class PageElement {

    public int position;
    public String image;
    public float x;
    public float y;
    public float width;
    public float height;

    public PageElement(int position, JSONObject json) throws JSONException {
        // The position comes from the caller's loop index, not from the JSON.
        this.position = position;
        image = json.getString("image");
        x = (float) json.getDouble("x");
        y = (float) json.getDouble("y");
        width = (float) json.getDouble("width");
        height = (float) json.getDouble("height");
    }
}
