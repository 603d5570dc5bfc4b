package com.huawei.holosens.main.fragment.home.account;

import android.app.Activity;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

/**
 * Opens the other version's account management (a screen that nothing in the app opens) with the
 * groups Staff and Guards, and the screens behind its add menu.
 */
final class AccountScreens {
    private AccountScreens() {
    }

    static AccountManageActivity manage(CloudServer server) throws InterruptedException {
        server.publish("/v1/ums/get_user_groups", "{\"code\":1000,\"data\":[{\"group_id\":\"g1\",\"group_name\":\"Staff\","
                + "\"members\":2,\"group_type\":1},{\"group_id\":\"g2\",\"group_name\":\"Guards\",\"members\":0,\"group_type\":1}]}");
        AccountManageActivity screen = AppDriver.launch(AccountManageActivity.class, null);
        AppDriver.waitFor(() -> AppDriver.viewWithText(screen.getWindow().getDecorView(), "Guards") != null, 10_000);
        return screen;
    }

    /**
     * Taps the title bar's add button and the menu's row with the label: the screen it opens.
     */
    static Activity fromAddMenu(AccountManageActivity screen, int label) throws Exception {
        AppDriver.tap(screen, R.id.right_btn);
        AppDriver.tapText(screen.popupWindow.getContentView(), screen.getString(label));
        return AppDriver.follow(screen);
    }
}
