/*
 * Robolectric tests that drive the group screens through AppDriver against the test CloudServer,
 * starting from a local database seeded with two channels and one group. The setup method signs in
 * user "g1" and writes the channels and the group "grp1". It then builds a bare host activity. The
 * detail, members and alarm-setting tests enter through openDetail, which starts
 * GroupDetailActivity from that host and waits for the group's name. The search tests launch
 * MsgSearchActivity directly with the group's conversation read from the database. confirm taps
 * the latest dialog's positive button, search retypes until a result shows, and find walks the
 * view tree to a text.
 */
package com.huawei.holosens.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.home.MsgSearchActivity;
import com.huawei.holosens.utils.DatabaseUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * A channel group kept in the local database, as its detail screen opens it: the detail shows the
 * group and deletes it through the server, the members page lists and searches its channels, and
 * the alarm display page switches the alarms of the chosen channels on, and the group's search finds
 * its spots by name; a spot found opens its alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {
    /**
     * Tests publish replies on paths here and later read back the requests it received, such as
     * "DELETE /v1/g1/channel-groups/grp1".
     */
    private CloudServer server;
    /**
     * Starts the detail screen for a result, so the detail's shadow can report the result code it
     * sets.
     */
    private Activity host;

    /**
     * The user id "g1" written here is the segment the server paths below carry, as in
     * "/v1/g1/...".
     */
    @Before
    public void signInWithGroup() throws Exception {
        server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-g1");
        LocalStore.INSTANCE.putString("user_id", "g1");
        LocalStore.INSTANCE.putInt("user_type", 1);
        AppDatabase db = AppDatabase.getInstance();
        db.channelDao().insertChannels(Arrays.asList(channel("D1/0", "Front door"), channel("D2/0", "Back yard")));
        // Only D1/0 has its alarm display switched on beforehand, so the alarm test's final check
        // that both channels are on shows that D2/0 was changed.
        Channel shown = db.channelDao().findByDeviceChannelId("D1/0");
        shown.setDisplayAlarm(true);
        db.channelDao().updateChannel(shown);
        // The group's members are the two channel ids joined by a comma, so the members page
        // should count 2.
        db.clusterDao().insertCluster(new Cluster("grp1", "Entrance", false, "D1/0,D2/0", null,
                "2026-12-01T00:00:00Z", "2026-12-01T00:00:00Z"));
        // Built after the data is written, so every screen opened from it reads the seeded rows.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Splits the id on '/' into device and channel number: "D2/0" gives device "D2" and channel
     * "0", passed with the full id, the name and type "IPC"; an id without '/' throws at ids[1].
     */
    private static Channel channel(String deviceChannelId, String name) {
        String[] ids = deviceChannelId.split("/");
        return new Channel.Builder(deviceChannelId, ids[1], name, null, ids[0], "IPC").build();
    }

    private Activity openDetail() throws Exception {
        // The detail is started for a result from host, which is why the delete test can read the
        // result code off it.
        GroupDetailActivity.startActionForResult(host, "grp1", "Entrance", 7, null);
        // follow returns the activity host just started; the wait then lets the detail load before
        // any tap.
        Activity detail = AppDriver.follow(host);
        AppDriver.waitFor(() -> AppDriver.texts(detail).contains("Entrance"), 5_000);
        return detail;
    }

    /**
     * Must be called only after a dialog is shown; idling afterwards lets the confirmed action
     * start before the caller waits on it.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppDriver.tap(dialog.findViewById(R.id.btn_positive));
        AppDriver.idle();
    }

    @Test
    public void detailShowsGroupAndDeletesItOnTheServer() throws Exception {
        // Published before the page opens, so the DELETE sent after confirming gets a reply.
        server.publish("/v1/g1/channel-groups/grp1", "{\"group_id\":\"grp1\"}");
        Activity detail = openDetail();
        assertTrue(AppDriver.texts(detail).contains("Entrance"));

        AppDriver.tap(detail, R.id.tv_delete_group);
        confirm();
        // The loading dialog stays up at least half a second before the page closes: when the
        // server answers sooner, the close waits on the main looper's clock, which moves only
        // when the test moves it.
        AppDriver.waitFor(detail::isFinishing, 20_000);

        // The request list is the failure message, so a miss shows what was actually sent.
        assertTrue(server.requests().toString(), server.requests().contains("DELETE /v1/g1/channel-groups/grp1"));
        assertEquals(102, shadowOf(detail).getResultCode());
        // Deleting also removes the group's row from the local database, not only on the server.
        assertNull(AppDatabase.getInstance().clusterDao().loadByClusterId("grp1"));
    }

    @Test
    public void membersPageListsAndSearchesTheChannels() throws Exception {
        Activity detail = openDetail();
        AppDriver.tap(detail, R.id.rl_basic_info);
        Activity members = AppDriver.follow(detail);
        assertTrue(members instanceof MsgGroupMemberActivity);
        // Waits for the second name because the members list fills after the page opens.
        AppDriver.waitFor(() -> AppDriver.texts(members).contains("Back yard"), 5_000);

        assertTrue(AppDriver.texts(members).containsAll(Arrays.asList("Front door", "Back yard")));
        // The count line is the group_member text formatted with 2, one for each id in the group's
        // member list.
        assertTrue(AppDriver.texts(members).toString(), AppDriver.texts(members).contains(
                String.format(members.getString(R.string.group_member), 2)));

        // "front" keeps only "Front door", so the filter ignores case; "garage" matches nothing
        // and brings up the empty tip.
        AppDriver.type(members, R.id.et_search, "front");
        assertTrue(AppDriver.texts(members).contains("Front door"));
        assertFalse(AppDriver.texts(members).contains("Back yard"));
        AppDriver.type(members, R.id.et_search, "garage");
        assertEquals(View.VISIBLE, members.findViewById(R.id.ll_empty_tip).getVisibility());
    }

    @Test
    public void alarmDisplayIsSwitchedOnForTheChosenChannels() throws Exception {
        Activity detail = openDetail();
        AppDriver.tap(detail, R.id.rl_advance_setting);
        Activity setting = AppDriver.follow(detail);
        assertTrue(setting instanceof GroupDisplayAlarmSettingActivity);

        // Select all, then none: with no channel chosen nothing is asked.
        AppDriver.tap(setting, R.id.cb_select_all);
        AppDriver.tap(setting, R.id.cb_select_all);
        // Remembering the latest dialog lets the next check show that tapping batch-open with
        // nothing chosen opened none.
        Dialog before = ShadowDialog.getLatestDialog();
        AppDriver.tap(setting, R.id.tv_batch_open);
        assertEquals(before, ShadowDialog.getLatestDialog());

        // A third tap selects every channel again, so the confirmed request covers both.
        AppDriver.tap(setting, R.id.cb_select_all);
        AppDriver.tap(setting, R.id.tv_batch_open);
        confirm();
        // The loading dialog stays up at least half a second before the result shows.
        AppDriver.waitFor(setting::isFinishing, 10_000);

        assertTrue(setting.isFinishing());
        assertEquals(setting.getString(R.string.open_success), AppDriver.lastToast());
        // Both ids are read back, including D2/0, which started switched off.
        for (Channel channel : AppDatabase.getInstance().channelDao()
                .getChannelsByDeviceChannelIds(Arrays.asList("D1/0", "D2/0"))) {
            assertTrue(channel.getChannelName(), channel.isDisplayAlarm());
        }
    }

    /**
     * Types the words into the search field, again while what is looked for doesn't show: the
     * group's spots load from the database in the background while the user starts typing.
     */
    private static void search(Activity search, String words, String found) throws InterruptedException {
        // The text is typed again on each poll, so typing that landed before the spots loaded is
        // redone once they are there.
        AppDriver.waitFor(() -> {
            AppDriver.type(search, R.id.msg_search_words, words);
            return AppDriver.texts(search).contains(found);
        }, 10_000);
    }

    @Test
    public void searchInTheGroupFindsItsSpotsByName() throws Exception {
        // The search screen is limited to the group through the conversation read from the local
        // database for grp1.
        Intent intent = new Intent().putExtra("conversation", DatabaseUtil.getConversationBeanFromLocalDb("grp1", 1));
        Activity search = AppDriver.launch(MsgSearchActivity.class, intent);
        search(search, "Front", "Front door");

        assertTrue(AppDriver.texts(search).toString(), AppDriver.texts(search).contains("Front door"));
        assertFalse(AppDriver.texts(search).contains("Back yard"));
    }

    @Test
    public void aSpotFoundOpensItsAlarms() throws Exception {
        // The alarm sits on D1/0, the channel behind "Front door", and is stored before the search
        // screen opens.
        Message alarm = new Message();
        alarm.setMessageId("m-front");
        alarm.setDeviceChannelId("D1/0");
        alarm.setTitle("Motion at the front");
        alarm.setEventType("device_offline");
        alarm.setTime("2026-12-01 08:00:00");
        AppDatabase.getInstance().messageDao().insertAll(Arrays.asList(alarm));
        Intent intent = new Intent().putExtra("conversation", DatabaseUtil.getConversationBeanFromLocalDb("grp1", 1));
        Activity search = AppDriver.launch(MsgSearchActivity.class, intent);
        search(search, "Front", "Front door");

        // Climbs from the name's text view up to the spot row holding the tappable element; it
        // relies on the name sitting inside such a row.
        View row = find(search.getWindow().getDecorView(), "Front door");
        while (row.findViewById(R.id.ll_search_video_spot_element) == null) {
            row = (View) row.getParent();
        }
        AppDriver.tap(row.findViewById(R.id.ll_search_video_spot_element));
        Activity spot = AppDriver.follow(search);
        AppDriver.waitFor(() -> AppDriver.texts(spot).contains("Motion at the front"), 5_000);

        assertTrue(AppDriver.texts(spot).toString(), AppDriver.texts(spot).contains("Motion at the front"));
        // The empty view stays hidden because the spot's alarm list has the stored alarm.
        assertEquals(View.GONE, spot.findViewById(R.id.msg_search_empty_view).getVisibility());
    }

    /**
     * Depth-first, parent before children and children in order, returning the first TextView
     * whose text equals the given text, or null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
