/*
 * Gives the app one shared cached thread pool for background work, created lazily by getInstance.
 * Runnables are submitted with a log line only, while callables return their Future, so the caller
 * can wait for or cancel the result.
 */
package com.huawei.holosens.core;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import timber.log.Timber;

public class ThreadPoolManager {
    /**
     * A cached pool starts threads as needed and reuses idle ones, so submitted tasks do not queue
     * behind each other.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static volatile ThreadPoolManager instance;

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new  ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void submitRunnable(Runnable runnable) {
        Future<?> result  = executor.submit(runnable);
        // Logs whether the task had already completed at the moment of submission.
        Timber.d("submit %s", result != null && result.isDone() ? "finish" : "not finish");
    }

    public <T> Future<T> submitCallable(final Callable<T> callable) {
        return executor.submit(callable);
    }
}
