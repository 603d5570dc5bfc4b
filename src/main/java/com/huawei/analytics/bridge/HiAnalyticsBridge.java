/*
 * A static entry point wraps a file name and app ID into a config with an empty tag and passes it
 * to the registry.
 */
package com.huawei.analytics.bridge;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HiAnalyticsBridge {
    public static final String[] COUNTRY_CODES = {"CN", "DE", "SG", "RU", "UNKNOWN"};
    //使用unmodifiableList禁止添加删除操作
    public static final List<String> COUNTRY_CODE_LIST = Collections.unmodifiableList(Arrays.asList(COUNTRY_CODES));

    /**
     * 获取HiAnalyticsBridgeInstance实例。
     * 用传入参数构建bridge config 对象并获取到bridgeInstance
     *@return 返回一个HiAnalyticsBridgeInstance实例，可能为空
     **/
    public static HiAnalyticsBridgeInstance getInstance(Context context,String instanceConfFileName,
                                                            String appId){
        // Because the tag is empty, an existing instance is reinitialised only if it was last set
        // up with a non-empty tag.
        return BridgeInstanceRegistry.getInstance(context,new BridgeConfig( instanceConfFileName,appId,""));
    }
}
