/*
 * Adapts the bridge interface onto an analytics connector manager built from a config. Each
 * operation checks the manager first, so after a failed construction the instance stays usable but
 * does nothing.
 */
package com.huawei.analytics.bridge;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.analytics.connector.ConnectorManager;

public final class HiAnalyticsBridgeImpl implements HiAnalyticsBridgeInstance{
    public ConnectorManager connectorManager;
    public BridgeConfig config;
    public HiAnalyticsBridgeImpl(Context context,BridgeConfig config){
        init(context,config);
    }

    @Override
    public final void setAnalyticsEnabled(boolean analyticsEnabled) {
        if(connectorManager != null) {
            // Only this operation catches failures from the manager; the others let them propagate
            // to the caller.
            try {
                connectorManager.setAnalyticsEnabled(analyticsEnabled);
            } catch (Throwable e) {
                new StringBuilder("setAnalyticsEnabled: ").append(e.getMessage());
            }
        }
    }

    @Override
    public final void onReport() {
        if(connectorManager!=null){
            connectorManager.onReport();
        }
    }

    @Override
    public final void setEnableAndroidID(boolean enable) {
        if(connectorManager!=null){
            connectorManager.setEnableAndroidID(enable);
        }
    }

    /**
     * Replaces both config and manager; the constructor calls it, and the registry calls it again
     * when the tag changes.
     */
    public final void init(Context appContext,BridgeConfig config){
        this.config = config;
        // NoClassDefFoundError is caught too, so a missing analytics library leaves the manager
        // null instead of crashing.
        try {
            // A null or empty tag selects the three-argument constructor; otherwise the tag is
            // passed as a fourth argument.
            if(TextUtils.isEmpty(this.config.tag)){
                this.connectorManager = new ConnectorManager(appContext,this.config.instanceKey, this.config.appId);
            }else {
                this.connectorManager = new ConnectorManager(appContext,this.config.instanceKey, this.config.appId,this.config.tag);
            }
        }catch (NoClassDefFoundError | Exception error){
            // 分析SDK缺失或初始化失败时不可用
            this.connectorManager = null;
        }
    }

    @Override
    public final void onEvent(String eventId, Bundle actionResult) {
        if(connectorManager!=null){
            connectorManager.onEvent(eventId,actionResult);
        }
    }
}
