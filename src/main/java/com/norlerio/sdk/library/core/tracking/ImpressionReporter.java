/*
 * Builds active and inactive impression reports as JSON holding the type, time, ids and view, and
 * hands each one to a TaskQueue. The queue's single background thread writes the reports to the
 * log in the order they were queued, and clear drops any that are still waiting.
 */
package com.norlerio.sdk.library.core.tracking;

import android.util.Log;

import com.norlerio.sdk.library.core.tracking.tasks.TaskQueue;
import com.norlerio.sdk.library.core.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;

class ImpressionReporter {

    static final String TAG = "ImpressionReporter";

    private final TaskQueue queue;

    ImpressionReporter(TaskQueue queue) {
        this.queue = queue;
    }

    void reportActive(JSONObject json, Collection<String> ids, double time) {
        report("active", json, ids, time);
    }

    void reportInactive(JSONObject json, Collection<String> ids, double time) {
        report("inactive", json, ids, time);
    }

    /// drops the reports not yet delivered
    void clear() {
        queue.clear();
    }

    private void report(String type, JSONObject json, Collection<String> ids, double time) {
        final JSONObject report = new JSONObject();
        JsonUtils.put(report, "type", type);
        JsonUtils.put(report, "time", time);
        // new JSONArray copies the ids at this point, so the caller may reuse or change its
        // collection after the call.
        JsonUtils.put(report, "ids", new JSONArray(ids));
        JsonUtils.put(report, "view", json);
        queue.add(new Runnable() {
            @Override
            public void run() {
                // no server is named: delivery writes the report to the log
                Log.i(TAG, report.toString());
            }
        });
    }
}
