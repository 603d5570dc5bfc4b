/*
 * Device and channel settings calls: recording configuration, recording plan, retention time
 * policy, OSD templates and snapshots. Internal eudms paths go through HttpOld, with the
 * enterprise id read from LocalStore under the key current_enterprirse. Template calls go through
 * HttpApig on a user-scoped path. Template writes encode each setting as a key/value map built by
 * keyValue, and snapshots are sent as a device command through SendCmdInterfaceUtils.
 */
package com.huawei.holosens.data.network.api;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.channel.data.model.OsdTemplateArray;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.recordingplan.data.model.ChannelBindRecordPlan;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoKeepTimeBean;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoPlayResultBean;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoStreamTypeBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.CMDHeatMapBgParam;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public enum ApiForDevice {
    INSTANCE();

    /**
     * Batch form: the caller supplies the whole request, headers included, and only the path is
     * built here.
     */
    public Observable<ResponseData<VideoPlayResultBean>> getChannelsTimePolicy(BaseRequestParam request) {
        String path = "/v1/internal/eudms/{enterprise_id}/devices/channels/time-policy"
                .replace("{enterprise_id}", LocalStore.INSTANCE.getString("current_enterprirse"));
        // The anonymous TypeToken subclass gives the helper a runtime Type to decode into.
        return HttpOld.OPS.requestWithType(path, request, new TypeToken<VideoPlayResultBean>() {
        }.getType());
    }

    /**
     * Builds one {key, value} entry; LinkedHashMap keeps key before value when serialized, and
     * each call returns a new map.
     */
    public final LinkedHashMap<String, Object> keyValue(String key, Object value) {
        LinkedHashMap<String, Object> item = new LinkedHashMap<>();
        item.put("key", key);
        item.put("value", value);
        return item;
    }

    /**
     * 查询通道录像配置
     */
    public Observable<ResponseData<VideoStreamTypeBean>> getRecordConfig(String deviceId, String channelId) {
        // Builds its own request with headers carrying the stored token, unlike getRecordPlan,
        // which takes the caller's request.
        BaseRequestParam request = new BaseRequestParam();
        Map<String, Object> headers = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        request.putAllHeader(headers);
        // Placeholders are replaced in turn; a null deviceId, channelId or stored enterprise id
        // makes String.replace throw NullPointerException.
        String path = "/v1/internal/eudms/{enterprise_id}/devices/{device_id}/channels/{channel_id}/record-config"
                .replace("{enterprise_id}", LocalStore.INSTANCE.getString("current_enterprirse"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        return HttpOld.OPS.requestOptionalAuthPost(path, request, new TypeToken<VideoStreamTypeBean>() {
        }.getType());
    }

    /**
     * 查询录像计划设置
     */
    public Observable<ResponseData<ChannelBindRecordPlan>> getRecordPlan(BaseRequestParam channelPlanRequest, String deviceId, String channelId) {
        // The caller's request is sent unchanged, so any headers come from the caller.
        String path = "/v1/internal/eudms/{enterprise_id}/devices/{device_id}/channels/{channel_id}/record-plan"
                .replace("{enterprise_id}", LocalStore.INSTANCE.getString("current_enterprirse"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        return HttpOld.OPS.requestOptionalAuthPost(path, channelPlanRequest, new TypeToken<ChannelBindRecordPlan>() {
        }.getType());

    }

    /**
     * 查询录像保留时间
     */
    public Observable<ResponseData<VideoKeepTimeBean>> getChannelTimePolicy(String deviceId, String channelId) {
        // Per-channel counterpart of getChannelsTimePolicy, with headers built here from the
        // stored token.
        BaseRequestParam request = new BaseRequestParam();
        Map<String, Object> headers = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        request.putAllHeader(headers);
        String path = "/v1/internal/eudms/{enterprise_id}/devices/{device_id}/channels/{channel_id}/time-policy"
                .replace("{enterprise_id}", LocalStore.INSTANCE.getString("current_enterprirse"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);

        return HttpOld.OPS.requestOptionalAuthPost(path, request, new TypeToken<VideoKeepTimeBean>() {
        }.getType());
    }

    /**
     * 查询osd模板数据
     */
    public Observable<ResponseData<OsdTemplateArray>> getOsdTemplate(String deviceId, String channelId) {
        BaseRequestParam request = new BaseRequestParam();
        // Template calls use the full header set rather than token-only headers.
        Map<String, Object> headers = HeaderUtil.getFullHeaders();
        request.putAllHeader(headers);
        Map<String, Object> body = request.build();
        // enterprise_id is added to the body only outside the Holosens app.
        if (AppUtils.isNotHolosensApp()) {
            body.put("enterprise_id", AppUtils.getCurrentEnterprise());
        }
        body.put("template_name", "GET_SDC_OSD_IAAS_TEMPLATE_PARA");
        body.put("channel_id", channelId);
        // The read request still sends template_params, as an empty list.
        body.put("template_params", new ArrayList<Map<String, Object>>());
        String path = "/v1/{user_id}/devices/{device_id}/template".replace("{user_id}", AppUtils.getUserId()).replace("{device_id}", deviceId);
        return HttpApig.ops.requestWithParam(path, request, OsdTemplateArray.class);
    }

    /**
     * 发送设备抓拍命令
     */
    public Observable<ResponseData<CmdResult<Object>>> getSnapshot(String deviceId, int channel) {
        // The capture size is fixed at 352 by 288 whatever the channel.
        CMDHeatMapBgParam cmdParam = new CMDHeatMapBgParam();
        cmdParam.setChannel_id(channel);
        cmdParam.setWidth(352);
        cmdParam.setHeight(288);

        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "snapshot_get_base64");
        // fastjson converts the bean to a JSON object, so it nests inside the command map rather
        // than going as a string.
        paramMap.put("param", JSON.toJSON(cmdParam));

        // The channel number is also sent as a string; for example, 3 becomes "3".
        return SendCmdInterfaceUtils.getInstance().sendParamMap(paramMap, deviceId, String.valueOf(channel));
    }

    /**
     * 修改设备模板数据
     */
    public Observable<ResponseData<Object>> setOsdTemplate(String deviceId, String channelId, OsdTemplateArray.OsdTemplate osdTemplate) {
        BaseRequestParam request = new BaseRequestParam();
        Map<String, Object> headers = HeaderUtil.getFullHeaders();
        request.putAllHeader(headers);
        Map<String, Object> body = request.build();
        if (AppUtils.isNotHolosensApp()) {
            body.put("enterprise_id", AppUtils.getCurrentEnterprise());
        }
        body.put("template_name", "SET_SDC_OSD_IAAS_TEMPLATE_PARA");
        body.put("channel_id", channelId);

        // Every template value is sent as a string: a template id of 5 becomes {"key":
        // "template_id", "value": "5"}, and index is always "1".
        List<Object> paramList = new ArrayList<>();
        paramList.add(keyValue("template_id", String.valueOf(osdTemplate.getTemplateId())));
        paramList.add(keyValue("index", "1"));
        paramList.add(keyValue("enable", String.valueOf(osdTemplate.getEnable())));
        paramList.add(keyValue("template_name", osdTemplate.getTemplateName()));
        paramList.add(keyValue("ref_size", String.valueOf(osdTemplate.getRefSize())));
        // Gson serializes the OSD parameters to a JSON string, so they travel as a string inside
        // the value field.
        paramList.add(keyValue("osd_param", new Gson().toJson(osdTemplate.getOsdParams())));
        body.put("template_params", paramList);
        String path = "/v1/{user_id}/devices/{device_id}/template".replace("{user_id}", AppUtils.getUserId()).replace("{device_id}", deviceId);
        return HttpApig.ops.requestWithParam(path, request, Object.class);
    }

    /**
     * Batch record-config query over all channels; like getChannelsTimePolicy, it takes the whole
     * request from the caller.
     */
    public Observable<ResponseData<VideoPlayResultBean>> getChannelsRecordConfig(BaseRequestParam request) {
        String path = "/v1/internal/eudms/{enterprise_id}/devices/channels/record-config"
                .replace("{enterprise_id}", LocalStore.INSTANCE.getString("current_enterprirse"));
        return HttpOld.OPS.requestWithType(path, request, new TypeToken<VideoPlayResultBean>() {
        }.getType());
    }
}
