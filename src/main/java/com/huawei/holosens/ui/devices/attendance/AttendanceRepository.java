/*
 * Builds the face attendance requests. Face groups come straight from the Api. The summary and the
 * export are device commands: their parameters are collected in ordered maps, then sendCommand
 * wraps them with a method name and sends them, with the stored token, to the given device and
 * channel. The export pages through the records of one channel by page and page size.
 */
package com.huawei.holosens.ui.devices.attendance;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Face attendance requests: the face groups of a device, and the attendance_summary and
 * attendance_export device commands of one channel.
 */
public enum AttendanceRepository {
    /**
     * A single enum constant with no fields, so every caller shares one repository instance.
     */
    INSTANCE;

    public Observable<ResponseData<FaceGroupListBean>> fetchFaceGroups(String deviceId) {
        return Api.Imp.getFaceGroupList(deviceId);
    }

    /**
     * Every day of the week counts as a work day in the summary.
     */
    public Observable<ResponseData<CmdResult<Object>>> getAttendanceSummary(String deviceId, String channelId,
            List<FaceGroup> groups, String signIn, String signBack, String startDate, String endDate) {
        Map<String, Object> params = new LinkedHashMap<>();
        // channelId must be a decimal integer string: Integer.valueOf throws NumberFormatException
        // otherwise, before anything is sent. The command itself still gets the string form.
        params.put("channel_id", Integer.valueOf(channelId));
        List<Long> groupIds = new ArrayList<>();
        // groups must not be null; an empty list sends an empty groups_id array.
        for (FaceGroup group : groups) {
            groupIds.add(group.getId());
        }
        params.put("groups_id", groupIds);
        params.put("work_day", new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"});
        params.put("sign_in", signIn);
        params.put("sign_back", signBack);
        params.put("start_date", startDate);
        params.put("end_date", endDate);
        params.put("report_type", "all");
        return sendCommand("attendance_summary", params, deviceId, channelId);
    }

    public Observable<ResponseData<CmdResult<Object>>> exportAttendance(String sessionId, String deviceId,
            int channelId, int page, int pageSize, String recordType) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("session_id", sessionId);
        params.put("channel_id", channelId);
        params.put("page", page);
        params.put("page_size", pageSize);
        params.put("record_type", recordType);
        // sort goes out as an empty string, and record_type is passed on exactly as given.
        params.put("sort", "");
        return sendCommand("attendance_export", params, deviceId, String.valueOf(channelId));
    }

    private Observable<ResponseData<CmdResult<Object>>> sendCommand(String method, Map<String, Object> params,
            String deviceId, String channelId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        // LinkedHashMap keeps method ahead of param in the order they are put.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("method", method);
        body.put("param", params);
        requestParam.putAll(body);
        // The token is read from LocalStore on every call, so each command carries the token
        // stored at that moment.
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        return SendCmdInterfaceUtils.getInstance().sendRequest(requestParam, deviceId, channelId);
    }
}
