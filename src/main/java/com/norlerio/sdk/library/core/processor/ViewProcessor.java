package com.norlerio.sdk.library.core.processor;

import android.view.View;
import android.view.ViewGroup;
import android.view.inspector.WindowInspector;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewProcessor {

    public interface ViewVisitor {
        void trackView(View view, ViewProcessor script, JSONObject json);
    }

    /// a json of the view: its class and on-screen bounds; for null, the root
    public JSONObject buildJson(View view) {
        JSONObject json = new JSONObject();
        try {
            if (view == null) {
                json.put("class", "root");
                return json;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            json.put("class", view.getClass().getName());
            json.put("x", location[0]);
            json.put("y", location[1]);
            json.put("width", view.getWidth());
            json.put("height", view.getHeight());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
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
