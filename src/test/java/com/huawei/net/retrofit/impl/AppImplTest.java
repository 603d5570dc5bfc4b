/*
 * Runs AppImpl against a local MockWebServer started once for the whole class: each test queues
 * one canned reply, calls one AppImpl request, waits for its Observable through await, then reads
 * back the recorded request and checks how the reply was mapped into ResponseData. Because the
 * queue is shared, each test must enqueue its reply before the call and take its request
 * afterwards, or a later test would read the wrong one.
 */
package com.huawei.net.retrofit.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.holosens.start.AppDriver;
import com.huawei.holobase.bean.LoginBean;
import com.huawei.holobase.bean.bean;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.Observable;

/** The other version's requests: what AppImpl sends and how it maps the replies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppImplTest {
    /**
     * Static so that one server outlives all tests; the class-level setup and teardown own its
     * lifetime.
     */
    private static MockWebServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // Hands the server's base URL to AppDriver before any test runs, so the requests AppImpl
        // sends reach this server.
        AppDriver.otherVersionAt(server.url("").toString());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Subscribes and keeps idling the main looper, where replies are delivered, until a value
     * arrives or 10 seconds pass; on timeout it returns null, which callers cannot tell apart from
     * no emission.
     */
    private static <T> T await(Observable<T> observable) {
        AtomicReference<T> result = new AtomicReference<>();
        observable.subscribe(result::set);
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void loginPostsTheParamsAndParsesTheToken() throws Exception {
        // The refresh token sits under the "tiken" keys, and the bean's getters read those same
        // names.
        server.enqueue(new MockResponse().setBody(
                "{\"code\":1000,\"msg\":\"ok\",\"data\":{\"token\":\"tk\",\"token_expires_in\":7200,"
                        + "\"tiken\":\"rf\",\"tiken_expires_in\":86400}}"));
        BaseRequestParam param = new BaseRequestParam();
        param.put("username", "alice");
        ResponseData<LoginBean> reply = await(AppImpl.getInstance(RuntimeEnvironment.getApplication()).login(param));

        // Blocks until the server has recorded the request, so the path and body checks see what
        // login actually sent.
        RecordedRequest request = server.takeRequest();
        assertEquals("/v1/ums/login", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("\"username\":\"alice\""));
        assertEquals(1000, reply.getCode());
        assertEquals("tk", reply.getData().getToken());
        assertEquals(86400, reply.getData().getTiken_expires_in());
    }

    @Test
    public void refusedRequestKeepsTheServersErrorCode() throws Exception {
        // A 400 reply with only an error code still maps to a ResponseData rather than no value,
        // keeping the server's code.
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"error_code\":\"IVM.20100023\"}"));
        BaseRequestParam param = new BaseRequestParam();
        // Headers go in through putAllHeader and reach the HTTP request, as the Authorization
        // check below confirms.
        param.putAllHeader(Collections.singletonMap("Authorization", "Bearer tk"));
        ResponseData<bean> reply = await(AppImpl.getInstance(RuntimeEnvironment.getApplication())
                .addFaceGroup("u1", param));

        RecordedRequest request = server.takeRequest();
        assertEquals("/v1/udms/u1/face-groups", request.getPath());
        assertEquals("Bearer tk", request.getHeader("Authorization"));
        assertNotNull(reply);
        assertEquals("IVM.20100023", reply.getError_code());
    }
}
