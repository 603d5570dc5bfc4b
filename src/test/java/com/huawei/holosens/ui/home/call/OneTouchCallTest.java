package com.huawei.holosens.ui.home.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * A camera's one-touch call as a push brings it: the call screen rings with the device's name,
 * answering opens the device's live picture and, once it plays, a talk session with the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OneTouchCallTest.SizedSurfaceView.class)
public class OneTouchCallTest {

    @After
    public void endSurfaceThreads() {
        AppDriver.endSurfaceThreads();
    }

    /** A surface whose frame is the view's size, as a device's is once laid out. */
    @Implements(SurfaceView.class)
    public static class SizedSurfaceView extends ShadowSurfaceView {
        @RealObject
        private SurfaceView view;
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, view.getWidth(), view.getHeight());
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    @Test
    public void answeredCallShowsTheCameraAndOpensTalk() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PushMessageBean push = new PushMessageBean();
        push.setAlarmId("DEV3_1");
        push.setDeviceName("Gate bell");
        push.setAlarmType("ONE_TOUCH_CALL");

        long before = connects(server);

        CallActivity.startFromPush(app, push, false);
        Intent ring = shadowOf(app).getNextStartedActivity();
        CallActivity call = AppDriver.launch(CallActivity.class, ring);
        assertTrue(AppDriver.texts(call).toString(), AppDriver.texts(call).contains("Gate bell"));

        AppDriver.tap(call, R.id.call_open);
        CallLiveActivity live = (CallLiveActivity) AppDriver.follow(call);
        assertTrue(call.isFinishing());
        AppDriver.waitFor(() -> live.playing, 10_000);
        // The talk session starts half a second after the picture does.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        AppDriver.waitFor(() -> live.audioHandle > 0, 10_000);

        assertEquals("DEV3", live.deviceId);
        assertEquals(1, live.channelId);
        assertTrue(live.playing);
        assertTrue(live.playHandle > 0);
        assertTrue(live.audioHandle > 0);
        // One request for the picture, one for the talk session.
        assertEquals(before + 2, connects(server));
    }

    private static long connects(CloudServer server) {
        return server.requests().stream().filter("POST /v1/udms/do_connect_device_jvmp"::equals).count();
    }
}
