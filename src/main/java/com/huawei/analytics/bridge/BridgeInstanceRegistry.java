/*
 * Hands out one bridge instance per instance key, creating it on first request and reinitialising
 * it in place when a later request carries a different tag.
 */
package com.huawei.analytics.bridge;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class BridgeInstanceRegistry {
    //这里用HashMap可以做到通过key维护实例引用
    public static final Map<String , HiAnalyticsBridgeImpl> instances = new HashMap<>();
    public static synchronized HiAnalyticsBridgeInstance getInstance(Context context,BridgeConfig config){
        // Any failed check returns null rather than throwing, so a null or empty key or app ID, or
        // one longer than 256 characters, yields null.
        boolean paramLegal = (Looper.getMainLooper() == Looper.myLooper()
                && context != null
                && !TextUtils.isEmpty(config.instanceKey) && config.instanceKey.length() <= 256
                && !TextUtils.isEmpty(config.appId) && config.appId.length() <= 256);
        //main thread only
        //context can not be null
        //key appid can not take empty value
        //key appid can not too longer
        if(!paramLegal){
            return null;
        }
        //tag变化时用新配置重新初始化已有实例
        HiAnalyticsBridgeImpl instance = instances.get(config.instanceKey);
        if(instance==null){
            instance  = new HiAnalyticsBridgeImpl(context,config);
            instances.put(config.instanceKey,instance);
            return instance;
        }
        // If "" is stored and "x" is requested for the same key, init runs again, so holders of
        // the existing object see the new manager.
        if(!config.tag.equals(instance.config.tag)){
            instance.init(context,config);
        }
        return instance;
    }
}
