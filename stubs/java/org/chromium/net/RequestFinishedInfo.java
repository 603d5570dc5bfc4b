/*
 * Stand-in for Cronet (org.chromium.net), Chromium's network stack, whose native library is not
 * available here: the report of a finished request, and the listener that receives it on its executor.
 */
package org.chromium.net;

import java.util.concurrent.Executor;

public abstract class RequestFinishedInfo {
    /** Receives the reports of finished requests on its executor. */
    public abstract static class Listener {
        private final Executor executor;

        public Listener(Executor executor) {
            if (executor == null) {
                throw new IllegalStateException("Executor must not be null");
            }
            this.executor = executor;
        }

        public abstract void onRequestFinished(RequestFinishedInfo requestInfo);

        public Executor getExecutor() {
            return executor;
        }
    }
}
