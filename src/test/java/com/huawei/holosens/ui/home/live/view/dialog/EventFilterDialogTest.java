/*
 * Tests the alarm-type filter dialog built from a bundle of type beans. The first test shows that
 * confirming commits the current checks and updates the count on the confirm label. It then shows
 * that checks changed after that and closed without confirming fall back to the committed state.
 * The second test passes the arguments through a parcel, as saved state would, and checks that the
 * types keep their names and equality.
 */
package com.huawei.holosens.ui.home.live.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.huawei.holosens.R;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.home.live.AlarmEventViewBean;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Filtering playback events by alarm type: confirm commits the picks, close rolls them back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventFilterDialogTest {
    @Test
    public void selectAllThenConfirmCommitsAndCloseRollsBackLaterChanges() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ArrayList<AlarmEventViewBean> events = new ArrayList<>();
        // One type starts checked and one unchecked, so the confirm label opens with a count of 1.
        events.add(new AlarmEventViewBean(true, new AlarmTypeBean(0, "motion", "motion")));
        events.add(new AlarmEventViewBean(false, new AlarmTypeBean(0, "person", "person")));
        Bundle args = new Bundle();
        args.putParcelableArrayList("alarm_types", events);
        EventFilterDialog dialog = EventFilterDialog.newInstance(args);
        List<List<AlarmEventViewBean>> confirmed = new ArrayList<>();
        dialog.setConfirmListener(confirmed::add);
        dialog.show(activity.getSupportFragmentManager(), "events");
        ShadowLooper.idleMainLooper();
        TextView confirm = dialog.getView().findViewById(R.id.event_track_tv_confirm);
        assertEquals("确定(1)", confirm.getText().toString());

        // Select-all checks both types, and confirming hands the listener the list with the second
        // type now checked. The label count becomes 2.
        dialog.getView().findViewById(R.id.ll_select_all).performClick();
        confirm.performClick();
        assertEquals("确定(2)", confirm.getText().toString());
        assertTrue(confirmed.get(0).get(1).isChecked());

        // A second select-all press unchecks everything, and the label then drops its count.
        dialog.getView().findViewById(R.id.ll_select_all).performClick();
        assertEquals("确定", confirm.getText().toString());
        dialog.getView().findViewById(R.id.iv_close).performClick();
        // Closing without confirming restores the committed state, in which both types were
        // selected.
        assertTrue(dialog.alarmEvents.get(0).isSelected());
        assertTrue(dialog.alarmEvents.get(1).isSelected());
    }

    @Test
    public void typesComeBackWithTheirNamesAfterTheStateIsSaved() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ArrayList<AlarmEventViewBean> events = new ArrayList<>();
        events.add(new AlarmEventViewBean(true, new AlarmTypeBean(0, "motion", "motion")));
        Bundle args = new Bundle();
        args.putParcelableArrayList("alarm_types", events);
        // Saved state goes through a parcel, as when the screen is rebuilt.
        Parcel parcel = Parcel.obtain();
        args.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // The class loader has to be set so the restored bundle can rebuild the app's own
        // Parcelable beans when the dialog reads them.
        restored.setClassLoader(getClass().getClassLoader());
        EventFilterDialog dialog = EventFilterDialog.newInstance(restored);
        dialog.show(activity.getSupportFragmentManager(), "events");
        ShadowLooper.idleMainLooper();
        assertTrue(AppDriver.texts(dialog.getView()).contains("motion"));
        // The restored bean must compare equal to the original, so the data read back from the
        // parcel matches what was written.
        assertEquals(events.get(0), dialog.alarmEvents.get(0));
    }
}
