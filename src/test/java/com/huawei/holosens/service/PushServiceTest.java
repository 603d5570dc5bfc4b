/*
 * Creates PushService through Robolectric, registers a subscriber on the default EventBus and
 * hands the service push JSON directly through OnBizPushPush. An unmasked alarm push is expected
 * to post two MsgEvents, tagged 12 and then 21, with the first carrying the unread total. It
 * should also vibrate for 1000 ms and store the vibration time. When the alarm's category is
 * masked, the events still arrive but nothing vibrates. Setup zeroes the stored vibration time,
 * and teardown unregisters the subscriber, destroys the service and clears the saved alarm data.
 */
package com.huawei.holosens.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.main.fragment.message.AlarmDataHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * A push that the push client hands to the service (OnBizPushPush) updates the unread count on the
 * message screens and alerts the user, unless the user masked pushes of the alarm's category.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    /**
     * Collects every MsgEvent posted while it is registered; its class and method are public so
     * EventBus can call the subscriber.
     */
    private final Events events = new Events();
    private ServiceController<PushService> controller;
    private PushService service;

    public static class Events {
        final List<MsgEvent> posted = new ArrayList<>();

        @Subscribe
        public void onEvent(MsgEvent event) {
            posted.add(event);
        }
    }

    @Before
    public void start() {
        // The stored time starts at 0, so the masked test can check that it stays 0 and the
        // unmasked test that it grows.
        LocalStore.INSTANCE.putLong("push_shock_last_time", 0L);
        controller = Robolectric.buildService(PushService.class, new Intent()).create();
        service = controller.get();
        EventBus.getDefault().register(events);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(events);
        controller.destroy();
        // Clears the mask switches saved through AlarmDataHelper so a masked category does not
        // carry over into the next test.
        AlarmDataHelper.clear(service);
    }

    private long vibratedMillis() {
        // Reads how long the shadow vibrator was asked to vibrate, which is 0 if it never was.
        return shadowOf((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    private String push() {
        // A motion detection alarm with an unread total of 7, the value the first event's
        // attachment must carry under "unreadTotal".
        return "{\"alarm_id\":\"a1\",\"alarm_type\":\"motion_detection\",\"unread_total\":7}";
    }

    @Test
    public void pushPostsUnreadCountAndAlerts() {
        service.OnBizPushPush(push());

        // Each push posts two events: tag 12 first, carrying the unread total, then tag 21.
        assertEquals(2, events.posted.size());
        assertEquals(12, events.posted.get(0).getMsgTag());
        assertEquals(21, events.posted.get(1).getMsgTag());
        assertEquals(7, JSON.parseObject(events.posted.get(0).getAttachment()).getIntValue("unreadTotal"));
        // The push vibrates for 1000 ms and records when it did, so the stored time moves past the
        // 0 set in setup.
        assertEquals(1000L, vibratedMillis());
        assertTrue(LocalStore.INSTANCE.getLong("push_shock_last_time", 0L) > 0L);
    }

    @Test
    public void maskedCategoryStaysSilent() {
        // The test expects "intelligen_alarm" to cover motion detection and "stranger_alarm" to
        // cover stranger alarms.
        AlarmDataHelper.saveMaskSwitch(service, "intelligen_alarm", true);
        AlarmDataHelper.saveMaskSwitch(service, "stranger_alarm", true);

        service.OnBizPushPush(push());
        service.OnBizPushPush(push().replace("motion_detection", "stranger"));

        // Both pushes still post two events each, 4 in all; masking only stops the alert, so
        // nothing vibrates and the stored time stays 0.
        assertEquals(4, events.posted.size());
        assertEquals(0L, vibratedMillis());
        assertEquals(0L, LocalStore.INSTANCE.getLong("push_shock_last_time", 0L));
    }
}
