package com.norlerio.sdk.library.core.tracking.tasks;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/// runs the queued tasks in order on one background thread
public class TaskQueue {

    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    public void add(Runnable task) {
        executor.execute(task);
    }

    /// drops the tasks not yet started
    public void clear() {
        executor.getQueue().clear();
    }
}
