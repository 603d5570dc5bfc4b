/*
 * Supplies device alarm data. Alarm history comes from the message API as an Observable. Alarm
 * types are built locally: the full type list is intersected with the types permitted for a tag,
 * cut to one page, trimmed of some types in official builds, and ended with a "more" or "collapse"
 * entry when more than eight types are permitted.
 */
package com.huawei.holosens.ui.message.devicemsg.data;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.data.network.api.ApiForMessage;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 数据源
 */
public class DeviceAlarmRecordDataSource {
    /**
     * Returns a new instance on each call; the repository enum calls it once.
     */
    public static DeviceAlarmRecordDataSource create() {
        return new DeviceAlarmRecordDataSource();
    }

    /**
     * 查询设备告警记录
     * @param sceneId 场景 ID
     * @param groupId 组织 ID
     * @param deviceIds 设备 ID
     * @param pageIndex 查询页数
     * @param pageSize 每页查询个数
     * @return 设备告警记录
     */
    public Observable<ResponseData<AlarmListBean>> fetchAlarmRecords(String sceneId, String groupId, String deviceIds, int pageIndex, int pageSize) {
        // The first two arguments of queryAlarmHistory are always passed as null here.
        return ApiForMessage.INSTANCE.queryAlarmHistory(null, null, sceneId, groupId, deviceIds, pageIndex, pageSize);
    }

    /**
     * 查询告警类型
     * @param from 告警类型标签
     * @param offset 查询长度，-1 表示全部
     * @param page 起始索引
     * @return 告警类型
     */
    public Observable<List<AlarmTypeBean>> observeAlarmTypes(String from, int offset, int page) {
        // queryAlarmTypes runs during this call, on the caller's thread, before anyone subscribes;
        // just only emits the finished list.
        return Observable.just(queryAlarmTypes(from, offset, page));
    }

    /**
     * offset must be -1 or non-negative, because any other negative value makes size negative and
     * the ArrayList constructor throws. page must not be negative; a page at or past the end of
     * the list just yields no types.
     */
    public List<AlarmTypeBean> queryAlarmTypes(String from, int offset, int page) {
        // 1. 获取用户拥有看权限的告警
        AlarmTypeSource alarmTypeSource = AlarmTypeSource.INSTANCE;
        List<AlarmTypeBean> myCapabilityAlarmList = alarmTypeSource.getAlarmTypesFromTag(from);
        // 2. 获取所有类型的告警
        List<AlarmTypeBean> allAlarmList = alarmTypeSource.getAlarmTypeList();
        // 3. 过滤出拥有看权限的告警
        List<AlarmTypeBean> finalList = new ArrayList<>();
        for (AlarmTypeBean allAlarm : allAlarmList) {
            // This type is skipped before the permission check, so it is never counted in
            // finalListSize.
            if ("electric_bicycle_alarm".equals(allAlarm.getAlarmType())) {
                continue;
            }
            // contains compares with AlarmTypeBean.equals, and the result keeps the order of the
            // full list.
            if (myCapabilityAlarmList.contains(allAlarm)) {
                finalList.add(allAlarm);
            }
        }
        int finalListSize = finalList.size();
        // Example: 12 permitted types with offset 8 gives size 8; offset -1 gives 12. The page
        // start is not subtracted from size; the loop stops at the end of the list instead.
        int size = offset == -1 ? finalListSize : Math.min(offset, finalListSize);
        List<AlarmTypeBean> resultList = new ArrayList<>(size);
        // page is a start index into finalList. Example: with 12 permitted types, page 8 and
        // offset 8, size is 8 but the loop stops at i = 4, so four types are read.
        for (int i = 0; i < size && page + i < finalListSize; i++) {
            AlarmTypeBean item = finalList.get(page + i);
            // This filtering runs after paging, so a page may hold fewer than size types, while
            // finalListSize still counts the filtered ones.
            if (!AppUtils.isOfficialBuild()) {
                resultList.add(item);
            } else {
                // 正式包需要过滤掉的告警类型
                if (!("channel_offline".equalsIgnoreCase(item.getAlarmType())
                        || "upgrade_failed".equalsIgnoreCase(item.getAlarmType())
                        || isCloudStoragePackageType(item.getAlarmType()))) {
                    resultList.add(item);
                }
            }
        }

        // 当有权限的告警类型总数大于 8 个时，需要加入“更多”或者“收起”条目
        if (finalListSize > 8) {
            // The choice depends on size, not on the returned count. Offset 8 with 12 permitted
            // types gives size 8 and a "more" entry; offset -1 gives size 12 and a "collapse"
            // entry.
            if (size == 8) {
                resultList.add(new AlarmTypeBean(0, "", AppUtils.getStringById(R.string.more)));
            } else {
                resultList.add(new AlarmTypeBean(0, "", AppUtils.getStringById(R.string.collapse)));
            }
        }
        return resultList;
    }

    /**
     * These are exact, case-sensitive matches, unlike the two equalsIgnoreCase checks above; a
     * null type gives false.
     */
    public final boolean isCloudStoragePackageType(String alarmType) {
        return "cloud_storage_package_automatic_renewal".equals(alarmType)
                || "cloud_storage_package_due_soon".equals(alarmType)
                || "cloud_storage_package_due".equals(alarmType);
    }
}
