package com.huawei.holosens.main.fragment.my;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.main.MainActivity;

import java.util.Arrays;

/**
 * Takes a signed-in user from the main screen to its My tab (the other version's MyFragment), and
 * from there through the tab's rows, as a user taps them.
 */
public final class MyTab {
    private MyTab() {
    }

    /**
     * Opens the main screen for the user (the stand-in answering both versions' network layers)
     * and taps the My tab.
     */
    public static MainActivity open(String userId) throws Exception {
        AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-" + userId);
        LocalStore.INSTANCE.putString("user_id", userId);
        LocalStore.INSTANCE.putString("account_info", "{\"user_id\":\"" + userId + "\"}");
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        AppDriver.tapText(main, "My");
        AppDriver.waitFor(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "My devices") != null, 10_000);
        return main;
    }

    /**
     * Scrolls the My tab's list to the row with the label, taps it and returns the screen it opens.
     */
    public static Activity row(MainActivity main, String label) throws Exception {
        RecyclerView list = main.findViewById(R.id.func_recycler);
        list.scrollToPosition(Arrays.asList(main.getResources().getStringArray(R.array.my_funcs)).indexOf(label));
        AppDriver.idle();
        AppDriver.tapText(main, label);
        return AppDriver.follow(main);
    }

    /**
     * Whether an option row's title and right icon keep off the screen's edges.
     */
    public static boolean offTheEdges(OptionItemView row) {
        int[] title = new int[2];
        row.title.getLocationOnScreen(title);
        int[] icon = new int[2];
        row.rightImage.getLocationOnScreen(icon);
        return title[0] > 0 && icon[0] + row.rightImage.getWidth() < row.getRootView().getWidth();
    }
}
