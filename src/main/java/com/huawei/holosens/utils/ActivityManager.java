package com.huawei.holosens.utils;

import android.app.Activity;

import com.huawei.holosens.ui.main.MainActivity;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Activity stack Manager
 */
public class ActivityManager {
    public Stack<WeakReference<Activity>> activityStack = new Stack<>();

    /**
     * Private so the single instance comes only from SingletonLoader.
     */
    private ActivityManager() {}

    /**
     * SingletonHolder Singleton
     */
    public static class SingletonLoader {
        /**
         * The holder class is loaded on first use, so the instance is created lazily and once.
         */
        public static final ActivityManager INSTANCE = new ActivityManager();

        public static ActivityManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Get the instance object of the activity stack manager
     *
     * @return ActivityManager
     */
    public static ActivityManager getInstance() {
        return SingletonLoader.getInstance();
    }

    /**
     * find main Activity
     *
     * @return Activity
     */
    public Activity getMainActivity() {
        // Walks down from the top, dropping collected references and finishing every live activity
        // above the first one whose class name contains "MainActivity"; returns null once the
        // stack empties.
        while (!ArrayUtil.isEmpty(activityStack)) {
            Activity activity = activityStack.peek().get();
            if (activity == null) {
                // drop a reference whose activity was already collected
                activityStack.pop();
                continue;
            }
            // Matches by name substring, so any class whose name contains "MainActivity" counts.
            if (activity.getClass().getName().contains("MainActivity")) {
                return activity;
            }
            activityStack.pop();
            activity.finish();
        }
        return null;
    }

    /**
     * get Top Activity
     *
     * @return Activity
     */
    public Activity getTopActivity() {
        if (getActivityCount() == 0) {
            return null;
        }
        // The reference may already be collected, so this can return null even with a non-empty
        // stack.
        return activityStack.lastElement().get();
    }

    /**
     * get Activity by class
     *
     * @param clazz Class
     * @return Activity
     */
    public Activity getActivity(Class<?> clazz) {
        // Scans from the bottom, so with several instances of one class the oldest is returned.
        for (WeakReference<Activity> activityReference : activityStack) {
            if (activityReference.get() != null && activityReference.get().getClass().equals(clazz)) {
                return activityReference.get();
            }
        }
        return null;
    }

    /**
     * activity stack size
     *
     * @return int
     */
    public int getActivityCount() {
        return activityStack.size();
    }

    /**
     * finish Activity by class
     *
     * @param clazz Class
     */
    public void finishActivity(Class<?> clazz) {
        for (WeakReference<Activity> activityReference : activityStack) {
            // Skips references already collected; only the first match is finished.
            if (activityReference.get() != null && activityReference.get().getClass().equals(clazz)) {
                removeAndFinish(activityReference);
                break;
            }
        }
    }

    /**
     * remove Activity reference and finish it
     *
     * @param reference Activity reference
     */
    public void removeAndFinish(WeakReference<Activity> reference) {
        // The reference leaves the stack before finishing, so callers iterating by index see the
        // stack shrink.
        if (reference == null) {
            return;
        } else {
            activityStack.remove(reference);
        }
        if (reference.get() != null && !reference.get().isFinishing() && !reference.get().isDestroyed()) {
            reference.get().finish();
        }
    }

    /**
     * finish all Activity
     */
    public void finishAll() {
        for (WeakReference<Activity> activityReference : activityStack) {
            if (activityReference.get() != null) {
                activityReference.get().finish();
            }
        }
    }

    /**
     * finish activities except specified one
     *
     * @param keepTarget keep the specified activity
     * @param activity the activity don't need finish
     * @param keepMain keep the main activity
     */
    public void finishActivitiesExcept(boolean keepTarget, Activity activity, boolean keepMain) {
        int count = getActivityCount();
        if (count == 0) {
            return;
        }

        // Iterates from the top down so removing at index i does not shift the entries still to
        // visit.
        for (int i = count - 1; i >= 0; i--) {
            WeakReference<Activity> activityRef = activityStack.get(i);
            Activity currentActivity = activityRef.get();
            boolean needKeep = false;
            // A collected reference never matches the target and is removed.
            if (keepTarget && currentActivity != null) {
                needKeep = currentActivity == activity;
            }
            if (!needKeep) {
                // With keepMain, every MainActivity instance survives, not just one.
                if (keepMain && currentActivity instanceof MainActivity) {
                    needKeep = true;
                }
            }
            if (!needKeep) {
                removeAndFinish(activityRef);
            }
        }
    }

    /**
     * put Activity into stack
     *
     * @param reference reference
     */
    public void pushActivity(WeakReference<Activity> reference) {
        // Recreates the stack if it was cleared, since the field is public and can be set to null.
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.push(reference);
    }
}
