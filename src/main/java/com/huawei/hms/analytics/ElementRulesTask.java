package com.huawei.hms.analytics;

import android.text.TextUtils;

import com.huawei.hms.analytics.core.log.HiLog;
import com.huawei.hms.analytics.framework.config.IConfig;

import java.util.Random;

/**
 * Obtain element rules
 */
public final class ElementRulesTask implements Runnable {

    private final IConfig config;

    /**
     * Force a request
     */
    private boolean forceRequest = false;

    public ElementRulesTask(IConfig config) {
        this.config = config;
    }

    // Creates a task that always sends the request; the byte only selects this constructor.
    public ElementRulesTask(IConfig config, byte forceMarker) {
        this.config = config;
        this.forceRequest = true;
    }

    @Override
    public final void run() {
        if (!ConnectionGate.isAllowed()) {
            return;
        }

        final AnalyticsConfig analyticsConfig = ConfigManager.getInstance().analyticsConfig;
        if (analyticsConfig == null || !analyticsConfig.enabled) {
            return;
        }

        // Obtain the time stored for the last rules request.
        long latestTime = PreferenceStore.getLong(analyticsConfig.context,
                "latest_upload_time",
                "el_rules_time", 0L);

        // Check whether the preset 24-hour time expires. If yes, update the local file.
        boolean isExpired = System.currentTimeMillis() - latestTime > 86400000L;
        // Rules are reloaded only once the stored time is more than 24 hours in the past; a stored
        // 0 counts as expired.
        if (isExpired) {
            RulesLoader.loadRules(analyticsConfig.context, forceRequest);
        }

        // A forced task skips the expiry check and still sends the request.
        if (!forceRequest && !isExpired) {
            HiLog.d("ElRTask", "The GetElementRules request is not required.");
            return;
        }

        // If there is no network, the execution policy is not triggered.
        String networkType = NetworkUtil2.getNetworkType(ConfigManager.getInstance().analyticsConfig.context);
        if (TextUtils.isEmpty(networkType)) {
            HiLog.w("ElRTask", "The network is unavailable.");
            return;
        }

        // Store the request time, shifted by a random number of minutes, before sending the request.
        PreferenceStore.putLong(analyticsConfig.context,
                "latest_upload_time", "el_rules_time",
                System.currentTimeMillis() + (new Random()).nextInt(1380) * 60 * 1000L);

        // The request is sent only after the time is saved, so a failed request still waits for
        // the next expiry.
        new ElementRulesRequest(config).execute();
    }
}
