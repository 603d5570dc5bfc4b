/*
 * Holds the per-channel intelligent status list read from the "status" key and looks entries up by
 * name. filterByAbilityResult narrows the list to names found in a SmartAbilityResult. isEnable
 * and setEnableByName read or change the enable flag of entries whose name matches under
 * TextUtils.equals.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 智能状态实体类
 */
public class SmartStatusResult {
    @SerializedName("status")
    private List<ChannelIntelligent> mStatus;

    /**
     * 根据智能能力结果过滤智能任务结果
     *
     * @param abilityResult 智能能力结果
     */
    public void filterByAbilityResult(SmartAbilityResult abilityResult) {
        // An empty status list, a null ability result or an empty ability list leaves the status
        // list untouched rather than clearing it.
        if (isEmpty() || abilityResult == null || abilityResult.isEmpty()) {
            return;
        }
        // For example, status names [a, b, c] with abilities [a, c] keep a and c in their original
        // order, and null entries are dropped.
        Set<String> set = new HashSet<>(abilityResult.getAbilities());
        List<ChannelIntelligent> filtered = new ArrayList<>();
        for (ChannelIntelligent intelligent : mStatus) {
            if (intelligent != null && set.contains(intelligent.getName())) {
                filtered.add(intelligent);
            }
        }
        // The field now points to a fresh list, so the list handed in through setStatus is left as
        // it was.
        mStatus = filtered;
    }

    public List<ChannelIntelligent> getStatus() {
        return mStatus;
    }

    /**
     * @return 智能状态集合是否为空
     */
    public boolean isEmpty() {
        return ArrayUtil.isCollectionEmpty(mStatus);
    }

    /**
     * @param name 智能业务名称
     * @return 指定智能业务是否开启
     */
    public boolean isEnable(String name) {
        if (isEmpty() || TextUtils.isEmpty(name)) {
            return false;
        }
        // Returns the flag of the first entry with a matching name; any later duplicate with the
        // same name is not consulted.
        for (ChannelIntelligent intelligent : mStatus) {
            if (intelligent != null && TextUtils.equals(name, intelligent.getName())) {
                return intelligent.isEnable();
            }
        }
        return false;
    }

    /**
     * 设置指定智能业务是否开启
     *
     * @param name   智能业务名称
     * @param enable 是否开启
     */
    public void setEnableByName(String name, boolean enable) {
        if (isEmpty()) {
            return;
        }
        // Unlike isEnable, this updates every entry with the name. A null name matches entries
        // whose name is also null, because TextUtils.equals treats two nulls as equal.
        for (ChannelIntelligent intelligent : mStatus) {
            if (intelligent != null && TextUtils.equals(name, intelligent.getName())) {
                intelligent.setEnable(enable);
            }
        }
    }

    public void setStatus(List<ChannelIntelligent> status) {
        mStatus = status;
    }
}
