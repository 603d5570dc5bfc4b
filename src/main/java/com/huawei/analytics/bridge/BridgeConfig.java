package com.huawei.analytics.bridge;

/**
 * <p>
 * HiAnalyticsBridge 桥梁配置
 * </p>
 *
 */
public final class BridgeConfig {
    /**
     * 实例名
     */
    public String instanceKey;  //不能为空 1-256
    /**
     *  应用ID
     */
    public String appId;  //不能为空   长度 1-256
    /**
     *  标签
     */
    public String tag;  //可以为空
    /**
     * No validation happens here; the registry enforces the length and emptiness rules.
     */
    public BridgeConfig(String instanceKey,String appid, String tag) {
        this.instanceKey = instanceKey;
        this.appId = appid;
        this.tag = tag;
    }
}
