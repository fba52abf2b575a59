package com.norlerio.sdk.library.core.tracking;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.VisibleForTesting;

import com.norlerio.sdk.library.core.processor.ViewProcessor;
import com.norlerio.sdk.library.core.processor.ViewProcessorFactory;
import com.norlerio.sdk.library.core.tracking.tasks.TaskQueue;
import com.norlerio.sdk.library.core.utils.JsonUtils;
import com.norlerio.sdk.library.core.utils.TimeUtils;
import com.norlerio.sdk.library.core.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ViewImpressionTracker implements ViewProcessor.ViewVisitor {

    public interface TickListener {
        void onImpressions(int impressions, long elapsed);
    }

    /**
     * The instance is created eagerly when the class loads, so every caller shares one cache,
     * reporter and listener list.
     */
    private static ViewImpressionTracker instance = new ViewImpressionTracker();

    /// interval in ms between two impression checks
    public static final int INTERVAL_FOR_CHECK_IMPRESSION_MS = 200;

    /// handler for the main queue
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    
    /// handler for the tick task
    private static Handler tickHandler = null;
    
    /// a simple runnable to act as update task
    private static final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            getInstance().onTick();
        }
    };
    
    /// tick task which posts the update task for each INTERVAL_FOR_CHECK_IMPRESSION_MS ms
    private static final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // A null tickHandler means stopTicking ran, so the loop ends here instead of
            // rescheduling. An updateTask already posted can still run once after a pause, because
            // only tickTask is removed.
            if (tickHandler != null) {
                tickHandler.post(updateTask);
                tickHandler.postDelayed(tickTask, INTERVAL_FOR_CHECK_IMPRESSION_MS);
            }
        }
    };

    /// a list of TickListener
    private List<TickListener> listeners = new ArrayList<>();
    
    /// an instance of the ViewCache
    private ViewCache viewCache = new ViewCache();
    
    /// an instance of the view json factory
    private ViewProcessorFactory jsonFactory = new ViewProcessorFactory();

    /// an instance of the impression reporter
    private ImpressionReporter reporter = new ImpressionReporter(new TaskQueue());
    
    /// the number of impressions
    private int impressionCount = 0;

    /// the start time of the current tick
    private double startTime = 0;

    /// constructor
    ViewImpressionTracker() {}
    
    /// returns the singleton of ViewImpressionTracker
    public static ViewImpressionTracker getInstance() {
        return instance;
    }

    private void notifyListeners(long elapsed) {
        if (listeners.size() > 0) {
            for (TickListener listener: listeners) {
                listener.onImpressions(impressionCount, elapsed);
            }
        }
    }

    private void processView(View view, ViewProcessor script, JSONObject json, ViewType type) {
        // Children are visited with the flag true only for PARENT_VIEW.
        script.visitChildren(view, json, this, type == ViewType.PARENT_VIEW);
    }

    private boolean addStringViews(View view, JSONObject json) {
        String id = viewCache.getViewId(view);
        if (id != null) {
            JsonUtils.putId(json, id);
            viewCache.onViewIdUsed();
            return true;
        }
        return false;
    }

    private void addListViews(View view, JSONObject json) {
        ArrayList<String> listIds = viewCache.getListIds(view);
        if (listIds != null) {
            JsonUtils.putIds(json, listIds);
        }
    }

    ///
    /// ticking
    ///

    private void onTick() {
        // Counters are reset before processing, so listeners get only this tick's impression count
        // and the time the processing took.
        resetCounters();
        processImpressions();
        notifyElapsed();
    }

    private void resetCounters() {
        impressionCount = 0;
        startTime = TimeUtils.now();
    }

    private void notifyElapsed() {
        notifyListeners((long)(TimeUtils.now() - startTime));
    }

    /**
     * Calling this while already ticking does nothing. The first update runs at once, then one
     * runs every INTERVAL_FOR_CHECK_IMPRESSION_MS (200 ms). Both handlers use the main looper, so
     * views are only read on the UI thread.
     */
    private void startTicking() {
        if (tickHandler == null) {
            tickHandler = new Handler(Looper.getMainLooper());
            tickHandler.post(updateTask);
            tickHandler.postDelayed(tickTask, INTERVAL_FOR_CHECK_IMPRESSION_MS);
        }
    }

    private void stopTicking() {
        if (tickHandler != null) {
            tickHandler.removeCallbacks(tickTask);
            tickHandler = null;
        }
    }

    ///
    /// ViewProcessor.ViewVisitor
    ///

    @Override
    public void trackView(View view, ViewProcessor script, JSONObject json) {
        // we throw out the view if its not visible
        if (!ViewUtils.isVisible(view)) {
            return;
        }

        // underlying views are not tracked
        ViewType type = viewCache.getViewType(view);
        if(type == ViewType.UNDERLYING_VIEW){
            return;
        }
        JSONObject jsonView = script.buildJson(view);

        JsonUtils.addChild(json, jsonView);
        
        // if the view has no cached id we track the whole structure
        if (!addStringViews(view, jsonView)) {
            addListViews(view, jsonView);
            processView(view, script, jsonView, type);
        }
        
        // count the impression
        impressionCount++;
    }

    ///
    /// public methods
    ///

    /// starts the tracker
    public void start() {
        startTicking();
    }

    /// resets the tracker
    public void reset() {
        pause();
        listeners.clear();

        // The reporter is cleared on the main thread, after work already queued there. Ticking
        // stops and listeners are dropped at once.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                reporter.clear();
            }
        });
    }

    /// pauses the tracker
    public void pause() {
        stopTicking();
    }

    /// processes the impressions > can be called from outside the internal tick
    @VisibleForTesting
    void processImpressions() {
        // prepare must run before the id sets are read, and cleanup after both reports. Both
        // reports share the same currentTime.
        viewCache.prepare();

        double currentTime = TimeUtils.now();

        ViewProcessor script = jsonFactory.getRootProcessor();

        // Inactive ids are reported before active ones.
        if (viewCache.getInactiveIds().size() > 0) {
            JSONObject json = script.buildJson(null);
            reporter.reportInactive(json, viewCache.getInactiveIds(), currentTime);
        }

        if (viewCache.getActiveIds().size() > 0) {
            JSONObject json = script.buildJson(null);
            // The traversal starts from a null view, meaning the root.
            processView(null, script, json, ViewType.PARENT_VIEW);
            JsonUtils.normalize(json);
            reporter.reportActive(json, viewCache.getActiveIds(), currentTime);
        } else {
            reporter.clear();
        }

        viewCache.cleanup();
    }
}
