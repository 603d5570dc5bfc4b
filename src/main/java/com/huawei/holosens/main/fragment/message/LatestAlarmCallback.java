/*
 * Handles the response for one alarm type's request by taking the first returned entry, storing it
 * in AlarmCache.MC under the type and on the item, and counting the request as done. When the done
 * count reaches the adapter's item count, it hides the top bar loading, refreshes the list and
 * shows the empty layout only if every item came back empty.
 */
package com.huawei.holosens.main.fragment.message;

import android.text.TextUtils;
import android.view.View;

import com.huawei.holobase.bean.AlarmBean;
import com.huawei.holobase.bean.AlarmListBean;
import com.huawei.holosens.R;
import com.huawei.net.retrofit.request.ResponseData;

import rx.functions.Action1;


/**
 * 获取最新消息回调
 */
public class LatestAlarmCallback implements Action1<ResponseData<AlarmListBean>> {
    public final LatestAlarmLoader loader;

    public LatestAlarmCallback(LatestAlarmLoader loader) {
        this.loader = loader;
    }

    @Override
    public void call(ResponseData<AlarmListBean> data) {
        // 消息列表请求响应
        loader.doneCount[0]++;
        // A code other than 1000 still counts as done but not as empty, so the empty layout stays
        // hidden after any failed request.
        if (data.getCode() == 1000) {
            // System messages carry msg_time and id, so these are copied into alarm_time and
            // alarm_uuid to match regular alarms.
            if (TextUtils.equals(loader.item.getAlarmType(), "system_msg_v2")) {
                for (AlarmBean bean : data.getData().getMsgs()) {
                    bean.setAlarm_time(bean.getMsg_time());
                    bean.setAlarm_uuid(bean.getId());
                }
                if (data.getData().getMsgs().size() > 0) {
                    AlarmBean bean = data.getData().getMsgs().get(0);
                    AlarmCache.MC.put(loader.item.getAlarmType(), bean);
                    loader.item.setLatestAlarm(bean);
                } else {
                    // Null is cached so the type is recorded as having no latest alarm.
                    AlarmCache.MC.put(loader.item.getAlarmType(), null);
                    loader.item.setLatestAlarm(null);
                    loader.emptyCount[0]++;
                }
            } else {
                if (data.getData().getAlarms().size() > 0) {
                    AlarmBean bean = data.getData().getAlarms().get(0);
                    AlarmCache.MC.put(loader.item.getAlarmType(), bean);
                    loader.item.setLatestAlarm(data.getData().getAlarms().get(0));
                } else {
                    AlarmCache.MC.put(loader.item.getAlarmType(), null);
                    loader.item.setLatestAlarm(null);
                    loader.emptyCount[0]++;
                }
            }
        }
        // With 3 items, only the third response to arrive refreshes the list; if all 3 were empty,
        // emptyCount is 3 and the empty layout shows.
        if (loader.doneCount[0] == loader.fragment.adapter.getItemCount()) {
            loader.fragment.topBar.hideLoading();
            loader.fragment.adapter.notifyDataSetChanged();
            if (loader.emptyCount[0] == loader.fragment.adapter.getItemCount()) {
                loader.fragment.rootView.findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
            } else {
                loader.fragment.rootView.findViewById(R.id.layout_empty).setVisibility(View.GONE);
            }
        }
    }
}
