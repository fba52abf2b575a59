package com.norlerio.sdk.library.core.tracking;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.inspector.WindowInspector;
import android.widget.AdapterView;

import com.norlerio.sdk.library.core.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ViewCache {

    /// the root view of the top window at the last prepare
    private View topRoot = null;

    /// the ids of the visible views at this tick and the previous one
    private Set<String> activeIds = new HashSet<>();
    private Set<String> previousIds = new HashSet<>();
    private Set<String> inactiveIds = new HashSet<>();

    /// the ids given out in this tick, and the one given last
    private Set<String> usedIds = new HashSet<>();
    private String lastId = null;

    /// the impression id of a view: the resource entry name of its id, null without one
    private static String idOf(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private void collectIds(View view, Set<String> ids) {
        if (!ViewUtils.isVisible(view)) {
            return;
        }
        String id = idOf(view);
        if (id != null) {
            ids.add(id);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectIds(group.getChildAt(i), ids);
            }
        }
    }

    /// collects the active ids of the top window and works out the inactive ones
    void prepare() {
        List<View> roots = WindowInspector.getGlobalWindowViews();
        topRoot = roots.isEmpty() ? null : roots.get(roots.size() - 1);
        activeIds = new HashSet<>();
        if (topRoot != null) {
            collectIds(topRoot, activeIds);
        }
        inactiveIds = new HashSet<>(previousIds);
        inactiveIds.removeAll(activeIds);
        usedIds = new HashSet<>();
        lastId = null;
    }

    /// keeps this tick's active ids as the previous ones
    void cleanup() {
        previousIds = activeIds;
    }

    Set<String> getActiveIds() {
        return activeIds;
    }

    Set<String> getInactiveIds() {
        return inactiveIds;
    }

    /// the id of the view while it is active and not yet used in this tick, else null
    String getViewId(View view) {
        String id = idOf(view);
        if (id == null || !activeIds.contains(id) || usedIds.contains(id)) {
            return null;
        }
        lastId = id;
        return id;
    }

    /// marks the id given last by getViewId as used
    void onViewIdUsed() {
        if (lastId != null) {
            usedIds.add(lastId);
        }
    }

    /// the item ids of the visible rows of an AdapterView, else null
    ArrayList<String> getListIds(View view) {
        if (!(view instanceof AdapterView)) {
            return null;
        }
        AdapterView<?> list = (AdapterView<?>) view;
        ArrayList<String> ids = new ArrayList<>();
        for (int i = list.getFirstVisiblePosition(); i <= list.getLastVisiblePosition(); i++) {
            ids.add(String.valueOf(list.getItemIdAtPosition(i)));
        }
        return ids;
    }

    ViewType getViewType(View view) {
        if (!(view.getParent() instanceof View) && view != topRoot) {
            return ViewType.UNDERLYING_VIEW;
        }
        if (view instanceof ViewGroup || view == topRoot) {
            return ViewType.PARENT_VIEW;
        }
        return ViewType.CHILD_VIEW;
    }
}
