package com.huawei.holosens.start;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.huawei.holosens.App;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.ui.home.addgroup.GroupDeviceFragment;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.CrashHandler;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;
import com.jeremyliao.liveeventbus.core.LiveEventBusCore;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The app as Robolectric starts it for each test. Robolectric keeps static state between tests, so
 * the event bus may come from an earlier test's application, with its receiver registered there
 * or already unregistered; App unregisters that receiver from itself, so it is registered with
 * this application first, as it would be in a fresh process. Likewise the app's own activity stack
 * starts empty, without the screens of earlier tests, and the app's database, list loads and
 * network singletons are those of a fresh process.
 */
public class TestApp extends App {

    /**
     * Robolectric ends each test here. Its screens stop, as those of an app sent to the
     * background do: an answer that comes late may still change their views, but lays out no
     * row while the next test starts and no application is there for the row to read.
     */
    @Override
    public void onTerminate() {
        android.view.WindowManagerGlobal.getInstance().setStoppedState(null, true);
        super.onTerminate();
    }

    @Override
    public void onCreate() {
        try {
            Field field = LiveEventBusCore.class.getDeclaredField("receiver");
            field.setAccessible(true);
            Object receiver = field.get(LiveEventBusCore.get());
            if (receiver instanceof BroadcastReceiver) {
                registerReceiver((BroadcastReceiver) receiver, new IntentFilter());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ActivityManager.getInstance().activityStack.clear();
        // A test with its own shadows runs in another sandbox, whose CrashHandler may already be
        // the default handler: chaining this sandbox's to it (and it back) would loop, so each
        // application starts from no default handler, as a fresh process does.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler != null && handler.getClass() != CrashHandler.class
                && handler.getClass().getName().equals(CrashHandler.class.getName())) {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        // Nor has it seen a click yet: the double-click guards keep the last click in statics.
        // The app's clock is Robolectric's, which starts each test at 100 ms, so "never" is a
        // time long before it, as the epoch is long before a real device's clock.
        try {
            Field lastClick = SingleClickAspect.class.getDeclaredField("sLastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, Integer.MIN_VALUE);
            Field lastFastClick = XClickUtil.class.getDeclaredField("lastClickTime");
            lastFastClick.setAccessible(true);
            lastFastClick.setLong(null, Integer.MIN_VALUE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Nor has the stand-in server answered it yet.
        AppDriver.forgetServerAnswers();
        // Nor has it opened its database: the open one (a static) holds the earlier test's rows.
        // It is left to the earlier test's threads, not closed: one of them may be opening it, and
        // Room's close then waits on that open while the open waits on the close.
        AppDatabase.instance = null;
        AppDatabase.sInstance = null;
        // Nor loaded a device or channel list: a load that an earlier test left unanswered keeps
        // its subject, which the next list request would wait on, or replay, instead of asking.
        Api.Imp.channelListSubject = null;
        Api.Imp.channelRequestKey = null;
        Api.Imp.deviceListSubject = null;
        Api.Imp.loading = false;
        Api.Imp.enterpriseId = null;
        GroupDeviceFragment.channelCache = null;
        // The image loader keeps the earlier application and goes on decoding its screens'
        // pictures on its own threads. Those screens still take late answers and lay out their
        // rows again: their picture loads are ended and held, as in a process that has ended, so
        // that they ask no more of the loader's stopped threads.
        try {
            Field glide = Glide.class.getDeclaredField("glide");
            glide.setAccessible(true);
            if (glide.get(null) != null) {
                Field managers = Glide.class.getDeclaredField("managers");
                managers.setAccessible(true);
                for (Object manager : ((java.util.List<?>) managers.get(glide.get(null))).toArray()) {
                    ((RequestManager) manager).onDestroy();
                    ((RequestManager) manager).pauseRequests();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Glide.tearDown();
        try {
            // The other version's network layer keeps the context of the screen that built it.
            AppDriver.otherVersionAt(com.huawei.holobase.Consts.serverPath);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Nor does it run the threads of an earlier test's live view, which move the shared clock.
        AppDriver.stopSurfaceThreads();
        // Nor has it stored files: the app's folders are statics made from the first test's
        // application, and still hold the photos and recordings of earlier tests.
        if (App.getInstance() != null) {
            for (String folder : new String[] {AppConsts.APP_PATH, AppConsts.APP_MEDIA_PATH,
                new File(AppConsts.CAPTURE_ALBUM_PATH).getParent()}) {
                FileUtil.deleteRecursivelyByPath(folder);
            }
        }
        super.onCreate();
        // Nor lacks the phone's contacts provider, which every device has.
        PhoneBook.install();
    }
}
