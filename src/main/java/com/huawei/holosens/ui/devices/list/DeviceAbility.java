/*
 * Gson model of device abilities: a list under "abilities", each item holding another map under
 * the same key, with untyped values.
 */
package com.huawei.holosens.ui.devices.list;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class DeviceAbility {

    @SerializedName("abilities")
    private List<AbilitiesBean> abilities;

    public List<AbilitiesBean> getAbilities() {
        return abilities;
    }

    public static class AbilitiesBean {
        @SerializedName("abilities")
        private Map<String, Map<String, Object>> abilities;

        public Map<String, Map<String, Object>> getAbilities() {
            return abilities;
        }
    }
}
