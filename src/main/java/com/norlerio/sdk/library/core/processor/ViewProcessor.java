package com.norlerio.sdk.library.core.processor;

import android.view.View;
import android.view.ViewGroup;
import android.view.inspector.WindowInspector;

import com.norlerio.sdk.library.core.utils.JsonUtils;

import org.json.JSONObject;

public class ViewProcessor {

    public interface ViewVisitor {
        void trackView(View view, ViewProcessor script, JSONObject json);
    }

    /// a json of the view: its class and on-screen bounds; for null, the root
    public JSONObject buildJson(View view) {
        JSONObject json = new JSONObject();
        if (view == null) {
            JsonUtils.put(json, "class", "root");
            return json;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        JsonUtils.put(json, "class", view.getClass().getName());
        JsonUtils.put(json, "x", location[0]);
        JsonUtils.put(json, "y", location[1]);
        JsonUtils.put(json, "width", view.getWidth());
        JsonUtils.put(json, "height", view.getHeight());
        return json;
    }

    /// visits the children of the view, or for null the root view of each window, when flag is true
    public void visitChildren(View view, JSONObject json, ViewVisitor visitor, boolean flag) {
        if (!flag) {
            return;
        }
        if (view == null) {
            for (View root : WindowInspector.getGlobalWindowViews()) {
                visitor.trackView(root, this, json);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visitor.trackView(group.getChildAt(i), this, json);
            }
        }
    }
}
