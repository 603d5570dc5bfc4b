/*
 * Talks to the campaign and questionnaire endpoints with headers built from the stored token and a
 * URL path built from the stored user id. Each method builds its parameters, sends them, and
 * returns the typed response stream untouched, with nothing cached locally.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.questionnaire.data.model.CampaignInfoBean;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;

/**
 * Stateless singleton; each call reads the token and user id from LocalStore afresh, so a re-login
 * takes effect on the next request.
 */
public enum ApiForQuestionnaire {
    INSTANCE;

    /**
     * 获取活动信息
     */
    public Observable<ResponseData<CampaignInfoBean>> getCampaignInfo() {
        BaseRequestParam param = new BaseRequestParam();
        // An empty body is attached; the activity lookup and the resource lookup below share the
        // same path and differ only in these parameters.
        param.putAll(new LinkedHashMap<String, Object>());
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        String url = "/v1/{user_id}/activitys".replace("{user_id}",
            LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestByParam(url, param, new TypeToken<CampaignInfoBean>() {
        }.getType());
    }

    /**
     * 获取活动资源地址
     */
    public Observable<ResponseData<CampaignInfoBean>> getActivityResource(long activityId, String resourceType) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        // LinkedHashMap keeps activity_id before resource_type in insertion order when the map is
        // iterated.
        map.put("activity_id", activityId);
        map.put("resource_type", resourceType);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        String url = "/v1/{user_id}/activitys".replace("{user_id}",
            LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestByParam(url, param, new TypeToken<CampaignInfoBean>() {
        }.getType());
    }

    /**
     * 提交问卷结果
     */
    public Observable<ResponseData<Object>> submitQuestionnaire(long questionnaireId, String questionnaireAnswers) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        // The answers go as one pre-serialised string, so the caller is responsible for their
        // format.
        map.put("questionnaire_id", questionnaireId);
        map.put("questionnaire_answers", questionnaireAnswers);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        String url = "/v1/{user_id}/questionnaire/survey".replace("{user_id}",
            LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestWithParam(url, param, new TypeToken<Object>() {
        }.getType());
    }
}
