/*
 * Exercises each DAO of AppDatabase inside a plain Robolectric application: rows written through
 * one call are read back, replaced, paged or deleted through others. Before each test, setup
 * stores a user id and an enterprise in LocalStore, because the instance getInstance returns
 * depends on the stored user id, as eachAccountHasItsOwnDatabase shows. After each test, teardown
 * closes that instance and clears the static field, so every test starts from a newly opened
 * database.
 */
package com.huawei.holosens.data.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.data.local.db.dao.ClusterDao;
import com.huawei.holosens.data.local.db.dao.Contact;
import com.huawei.holosens.data.local.db.dao.ContactDao;
import com.huawei.holosens.data.local.db.dao.EventTrack;
import com.huawei.holosens.data.local.db.dao.EventTrackDao;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.local.db.dao.Operation;
import com.huawei.holosens.data.local.db.dao.OperationDao;
import com.huawei.holosens.data.local.db.dao.GroupDao;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseTest {
    @Before
    public void signIn() {
        LocalStore.INSTANCE.putString("user_id", "user-a");
        LocalStore.INSTANCE.putString("current_enterprirse", "-1");
    }

    @After
    public void close() {
        AppDatabase.getInstance().close();
        // Clearing the field after closing keeps the next test from being handed this closed
        // instance.
        AppDatabase.instance = null;
    }

    /**
     * Builds a group row; scene id and group id together act as its key, as the replace in the
     * next test shows.
     */
    private static Group group(String sceneId, String groupId, String name, int sequence) {
        Group group = new Group();
        group.setSceneId(sceneId);
        group.setGroupId(groupId);
        group.setGroupName(name);
        group.setSequenceId(sequence);
        return group;
    }

    @Test
    public void groupsAreKeptPerSceneInOrderAndReplacedByTheirKey() {
        GroupDao dao = AppDatabase.getInstance().groupDao();
        dao.insertGroups(Arrays.asList(group("s1", "g1", "Hall", 2), group("s1", "g2", "Gate", 1),
            group("s2", "g1", "Yard", 1)));
        // Inserting s1/g1 again under a new name replaces the row instead of adding one, so scene
        // s1 still holds two groups.
        dao.insertGroups(Arrays.asList(group("s1", "g1", "Lobby", 2)));

        List<Group> groups = dao.getGroups("s1");
        assertEquals(2, groups.size());
        // getGroups orders a scene's rows by sequence id, so Gate (1) comes before Lobby (2).
        assertEquals("g2", groups.get(0).getGroupId());
        assertEquals("Lobby", dao.getGroupName("s1", "g1"));

        // deleteGroup returns the number of rows it removed; the same group id g1 under scene s2
        // is untouched.
        assertEquals(1, dao.deleteGroup("s1", "g2"));
        assertEquals(1, dao.getGroups("s1").size());
        assertEquals("Yard", dao.getGroupName("s2", "g1"));
    }

    @Test
    public void preferencesReadBackAsTheirTypeAndMissingOnesAsDefaults() {
        PreferenceDao dao = AppDatabase.getInstance().preferenceDao();
        dao.insertPreference(new Preference("channel_init_complete", true));
        dao.insert(new Preference("msg_fetch_retry_count", 2));
        dao.insert(new Preference("msg_fetch_time", "2024-05-01 10:00:00"));
        // All value types share one key space, so this later int 0 overwrites the earlier 2 stored
        // under msg_fetch_retry_count.
        dao.insert(new Preference("msg_fetch_retry_count", 0));

        assertTrue(dao.getBoolean("channel_init_complete"));
        assertEquals(0, dao.getInt("msg_fetch_retry_count"));
        assertEquals("2024-05-01 10:00:00", dao.getString("msg_fetch_time"));
        // Missing keys read as false, 0 and the empty string rather than as null.
        assertFalse(dao.getBoolean("device_init_complete"));
        assertEquals(0, dao.getInt("unknown"));
        assertEquals("", dao.getString("unknown"));
    }

    @Test
    public void eachAccountHasItsOwnDatabase() {
        AppDatabase first = AppDatabase.getInstance();
        // Repeated calls for the same stored user give the same instance.
        assertSame(first, AppDatabase.getInstance());
        first.preferenceDao().insertPreference(new Preference("group_init_complete", true));

        // With another user id stored, getInstance opens a different database, where user-a's flag
        // is absent: getBoolean falls back to false and getValue gives null.
        LocalStore.INSTANCE.putString("user_id", "user-b");
        AppDatabase second = AppDatabase.getInstance();
        assertNotSame(first, second);
        assertFalse(second.preferenceDao().getBoolean("group_init_complete"));
        assertNull(second.preferenceDao().getValue("group_init_complete"));

        // Once the user id points back to user-a, the flag written earlier is found again.
        LocalStore.INSTANCE.putString("user_id", "user-a");
        assertTrue(AppDatabase.getInstance().preferenceDao().getBoolean("group_init_complete"));
    }

    @Test
    public void trackedEventsAreKeptUntilDeletedAndUploadAsJson() {
        EventTrackDao dao = AppDatabase.getInstance().eventTrackDao();
        EventTrack click = new EventTrack();
        click.setTrackType("Raw");
        click.setTrackPage("MainActivity");
        click.setTrackEvent("Click");
        EventTrack entry = new EventTrack();
        entry.setTrackType("Visitor");
        dao.insertAll(Arrays.asList(click, entry));

        // getAll returns the click first here, and toString renders a row as JSON with snake_case
        // keys such as track_type.
        List<EventTrack> kept = dao.getAll();
        assertEquals(2, kept.size());
        assertEquals("MainActivity", kept.get(0).getTrackPage());
        assertTrue(kept.get(0).toString().contains("\"track_type\":\"Raw\""));

        dao.deleteAll();
        assertTrue(dao.getAll().isEmpty());
    }

    /**
     * Builds an operation through its builder, varying only chat id, chat type and time; these ISO
     * time strings sort as text in time order.
     */
    private static Operation operation(String chatId, int chatType, String time) {
        return new Operation.Builder(3, null, chatType, chatId, "handled").time(time).build();
    }

    @Test
    public void chatRecordsArePagedByTimeAndClearedPerChat() {
        OperationDao dao = AppDatabase.getInstance().operationDao();
        dao.insert(operation("c1", 0, "2024-05-01T10:00:00Z"));
        dao.insert(operation("c1", 0, "2024-05-02T10:00:00Z"));
        dao.insert(operation("c1", 0, "2024-05-03T10:00:00Z"));
        dao.insert(operation("c1", 1, "2024-05-02T10:00:00Z"));

        // Of the rows at 05-01 and 05-02 before 05-03, a limit of 1 keeps 05-02, so loadBefore is
        // strict and returns the newest first.
        List<Operation> older = dao.loadBefore("c1", 0, "2024-05-03T10:00:00Z", 1);
        assertEquals(1, older.size());
        assertEquals("2024-05-02T10:00:00Z", older.get(0).getTime());
        // From 05-01, loadAfter finds only 05-02 and 05-03: the boundary row is excluded, and the
        // chat type 1 row of c1 is not counted.
        assertEquals(2, dao.loadAfter("c1", 0, "2024-05-01T10:00:00Z", 20).size());

        // Only the three type-0 rows of c1 go; the type-1 row survives, and loadBetween still
        // finds it.
        assertEquals(3, dao.deleteByOriginId("c1", 0));
        assertEquals(1, dao.loadBetween("c1", 1, "2024-05-01T00:00:00Z", "2024-05-09T00:00:00Z").size());
    }

    @Test
    public void groupChatsKeepTheirChannelsAndStaleOnesAreFound() {
        ClusterDao dao = AppDatabase.getInstance().clusterDao();
        dao.insertCluster(new Cluster("g1", "one", false, "d1/0,d2/0", "", "2024-01-02T00:00:00+08:00", ""));
        dao.insertCluster(new Cluster("g2", "two", false, "d3/0", "", "2024-01-01T00:00:00+08:00", ""));

        // The update returns the number of rows changed and replaces the channel list whole, so
        // d2/0 is dropped.
        assertEquals(1, dao.updatePicAndChannelList("g1", "pic.png", "d1/0"));
        Cluster g1 = dao.loadByClusterId("g1");
        assertEquals("pic.png", g1.getPicUrl());
        assertEquals("d1/0", g1.getChannelList());
        assertEquals(1, dao.setResetTimeById("g2", "2024-02-01T00:00:00+08:00"));
        assertEquals("2024-02-01T00:00:00+08:00", dao.loadByClusterId("g2").getResetTime());

        List<Cluster> byCreateTime = dao.loadAllByCreateTime();
        assertEquals("g2", byCreateTime.get(0).getClusterId());
        // clusterListNeedDelete gets the ids still wanted and returns the stored clusters outside
        // that list, here only g2.
        List<Cluster> stale = dao.clusterListNeedDelete(Arrays.asList("g1"));
        assertEquals(1, stale.size());
        assertEquals("g2", stale.get(0).getClusterId());
        assertEquals(1, dao.deleteByClusterId("g2"));
        assertNull(dao.loadByClusterId("g2"));
    }

    @Test
    public void contactsAreKeptOncePerContactIdUntilDeleted() {
        ContactDao dao = AppDatabase.getInstance().contactDao();
        dao.insertAll(Arrays.asList(new Contact("c1", null, "Ann", "110", "police", null, false),
            new Contact("c2", null, "Bob", "120", "doctor", null, true)));
        // Inserting c1 again replaces the earlier row, so two contacts remain and Ann's number
        // becomes 119.
        dao.insert(new Contact("c1", null, "Ann", "119", "police", "home", false));

        List<Contact> kept = dao.loadAll();
        assertEquals(2, kept.size());
        // The test does not rely on load order and picks out Ann by her contact id.
        Contact ann = "c1".equals(kept.get(0).getContactId()) ? kept.get(0) : kept.get(1);
        assertEquals("119", ann.getTelNumber());

        assertEquals(1, dao.deleteByContactId("c2"));
        assertEquals(1, dao.loadAll().size());
    }
}
