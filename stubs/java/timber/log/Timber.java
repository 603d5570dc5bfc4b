/*
 * Stand-in for the Timber logging library (timber.log), as the app calls it under a shrinker's
 * one-letter names. Each letter logs at one priority through the planted trees (the shrinker gave one
 * letter to overloads of different levels: e is info for a message, error for a throwable with a
 * message, as utils/log/TimberUtil pairs them); DebugTree writes to android.util.Log. Only the
 * members that the app calls.
 */
package timber.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Timber {
    private static final List<Tree> FOREST = new ArrayList<>();
    private static final ThreadLocal<String> TAG = new ThreadLocal<>();

    private Timber() {
    }

    public static void a(String message, Object... args) { log(Log.DEBUG, null, message, args); }
    public static void a(Throwable t) { log(Log.DEBUG, t, null); }
    public static void a(Throwable t, String message, Object... args) { log(Log.DEBUG, t, message, args); }
    public static void b(String message, Object... args) { log(Log.DEBUG, null, message, args); }
    public static void b(Throwable t) { log(Log.DEBUG, t, null); }
    public static void b(Throwable t, String message, Object... args) { log(Log.DEBUG, t, message, args); }
    public static void c(String message, Object... args) { log(Log.ERROR, null, message, args); }
    public static void c(Throwable t) { log(Log.ERROR, t, null); }
    public static void c(Throwable t, String message, Object... args) { log(Log.ERROR, t, message, args); }
    public static void d(String message, Object... args) { log(Log.ERROR, null, message, args); }
    public static void d(Throwable t) { log(Log.ERROR, t, null); }
    public static void d(Throwable t, String message, Object... args) { log(Log.ERROR, t, message, args); }
    public static void e(String message, Object... args) { log(Log.INFO, null, message, args); }
    public static void e(Throwable t) { log(Log.ERROR, t, null); }
    public static void e(Throwable t, String message, Object... args) { log(Log.ERROR, t, message, args); }
    public static void f(String message, Object... args) { log(Log.INFO, null, message, args); }
    public static void f(Throwable t) { log(Log.INFO, t, null); }
    public static void f(Throwable t, String message, Object... args) { log(Log.INFO, t, message, args); }
    public static void g(Tree tree) { synchronized (FOREST) { FOREST.add(tree); } }
    public static void g(String message, Object... args) { log(Log.INFO, null, message, args); }
    public static void g(Throwable t, String message, Object... args) { log(Log.INFO, t, message, args); }
    public static void h(String message, Object... args) { log(Log.WARN, null, message, args); }
    public static void h(Throwable t) { log(Log.WARN, t, null); }
    public static void h(Throwable t, String message, Object... args) { log(Log.WARN, t, message, args); }
    public static Tree i(String tag) { TAG.set(tag); return new DebugTree(); }
    public static void j(String message, Object... args) { log(Log.WARN, null, message, args); }
    public static void k(Throwable t, String message, Object... args) { log(Log.WARN, t, message, args); }
    public static void w(String message, Object... args) { log(Log.WARN, null, message, args); }

    private static void log(int priority, Throwable t, String message, Object... args) {
        String text = message == null ? "" : (args != null && args.length > 0 ? String.format(message, args) : message);
        if (t != null) text = text.isEmpty() ? Log.getStackTraceString(t) : text + "\n" + Log.getStackTraceString(t);
        String tag = TAG.get();
        TAG.remove();
        Tree[] trees;
        synchronized (FOREST) { trees = FOREST.toArray(new Tree[0]); }
        for (Tree tree : trees) tree.l(priority, tag != null ? tag : tree.tag(), text, t);
    }

    /** A destination for log lines. */
    public abstract static class Tree {
        String tag() { return null; }

        /** Writes one line. */
        public abstract void l(int priority, String tag, String message, Throwable t);
    }

    /** Writes to android.util.Log, tagged with the calling class. */
    public static class DebugTree extends Tree {
        @Override
        String tag() {
            for (StackTraceElement element : new Throwable().getStackTrace()) {
                String c = element.getClassName();
                if (!c.startsWith(Timber.class.getName()) && !c.equals(getClass().getName())) return o(element);
            }
            return "Timber";
        }

        /** The tag for a call site: the simple name of its class. */
        public String o(StackTraceElement element) {
            String c = element.getClassName();
            c = c.substring(c.lastIndexOf('.') + 1);
            int inner = c.indexOf('$');
            return inner > 0 ? c.substring(0, inner) : c;
        }

        @Override
        public void l(int priority, String tag, String message, Throwable t) {
            Log.println(priority, tag == null ? "Timber" : tag, message);
        }
    }
}
