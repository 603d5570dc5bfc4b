/*
 * Handles a click on a search group's "load more" row by opening a follow-up search screen for
 * that group's title. onClick builds an AspectJ join point and hands it to the SingleClickAspect
 * advice body, which first looks for a View argument and checks for a fast repeat click; only if
 * the click is not blocked does it run the real body, which builds the Intent. The group title is
 * fixed at construction, and the keyword and mode are read from the owning SearchAdapter when the
 * click happens.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.ui.home.search.SpecificSearchActivity;
import com.huawei.holosens.ui.mine.departmanagement.SpecificSearchOrgUserActivity;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class SearchAdapter$2 implements View.OnClickListener {
    /**
     * Group title. It is sent as the "search_type" extra and also passed to
     * SearchMore.buildExtras.
     */
    public final String title;
    public final SearchAdapter searchAdapter;

    public SearchAdapter$2(SearchAdapter searchAdapter, String title) {
        this.searchAdapter = searchAdapter;
        this.title = title;
    }

    /**
     * Shared by every instance. It describes execution of onClick(View) and is built once in the
     * static initializer, before any click can use it.
     */
    public static JoinPoint.StaticPart staticPart;

    static {
        SearchAdapter$2.initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("SearchAdapter.java", SearchAdapter$2.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.search.adapter.SearchAdapter$2", "android.view.View", "view", "", "void"), 196);
    }

    /**
     * Real click body. A context that implements SearchMore supplies the target activity, request
     * code and extras. Otherwise adapter mode 0 opens SpecificSearchActivity and any other mode
     * opens SpecificSearchOrgUserActivity, both with request code 100.
     */
    public static final void onClick_aroundBody0(SearchAdapter$2 listener, View view, JoinPoint joinPoint) {
        Intent intent;
        int requestCode;
        if (listener.searchAdapter.context instanceof SearchAdapter.SearchMore) {
            SearchAdapter.SearchMore searchMore = (SearchAdapter.SearchMore) listener.searchAdapter.context;
            intent = new Intent(listener.searchAdapter.context, searchMore.getTargetActivity());
            requestCode = searchMore.getRequestCode();
            Bundle extras = searchMore.buildExtras(listener.title);
            // A null Bundle from buildExtras is skipped, and the Intent then carries only the
            // three fixed extras.
            if (extras != null) {
                intent.putExtras(extras);
            }
        } else {
            if (SearchAdapter.getMode(listener.searchAdapter) == 0) {
                intent = new Intent(listener.searchAdapter.context, SpecificSearchActivity.class);
            } else {
                intent = new Intent(listener.searchAdapter.context, SpecificSearchOrgUserActivity.class);
            }
            requestCode = 100;
        }
        // These puts run after putExtras, so they overwrite any same-named keys that buildExtras
        // returned.
        intent.putExtra("search_type", listener.title);
        intent.putExtra("search_key_word", SearchAdapter.getKeyword(listener.searchAdapter));
        intent.putExtra("search_mode", "search_mode_load_more");
        // A non-Activity context cannot start for result, so the built Intent is dropped and the
        // click does nothing.
        if (listener.searchAdapter.context instanceof Activity) {
            ((Activity) listener.searchAdapter.context).startActivityForResult(intent, requestCode);
        }
    }

    public static final void onClick_aroundBody1$advice(SearchAdapter$2 listener, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View targetView = null;
        // The first View among the join point arguments is the one checked for repeat clicks; with
        // no View the click body never runs.
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                targetView = (View) arg;
                break;
            }
        }

        if (targetView == null) {
            return;
        }

        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        // Defaults used when onClick lacks @SingleClick, as it does here: a 1000 ms interval and
        // no forward type.
        long minimumInterval = 1000;
        Class<?> forwardType = null;

        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                minimumInterval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    forwardType = method.getDeclaringClass();
                }
            }
        }

        // Blocks only when the method resolved, is not marked @IgnoreClick, and isFastDoubleClick
        // reports a repeat within the interval.
        boolean shouldBlock = method != null
                && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(targetView, minimumInterval, forwardType);

        if (shouldBlock) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                SearchAdapter$2.onClick_aroundBody0(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any throwable from the body is rethrown unchecked, with its stack trace text as
                // the message, because onClick cannot declare checked exceptions.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The listener is both this and target, and the view is the only argument, which is what
        // lets the advice find the View.
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
        onClick_aroundBody1$advice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
