package com.huawei.holosens.main.fragment.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.my.MyTab;
import com.huawei.holosens.main.fragment.my.devices.MyDevicesActivity;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.main.MainActivity;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Takes a signed-in user from the My tab to "My devices" and to the settings of a device or
 * channel there, as a user swipes its row open and taps Setting.
 */
public final class MyDeviceRows {
    /** Where the app sends camera d5's commands. */
    public static final String CMD = "/v1/udms/send_cmd/d5/0";
    /** Camera d5 ("Gate cam"), an IPC without channels, as the device tree lists it. */
    public static final String GATE_CAM = "{\"device_id\":\"d5\",\"device_name\":\"Gate cam\",\"device_type\":\"IPC\","
            + "\"online_state\":1,\"channel_list\":[]}";

    private MyDeviceRows() {
    }

    /**
     * Opens My devices with one group "Shop" holding the given devices (JSON objects of the tree),
     * for the user Ann whose account the My tab has read, and waits for its rows.
     */
    public static MyDevicesActivity open(CloudServer server, String devices, int rows) throws Exception {
        return openGroups(server, "{\"group_id\":\"g1\",\"group_name\":\"Shop\",\"group_type\":1,\"device_list\":[" + devices + "]}", rows);
    }

    /**
     * Opens My devices with the given groups (JSON objects of the tree), as {@link #open} does.
     */
    public static MyDevicesActivity openGroups(CloudServer server, String groups, int rows) throws Exception {
        server.publish("/v1/udms/get_group_and_device_tree", "{\"code\":1000,\"data\":[" + groups + "]}");
        server.publish("/v1/ums/get_own_user", "{\"code\":1000,\"data\":{\"user_id\":\"u1\",\"nickname\":\"Ann\"}}");
        MainActivity main = MyTab.open("u1");
        // The account read makes the user the owner of the groups, who may rename them.
        AppDriver.waitFor(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "Ann") != null, 10_000);
        MyDevicesActivity screen = (MyDevicesActivity) MyTab.row(main, "My devices");
        AppDriver.waitFor(() -> screen.treeAdapter.getItemCount() == rows, 10_000);
        return screen;
    }

    public static View row(MyDevicesActivity devices, int position) {
        RecyclerView list = devices.findViewById(R.id.rv_list);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Drags the swipe row to the left, as a user reveals its menu buttons.
     */
    public static void swipeOpen(View menu) {
        long time = SystemClock.uptimeMillis();
        float y = menu.getHeight() / 2f;
        float[] xs = {menu.getWidth() - 10, menu.getWidth() / 2f, 10, 10};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            MotionEvent event = MotionEvent.obtain(time, time + i * 50L, actions[i], xs[i], y, 0);
            menu.dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /**
     * Swipes the row at the position open and taps its Setting button: the settings screen opens.
     */
    public static Activity settings(MyDevicesActivity devices, int position) throws Exception {
        swipeOpen(row(devices, position).findViewById(R.id.swipeMenu));
        AppDriver.tap(row(devices, position).findViewById(R.id.setting));
        return AppDriver.follow(devices);
    }

    /**
     * Taps the settings row that hands on the camera's smart abilities once the camera has
     * reported them (a tap before that opens a screen with none), and opens the screen it starts.
     */
    public static Activity withAbilities(Activity settings, int row) throws Exception {
        Intent[] opened = new Intent[1];
        AppDriver.waitFor(() -> {
            AppDriver.tap(settings, row);
            opened[0] = shadowOf(settings).getNextStartedActivity();
            return opened[0] != null && opened[0].getStringExtra("dev_ability") != null;
        }, 10_000);
        return AppDriver.launch(Class.forName(opened[0].getComponent().getClassName()).asSubclass(Activity.class), opened[0]);
    }

    /**
     * Whether each detection row that a list of the camera's detections shows answers a tap.
     */
    public static boolean everyRowAnswers(Activity list) {
        for (int group : new int[] {R.id.layout_perimeter, R.id.layout_face}) {
            android.view.ViewGroup rows = list.findViewById(group);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (row.isShown() && row instanceof com.huawei.holosens.ui.widget.OptionItemView && !row.hasOnClickListeners()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Opens the arming (scheduled defence) list of camera d5 from its settings; the camera answers
     * its commands with the given result fields, its "ability" list among them.
     */
    public static Activity arming(CloudServer server, String result) throws Exception {
        server.publish(CMD, "{\"code\":1000,\"data\":{\"error\":{\"errorcode\":0},\"result\":{" + result + "}}}");
        return withAbilities(camera(server), R.id.alarmSettingLay);
    }

    /**
     * Opens the renaming of the group "Shop" (g1, holding camera d5) from My devices: its row swiped
     * open, its Rename tapped.
     */
    public static GroupEditActivity group(CloudServer server) throws Exception {
        MyDevicesActivity devices = open(server, GATE_CAM, 2);
        swipeOpen(row(devices, 0).findViewById(R.id.swipeMenu));
        AppDriver.tap(row(devices, 0).findViewById(R.id.rename));
        return (GroupEditActivity) AppDriver.follow(devices);
    }

    /**
     * Opens the settings of one camera d5 ("Gate cam", an IPC without channels) from My devices.
     */
    public static DevEditActivity camera(CloudServer server) throws Exception {
        MyDevicesActivity devices = open(server, GATE_CAM, 2);
        return (DevEditActivity) settings(devices, 1);
    }
}
