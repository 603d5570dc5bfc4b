/*
 * A click listener for a row's delete button: it closes the row's swipe menu and then reports the
 * row's data position to the adapter's OrganizationListener through onDeleteClick. onClick creates
 * an AspectJ join point and runs the advice in a fixed order: tracking in trackClickAdvice, then
 * the fast-repeat filter in singleClickAdvice, and last the delete action in onClickBody. The
 * static join-point descriptor is set up once, when the class loads, and every instance uses it.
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

class OrgProvider$3 implements View.OnClickListener {
    /**
     * Filled by the static block through ajc$preClinit, so it is ready before any instance exists.
     */
    public static JoinPoint.StaticPart ajc$tjp_0 = null;

    public final BaseViewHolder holder;

    public final OrganizationTreeAdapter adapter;

    /**
     * The row's swipe menu, which is closed on each accepted click; a null here would fail inside
     * onClickBody.
     */
    public final SwipeMenuLayout layout;

    /**
     * The provider argument is not stored.
     */
    public OrgProvider$3(OrgProvider provider, SwipeMenuLayout swipeMenuLayout, OrganizationTreeAdapter adapter, BaseViewHolder baseViewHolder) {
        this.layout = swipeMenuLayout;
        this.adapter = adapter;
        this.holder = baseViewHolder;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("OrgProvider.java", OrgProvider$3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.departmanagement.adapter.OrgProvider$3", "android.view.View", "v", "", "void"), 80);
    }

    /**
     * The menu closes first, so the swipe is undone even when no listener is set. The index is the
     * layout position minus the headers; for example, position 4 with 1 header gives index 3.
     */
    public static final void onClickBody(OrgProvider$3 clickListener, View v, JoinPoint joinPoint) {
        clickListener.layout.smoothClose();
        if (clickListener.adapter.getOrganizationListener() != null) {
            clickListener.adapter.getOrganizationListener().onDeleteClick(clickListener.holder.getLayoutPosition() - clickListener.adapter.getHeaderLayoutCount());
        }
    }

    /**
     * The first View argument is the click source, and without one the delete is not reported.
     * Because onClick has no SingleClick annotation, the 1000 default and a null declaring class
     * are used.
     */
    public static final void singleClickAdvice(OrgProvider$3 clickListener, View v, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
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
            // IgnoreClick would bypass the check; without it, a click reported as a fast repeat is
            // dropped.
            if (method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(view, interval, declaringClass)) {
                try {
                    onClickBody(clickListener, v, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    // Any failure is rethrown as an IllegalStateException with the stack trace as
                    // its message, so callers cannot catch the original type.
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                // A dropped click only logs; the delete is not reported.
                Timber.d("isFastDoubleClick", new Object[0]);
            }
        }
    }

    public static final void onClickWithSingleClick(OrgProvider$3 clickListener, View v, JoinPoint joinPoint) {
        singleClickAdvice(clickListener, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Logs and tracks before the repeat filter runs, so every tap is seen here.
     */
    public static final void trackClickAdvice(OrgProvider$3 clickListener, View v, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String classSimpleName = AspectUtils.getClassSimpleName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        String entryName;
        // Only a View in the first argument position is used for tracking.
        if (args.length >= 1 && (args[0] instanceof View)) {
            View view = (View) args[0];
            int id = view.getId();
            // The id -1 means the view has no id, so the name falls back to "-1".
            if (id != -1) {
                entryName = view.getResources().getResourceEntryName(id);
            } else {
                entryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", classSimpleName, entryName);
            // The tracking filter is called only for entry names containing this marker.
            if (entryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect,
                        classSimpleName, entryName, view, method);
            }
        }
        // The delete flow continues whether or not the click was tracked.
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
        // The clicked view becomes the join point's only argument, which both advice methods read
        // back.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        trackClickAdvice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
