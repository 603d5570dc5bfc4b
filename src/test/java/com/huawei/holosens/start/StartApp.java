package com.huawei.holosens.start;

import android.app.Activity;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.ui.GuideActivity;
import com.huawei.holosens.ui.SplashActivity;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README, "Start"): starts the cloud-server stand-in, runs App and the
 * launcher under Robolectric, lets the app route (guide, login, main screen) with a phone number
 * and the code the stand-in sent, up to the main screen; saves a PNG of each screen under
 * target/start/ and prints the
 * texts on it. Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        CloudServer server = AppDriver.server();
        String phone = System.getProperty("start.phone", "13800000000");
        server.addAccount(phone, "holosens");
        System.out.println("stand-in server: " + server.baseUrl());

        Activity screen = AppDriver.launch(SplashActivity.class, null);
        int step = 0;
        while (screen != null) {
            show(screen, step++);
            if (screen instanceof GuideActivity) {
                AppDriver.tap(screen, R.id.btn_start);
            } else if (screen instanceof VerifyCodeLoginActivity) {
                AppDriver.type(screen, R.id.et_account, phone);
                AppDriver.tap(screen, R.id.tv_get_verify_code);
                AppDriver.waitFor(() -> server.lastCode(phone) != null, 10_000);
                System.out.println("code sent to " + phone + ": " + server.lastCode(phone));
                AppDriver.type(screen, R.id.et_verify_code, server.lastCode(phone));
                AppDriver.tap(screen, R.id.btn_login);
                Activity login = screen;
                AppDriver.waitFor(() -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null, 15_000);
            }
            if (screen instanceof MainActivity) {
                break;
            }
            Activity next = AppDriver.follow(screen);
            if (next == null) {
                break;
            }
            screen = next;
        }
        System.out.println("requests answered by the stand-in: " + server.requests());
    }

    private static void show(Activity screen, int step) throws Exception {
        File png = AppDriver.screenshot(screen,
                new File("target/start/" + step + "-" + screen.getClass().getSimpleName() + ".png"));
        System.out.println("== screen " + screen.getClass().getName() + " -> " + png.getPath());
        for (String text : AppDriver.texts(screen)) {
            System.out.println("   " + text);
        }
        String toast = AppDriver.lastToast();
        if (toast != null) {
            System.out.println("   toast: " + toast);
        }
    }
}
