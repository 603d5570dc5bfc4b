/*
 * Handles a tap on a contact group's add button by reporting that group's HeaderVH to a
 * HeaderViewHolderListener, after two checks on the tap. onClick builds a join point for the tap
 * and passes it to trackAndInvoke, which may record a tracking event and then calls
 * invokeWithSingleClick. That call hands off to checkFastClick, and only when the tap passes the
 * fast-click test does performClick call onIconClicked. The static join point part is built once
 * when the class loads and is shared by every instance.
 */
package com.huawei.holosens.ui.home.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class AddButtonClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPoint = null;

    public final ContactParentAdapter.HeaderVH headerVH;
    public final ContactParentAdapter.HeaderVH.HeaderViewHolderListener listener;

    public AddButtonClickListener(ContactParentAdapter.HeaderVH headerVH, ContactParentAdapter.HeaderVH.HeaderViewHolderListener listener) {
        this.headerVH = headerVH;
        this.listener = listener;
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ContactParentAdapter.java", AddButtonClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.AddButtonClickListener", "android.view.View", "v", "", "void"), 121);
    }

    private static final void performClick(AddButtonClickListener addButtonClickListener, View view, JoinPoint joinPoint) {
        // The View and join point are not used here; only the stored holder reaches the listener,
        // so a null listener fails at this call.
        addButtonClickListener.listener.onIconClicked(addButtonClickListener.headerVH);
    }

    // Drops a click that follows the previous one too closely, unless the method carries @IgnoreClick.
    private static final void checkFastClick(AddButtonClickListener addButtonClickListener, View clickedView, JoinPoint thisJoinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint joinPoint) {
        // Takes the first View in the args array. With none, the tap is dropped silently.
        View view = null;
        Object[] args = joinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
            i++;
        }
        if (view == null) {
            return;
        }
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        // Without @SingleClick on onClick the interval is 1000 ms; with @SingleClick(500), for
        // example, it is 500.
        long defaultSpace = method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L;
        // The action runs when the tap is not too fast, or always when onClick carries
        // @IgnoreClick; otherwise only a debug line is logged.
        if (!XClickUtil.isFastDoubleClick(view, defaultSpace) || method.isAnnotationPresent(IgnoreClick.class)) {
            try {
                performClick(addButtonClickListener, clickedView, joinPoint);
                return;
            } catch (Throwable th) {
                // Any failure in the listener is rethrown unchecked, with its full stack trace
                // text as the message.
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        }
        Timber.d("isFastDoubleClick", new Object[0]);
    }

    private static final void invokeWithSingleClick(AddButtonClickListener addButtonClickListener, View view, JoinPoint joinPoint) {
        checkFastClick(addButtonClickListener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void trackAndInvoke(AddButtonClickListener addButtonClickListener, View clickedView, JoinPoint thisJoinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint joinPoint) {
        String className = AspectUtils.getClassSimpleName(joinPoint.getTarget());
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        Object[] args = joinPoint.getArgs();
        // Tracking looks only at the first argument, which for onClick is the tapped view.
        if (args.length >= 1 && (args[0] instanceof View)) {
            View view = (View) args[0];
            int id = view.getId();
            // A view without an id is named "-1", which never contains "event_track", so such a
            // tap is only logged and never passed to aspectFilter.
            String iDName = id != View.NO_ID ? view.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, iDName);
            if (iDName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, iDName, view, method);
            }
        }
        try {
            // Tracking runs before the fast-click check, so even a tap that is then dropped as too
            // fast is logged and, if its id matches, tracked.
            invokeWithSingleClick(addButtonClickListener, clickedView, joinPoint);
        } catch (Throwable th) {
            // This also catches the IllegalStateException thrown by checkFastClick, so a listener
            // failure surfaces wrapped twice.
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The listener is both this and target of the join point, and the tapped view is its
        // single argument; trackAndInvoke reads the target and the argument from it.
        JoinPoint point = Factory.makeJP(joinPoint, this, this, view);
        trackAndInvoke(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
