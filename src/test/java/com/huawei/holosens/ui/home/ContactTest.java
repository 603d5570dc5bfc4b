/*
 * Covers the call contacts list and the add-contact screen reached from a category's add button,
 * checking what lands in the app database. openList starts the list through its static start
 * method and waits for four section rows. addToFirstSection taps the first section's add control
 * and checks that the intent carries the management category. The first test saves a phone number
 * and opens the list again to find it. The second checks both phone validation toasts and that
 * nothing is stored.
 */
package com.huawei.holosens.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Contact;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.mine.callmanagement.AddContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The call contacts: their list by category, and adding one from a category's add button.
 * Nothing in the app opens the list, so the test starts it with its own start method.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    private static ContactActivity openList() throws Exception {
        // Both tests open the list through here, so the user type is set before every list opened.
        LocalStore.INSTANCE.putInt("user_type", 0);
        // DeviceJobs.open hands the lambda a host to start from and returns the ContactActivity
        // that was started.
        ContactActivity list = DeviceJobs.open(host -> ContactActivity.startAction(host, false));
        RecyclerView sections = list.findViewById(R.id.contact_Rv);
        // Waits for four section rows to be laid out; fewer means the list has not finished
        // loading.
        DeviceJobs.waitFor(() -> sections.getChildCount() == 4, 10_000);
        return list;
    }

    private static AddContactActivity addToFirstSection(ContactActivity list) throws Exception {
        RecyclerView sections = list.findViewById(R.id.contact_Rv);
        // The first section is the management category, as the extra checked below confirms.
        sections.getChildAt(0).findViewById(R.id.contact_type_new).performClick();
        AppDriver.idle();
        // peek leaves the intent queued, so follow below can still start that activity.
        Intent next = shadowOf(list).peekNextStartedActivity();
        assertEquals(AddContactActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(list.getString(R.string.management), next.getStringExtra("contact_type"));
        return (AddContactActivity) AppDriver.follow(list);
    }

    @Test
    public void contactAddedToACategoryIsListedUnderIt() throws Exception {
        ContactActivity list = openList();
        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).containsAll(List.of(list.getString(R.string.management),
                list.getString(R.string.security), list.getString(R.string.police))));

        AddContactActivity add = addToFirstSection(list);
        // An 11-digit number, expected to pass the phone check.
        AppDriver.type(add, R.id.et_contact_phone, "13800001111");
        AppDriver.tap(add, R.id.event_track_fl_right);
        DeviceJobs.waitFor(add::isFinishing, 10_000);

        assertTrue(add.isFinishing());
        List<Contact> stored = AppDatabase.getInstance().contactDao().loadAll();
        // Exactly one stored contact, filed under the management category of the section that was
        // tapped.
        assertEquals(1, stored.size());
        assertEquals(list.getString(R.string.management), stored.get(0).getCategory());
        // A fresh list instance shows that the contact is read back from storage and not only held
        // by the first screen.
        ContactActivity again = openList();
        DeviceJobs.waitFor(() -> AppDriver.texts(again).contains("13800001111"), 10_000);
        assertTrue(AppDriver.texts(again).toString(), AppDriver.texts(again).contains("13800001111"));
    }

    @Test
    public void phoneMustBeGivenAndValid() throws Exception {
        AddContactActivity add = addToFirstSection(openList());

        // Saving with no phone gives the input_phone toast.
        AppDriver.tap(add, R.id.event_track_fl_right);
        assertEquals(add.getString(R.string.input_phone), AppDriver.lastToast());
        // Five digits is expected to fail the format check with the input_correct_phone toast.
        AppDriver.type(add, R.id.et_contact_phone, "12345");
        AppDriver.tap(add, R.id.event_track_fl_right);
        assertEquals(add.getString(R.string.input_correct_phone), AppDriver.lastToast());

        assertTrue(!add.isFinishing());
        // Neither failed save finished the screen or stored a contact.
        assertTrue(AppDatabase.getInstance().contactDao().loadAll().isEmpty());
    }
}
