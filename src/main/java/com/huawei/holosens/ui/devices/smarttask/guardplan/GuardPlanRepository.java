/*
 * Thin data-access layer for guard plans: each method forwards its arguments to Api.Imp and
 * returns the resulting rx Observable unchanged. It holds no fields, so each instance from create
 * behaves the same.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParam;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParamListBean;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardTime;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.HeatMapGuardPlanBean;

import java.util.List;

import rx.Observable;

/**
 * 布控计划数据仓库
 */
public class GuardPlanRepository {
    public static GuardPlanRepository create() {
        return new GuardPlanRepository();
    }

    /**
     * 获取布控计划参数列表
     */
    public Observable<ResponseData<AlarmParamListBean>> fetchAlarmParams(String id, String channelCode, String protocol) {
        // Same list request as fetchAlarmParamList, but it also sends the protocol and a fixed
        // fourth argument.
        return Api.Imp.getAlarmParamList(id, channelCode, protocol, "itgtSaas");
    }

    /**
     * 获取布控计划参数列表
     */
    public Observable<ResponseData<AlarmParamListBean>> fetchAlarmParamList(String id, String channelCode) {
        return Api.Imp.getAlarmParamList(id, channelCode);
    }

    /**
     * 获取布控时间段
     */
    public Observable<ResponseData<List<GuardTime>>> fetchGuardTimes(String id, String channelCode) {
        // Yields a plain list of guard times, not a bean like the alarm-param calls.
        return Api.Imp.getHeatMapGuardPlan(id, channelCode);
    }

    /**
     * 保存布控计划
     */
    public Observable<ResponseData<Object>> saveAlarmParam(String id, String channelCode, AlarmParam alarmParam) {
        return Api.Imp.setAlarmParamTemplate(id, channelCode, alarmParam);
    }

    /**
     * 保存布控计划
     */
    public Observable<ResponseData<Object>> saveHeatMapGuardPlans(String id, String channelCode, List<HeatMapGuardPlanBean> heatMapGuardPlans) {
        // The whole list goes in one request.
        return Api.Imp.setHeatMapGuardPlan(id, channelCode, heatMapGuardPlans);
    }
}
