/*
 * Loads the perimeter alarm-region setup for the current channel's play item, and checks whether
 * any perimeter-type intelligent task is enabled on that channel. loadPerimeter chooses one of
 * three requests by type: common alarm parameters for "parking", a device command for types
 * containing "items" or "electric", and a perimeter-detect query for all others. Each successful
 * result becomes a PerimeterStatisticsBean and then a PerimeterRegionBean stored on the current
 * PlayItem, followed by refreshPlayData. An empty result clears the stored region only when its
 * type matches, and posts a "not set" warning to the shared warning LiveData. Every response
 * callback returns early when isParamChanged, given the current play item or channel, reports
 * true.
 */
package com.huawei.holosens.ui.home.live;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.ChannelIntelligent;
import com.huawei.holosens.ui.devices.smarttask.data.model.CommonAlarmPara;
import com.huawei.holosens.ui.devices.smarttask.data.model.SmartStatusResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterStatisticsBean;
import com.huawei.holosens.ui.home.live.bean.PerimeterRegionBean;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.HoloOptional;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * 周界视图模型，负责处理周界检测相关的业务逻辑。
 * 主要功能包括加载周界区域配置和查询周界检测状态。
 */
public class PerimeterViewModel extends LiveBaseViewModel {

    /**
     * 周界检测是否启用的LiveData，用于控制UI显示
     */
    public final MutableLiveData<Boolean> enabledLive = new MutableLiveData<>();

    /**
     * 获取LiveData，供Fragment/Activity观察。
     *
     * @return 周界检测启用状态的LiveData
     */
    public LiveData<Boolean> getEnabledLive() {
        return enabledLive;
    }

    /**
     * 加载指定类型的周界区域配置。
     * 根据不同的周界类型调用相应的接口获取区域配置数据。
     *
     * @param type 周界类型，如"parking"（停车）、"electric_bicycle_detection_get"等
     */
    public void loadPerimeter(String type) {
        // With no current channel nothing is requested, so the loading text is never shown.
        Channel channel = getCurrentChannel();
        if (channel == null) {
            return;
        }

        PlayItem playItem = getCurrentPlayItem();
        String deviceId = channel.getParentDeviceId();
        String channelId = channel.getChannelId();
        String ability = channel.getIntelligentAbility();
        // The loading text stays until a response handler, or the electric-bicycle early exit,
        // sets it back to an empty string.
        sharedData.getInfoLiveData().setValue(ResUtils.getString(R.string.loading));

        if (TextUtils.equals(type, "parking")) {
            // 停车的周界配置
            sharedData.getRepository().fetchCommonAlarmPara(deviceId, channelId, 9)
                    .subscribe(new CommonRequestAction<ResponseData<CommonAlarmPara>, PlayItem>(playItem,
                            getRecycleIndicator()) {
                        @Override
                        public void onResponse(ResponseData<CommonAlarmPara> rsp) {
                            if (isParamChanged(getCurrentPlayItem())) {
                                return;
                            }
                            sharedData.getInfoLiveData().setValue("");
                            // The current play item is read again here because it may have become
                            // null while the request was in flight.
                            PlayItem item = getCurrentPlayItem();
                            if (item == null) {
                                return;
                            }
                            if (rsp.getCode() != ResponseData.SUCCESS_CODE) {
                                ToastUtils.showResponseError(rsp, s -> showMessage(s));
                                return;
                            }

                            // A missing data object, a missing areas container and an empty area
                            // list are all treated alike, as "no perimeter configured".
                            if (rsp.getData() == null || rsp.getData().getAreas() == null) {
                                clearPerimeterRegion(item, type);
                                sharedData.getWarningLiveData()
                                        .setValue(ResUtils.getString(R.string.not_setting_perimeter_area));
                                return;
                            }

                            CommonAlarmPara perimeterData = rsp.getData();
                            List<CommonAlarmPara.Areas.Area> areas = perimeterData.getAreas()
                                    .getArea();
                            if (areas == null || areas.size() <= 0) {
                                clearPerimeterRegion(item, type);
                                sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.not_setting_perimeter_area));
                                return;
                            }

                            // toPerimeterBean produces the same bean shape that
                            // applyPerimeterResult builds, so PerimeterRegionBean.from serves
                            // every type.
                            PerimeterStatisticsBean perimeterBean = perimeterData.toPerimeterBean();
                            item.setPerimeterRegionBean(
                                    PerimeterRegionBean.from(type, perimeterBean));
                            refreshPlayData();
                        }
                    });
            // Without this return the parking type would also fall through to the generic query
            // below.
            return;
        }

        Observable<ResponseData<CmdResult<Object>>> obs;
        // For example "electric_bicycle_detection_get" contains "electric" and is sent through
        // sendCommand; a type containing neither "items" nor "electric" goes to
        // queryPerimeterDetect.
        if (isElectricQuery(type)) {
            // Only this exact type is checked against the channel ability. If that ability is
            // missing, no request is sent, and the region is cleared just as for an empty answer.
            if (TextUtils.equals(type, "electric_bicycle_detection_get") && isNotElectricBicycle(ability)) {
                sharedData.getInfoLiveData().setValue("");
                clearPerimeterRegion(playItem, type);
                sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.not_setting_perimeter_area));
                return;
            }
            obs = sharedData.getRepository().sendCommand(type, deviceId, channelId);
        }
        else {
            obs = sharedData.getRepository().queryPerimeterDetect(type, deviceId, channelId);
        }

        obs.subscribe(new CommonRequestAction<ResponseData<CmdResult<Object>>, PlayItem>(playItem,
                getRecycleIndicator()) {
            @Override
            public void onResponse(ResponseData<CmdResult<Object>> rsp) {
                if (isParamChanged(getCurrentPlayItem())) {
                    return;
                }
                sharedData.getInfoLiveData().setValue("");
                applyPerimeterResult(type, rsp);
            }
        });
    }

    /**
     * 判断类型是否包含"items"或"electric"，此类类型走单独的查询接口。
     */
    public final boolean isElectricQuery(String type) {
        // type must be non-null, since contains is called on it directly; the match is on any
        // substring, not the whole value.
        return type.contains("items") || type.contains("electric");
    }

    /**
     * 判断智能能力字符串中是否不包含电动自行车周界能力。
     */
    public final boolean isNotElectricBicycle(String ability) {
        // The name is searched together with its double quotes, so it must appear as a quoted
        // string in the ability text. For example, an ability of ["perimeter_electric_bicycle"]
        // gives false, while a null or empty ability gives true.
        return TextUtils.isEmpty(ability) || !ability.contains("\"perimeter_electric_bicycle\"");
    }

    /**
     * 清除指定播放项的周界区域配置，仅当参数类型匹配时。
     */
    public final void clearPerimeterRegion(PlayItem item, String type) {
        // item must be non-null. When the item has no region bean, nothing happens and the play
        // list is not refreshed.
        HoloOptional.ofNullable(item.getPerimeterRegionBean())
                .ifPresent(bean -> clearRegionIfType(type, item, bean));
    }

    /**
     * 如果周界类型匹配，清除该播放项的周界区域数据并刷新播放列表。
     */
    private void clearRegionIfType(String type, PlayItem item, PerimeterRegionBean bean) {
        // The type check keeps a region loaded for another type. For example, clearing for
        // "parking" leaves a bean whose type is "electric_bicycle_detection_get" in place.
        if (TextUtils.equals(type, bean.getType())) {
            item.setPerimeterRegionBean(null);
            refreshPlayData();
        }
    }

    /**
     * 处理周界区域查询结果。
     */
    public final void applyPerimeterResult(String type, ResponseData<CmdResult<Object>> rsp) {
        PlayItem playItem = getCurrentPlayItem();
        if (playItem == null) {
            return;
        }
        // On an error code only the error message is shown; the region already on the item is
        // kept.
        if (rsp.getCode() != ResponseData.SUCCESS_CODE) {
            ToastUtils.showResponseError(rsp, s1 -> showMessage(s1));
            return;
        }

        CmdResult<Object> result = rsp.getData();
        if (result == null || result.getResult() == null) {
            clearPerimeterRegion(playItem, type);
            sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.not_setting_perimeter_area));
            return;
        }

        // A Gson round trip turns the untyped Object result into the typed bean. The whole
        // CmdResult is serialized, so the bean's getResult matches the result field checked above.
        String json = new Gson().toJson(result);
        PerimeterStatisticsBean perimeterBean = new Gson().fromJson(json, PerimeterStatisticsBean.class);
        List<AlarmRegion> regions = perimeterBean.getResult()
                .getRegion();
        // Only a non-empty region list replaces the item's region; a null or empty list clears a
        // region of the same type and warns.
        if (regions != null && regions.size() > 0) {
            playItem.setPerimeterRegionBean(PerimeterRegionBean.from(type, perimeterBean));
            refreshPlayData();
        }
        else {
            clearPerimeterRegion(playItem, type);
            sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.not_setting_perimeter_area));
        }
    }

    /**
     * 显示Toast消息，通过SharedData通知UI层。
     */
    public static void showMessage(String message) {
        // Being static, this can be passed as the message callback to
        // ToastUtils.showResponseError. LiveData.setValue must run on the main thread.
        sharedData.getWarningLiveData().setValue(message);
    }

    /**
     * 查询当前通道的智能任务状态。
     * 如果存在已启用且名称包含"perimeter"的任务，更新enabledLive为true；否则为false。
     */
    public void queryPerimeterStatus() {
        Channel channel = getCurrentChannel();
        if (channel == null) {
            // Unlike loadPerimeter, a missing channel here reports a data error, and enabledLive
            // keeps its previous value.
            sharedData.getWarningLiveData().setValue(ResUtils.getString(R.string.data_error));
            return;
        }

        JSONObject js = new JSONObject();
        // A channel id that is not numeric is sent as -1.
        js.put("channel_id", StringUtils.parseInt(channel.getChannelId(), -1));
        BaseRequestParam param = new BaseRequestParam();

        // The LinkedHashMap keeps "method" ahead of "param" in insertion order when both are
        // copied into the request.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("method", "intelligent_status_get");
        map.put("param", js);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        SendCmdInterfaceUtils.getInstance().sendRequest(param, channel.getParentDeviceId(), channel.getChannelId())
                .subscribe(new CommonRequestAction<ResponseData<CmdResult<Object>>, Channel>(channel,
                        getRecycleIndicator()) {
                    @Override
                    public void onResponse(ResponseData<CmdResult<Object>> rsp) {
                        if (isParamChanged(getCurrentChannel())) {
                            return;
                        }
                        if (!rsp.isSuccess()) {
                            enabledLive.setValue(false);
                            return;
                        }
                        if (rsp.getData() == null || rsp.getData()
                                .getResult() == null) {
                            enabledLive.setValue(false);
                            return;
                        }
                        // Only the inner result is serialized here, unlike applyPerimeterResult,
                        // so SmartStatusResult maps the result's own fields.
                        String json = new Gson().toJson(rsp.getData()
                                .getResult());

                        SmartStatusResult statusResult = new Gson().fromJson(json, SmartStatusResult.class);
                        if (statusResult != null && statusResult.getStatus() != null) {
                            // The first enabled entry whose name contains "perimeter" sets true,
                            // so the order of entries does not change the outcome. For example,
                            // [{perimeter_a, disabled}, {x_perimeter, enabled}] gives true. A
                            // failed response, missing data, or no matching entry gives false.
                            for (ChannelIntelligent st : statusResult.getStatus()) {
                                if (st.getName() != null && st.isEnable() && st.getName().contains("perimeter")) {
                                    enabledLive.setValue(true);
                                    return;
                                }
                            }
                            enabledLive.setValue(false);
                        }
                        else {
                            enabledLive.setValue(false);
                        }
                    }
                });
    }

}
