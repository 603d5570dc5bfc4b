package com.huawei.holosens.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.holosens.standin.CloudServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as a user would under Robolectric: starts screens the way the app starts them,
 * types, taps, waits for the stand-in server's answers, and reads what the screen shows.
 */
public final class AppDriver {
    private static CloudServer server;

    private AppDriver() {
    }

    /**
     * One stand-in server for the whole run: the app's HTTP clients keep the base URL they were
     * first built with, so every test talks to the same server. A test with its own shadows runs
     * in another sandbox with its own server, and the base URL property is the JVM's: it is set
     * back to this sandbox's server, so a client first built here later still finds it.
     */
    /**
     * Lets the next test start from a stand-in that earlier tests have not seeded.
     */
    static synchronized void forgetServerAnswers() {
        if (server != null) {
            server.forgetAnswers();
        }
    }

    public static synchronized CloudServer server() throws IOException {
        if (server == null) {
            server = new CloudServer();
            server.start();
        }
        System.setProperty("holosens.baseUrl", server.baseUrl());
        // The other version's setting is read once, maybe before the server started (TestApp).
        com.huawei.holobase.Consts.serverPath = server.baseUrl().replaceAll("/+$", "");
        return server;
    }

    /**
     * Starts an activity and brings it to resumed, as the system does.
     */
    public static <T extends Activity> T launch(Class<T> clazz, Intent intent) {
        online();
        ActivityController<T> controller = intent == null
                ? Robolectric.buildActivity(clazz) : Robolectric.buildActivity(clazz, intent);
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    /**
     * Gives the device's active network the internet capability that the app checks before each
     * request; Robolectric's network has no capabilities by default.
     */
    public static void online() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /**
     * Follows the activity that the given one started last, starting it the same way.
     */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return launch(clazz, next);
    }

    /**
     * Runs the main looper until the screen shows what the test waits for, or the time is up. The
     * app's clock (Robolectric's, which moves only when a test moves it) goes on while the user
     * waits, so that what the app shows after a delay (a skeleton's or a loading dialog's shortest
     * time) comes as it does on a device.
     */
    public static void waitFor(java.util.function.BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types into the text field with the given id, which must be shown and have a size.
     */
    public static void type(Activity activity, int id, String text) {
        type((TextView) activity.findViewById(id), text);
    }

    public static void type(TextView field, String text) {
        usable(field, "field");
        field.setText(text);
        idle();
    }

    /**
     * Taps the view with the given id, as a user would: it must be shown and have a size.
     */
    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void tap(View view) {
        usable(view, "control");
        view.performClick();
        idle();
    }

    /**
     * Taps the shown text (a label, a row's title, a tab's name) where a user would: the text
     * itself, or the nearest view around it that reacts to a tap.
     */
    public static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    public static void tapText(View root, String text) {
        View view = viewWithText(root, text);
        if (view == null) {
            throw new AssertionError("no shown text \"" + text + "\" on the screen: " + texts(root));
        }
        View target = view;
        while (!target.hasOnClickListeners() && !target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        tap(target.hasOnClickListeners() || target.isClickable() ? target : view);
    }

    /**
     * The shown text view whose text is the given one, or null.
     */
    public static TextView viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fails unless a user can see the view: it and its ancestors visible, laid out with a width
     * and a height (a frame is let pass first, so that a view just shown is laid out).
     */
    private static void usable(View view, String kind) {
        if (view == null) {
            throw new AssertionError("no such " + kind + " on the screen");
        }
        if (view.isLayoutRequested() || view.getWidth() == 0 || view.getHeight() == 0) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            String name = view.getClass().getSimpleName();
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException noName) { // no id, or one made at run time
            }
            throw new AssertionError("a user can't use the " + kind + " " + name + ": shown " + view.isShown()
                    + ", size " + view.getWidth() + "x" + view.getHeight());
        }
    }

    /**
     * The text the latest toast shows. The app's toasts carry their own view, whose text it
     * updates in place when errors follow each other within two seconds.
     */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        TextView tip = view == null ? null : view.findViewById(com.huawei.holosens.R.id.tv_tip);
        CharSequence text = tip != null ? tip.getText() : ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /**
     * Texts of the visible text views on the screen, in layout order.
     */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Draws the window's views into a PNG file.
     */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Draws one view alone into a bitmap of its size, for a test (in native graphics mode) to read its pixels.
     */
    public static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Points the other version's network layer (AppImpl) at the stand-in server. AppImpl and its
     * client are kept once built, so another test's server may hold them: they are built anew.
     */
    public static CloudServer otherVersionServer() throws Exception {
        CloudServer cloud = server();
        otherVersionAt(cloud.baseUrl());
        return cloud;
    }

    public static void otherVersionAt(String baseUrl) throws Exception {
        com.huawei.holobase.Consts.serverPath = baseUrl.replaceAll("/+$", "");
        for (Class<?> type : new Class<?>[] {com.huawei.net.retrofit.impl.AppImpl.class,
                com.huawei.net.retrofit.request.RetrofitClient.class}) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Ends the live view's surface threads as the process would: Robolectric never creates their
     * surfaces, so they poll its clock (moving it on) for as long as the run lasts.
     */
    public static void endSurfaceThreads() {
        stopSurfaceThreads();
        idle();
    }

    static void stopSurfaceThreads() {
        for (String name : new String[] {"listen-surface-created-thread", "create-surface-thread"}) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (name.equals(thread.getName())) {
                    thread.interrupt();
                }
            }
        }
    }

    /**
     * Presses the view long, as a user would: it must be shown and have a size.
     */
    public static void longPress(View view) {
        usable(view, "control");
        view.performLongClick();
        idle();
    }

    /**
     * Taps the view at a point inside it (x, y from its top left), as a finger does on a view
     * that draws its own cells: it must be shown and have a size.
     */
    public static void tapAt(View view, float x, float y) {
        usable(view, "control");
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle();
    }
}
