/*
 * Reads one drag pair from JSON: the parent reads the two positions, then this reads the drop
 * options, where absent booleans become false and absent strings become null.
 */
package com.meldaro.kids.journal.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A drag source (first) and its drop target (second), with what a drop does.
 */
public class DragPair extends ElementsPair {

    public boolean drawShadow;
    public boolean drawOnDrop;
    public boolean putInside;
    public Boolean renewable;
    public String targetImage;
    public String playSound;

    public DragPair(JSONObject json) throws JSONException {
        super(json);
        drawShadow = json.optBoolean("drawShadow");
        drawOnDrop = json.optBoolean("drawOnDrop");
        putInside = json.optBoolean("putInside");
        // renewable stays null when the key is absent, so unset can be told apart from false; a
        // value getBoolean can't read as a boolean throws JSONException.
        renewable = json.has("renewable") ? json.getBoolean("renewable") : null;
        targetImage = json.optString("targetImage", null);
        playSound = json.optString("playSound", null);
    }
}
