/*
 * Converts the per-device ability beans returned by the cloud into CloudAbility objects, each
 * holding its source bean and three algorithm flags. fromAbilityBeans builds one object per bean
 * and passes the bean's ability map to applyAbilities. applyAbilities sets each flag by calling
 * isSupported with a fixed key.
 */
package com.huawei.holosens.ui.devices.smarttask.data.ability;

import androidx.annotation.NonNull;

import com.huawei.holosens.ui.devices.list.DeviceAbility;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 云端返回的AI规则相关能力
 */
public class CloudAbility {
    public DeviceAbility.AbilitiesBean abilityBean;
    public boolean electroMobileInvadeElevator; // 非机动车入电梯算法
    public boolean behParkingDetection;// 违章停车算法

    public boolean algorithmManagement; // 算法管理

    public CloudAbility() {
    }

    /**
     * Returns an immutable empty list for null or empty input. Otherwise it returns one entry per
     * bean in the same order. A null bean still yields a default object with no bean and all flags
     * false, so positions line up with the input.
     */
    public static @NonNull List<CloudAbility> fromAbilityBeans(List<DeviceAbility.AbilitiesBean> abilityBeans) {
        if (ArrayUtil.isCollectionEmpty(abilityBeans)) {
            return Collections.emptyList();
        }
        List<CloudAbility> ret = new ArrayList<>();
        for (DeviceAbility.AbilitiesBean abilityBean : abilityBeans) {
            if (abilityBean == null) {
                ret.add(new CloudAbility());
                continue;
            }
            CloudAbility cloudAbility = new CloudAbility(abilityBean);
            cloudAbility.applyAbilities(abilityBean.getAbilities());
            ret.add(cloudAbility);
        }
        return ret;
    }

    /**
     * True only when the key given as channel is present, maps to a non-null map, and that map's
     * "support" entry equals Boolean.TRUE. A string "true" or the number 1 gives false.
     */
    public final boolean isSupported(@NonNull Map<String, Map<String, Object>> abilities, @NonNull String channel) {
        if (!abilities.containsKey(channel)) {
            return false;
        }
        Map<String, Object> ability = abilities.get(channel);
        if (ability == null) {
            return false;
        }
        return ability.containsKey("support") && Boolean.TRUE.equals(ability.get("support"));
    }

    /**
     * A null or empty map leaves the flags untouched. Otherwise all three are overwritten: if only
     * beh_parking_detection has support true, that flag becomes true and the other two become
     * false.
     */
    public final void applyAbilities(Map<String, Map<String, Object>> abilities) {
        if (abilities == null || abilities.isEmpty()) {
            return;
        }
        this.electroMobileInvadeElevator = isSupported(abilities, "electro_mobile_invade_elevator");
        this.behParkingDetection = isSupported(abilities, "beh_parking_detection");
        this.algorithmManagement = isSupported(abilities, "algorithm_management");
    }

    public boolean isBehParkingDetection() {
        return behParkingDetection;
    }

    public boolean isElectroMobileInvadeElevator() {
        return electroMobileInvadeElevator;
    }

    public boolean isAlgorithmManagement() {
        return algorithmManagement;
    }

    public CloudAbility(DeviceAbility.AbilitiesBean abilityBean) {
        this.abilityBean = abilityBean;
    }
}
