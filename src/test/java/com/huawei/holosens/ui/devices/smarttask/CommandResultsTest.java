/*
 * Parses command replies with Gson and checks the two judgements CommandResults makes from them.
 * The reply helper builds one device, one channel and one algorithm, and only the result code
 * varies.
 */
package com.huawei.holosens.ui.devices.smarttask;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.CommandResults;

import org.junit.Test;

/** How the reply to a third-party algorithm command is judged: success, an error code, or no result. */
public class CommandResultsTest {
    private static CommandResults parse(String json) {
        return new Gson().fromJson(json, CommandResults.class);
    }

    private static String reply(String code) {
        return "{\"results\":[{\"device_id\":\"d1\",\"channel_id\":\"0\",\"algorithm_list\":"
                + "[{\"algorithm_name\":\"a\",\"result\":{\"code\":\"" + code + "\",\"msg\":\"m\"}}]}]}";
    }

    @Test
    public void judgesTheFirstAlgorithmResult() {
        CommandResults ok = parse(reply("IVM.0"));
        // "IVM.0" counts as success.
        assertTrue(ok.isSuccess());
        // A code string is present even on success, so hasErrorCodeStr is true here too.
        assertTrue(ok.hasErrorCodeStr());

        CommandResults failed = parse(reply("IVM.30001"));
        // A code other than "IVM.0", such as "IVM.30001", fails but still carries a code string.
        assertFalse(failed.isSuccess());
        assertTrue(failed.hasErrorCodeStr());

        // An empty algorithm list gives neither success nor a code string.
        CommandResults empty = parse("{\"results\":[{\"device_id\":\"d1\",\"algorithm_list\":[]}]}");
        assertFalse(empty.isSuccess());
        assertFalse(empty.hasErrorCodeStr());
        // With no results at all, parsing must not throw and the reply is not a success.
        assertFalse(parse("{}").isSuccess());
    }
}
