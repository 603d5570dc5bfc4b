/*
 * Wraps the capability list that Gson reads from a device and answers whether a business status is
 * supported. Only the first TaskAbility in abilityList is consulted. Each of its AlgoAbility
 * entries supplies a parsed principal-to-subordinate task map, and the check walks those maps in
 * order.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.ArrayUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SdcCapability implements Serializable {
    private static final long serialVersionUID = -4104564070185556533L;

    /**
     * 业务模板能力细颗粒度到子类算法级
     */
    @SerializedName("abilityList")
    private List<TaskAbility> mAbilityList;

    @Nullable
    public TaskAbility getAbility() {
        // Null when the list is empty or absent; any entries after the first are ignored.
        return ArrayUtil.isCollectionEmpty(mAbilityList) ? null : mAbilityList.get(0);
    }

    @Nullable
    public List<AlgoAbility> getAlgoAbilities() {
        TaskAbility taskAbility = getAbility();
        return taskAbility == null ? null : taskAbility.getAlgoAbilities();
    }

    /**
     * 此设备是否支持指定 {@code businessStatus} 的业务流程
     */
    public boolean isBusinessStatusSupported(String businessStatus) {
        List<AlgoAbility> algoAbilities = this.getAlgoAbilities();
        if (ArrayUtil.isCollectionEmpty(algoAbilities)) {
            return false;
        }

        // A match at either level returns true at once. With the map a -> [b] and businessStatus
        // b, key a fails, then b matches in the subordinate list.
        for (AlgoAbility ability : algoAbilities) {
            Map<String, List<String>> parsedSupportTaskList = ability.getParsedSupportTaskList();
            for (Map.Entry<String, List<String>> entry : parsedSupportTaskList.entrySet()) {
                // 先判断类型级的 key
                if (TextUtils.equals(entry.getKey(), businessStatus)) {
                    return true;
                }

                // 再判断子类型级的
                List<String> subordinateTaskList = entry.getValue();
                // Null values come from entries that had no subordinateTaskList.
                if (ArrayUtil.isCollectionEmpty(subordinateTaskList)) {
                    continue;
                }
                for (String subordinateTask : subordinateTaskList) {
                    if (TextUtils.equals(subordinateTask, businessStatus)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
