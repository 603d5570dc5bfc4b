/*
 * Process-wide settings holder whose one derived value is the session sampling rate, read from a
 * Bundle that stores it as a percentage.
 */
package com.huawei.agconnect.apms;

import android.os.Bundle;

import com.huawei.agconnect.apms.log.AgentLog;
import com.huawei.agconnect.apms.log.AgentLogManager;

public class ApmConfig {

    public static final AgentLog logger = AgentLogManager.getAgentLog();

    public static volatile ApmConfig instance;

    public Bundle settings = new Bundle();

    /**
     * Lazily creates the single instance; the method-level lock stops two threads from each
     * building their own.
     */
    public static synchronized ApmConfig getInstance() {
        if (instance == null) {
            instance = new ApmConfig();
        }
        return instance;
    }

    public float getSessionSamplingRate() {
        // The stored value is a percentage, so 50 gives 0.5; a missing key falls back to 1.00,
        // which gives 0.01.
        float rate = settings.getFloat("sessions_sampling_percentage", 1.00f) / 100;
        // rates outside [0, 1] disable sampling
        return (0.0f <= rate && rate <= 1.0f) ? rate : 0.0f;
    }
}
