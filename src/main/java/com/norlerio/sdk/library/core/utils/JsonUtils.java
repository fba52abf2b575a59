package com.norlerio.sdk.library.core.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class JsonUtils {

    private static final String KEY_ID = "id";
    private static final String KEY_IDS = "ids";
    private static final String KEY_CHILDREN = "children";

    /// puts the impression id of a view
    public static void putId(JSONObject json, String id) {
        put(json, KEY_ID, id);
    }

    /// puts the impression ids of a list's rows
    public static void putIds(JSONObject json, List<String> ids) {
        put(json, KEY_IDS, new JSONArray(ids));
    }

    /// appends a child to the children of the parent
    public static void addChild(JSONObject parent, JSONObject child) {
        JSONArray children = parent.optJSONArray(KEY_CHILDREN);
        if (children == null) {
            children = new JSONArray();
            put(parent, KEY_CHILDREN, children);
        }
        children.put(child);
    }

    /// drops the branches that hold no id or ids; returns whether the json holds any
    public static boolean normalize(JSONObject json) {
        JSONArray children = json.optJSONArray(KEY_CHILDREN);
        JSONArray kept = new JSONArray();
        if (children != null) {
            for (int i = 0; i < children.length(); i++) {
                JSONObject child = children.optJSONObject(i);
                if (child != null && normalize(child)) {
                    kept.put(child);
                }
            }
            json.remove(KEY_CHILDREN);
        }
        if (kept.length() > 0) {
            put(json, KEY_CHILDREN, kept);
        }
        return kept.length() > 0 || json.has(KEY_ID) || json.has(KEY_IDS);
    }

    /// puts a value under a key that is never null
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // only a null key or a non-finite number throws
            throw new IllegalStateException(e);
        }
    }
}
