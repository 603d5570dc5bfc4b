package com.huawei.holosens.start;

import com.huawei.holosens.App;
import com.jeremyliao.liveeventbus.core.LiveEventBusCore;

import java.lang.reflect.Field;

/**
 * The app as Robolectric starts it once per test. Robolectric keeps static state between tests, so
 * the event bus that the first test's App created (and whose receiver that App unregistered) is
 * handed to the next App without its receiver: App unregisters a receiver only once per process.
 */
public class TestApp extends App {
    private static boolean started;

    @Override
    public void onCreate() {
        if (started) {
            try {
                Field receiver = LiveEventBusCore.class.getDeclaredField("receiver");
                receiver.setAccessible(true);
                receiver.set(LiveEventBusCore.get(), null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        started = true;
        super.onCreate();
    }
}
