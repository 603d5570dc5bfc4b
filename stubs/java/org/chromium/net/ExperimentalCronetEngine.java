/*
 * Stand-in for Cronet (org.chromium.net), Chromium's network stack, whose native library is not
 * available here. The builder takes the app's settings; build() fails as Cronet does when its native
 * library cannot be loaded, so the app's network kit falls back to its other stack.
 */
package org.chromium.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class ExperimentalCronetEngine extends CronetEngine {
    public abstract void addRequestFinishedListener(RequestFinishedInfo.Listener listener);

    /** Collects the engine's settings. */
    public static class Builder {
        private final Context context;
        private final List<String> quicHints = new ArrayList<>();
        private boolean quic;
        private boolean http2;
        private boolean networkQualityEstimator;
        private boolean textTransmission;
        private String experimentalOptions;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder enableQuic(boolean value) {
            quic = value;
            return this;
        }

        public Builder enableHttp2(boolean value) {
            http2 = value;
            return this;
        }

        public Builder enableNetworkQualityEstimator(boolean value) {
            networkQualityEstimator = value;
            return this;
        }

        public Builder enableTextTransmission(boolean value) {
            textTransmission = value;
            return this;
        }

        public Builder addQuicHint(String host, int port, int alternatePort) {
            if (host == null || host.contains("/")) {
                throw new IllegalArgumentException("Illegal QUIC Hint Host: " + host);
            }
            quicHints.add(host + ":" + port + ":" + alternatePort);
            return this;
        }

        public Builder setExperimentalOptions(String options) {
            experimentalOptions = options;
            return this;
        }

        /** Fails: the native network stack cannot be loaded on this host. */
        public ExperimentalCronetEngine build() {
            throw new UnsatisfiedLinkError("cronet native library is not available (context "
                    + (context == null ? "null" : context.getPackageName()) + ")");
        }
    }
}
