/*
 * Builds a request for one alarm type's newest entry and subscribes LatestAlarmCallback to the
 * result, which updates the item and counters.
 */
package com.huawei.holosens.main.fragment.message;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;

import java.util.LinkedHashMap;

import com.huawei.holosens.utils.HeaderUtil;

/**
 * 获取每个type类型的消息列表，以显示最新的一条
 */
public class LatestAlarmLoader extends Thread {
    public final AlarmItem item;
    public final MessageFragment fragment;
    /**
     * One-element arrays let the callback increment the counts in place, since the int itself
     * cannot be reassigned through a final field.
     */
    public final int[] doneCount;
    public final int[] emptyCount;

    public LatestAlarmLoader(MessageFragment fragment, AlarmItem item, int[] doneCount, int[] emptyCount) {
        this.fragment = fragment;
        this.item = item;
        this.doneCount = doneCount;
        this.emptyCount = emptyCount;
    }

    @Override
    public void run() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("alarm_type", item.getAlarmType());
        // Page 0 with size 1 returns only the newest entry.
        map.put("page_index", 0);
        map.put("page_size", 1);
        param.putAll(map);
        // The request is sent with the token read from local storage.
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(fragment.activity).getAlarmList(param, item.getAlarmType()).subscribe(new LatestAlarmCallback(this));
    }
}
