package com.dratelor.jvplay;

import static org.junit.Assert.assertEquals;

import com.huawei.holosens.App;
import com.huawei.holosens.play.OnSdkPlayEventListener;
import com.huawei.holosens.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The player reports a connection's events to the listener the app registered for that player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerEventsTest {

    @Test
    public void connectedPlayerReportsToItsListener() {
        List<String> events = new ArrayList<>();
        OnSdkPlayEventListener listener = (type, playerId, state, data) -> events.add(type + "/" + playerId + "/" + state);
        App.getInstance().addOnSdkPlayEventListener("PlayerEventsTest", listener);

        int playerId = PlayUtil.connect("gb-81", 0, 0, "PlayerEventsTest");
        AppDriver.idle();

        // Connected, then the first frame.
        assertEquals(Arrays.asList("0/" + playerId + "/1", "0/" + playerId + "/7"), events);
    }
}
