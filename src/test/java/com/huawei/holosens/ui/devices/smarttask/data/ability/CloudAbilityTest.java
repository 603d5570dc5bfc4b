/*
 * Checks how the cloud's per-channel ability reply, parsed by Gson into DeviceAbility, becomes a
 * list of CloudAbility entries: which support values count as supported, and how missing or empty
 * replies map to that list.
 */
package com.huawei.holosens.ui.devices.smarttask.data.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.huawei.holosens.ui.devices.list.DeviceAbility;

import org.junit.Test;

import java.util.List;

/** The cloud's AI abilities of a channel, which decide the parking and elevator rows. */
public class CloudAbilityTest {
    private static List<CloudAbility> parse(String json) {
        DeviceAbility ability = new Gson().fromJson(json, DeviceAbility.class);
        // The inner list of ability beans feeds fromAbilityBeans, and each entry gives one
        // CloudAbility, as the counts below show.
        return CloudAbility.fromAbilityBeans(ability.getAbilities());
    }

    @Test
    public void onlyTrueSupportCounts() {
        List<CloudAbility> abilities = parse("{\"abilities\":[{\"abilities\":{"
            + "\"beh_parking_detection\":{\"support\":true},"
            + "\"electro_mobile_invade_elevator\":{\"support\":\"true\"},"
            + "\"algorithm_management\":{}}}]}");
        assertEquals(1, abilities.size());
        assertTrue(abilities.get(0).isBehParkingDetection());
        // The same flag sent as the string "true" is not taken as support; only the JSON boolean
        // true counts.
        assertFalse(abilities.get(0).isElectroMobileInvadeElevator());
    }

    @Test
    public void emptyAnswersGiveNoAbility() {
        // A reply with no abilities array gives an empty list rather than an error.
        assertTrue(parse("{}").isEmpty());
        List<CloudAbility> abilities = parse("{\"abilities\":[null,{\"abilities\":{}}]}");
        // A null entry and an entry with no abilities each still give one CloudAbility, and both
        // have parking off.
        assertEquals(2, abilities.size());
        assertFalse(abilities.get(0).isBehParkingDetection());
        assertFalse(abilities.get(1).isBehParkingDetection());
    }
}
