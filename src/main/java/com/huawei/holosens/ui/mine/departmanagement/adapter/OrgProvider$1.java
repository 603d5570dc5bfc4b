/*
 * A click listener for the whole organization row: it reports the clicked row's data position to
 * the adapter's OrganizationListener through onItemClick. onClick builds an AspectJ join point,
 * then passes control through a chain of static methods: first trackClickAdvice, which may report
 * a tracking event, then onClickWithSingleClick and singleClickAdvice, which drop fast repeated
 * clicks, and last onClickBody, which does the real work. The static join-point descriptor is
 * shared by every instance of the class and is set once, when the class loads.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class OrgProvider$1 implements View.OnClickListener {
    /**
     * Describes the onClick execution, and each join point is built from it; the static block
     * fills it before any instance can receive a click.
     */
    public static JoinPoint.StaticPart ajc$tjp_0 = null;

    /**
     * The row's holder, kept so that the position is read when the click happens rather than when
     * the row is bound.
     */
    public final BaseViewHolder holder;

    public final OrganizationTreeAdapter adapter;

    /**
     * The provider argument is accepted but not stored.
     */
    public OrgProvider$1(OrgProvider provider, OrganizationTreeAdapter adapter, BaseViewHolder baseViewHolder) {
        this.adapter = adapter;
        this.holder = baseViewHolder;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("OrgProvider.java", OrgProvider$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.departmanagement.adapter.OrgProvider$1", "android.view.View", "v", "", "void"), 61);
    }

    /**
     * Converts the holder's layout position to a data index by subtracting the header count. For
     * example, layout position 3 with 1 header gives index 2. With no listener set, the click does
     * nothing.
     */
    public static final void onClickBody(OrgProvider$1 clickListener, View v, JoinPoint joinPoint) {
        if (clickListener.adapter.getOrganizationListener() != null) {
            clickListener.adapter.getOrganizationListener().onItemClick(clickListener.holder.getLayoutPosition() - clickListener.adapter.getHeaderLayoutCount());
        }
    }

    /**
     * Uses the first View argument as the click source; with no View argument, the body never
     * runs. onClick here has neither SingleClick nor IgnoreClick, so the 1000 default and a null
     * class are passed to isFastDoubleClick.
     */
    public static final void singleClickAdvice(OrgProvider$1 clickListener, View v, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View view = null;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (i < length) {
            Object arg = args[i];
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
            i++;
        }
        if (view != null) {
            MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = methodSignature.getMethod();
            long interval = 1000;
            Class declaringClass = null;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
            // IgnoreClick skips the repeat check entirely; otherwise the body runs only when the
            // click is not reported as a fast repeat.
            if (method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(view, interval, declaringClass)) {
                try {
                    onClickBody(clickListener, v, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    // Any failure in the body is rethrown as an IllegalStateException whose
                    // message is the stack trace text, so the original exception type is lost.
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick", new Object[0]);
            }
        }
    }

    public static final void onClickWithSingleClick(OrgProvider$1 clickListener, View v, JoinPoint joinPoint) {
        singleClickAdvice(clickListener, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Runs before the repeat filter, so even a click that is dropped as a fast repeat still gets
     * this logging and any tracking.
     */
    public static final void trackClickAdvice(OrgProvider$1 clickListener, View v, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String classSimpleName = AspectUtils.getClassSimpleName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        String entryName;
        // Only the first argument is checked for the clicked View.
        if (args.length >= 1 && (args[0] instanceof View)) {
            View view = (View) args[0];
            int id = view.getId();
            // The id -1 means the View has no id, so a placeholder name is used instead of a
            // resource lookup.
            if (id != -1) {
                entryName = view.getResources().getResourceEntryName(id);
            } else {
                entryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", classSimpleName, entryName);
            // Only views whose resource entry name contains this marker are passed on to the
            // tracking filter; all other clicks are only logged.
            if (entryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect,
                        classSimpleName, entryName, view, method);
            }
        }
        // The click continues to the repeat filter whether or not it was tracked.
        try {
            onClickWithSingleClick(clickListener, v, proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    static {
        ajc$preClinit();
    }

    @Override
    public void onClick(View view) {
        // Wraps this listener and the clicked view in a join point, so the advice methods can read
        // the view back through getArgs.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        trackClickAdvice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
