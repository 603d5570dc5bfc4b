/*
 * Maps cloud voice delivery state codes to string resource ids, and groups delivery records by
 * state. The singleton builds its read-only map once in the constructor from two parallel arrays.
 * getErrorResId looks a code up and falls back to unknown_error, while the static groupByState
 * needs no instance.
 */
package com.huawei.holosens.ui.mine.cloudvoice.util;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云喊话下发状态码与提示文案的映射
 */

public enum CloudVoiceErrorCodeUtil {
    INSTANCE;
    /**
     * Replaced as a whole by initMessages. The value is an unmodifiable view, so calling put on it
     * throws UnsupportedOperationException.
     */
    public Map<String, Integer> messageIds;

    private CloudVoiceErrorCodeUtil() {
        initMessages();
    }

    /**
     * 按下发状态分组，SUCCESS、DELIVERING 之外的状态都归为 FAILED
     *
     * @param list 下发记录 list
     * @return 状态到下发记录的 map
     */
    public static Map<String, List<DeliverRecordBean>> groupByState(List<DeliverRecordBean> list) {
        // Worked example: states SUCCESS, TIMEOUT and null give two keys, SUCCESS with one record
        // and FAILED with two. Input order is kept within each list, a state with no records has
        // no key, and a null list throws NullPointerException.
        Map<String, List<DeliverRecordBean>> groupMap = new HashMap<>();
        for (DeliverRecordBean deviceBatchState : list) {
            String state = deviceBatchState.getDistributionState();
            if (!"SUCCESS".equals(state) && !"DELIVERING".equals(state)) {
                state = "FAILED";
            }
            List<DeliverRecordBean> tempList = groupMap.get(state);
            if (tempList == null) {
                tempList = new ArrayList<>();
                groupMap.put(state, tempList);
            }
            tempList.add(deviceBatchState);
        }
        return groupMap;
    }

    public final void initMessages() {
        // Index i here pairs with index i in keyArray, so an entry added or moved in one array
        // must be added or moved in the other at the same position.
        Integer[] messageIdArray = new Integer[]{
                R.string.distribute_failed,
                R.string.distribute_success,
                R.string.file_num_oversize,
                R.string.duplicate_file,
                R.string.distributing,
                R.string.channel_not_exist,
                R.string.device_status_is_abnormal,
                R.string.user_no_power,
                R.string.internal_server_error,
                R.string.channel_no_ability,
                R.string.channel_retrieval_service_closed,
                R.string.device_space_not_enough,
                R.string.audios_set_failed
        };
        String[] keyArray = new String[]{
                "FAILED",
                "SUCCESS",
                "FILE_NUM_OVERSIZE",
                "DUPLICATE_FILE",
                "DELIVERING",
                "CHANNEL_NOT_EXIST",
                "DEVICE_STATE_ERROR",
                "USER_NO_POWER",
                "INTERNAL_SERVER_ERROR",
                "CHANNEL_NO_SUCH_ABILITY",
                "CHANNEL_ACCESS_RETRIEVAL_SERVICE_NOT_OPEN",
                "FILE_SIZE_OVERSIZE",
                "AUDIOS_SET_FAILED"
        };
        Map<String, Integer> temp = new HashMap<>();
        // The loop is bounded by messageIdArray, so a shorter keyArray throws
        // ArrayIndexOutOfBoundsException, and extra keys are ignored.
        for (int i = 0; i < messageIdArray.length; i++) {
            temp.put(keyArray[i], messageIdArray[i]);
        }
        // 只读 map
        messageIds = Collections.unmodifiableMap(temp);
    }

    /**
     * A code missing from the map, or null, returns R.string.unknown_error; for example
     * "DUPLICATE_FILE" gives R.string.duplicate_file.
     */
    public int getErrorResId(String key) {
        Integer integer = messageIds.get(key);
        if (integer == null) {
            integer = R.string.unknown_error;
        }
        return integer;
    }
}
