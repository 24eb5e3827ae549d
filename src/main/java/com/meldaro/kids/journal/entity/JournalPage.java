/*
 * Reads one page: its type string, one PageElement per entry of elements, numbered by its index,
 * and an optional properties object whose values are kept by name.
 */
package com.meldaro.kids.journal.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A property that is an array of objects becomes an ElementsPairsList, any other array an
 * ElementsList.
 */
public class JournalPage {

    private String type;
    private List<PageElement> elements = new ArrayList<>();
    private Map<String, Object> properties = new HashMap<>();

    public JournalPage(JSONObject json) throws JSONException {
        type = json.getString("type");
        JSONArray list = json.getJSONArray("elements");
        for (int i = 0; i < list.length(); i++) {
            // The loop index becomes the element's position, which the pairs' first and second
            // refer to.
            elements.add(new PageElement(i, list.getJSONObject(i)));
        }
        JSONObject props = json.optJSONObject("properties");
        if (props != null) {
            for (Iterator<String> names = props.keys(); names.hasNext(); ) {
                String name = names.next();
                Object value = props.get(name);
                if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    // Only the first entry is tested: [{...}, ...] becomes an ElementsPairsList,
                    // while [1, 2] and an empty [] become an ElementsList.
                    value = array.optJSONObject(0) != null ? new ElementsPairsList(array) : new ElementsList(array);
                }
                // Values that aren't arrays, such as strings, numbers or objects, are stored as
                // org.json parsed them.
                properties.put(name, value);
            }
        }
    }

    public String getType() {
        return type;
    }

    public List<PageElement> getElements() {
        return elements;
    }

    public Object getProperty(String name) {
        // Null for an absent name; the caller must know which type a name holds before casting.
        return properties.get(name);
    }
}
