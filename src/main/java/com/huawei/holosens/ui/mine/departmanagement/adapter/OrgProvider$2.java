/*
 * A click listener for a row's edit button: it closes the row's swipe menu and then reports the
 * row's data position to the adapter's OrganizationListener through onEditClick. Control goes from
 * onClick through a join point to trackClickAdvice for possible event tracking, then to
 * singleClickAdvice, which drops fast repeated clicks, and last to onClickBody. The static
 * join-point descriptor is filled once, when the class loads, and every instance shares it.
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
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class OrgProvider$2 implements View.OnClickListener {
    /**
     * Shared by all instances; each onClick builds its per-call join point from this descriptor.
     */
    public static JoinPoint.StaticPart ajc$tjp_0 = null;

    public final BaseViewHolder holder;

    public final OrganizationTreeAdapter adapter;

    /**
     * The row's swipe menu. It can be null if the row layout has no swipeMenu view, and
     * onClickBody calls it without a check.
     */
    public final SwipeMenuLayout layout;

    /**
     * The provider argument is not kept.
     */
    public OrgProvider$2(OrgProvider provider, SwipeMenuLayout swipeMenuLayout, OrganizationTreeAdapter adapter, BaseViewHolder baseViewHolder) {
        this.layout = swipeMenuLayout;
        this.adapter = adapter;
        this.holder = baseViewHolder;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("OrgProvider.java", OrgProvider$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.departmanagement.adapter.OrgProvider$2", "android.view.View", "v", "", "void"), 70);
    }

    /**
     * Closes the menu before the listener runs, so the row slides back even if no listener is set.
     * The index is the layout position minus the headers; for example, position 5 with 2 headers
     * gives index 3.
     */
    public static final void onClickBody(OrgProvider$2 clickListener, View v, JoinPoint joinPoint) {
        clickListener.layout.smoothClose();
        if (clickListener.adapter.getOrganizationListener() != null) {
            clickListener.adapter.getOrganizationListener().onEditClick(clickListener.holder.getLayoutPosition() - clickListener.adapter.getHeaderLayoutCount());
        }
    }

    /**
     * The first View among the join-point arguments is the click source; without one, nothing
     * runs. onClick carries no SingleClick annotation, so the interval stays 1000 and no class is
     * passed on.
     */
    public static final void singleClickAdvice(OrgProvider$2 clickListener, View v, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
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
            // With IgnoreClick present, every click passes; otherwise isFastDoubleClick decides
            // whether to drop it.
            if (method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(view, interval, declaringClass)) {
                try {
                    onClickBody(clickListener, v, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    // Failures are turned into IllegalStateException carrying only the stack trace
                    // as text.
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                // A dropped repeat is only logged; the menu stays open and the listener is not
                // told.
                Timber.d("isFastDoubleClick", new Object[0]);
            }
        }
    }

    public static final void onClickWithSingleClick(OrgProvider$2 clickListener, View v, JoinPoint joinPoint) {
        singleClickAdvice(clickListener, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Tracking comes before the repeat filter, so repeated taps are still logged.
     */
    public static final void trackClickAdvice(OrgProvider$2 clickListener, View v, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String classSimpleName = AspectUtils.getClassSimpleName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        String entryName;
        // Only the first argument is checked for the clicked View.
        if (args.length >= 1 && (args[0] instanceof View)) {
            View view = (View) args[0];
            int id = view.getId();
            // A View without an id gets the placeholder name "-1" instead of a resource lookup.
            if (id != -1) {
                entryName = view.getResources().getResourceEntryName(id);
            } else {
                entryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", classSimpleName, entryName);
            // Only entry names containing the tracking marker reach the aspect's filter.
            if (entryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect,
                        classSimpleName, entryName, view, method);
            }
        }
        // The click is passed on to the repeat filter whether or not it was tracked.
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
        // The same object is given as both this and the target, and the view is the only argument.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        trackClickAdvice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
