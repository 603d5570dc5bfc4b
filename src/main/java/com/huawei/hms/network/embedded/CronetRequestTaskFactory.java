/*
 * Builds one shared Cronet engine and hands it to each new CronetTask. The engine has QUIC, HTTP/2
 * and network quality estimation on, and its QUIC host hints and experimental options come from
 * policy values. getInstance creates the single factory lazily, and the constructor runs
 * initCronetEngine, which also starts a single-thread executor that feeds a request-finished
 * listener registered on the engine. If the context is null or any build step throws, the engine
 * stays null and isAvailable reports false, while newTask still passes that null engine on.
 */
package com.huawei.hms.network.embedded;

import android.content.Context;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.network.httpclient.excutor.PolicyExecutor;

import java.util.Map;
import java.util.concurrent.Executor;

import org.chromium.net.CronetEngine;
import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.impl.ImplVersion;
import org.json.JSONException;
import org.json.JSONObject;

public class CronetRequestTaskFactory implements NetworkTask.TaskFactory {

    public static final String TAG = "CronetRequestTaskFactor";

    public static final String REQUEST_THREAD_NAME = "Cronet_Request";

    public static final String LISTENER_THREAD_NAME = "Cronet_RequestListener";

    public static final String TEXT_TRANSMISSION_KEY = "core_textTransmission";

    public static final String SMALL_PKT_FEC_KEY = "core_smallPkt-fec";

    public static final String QUIC_OPTIONS_WITH_NQPL = "HW01,SCC0,NQPL,AKDU";

    public static final String QUIC_OPTIONS = "HW01,SCC0,AKDU";

    public static final String STMP_OPTION = "STMP";

    public static final int MIN_API_LEVEL_TEXT_TRANSMISSION = 16;

    public static final int IDLE_TIMEOUT_SECONDS = 300;

    public static final String OPTION_SEPARATOR = ",";

    public static volatile CronetRequestTaskFactory instance;

    public CronetEngine cronetEngine;

    public Executor executor;

    public CronetRequestFinishedListener cronetEventListener;

    public TaskConfig taskConfig;

    /**
     * Suffix for the STMP connection option; it stays empty unless the small-packet policy flag
     * parses as true.
     */
    public String extraConnectionOptions = "";

    public CronetRequestTaskFactory(Context context, PolicyExecutor policyExecutor) {
        if (context == null) {
            Logger.w(TAG, "the context is null,and the CronetRequestTaskFactory cann't been Initialized!");
            return;
        }
        initCronetEngine(context, policyExecutor);
    }

    private void initCronetEngine(Context context, PolicyExecutor policyExecutor) {
        ExperimentalCronetEngine.Builder builder;
        try {
            builder = new ExperimentalCronetEngine.Builder(context).enableQuic(true)
                    .enableHttp2(true)
                    .enableNetworkQualityEstimator(true);
            // Text transmission is set only when the loaded Cronet implementation reports API
            // level 16 or higher; Boolean.parseBoolean turns any value other than a
            // case-insensitive "true", null included, into false.
            if (ImplVersion.getApiLevel() >= MIN_API_LEVEL_TEXT_TRANSMISSION) {
                builder.enableTextTransmission(Boolean.parseBoolean(policyExecutor.getValue("", TEXT_TRANSMISSION_KEY)));
            }

            Map<String, QuicHint> quicHints = QuicHintManager.getInstance().getQuicHints();
            // Each hinted host is registered with its port and alternate port.
            for (Map.Entry<String, QuicHint> entry : quicHints.entrySet()) {
                Logger.i(TAG, "the host of using quic is %s", entry.getKey());
                builder.addQuicHint(
                        entry.getKey(), entry.getValue().getPort(), entry.getValue().getAlternatePort());
            }
            // set quic options
            String smallPktQuicOption = policyExecutor.getValue("", SMALL_PKT_FEC_KEY);
            if (Boolean.parseBoolean(smallPktQuicOption)) {
                // With the flag on, the connection options below become "STMP,HW01,SCC0,AKDU";
                // otherwise only "STMP" is sent.
                extraConnectionOptions = OPTION_SEPARATOR + QUIC_OPTIONS;
            }
            try {
                JSONObject quicOptions = new JSONObject().put("connection_options", STMP_OPTION + extraConnectionOptions)
                        .put("idle_connection_timeout_seconds", IDLE_TIMEOUT_SECONDS)
                        .put("migrate_sessions_on_network_change_v2", true)
                        .put("migrate_sessions_early_v2", true);

                quicOptions.put("quic_version", "QUIC_VERSION_43");
                JSONObject experimentalOption = new JSONObject().put("QUIC", quicOptions);
                builder.setExperimentalOptions(experimentalOption.toString());
            } catch (JSONException e) {
                // A JSON failure only drops the experimental options; the engine is still built
                // afterwards.
                Logger.e(TAG, "set QUIC options failed, exception:", e.getClass().getSimpleName());
            }
            cronetEngine = builder.build();
            executor = ExecutorsUtils.newSingleThreadExecutor(LISTENER_THREAD_NAME);
            // The listener is given the single listener-thread executor created just above.
            cronetEventListener = new CronetRequestFinishedListener(executor);
            CronetEngine enhancedEngine = cronetEngine;
            // Adding a request-finished listener needs the experimental engine type, hence the
            // check.
            if (enhancedEngine instanceof ExperimentalCronetEngine) {
                ((ExperimentalCronetEngine) enhancedEngine).addRequestFinishedListener(cronetEventListener);
            }
        } catch (Throwable t) {
            // Any throwable during setup leaves the engine null, so isAvailable returns false for
            // the factory's whole lifetime.
            cronetEngine = null;
            Logger.i(TAG, "build CronetEngine failed, the reason:" + StringUtils.anonymizeMessage(t.getMessage()));
        }
    }

    public static CronetRequestTaskFactory getInstance(Context context, PolicyExecutor policyExecutor) {
        // Double-checked locking on the volatile field builds the factory once. Later calls ignore
        // their arguments, and a factory built from a null context stays cached without an engine.
        if (instance == null) {
            synchronized (CronetRequestTaskFactory.class) {
                if (instance == null) {
                    instance = new CronetRequestTaskFactory(context, policyExecutor);
                }
            }
        }
        return instance;
    }

    public boolean isAvailable() {
        if (cronetEngine != null) {
            return true;
        }
        return false;
    }

    @Override
    public NetworkTask newTask() {
        // Every task shares this one engine and keeps a reference back to this factory.
        return new CronetTask(cronetEngine, this);
    }

    @Override
    public String getChannel() {
        return "type_cronet";
    }

    public CronetRequestFinishedListener getCronetEventListener() {
        return cronetEventListener;
    }
}
