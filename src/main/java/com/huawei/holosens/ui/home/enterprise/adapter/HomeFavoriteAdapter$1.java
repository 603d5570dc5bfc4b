/*
 * Handles taps on the "more" button of the favorites section: each tap goes through a single-click
 * guard and, if it passes, opens FavoriteListActivity. onClick wraps the view in a join point
 * built from the static part set when the class loads, then hands it to onClickAround, which
 * either drops the tap or calls openFavoriteList. The adapter reference is only used to reach its
 * Context.
 */
package com.huawei.holosens.ui.home.enterprise.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.ui.home.enterprise.FavoriteListActivity;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class HomeFavoriteAdapter$1 implements View.OnClickListener {
    /**
     * Set once by initJoinPoints from the static initializer, so it is filled in before any
     * instance can run onClick.
     */
    public static JoinPoint.StaticPart clickJoinPoint;
    public final HomeFavoriteAdapter adapter;

    public HomeFavoriteAdapter$1(HomeFavoriteAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Builds an explicit Intent for FavoriteListActivity and starts it from the Context that was
     * given to HomeFavoriteAdapter's constructor.
     */
    public static final void openFavoriteList(
            HomeFavoriteAdapter$1 listener, View v, JoinPoint joinPoint) {
        Intent intent = new Intent(HomeFavoriteAdapter.getContext(listener.adapter), FavoriteListActivity.class);
        HomeFavoriteAdapter.getContext(listener.adapter).startActivity(intent);
    }

    // Single-click guard: drops a click that follows the previous one on the same view too quickly
    public static final void onClickAround(HomeFavoriteAdapter$1 listener, View v, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint pjp) {
        // Finds the first View among the join point's arguments, which for onClick is the tapped
        // view v; with no View argument the tap is dropped without logging.
        Object[] args = pjp.getArgs();
        int length = args.length;
        int i = 0;
        Class declaringClass;
        View clickedView;
        while (true) {
            declaringClass = null;
            if (i >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        if (clickedView == null) {
            return;
        }
        // The reflected method is this listener's onClick; an @SingleClick on it sets the interval
        // and, with isForwardAllowed, the declaring class passed to the guard.
        Method method = ((MethodSignature) pjp.getSignature()).getMethod();
        SingleClick singleClick;
        long interval;
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (singleClick = method.getAnnotation(SingleClick.class)) != null) {
            interval = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        } else {
            // Without @SingleClick the default interval of 1000 is used and no declaring class is
            // passed.
            interval = 1000L;
        }
        // An unknown method or one marked @IgnoreClick bypasses the guard, so the tap goes
        // through; otherwise a true isFastDoubleClick result only logs.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                openFavoriteList(listener, v, pjp);
            } catch (Throwable e) {
                // Any failure while opening the list is rethrown unchecked, with the full stack
                // trace as the message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This listener is both the executing object and the target, and v is the only argument.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        ProceedingJoinPoint pjp = (ProceedingJoinPoint) joinPoint;
        onClickAround(this, v, joinPoint, aspect, pjp);
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("HomeFavoriteAdapter.java", HomeFavoriteAdapter$1.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                        "com.huawei.holosens.ui.home.enterprise.adapter.HomeFavoriteAdapter$1", "android.view.View",
                        "v", "", "void"),
                44);
    }

    static {
        initJoinPoints();
    }
}
