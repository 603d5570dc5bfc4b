/*
 * Robolectric tests of the main screen's message tab at a fixed 360x740 dp size, each taking the
 * CloudServer from AppDriver and publishing the replies it needs before MainActivity starts. Two
 * tests sign in by writing a token, user id and user type into LocalStore, while the unread test
 * logs in through VerifyCodeLoginActivity with an account added on the server. The alarm JSON and
 * the row and page lookups come from AlarmMessagesTest in the same package. After each tap a test
 * polls with waitFor until the screen shows the expected state, then asserts it. dot reaches a
 * page tab's red dot through the tab's custom view.
 */
package com.huawei.holosens.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

/**
 * The main screen's message tab: its three alarm pages list the alarms that the server holds,
 * back and forth, and the tabs mark the pages that hold unread alarms once the user logs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class MessageTabTest {
    @Test
    public void eachAlarmPageListsTheServersAlarmsBackAndForth() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-m1");
        LocalStore.INSTANCE.putString("user_id", "m1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        // The alarm's picture, as the service gives its address.
        java.io.File picture = java.io.File.createTempFile("alarm", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 36, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        // replace adds the thumbnail field before every closing brace of the alarm's JSON.
        server.publish("/v2/m1/alarms/history", "{\"total\":1,\"alarms\":[" + AlarmMessagesTest.alarm(7, "a-7", "Door")
                .replace("}", ",\"thumbnail_url\":\"" + picture.getAbsolutePath() + "\"}") + "]}");
        MainActivity main = AppDriver.launch(MainActivity.class, null);

        AppDriver.tapText(main, "Message");
        View door = AlarmMessagesTest.row(main, "Door");
        android.widget.ImageView shown = door.findViewById(R.id.event_track_iv_msg);
        // The image still counts as unloaded while it shows the default channel thumbnail
        // resource, so the wait ends only once the picture is in.
        AppDriver.waitFor(() -> shown.getDrawable() != null
                && shadowOf(shown.getDrawable()).getCreatedFromResId() != R.mipmap.channel_default_thumbnail, 10_000);
        assertTrue(shown.isShown() && shadowOf(shown.getDrawable()).getCreatedFromResId() != R.mipmap.channel_default_thumbnail);
        // The expected text is the alarm's instant at +08:00 shown as HH:mm in the device's zone:
        // in a UTC zone 08:00+08:00 reads "00:00".
        String time = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault())
                .format(OffsetDateTime.parse("2026-12-14T08:00:00+08:00"));
        assertEquals(time, ((TextView) door.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(server.requests().contains("POST /v2/m1/alarms/history"));

        // Visits device, event, system and then event again, so going back to a page already
        // opened is checked; labels lines up with pages by index.
        String[] pages = {"device_alarm", "event_alarm", "system_alarm", "event_alarm"};
        int[] labels = {R.string.device_alarm, R.string.event_alarm, R.string.system_alarm, R.string.event_alarm};
        for (int i = 0; i < pages.length; i++) {
            String tag = pages[i];
            AppDriver.tapText(main, main.getString(labels[i]));
            AppDriver.waitFor(() -> AlarmMessagesTest.page(main) != null
                    && tag.equals(AlarmMessagesTest.page(main).alarmTag), 10_000);
            assertEquals(tag, AlarmMessagesTest.page(main).alarmTag);
        }
        // Back on the event page, the Door row shows again.
        assertTrue(AlarmMessagesTest.row(main, "Door").isShown());
    }

    @Test
    public void unreadPagesAreMarkedAfterLogin() throws Exception {
        CloudServer server = AppDriver.server();
        server.addAccount("13800000021", "secret21");
        // The user id is the name-based UUID of the phone number's bytes with the hyphens removed;
        // the read-status path uses it.
        String userId = UUID.nameUUIDFromBytes("13800000021".getBytes()).toString().replace("-", "");
        // A page's flag is 0 while it holds unread alarms.
        server.publish("/v2/" + userId + "/alarms/history/tag-read-status",
                "{\"event_alarm\":0,\"device_alarm\":0,\"sys_alarm\":1}");
        Activity login = AppDriver.launch(VerifyCodeLoginActivity.class,
                new Intent().putExtra("user_name", "13800000021").putExtra("password_mode", true));
        AppDriver.type(login, R.id.et_password, "secret21");
        AppDriver.tap(login, R.id.btn_login);
        // The login finishes by starting the next screen, the main screen, which follow then
        // returns.
        AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 15_000);
        MainActivity main = (MainActivity) AppDriver.follow(login);
        // The bottom message tab's unread mark, shown once the read status arrives.
        View messageTabDot = main.getTabConfigStrategy().messageUnreadLayout;
        AppDriver.waitFor(messageTabDot::isShown, 10_000);
        assertTrue(messageTabDot.isShown());

        AppDriver.tapText(main, "Message");
        TabLayout pages = main.findViewById(R.id.tab_layout);
        // Also waits until no layout is pending, so the dots' visible rectangles are measured.
        AppDriver.waitFor(() -> pages.getTabCount() == 3 && dot(pages, 1).isShown() && !pages.isLayoutRequested(), 10_000);

        // A shown dot shows whole, beside the page's name ("Device alarms" is the longest).
        for (int i = 0; i < 2; i++) {
            View dot = dot(pages, i);
            android.graphics.Rect seen = new android.graphics.Rect();
            assertTrue(dot.isShown() && dot.getGlobalVisibleRect(seen));
            // 8 dp in pixels, rounded: at density 2 that is 16, so a whole dot reads "16x16".
            int size = Math.round(8 * main.getResources().getDisplayMetrics().density);
            assertEquals(size + "x" + size, seen.width() + "x" + seen.height());
        }
        // The system page's flag is 1, so its dot is gone.
        assertEquals(View.GONE, dot(pages, 2).getVisibility());
    }

    @Test
    public void anEnterpriseUserMarksChosenAlarmsReadFromTheMultiSelectIcon() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-m2");
        LocalStore.INSTANCE.putString("user_id", "m2");
        LocalStore.INSTANCE.putInt("user_type", 1);
        // An enterprise user: user type 1 with a current enterprise, and an empty reply published
        // for the enterprise list.
        LocalStore.INSTANCE.setCurrentEnterprise("ent-1");
        server.publish("/v2/eums/get_enterprise_list_app", "{}");
        server.publish("/v2/m2/alarms/history", "{\"total\":2,\"alarms\":[" + AlarmMessagesTest.alarm(7, "a-7", "Door")
                + "," + AlarmMessagesTest.alarm(8, "a-8", "Garden") + "]}");
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        AppDriver.tapText(main, "Message");
        AlarmMessagesTest.row(main, "Door");

        // The multi-select icon turns on choosing, so the next row tap picks Door instead of
        // opening it.
        AppDriver.tap(main, R.id.iv_primary);
        AppDriver.tap(AlarmMessagesTest.row(main, "Door"));
        AppDriver.tap(AlarmMessagesTest.page(main).readButton);
        // Waits until the server has a body for the read-status PUT, then checks that it names the
        // chosen alarm only.
        AppDriver.waitFor(() -> server.lastBody("PUT /v2/m2/alarms/history/read-status") != null, 10_000);

        // The more icon is hidden while multi-select is on.
        assertEquals(View.GONE, main.findViewById(R.id.iv_more).getVisibility());
        assertTrue(server.lastBody("PUT /v2/m2/alarms/history/read-status").contains("a-7"));
        assertFalse(server.lastBody("PUT /v2/m2/alarms/history/read-status").contains("a-8"));

        // Cancel in the top bar ends multi-select: the multi-select bar goes and the icon shows
        // again.
        AppDriver.tapText(main.findViewById(R.id.top_bar), main.getString(R.string.cancel));
        assertEquals(View.GONE, AlarmMessagesTest.page(main).multiLayout.getVisibility());
        assertTrue(main.findViewById(R.id.iv_primary).isShown());

        // An alarm's detail names the camera beside its title.
        Thread.sleep(1100);
        AppDriver.tap(AlarmMessagesTest.row(main, "Garden"));
        Activity detail = AppDriver.follow(main);
        AppDriver.waitFor(() -> AppDriver.texts(detail).contains("Garden"), 10_000);
        AlarmMessagesTest.titled(detail, R.string.channel, "Garden");
    }

    /**
     * Throws if the tab at that position has no custom view.
     */
    private static View dot(TabLayout pages, int position) {
        return pages.getTabAt(position).getCustomView().findViewById(R.id.message_tab_red_dot);
    }
}
