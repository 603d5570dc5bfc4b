/*
 * Wraps the list of ability names read from the "ability" key and reports whether that list is
 * empty. SmartStatusResult.filterByAbilityResult uses it as the set of names to keep.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.List;

/**
 * 智能能力实体类
 */
public class SmartAbilityResult {
    @SerializedName("ability")
    List<String> mAbilities;

    public List<String> getAbilities() {
        return mAbilities;
    }

    /**
     * @return 智能能力集合是否为空
     */
    public boolean isEmpty() {
        return ArrayUtil.isCollectionEmpty(mAbilities);
    }

    public void setAbilities(List<String> abilities) {
        mAbilities = abilities;
    }
}
