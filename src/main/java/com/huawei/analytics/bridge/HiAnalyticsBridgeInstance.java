package com.huawei.analytics.bridge;

import android.os.Bundle;

/**
 * Calls through the implementation do nothing when the analytics SDK could not be loaded.
 */
public interface HiAnalyticsBridgeInstance {

    /**
     * 是否启用采集功能。
     *
     * @param analyticsEnabled 决定是否采集
     */
    public abstract void setAnalyticsEnabled(boolean analyticsEnabled);
    /**
     * Explicitly requests that an upload of stored events be performed.
     */
    public abstract void onReport();


    /**
     * 是否允许使用AndroidID，如果不允许使用AndroidID，则设置enable为false
     */
    public abstract void setEnableAndroidID(boolean enable);

    /**
     * 自定义事件
     * @param eventId 事件编号
     * @param actionResult 设置上报的数据内容
     */
    public abstract void onEvent(String eventId, Bundle actionResult);
}
