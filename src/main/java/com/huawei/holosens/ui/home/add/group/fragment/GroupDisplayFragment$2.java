/*
 * Click listener for the add-new-group button. onClick wraps each click in an AspectJ join point
 * and passes it to singleClickAround, which drops the click if SingleClickAspect judges it a fast
 * repeat and otherwise runs onClickBody. The body checks that the fragment still has a host
 * activity and that no group request is running, then opens the add-group screen for a result. The
 * static join-point part is built in the class's static initializer, so it is set before any click
 * arrives.
 */
package com.huawei.holosens.ui.home.add.group.fragment;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.addgroup.AddGroupActivity;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class GroupDisplayFragment$2 implements View.OnClickListener {
    /**
     * Describes the execution of onClick; ajc$preClinit assigns it once during class
     * initialization, and every join point made in onClick shares it.
     */
    public static JoinPoint.StaticPart ajc$staticpart;

    public final GroupDisplayFragment fragment;

    public GroupDisplayFragment$2(GroupDisplayFragment fragment) {
        this.fragment = fragment;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("GroupDisplayFragment.java", GroupDisplayFragment$2.class);
        ajc$staticpart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.add.group.fragment.GroupDisplayFragment$2", "android.view.View", "v", "", "void"), 57);
    }

    public static final void onClickBody(GroupDisplayFragment$2 listener,
        View view, JoinPoint joinPoint) {
        // Without a host activity the add-group screen can't be started, so a data-error toast is
        // shown instead.
        if (GroupDisplayFragment.getActivityForCheck(listener.fragment) == null) {
            listener.fragment.showToastRes(R.string.data_error);
            return;
        }
        // While groups are still loading the click is dropped silently.
        if (listener.fragment.viewModel.isRequestingGroups()) {
            return;
        }
        // Starts the add-group activity with request code 0.
        AddGroupActivity.startForResult(
            GroupDisplayFragment.getHostActivity(listener.fragment), 0);
    }

    // Runs the click body unless the click counts as a fast repeated click.
    public static final void singleClickAround(GroupDisplayFragment$2 listener,
        View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        // Scans the join point's arguments for the first View; that View is the key used by the
        // repeat-click check.
        while (true) {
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
        // With no View argument there is nothing to debounce against, and the click body is not
        // run at all.
        if (clickedView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        // The default window is 1000 ms. A @SingleClick annotation on the method replaces it with
        // its value, and its isForwardAllowed flag makes the declaring class part of the check.
        long interval = 1000L;
        Class<?> declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        // A method marked @IgnoreClick, or a null method, skips the repeat check and always runs
        // the body.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick", new Object[0]);
            return;
        }
        try {
            onClickBody(listener, view, proceedingJoinPoint);
        } catch (Throwable throwable) {
            // Any failure from the body is rethrown unchecked, with its stack trace as the
            // message.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    static {
        ajc$preClinit();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$staticpart, this, this, view);
        singleClickAround(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
