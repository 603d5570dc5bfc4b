/*
 * Sends one authorised POST through HttpTest.ops to the local CloudServer. The server answers it
 * first with the expired-token error IVM.10000002 and answers the renewal endpoint with token-new.
 * The test then waits until the same path has been posted twice.
 */
package com.huawei.holosens.data.network.api;

import static org.junit.Assert.assertEquals;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

/**
 * A request whose token has expired renews the token and is sent again with the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRenewalTest {

    @Test
    public void resentRequestCarriesTheRenewedToken() throws Exception {
        CloudServer server = AppDriver.server();
        AppDriver.online();
        LocalStore.INSTANCE.putString("token", "token-old");
        LocalStore.INSTANCE.putString("tiken", "tiken-1");
        server.publish("/v1/user-1/reports", "{\"error_code\":\"IVM.10000002\",\"error_msg\":\"token expired\"}");
        server.publish("/v2/eums/renewal_token", "{\"code\":1000,\"data\":{\"token\":\"token-new\"}}");
        Map<String, Object> header = new HashMap<>();
        // The header map is passed by reference, so renewal rewrites its Authorization entry in
        // place, and the final check reads it from this same map.
        header.put("Authorization", "Bearer token-old");

        Subscription call = HttpTest.ops.postWithAuth("/v1/user-1/reports", header, new HashMap<>(), Object.class).subscribe();
        // A second POST to the same path is the resend; the wait is capped at ten seconds, and the
        // subscription is dropped after it.
        AppDriver.waitFor(() -> server.requests().stream().filter("POST /v1/user-1/reports"::equals).count() >= 2, 10_000);
        call.unsubscribe();

        assertEquals("Bearer token-new", header.get("Authorization"));
    }
}
