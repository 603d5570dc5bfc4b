/*
 * Robolectric tests drive a pushed one-touch call from the push to the call's end, checking
 * screens, lock state and the requests the test server records from `AppDriver.server()`. A call
 * comes in one of two ways: as a `PushMessageBean` handed to `CallActivity.startFromPush`, or as a
 * JSON push given to the main screen, which shows either a floating banner or the ring screen.
 * Tapping answer starts `CallLiveActivity`, which plays the picture and then opens talk. Several
 * tests build the screens with `ActivityController` and pause, resume, stop and destroy them in
 * the order the system would, so that order has to be kept. `SizedSurfaceView` gives every
 * `SurfaceView` a frame of its laid-out size.
 */
package com.huawei.holosens.ui.home.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.common.FloatWindowHelper;
import com.huawei.holosens.ui.home.live.LiveViewTest;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.utils.CallUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSurfaceView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A camera's one-touch call as a push brings it: the call screen rings with the device's name,
 * answering opens the device's live picture and, once it plays, a talk session with the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OneTouchCallTest.SizedSurfaceView.class)
public class OneTouchCallTest {

    /**
     * Runs after every test, so surface threads left behind by one test's player are ended before
     * the next test starts.
     */
    @After
    public void endSurfaceThreads() {
        AppDriver.endSurfaceThreads();
    }

    /** A surface whose frame is the view's size, as a device's is once laid out. */
    @Implements(SurfaceView.class)
    public static class SizedSurfaceView extends ShadowSurfaceView {
        /**
         * Robolectric injects the real view this shadow belongs to. Its size is read again on each
         * frame request, so the frame follows later layout.
         */
        @RealObject
        private SurfaceView view;
        /**
         * The frame is worked out on each call from the view's current size. A view laid out at
         * 640 by 360 gives Rect(0, 0, 640, 360), and one not yet laid out gives an empty rect.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, view.getWidth(), view.getHeight());
            }
        };

        /**
         * Every call returns the one holder made with this shadow, so every caller that asks sees
         * the same holder object.
         */
        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /**
     * The stored token, user id and user type of 0 make the app act as user-1. The granted
     * RECORD_AUDIO permission lets the talk session start. The alarm id "DEV3_1" is what later
     * yields device "DEV3" and channel 1 in the assertions.
     */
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

        // The connect count is taken first because the server keeps every request of the run. Only
        // the difference this call makes is compared.
        long before = connects(server);

        // `startFromPush` starts its screen on the application. The intent is taken from the
        // application's shadow and launched by the driver.
        CallActivity.startFromPush(app, push, false);
        Intent ring = shadowOf(app).getNextStartedActivity();
        CallActivity call = AppDriver.launch(CallActivity.class, ring);
        assertTrue(AppDriver.texts(call).toString(), AppDriver.texts(call).contains("Gate bell"));

        // Answering starts the live screen and finishes the ring screen; `follow` returns the
        // screen that was started.
        AppDriver.tap(call, R.id.call_open);
        CallLiveActivity live = (CallLiveActivity) AppDriver.follow(call);
        assertTrue(call.isFinishing());
        AppDriver.waitFor(() -> live.playing, 10_000);
        // The talk session starts half a second after the picture does.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // A positive audio handle means the talk session was opened after the one-second idle
        // covered its delay.
        AppDriver.waitFor(() -> live.audioHandle > 0, 10_000);

        assertEquals("DEV3", live.deviceId);
        assertEquals(1, live.channelId);
        assertTrue(live.playing);
        assertTrue(live.playHandle > 0);
        assertTrue(live.audioHandle > 0);
        // One request for the picture, one for the talk session.
        assertEquals(before + 2, connects(server));
    }

    /**
     * Overlays are allowed here, so the pushed call shows as a floating banner held by
     * `FloatWindowHelper` rather than as a started screen.
     */
    @Test
    public void bannerCallIsEndedByItsHangUp() throws Exception {
        CloudServer server = LiveViewTest.homeWithCameras("DEVF", "DEVG");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        // The push client hands the call to the main screen, which shows its banner.
        main.OnBizPushPush("{\"alarm_id\":\"DEV3_1\",\"alarm_type\":\"one_touch_call\",\"device_name\":\"Gate bell\"}");
        AppDriver.idle();
        // Every floating view is scanned, and the last one that contains the answer button is kept
        // as the banner.
        View banner = null;
        for (View view : FloatWindowHelper.INSTANCE.viewParams.keySet()) {
            banner = view.findViewById(R.id.notification_call_open) != null ? view : banner;
        }
        assertTrue(AppDriver.texts(banner).contains("Gate bell"));
        AppDriver.tap(banner.findViewById(R.id.notification_call_open));
        // The banner's answer button starts the ring screen from the main screen, and that screen
        // is answered in turn.
        CallActivity ring = (CallActivity) AppDriver.follow(main);
        AppDriver.tap(ring, R.id.call_open);
        CallLiveActivity call = (CallLiveActivity) AppDriver.follow(ring);
        AppDriver.waitFor(() -> call.playing, 10_000);

        // The picture's hang-up shows beside its talk control, which turns the call to talk only.
        View hangUp = call.findViewById(R.id.call_close);
        // Before talk is chosen, the hang-up button must be both visible and laid out with a
        // non-zero size.
        assertTrue(hangUp.isShown() && hangUp.getWidth() > 0 && hangUp.getHeight() > 0);
        AppDriver.tap(call, R.id.call_live_talk);
        assertFalse(hangUp.isShown());
        AppDriver.tap(call, R.id.call_talk_close);
        // Hanging up from talk sends a POST to the one-touch-call endpoint. Its body carries the
        // alarm id as `msg_id` and the state `CONNECTED`.
        AppDriver.waitFor(() -> server.requests().contains("POST /v1/user-1/alarms/one-touch-call"), 10_000);
        assertTrue(call.isFinishing());
        String end = server.lastBody("POST /v1/user-1/alarms/one-touch-call");
        assertTrue(end, end.contains("\"msg_id\":\"DEV3_1\"") && end.contains("\"conversation_state\":\"CONNECTED\""));
        // The main screen is finished so it does not stay open into the next test.
        main.finish();
    }

    /**
     * The alarm time is the current instant, written with a `Z` offset such as "+0800".
     */
    @Test
    public void freshCallPushRingsUntilItsTimeIsUp() throws Exception {
        LiveViewTest.homeWithCameras("DEVF", "DEVG");
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        // The push's alarm time is now, its offset written +0800 as the banner's check reads it.
        SimpleDateFormat pushTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        pushTime.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        main.OnBizPushPush("{\"alarm_id\":\"DEV3_2\",\"alarm_type\":\"one_touch_call\",\"device_name\":\"Gate bell\","
                + "\"alarm_time\":\"" + pushTime.format(new Date()) + "\"}");
        AppDriver.idle();
        View banner = null;
        for (View view : FloatWindowHelper.INSTANCE.viewParams.keySet()) {
            banner = view.findViewById(R.id.notification_call_open) != null ? view : banner;
        }
        AppDriver.tap(banner.findViewById(R.id.notification_call_open));
        CallActivity ring = (CallActivity) AppDriver.follow(main);

        // The ring screen stays through the call's minute from the alarm time, then closes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Thirty seconds after the alarm time, the ring screen is still up and can be answered.
        assertFalse(ring.isFinishing());
        assertTrue(AppDriver.texts(ring).contains("Gate bell"));
        View answer = ring.findViewById(R.id.call_open);
        assertTrue(answer.isShown() && answer.getWidth() > 0);
        // This brings the idle time to 61 seconds past the alarm time, beyond the call's minute,
        // so the ring screen must have finished itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(ring.isFinishing());
        main.finish();
    }

    /**
     * With overlays refused, each push makes the main screen start the ring screen directly;
     * `ringFor` asserts that an intent was started. `ringFor` always sends alarm id "DEV3_1", so
     * all three calls share one id and differ only by device name.
     */
    @Test
    public void callsInFrontWithoutOverlayRingOneAfterAnother() throws Exception {
        LiveViewTest.homeWithCameras("DEVF", "DEVG");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(false);
        CallUtils.keyguardFlag = false;
        AppDriver.online();
        // The main screen is built through a controller so the test can pause and resume it around
        // each call screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.idle();

        // The first call is rejected, the second answered and hung up; the third still rings.
        ActivityController<CallActivity> ring = ringFor(main, "Gate bell");
        // Rejecting the call must finish its screen. `close` then brings the main screen back to
        // the front.
        AppDriver.tap(ring.get(), R.id.call_close);
        close(ring, main);
        ring = ringFor(main, "Back door");
        AppDriver.tap(ring.get(), R.id.call_open);
        // The live screen is built from the intent the ring screen started. The ring screen is
        // paused before the live screen is set up and stopped after, as the system orders a switch
        // between two screens.
        ActivityController<CallLiveActivity> live = Robolectric.buildActivity(CallLiveActivity.class,
                shadowOf(ring.get()).getNextStartedActivity());
        ring.pause();
        live.setup();
        ring.stop().destroy();
        AppDriver.tap(live.get(), R.id.call_close);
        close(live, main);
        // The third call still rings after one rejection and one answered-and-ended call.
        ring = ringFor(main, "Side gate");
        AppDriver.tap(ring.get(), R.id.call_close);
        close(ring, main);
        main.pause().stop().destroy();
    }

    /**
     * The lock's shadow reports it disabled while the answered call is up, and enabled again once
     * the call is hung up and closed.
     */
    @Test
    public void hungUpCallLocksThePhoneAgain() throws Exception {
        LiveViewTest.homeWithCameras("DEVF", "DEVG");
        ShadowSettings.setCanDrawOverlays(false);
        CallUtils.keyguardFlag = false;
        AppDriver.online();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.idle();
        KeyguardManager.KeyguardLock lock = ((KeyguardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");

        // The answered call shows without unlocking; once it is hung up the lock is back.
        ActivityController<CallActivity> ring = ringFor(main, "Gate bell");
        AppDriver.tap(ring.get(), R.id.call_open);
        ActivityController<CallLiveActivity> live = Robolectric.buildActivity(CallLiveActivity.class,
                shadowOf(ring.get()).getNextStartedActivity());
        ring.pause();
        live.setup();
        ring.stop().destroy();
        assertFalse(shadowOf(lock).isEnabled());
        AppDriver.tap(live.get(), R.id.call_close);
        close(live, main);
        assertTrue(shadowOf(lock).isEnabled());
        main.pause().stop().destroy();
    }

    /**
     * This formatter sets no time zone, so the offset is the JVM's default. The instant is still
     * 60,000 ms, one minute, before now.
     */
    @Test
    public void lateCallPushLeavesTheNextCallRinging() throws Exception {
        LiveViewTest.homeWithCameras("DEVF", "DEVG");
        ShadowSettings.setCanDrawOverlays(false);
        CallUtils.keyguardFlag = false;
        AppDriver.online();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.idle();

        // A call pushed a minute after its time shows nothing; the next call still rings.
        SimpleDateFormat pushTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        main.get().OnBizPushPush("{\"alarm_id\":\"DEV3_1\",\"alarm_type\":\"one_touch_call\",\"device_name\":\"Gate bell\","
                + "\"alarm_time\":\"" + pushTime.format(new Date(System.currentTimeMillis() - 60_000)) + "\"}");
        AppDriver.idle();
        // No started screen means the late push was dropped. The next push, which uses the same
        // alarm id, still rings.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        ActivityController<CallActivity> ring = ringFor(main, "Back door");
        AppDriver.tap(ring.get(), R.id.call_close);
        close(ring, main);
        main.pause().stop().destroy();
    }

    /**
     * A control token of "lock-1" is published on both PTZ token paths. The command path checked
     * below is built from device DEV3, channel 1 and that token.
     */
    @Test
    public void ptzPressTakenOverByTheScreenStopsTheCamera() throws Exception {
        CallLiveActivity live = answeredCall();
        CloudServer server = AppDriver.server();
        server.publish("/v1/udms/ptz/get_control_token", "{\"control_token\":\"lock-1\"}");
        server.publish("/v2/eudms/ptz/get_control_token", "{\"control_token\":\"lock-1\"}");
        AppDriver.tap(live, R.id.call_live_ptz);
        View left = live.findViewById(R.id.ic_call_ptz_left);
        AppDriver.waitFor(left::isShown, 10_000);

        // A held key whose touch the screen takes over gets a cancel in place of the release.
        long now = SystemClock.uptimeMillis();
        // `MotionEvent.obtain` takes the down time, event time, action, x, y and meta state. The
        // key goes down at (1, 1), and a cancel arrives 300 ms later instead of an up.
        left.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        left.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        String command = "POST /v1/udms/send_cmd/DEV3/1/lock-1";
        AppDriver.waitFor(() -> server.bodies(command).stream().anyMatch(b -> b.contains("ptz_move_stop")), 10_000);
        assertTrue(server.bodies(command).toString(), server.bodies(command).stream().anyMatch(b -> b.contains("ptz_move_stop")));
    }

    /**
     * The broadcast is sent before the live screen registers its receiver. It carries no extras,
     * yet the screen must stay open.
     */
    @Test
    public void callWithoutLocationStaysOpenOnTheLastNetworkState() throws Exception {
        // The system hands its last connectivity broadcast to each receiver as it registers.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        CallLiveActivity live = answeredCall();
        assertFalse(live.isFinishing());
    }

    @Test
    public void callTimeGoesOnAtOneASecondWhenThePictureComesAgain() throws Exception {
        CallLiveActivity live = answeredCall();
        // The player reports the first picture again, as after the stream picks up.
        live.onPlayEvent(0, live.playHandle, 7, "{}");
        // A real-time clock starts here. Five counted seconds must take at least three real
        // seconds, so a counter ticking faster than once a second fails.
        long start = System.nanoTime();
        int from = live.elapsedSeconds;
        AppDriver.waitFor(() -> live.elapsedSeconds >= from + 5, 10_000);
        assertTrue(live.elapsedSeconds >= from + 5);
        assertTrue(Duration.ofNanos(System.nanoTime() - start).toMillis() >= 3_000);
    }

    /**
     * The baseline is taken once the picture plays. The talk session's later connect is refused
     * with the given error code, and the loading view must be hidden afterwards.
     */
    @Test
    public void refusedTalkLeavesNoLoading() throws Exception {
        CloudServer server = AppDriver.server();
        CallLiveActivity live = answeredCall();
        long before = connects(server);
        // The picture plays; the talk session's stream info, asked half a second later, is refused.
        server.refuse("/v1/udms/do_connect_device_jvmp", "IVM.20000036");
        AppDriver.waitFor(() -> connects(server) > before && !live.isLoadingShowing(), 10_000);
        assertTrue(connects(server) > before);
        assertFalse(live.isLoadingShowing());
    }

    /**
     * Waiting for the audio handle means the talk connect is already counted before the baseline.
     * After the turn to landscape, the same activity instance must remain and no new connect may
     * be sent.
     */
    @Test
    public void fullScreenCallTurnsInPlaceWithoutConnectingAgain() throws Exception {
        CloudServer server = AppDriver.server();
        ActivityController<CallLiveActivity> call = answered();
        CallLiveActivity live = call.get();
        AppDriver.waitFor(() -> live.audioHandle > 0, 10_000);
        long before = connects(server);
        AppDriver.tap(live, R.id.call_live_fullscreen);
        RuntimeEnvironment.setQualifiers("+land");
        call.configurationChange();
        AppDriver.idle();
        assertSame(live, call.get());
        assertEquals(before, connects(server));
    }

    /** Answers a pushed call from DEV3's channel 1 and waits for its picture. */
    private static CallLiveActivity answeredCall() throws Exception {
        return answered().get();
    }

    /**
     * This repeats the first test's setup up to the playing picture. The live screen is built and
     * set up through a controller, which is returned so callers can drive configuration changes.
     * The ring screen's lifecycle is left where it is.
     */
    private static ActivityController<CallLiveActivity> answered() throws Exception {
        AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", "user-1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PushMessageBean push = new PushMessageBean();
        push.setAlarmId("DEV3_1");
        push.setDeviceName("Gate bell");
        push.setAlarmType("ONE_TOUCH_CALL");
        CallActivity.startFromPush(app, push, false);
        CallActivity call = AppDriver.launch(CallActivity.class, shadowOf(app).getNextStartedActivity());
        AppDriver.tap(call, R.id.call_open);
        ActivityController<CallLiveActivity> live = Robolectric.buildActivity(CallLiveActivity.class,
                shadowOf(call).getNextStartedActivity()).setup();
        AppDriver.waitFor(() -> live.get().playing, 10_000);
        return live;
    }

    /**
     * Pushes a call timed now, its offset written as the server writes it (+08:00), to the main
     * screen in front, and opens the screen it starts, which rings naming the call's device.
     */
    private static ActivityController<CallActivity> ringFor(ActivityController<MainActivity> main, String device) {
        // The "XXX" pattern writes the offset as "+08:00" in the fixed GMT+08:00 zone.
        SimpleDateFormat pushTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        pushTime.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        main.get().OnBizPushPush("{\"alarm_id\":\"DEV3_1\",\"alarm_type\":\"one_touch_call\",\"device_name\":\""
                + device + "\",\"alarm_time\":\"" + pushTime.format(new Date()) + "\"}");
        AppDriver.idle();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull(device, next);
        // The main screen is paused before the ring screen is built, as the system pauses the
        // screen underneath.
        main.pause();
        ActivityController<CallActivity> ring = Robolectric.buildActivity(CallActivity.class, next).setup();
        AppDriver.idle();
        assertTrue(AppDriver.texts(ring.get()).toString(), AppDriver.texts(ring.get()).contains(device));
        return ring;
    }

    /** The closed screen goes and the main screen under it is in front again, as the system does. */
    private static void close(ActivityController<?> screen, ActivityController<MainActivity> main) {
        // A screen that has finished is paused, the main screen is resumed, and only then is the
        // finished screen stopped and destroyed.
        assertTrue(screen.get().isFinishing());
        screen.pause();
        main.resume();
        screen.stop().destroy();
        AppDriver.idle();
    }

    /**
     * Requests are matched exactly on method and path. The count covers every connect the server
     * has seen, so tests compare a before and after value.
     */
    private static long connects(CloudServer server) {
        return server.requests().stream().filter("POST /v1/udms/do_connect_device_jvmp"::equals).count();
    }
}
