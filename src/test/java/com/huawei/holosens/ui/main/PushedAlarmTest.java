package com.huawei.holosens.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
import com.huawei.holosens.utils.CallUtils;
import com.xiaowei.push.BizPush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Pushes: logging in opens the push session with the push server that the login names, and an
 * alarm pushed to that session notifies the user, whose tap opens the alarm's detail; a call
 * pushed while the app is in the background is notified, naming its device.
 */
@RunWith(RobolectricTestRunner.class)
public class PushedAlarmTest {

    @Test
    public void loginOpensThePushSession() throws Exception {
        CloudServer server = AppDriver.server();
        server.addAccount("13800000391", "secret391");
        BizPush.stop();
        Intent intent = new Intent().putExtra("user_name", "13800000391").putExtra("password_mode", true);
        Activity login = AppDriver.launch(VerifyCodeLoginActivity.class, intent);
        AppDriver.type(login, R.id.et_password, "secret391");
        AppDriver.tap(login, R.id.btn_login);
        AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 15_000);

        assertTrue(AppDriver.follow(login) instanceof MainActivity);
        assertEquals(server.baseUrl().replaceAll("/+$", ""), LocalStore.INSTANCE.getString("push_url"));
        // A session was running: ending it succeeds.
        assertEquals(0, BizPush.stop());
    }

    @Test
    public void aPushedAlarmOpensItsDetail() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-pa1");
        LocalStore.INSTANCE.putString("user_id", "pa1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        server.publish("/v1/uac/alarms/info", "{\"alarm\":{\"alarm_uuid\":\"pa-1\",\"alarm_type\":\"motion_detection\","
                + "\"alarm_time\":\"2026-12-14T08:00:00+08:00\",\"device_name\":\"Cam\",\"device_id\":\"D1\","
                + "\"channel_id\":\"0\",\"channel_name\":\"Porch\"}}");
        MainActivity main = AppDriver.launch(MainActivity.class, null);

        // As the push client hands an alarm to the session's callback.
        main.OnBizPushPush("{\"alarm_id\":\"pa-1\",\"alarm_type\":\"motion_detection\",\"device_name\":\"Cam\","
                + "\"alarm_time\":\"2026-12-14T08:00:00+08:00\"}");
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The user taps the notification: it opens the screen its intent names.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        @SuppressWarnings("unchecked")
        Activity detail = AppDriver.launch((Class<? extends Activity>) Class.forName(tapped.getComponent().getClassName()), tapped);
        String typeName = AlarmTypeSource.INSTANCE.chineseAlarmName("motion_detection");
        AppDriver.waitFor(() -> AppDriver.texts(detail).contains("Porch") && AppDriver.texts(detail).contains(typeName), 10_000);

        assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).contains("Porch"));
        assertTrue(AppDriver.texts(detail).contains(typeName));

        // A call pushed while the app is in the background, timed now with its offset written
        // +0800, is notified as a call, naming its device and its time.
        CallUtils.keyguardFlag = false;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        Date now = new Date();
        SimpleDateFormat pushTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        pushTime.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        main.OnBizPushPush("{\"alarm_id\":\"pa-2\",\"alarm_type\":\"one_touch_call\",\"device_name\":\"Gate bell\","
                + "\"alarm_time\":\"" + pushTime.format(now) + "\"}");
        Notification call = shadowOf(notifications).getNotification("pa-2".hashCode());
        String text = String.valueOf(call.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(text, text.contains("Gate bell"));
        assertTrue(text, text.contains(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(now)));
    }
}
