package com.huawei.holosens.ui.devices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.function.Consumer;

/**
 * Shared steps of the device job tests: a logged-in personal user, the stand-in server, and a
 * screen opened through the app's own start method from a plain host screen.
 */
public final class DeviceJobs {
    public static final String USER = "user-1";

    private DeviceJobs() {
    }

    public static CloudServer login() throws IOException {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-1");
        LocalStore.INSTANCE.putString("user_id", USER);
        LocalStore.INSTANCE.putInt("user_type", 0);
        return server;
    }

    /**
     * Runs the app's start call from a host screen and brings up the screen it started.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Consumer<Activity> start) throws ClassNotFoundException {
        AppDriver.online();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        return (T) AppDriver.follow(host);
    }

    public static <T extends Activity> T launch(Class<T> clazz, Intent intent) {
        return AppDriver.launch(clazz, intent);
    }

    /**
     * Lets the main looper's clock run on, so that posted layout passes (a list's new rows) happen.
     */
    public static void settle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /**
     * Waits as AppDriver.waitFor does, letting layout passes run between checks.
     */
    public static void waitFor(java.util.function.BooleanSupplier done, long timeoutMs) throws InterruptedException {
        AppDriver.waitFor(() -> {
            settle();
            return done.getAsBoolean();
        }, timeoutMs);
    }

    public static boolean requested(CloudServer server, String request) {
        return server.requests().contains(request);
    }

    public static String next(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }
}
