/*
 * Reports a tap on a contact row's default-number control to the child adapter's
 * defaultPhoneListener, together with the row's holder and the contact's category. The tap first
 * goes through trackAndInvoke, which logs it and may record a tracking event. It then goes through
 * invokeWithSingleClick and checkFastClick, which can drop it as a repeat, and only after that
 * reaches performClick. onClick is marked @IgnoreClick, and checkFastClick looks for that
 * annotation on the reflected method to let repeated taps through.
 */
package com.huawei.holosens.ui.home.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.local.db.dao.Contact;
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

class DefaultPhoneClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPoint = null;

    public final ContactChildAdapter.ContactVH holder;
    /**
     * A new listener is created on each bind, so holder and contact always refer to the pair bound
     * at that time.
     */
    public final Contact contact;

    public final ContactChildAdapter adapter;

    public DefaultPhoneClickListener(ContactChildAdapter adapter, ContactChildAdapter.ContactVH holder, Contact contact) {
        this.adapter = adapter;
        this.holder = holder;
        this.contact = contact;
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ContactChildAdapter.java", DefaultPhoneClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.DefaultPhoneClickListener", "android.view.View", "v", "", "void"), 82);
    }

    private static final void performClick(DefaultPhoneClickListener defaultPhoneClickListener, View view, JoinPoint joinPoint) {
        // defaultPhoneListener is read from the adapter at click time, so a listener set after
        // binding is still used; if none was set, this call fails.
        defaultPhoneClickListener.adapter.defaultPhoneListener.onDefaultPhoneClicked(defaultPhoneClickListener.holder, defaultPhoneClickListener.contact.getCategory());
    }

    // Drops a click that follows the previous one too closely, unless the method carries @IgnoreClick.
    private static final void checkFastClick(DefaultPhoneClickListener defaultPhoneClickListener, View clickedView, JoinPoint thisJoinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint joinPoint) {
        // Takes the first View in the args array. With none, the click is dropped without
        // performClick and without a log line.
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
        // 1000 ms unless onClick also carries @SingleClick with another value.
        long defaultSpace = method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L;
        // For this listener the @IgnoreClick test is what lets taps through, as long as the
        // annotation is visible to reflection; a quick second tap then still reaches performClick.
        if (!XClickUtil.isFastDoubleClick(view, defaultSpace) || method.isAnnotationPresent(IgnoreClick.class)) {
            try {
                performClick(defaultPhoneClickListener, clickedView, joinPoint);
                return;
            } catch (Throwable th) {
                // Any failure from performClick is rethrown as an unchecked exception whose
                // message is the stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        }
        Timber.d("isFastDoubleClick", new Object[0]);
    }

    private static final void invokeWithSingleClick(DefaultPhoneClickListener defaultPhoneClickListener, View view, JoinPoint joinPoint) {
        checkFastClick(defaultPhoneClickListener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void trackAndInvoke(DefaultPhoneClickListener defaultPhoneClickListener, View clickedView, JoinPoint thisJoinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint joinPoint) {
        String className = AspectUtils.getClassSimpleName(joinPoint.getTarget());
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        Object[] args = joinPoint.getArgs();
        if (args.length >= 1 && (args[0] instanceof View)) {
            View view = (View) args[0];
            int id = view.getId();
            // With no id the name is "-1", which never contains "event_track"; the toggle and its
            // layout are tracked only if their id names contain that text.
            String iDName = id != View.NO_ID ? view.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, iDName);
            if (iDName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, iDName, view, method);
            }
        }
        try {
            // Logging and tracking always run before the repeat check.
            invokeWithSingleClick(defaultPhoneClickListener, clickedView, joinPoint);
        } catch (Throwable th) {
            // This also catches the exception from checkFastClick, so a listener failure surfaces
            // wrapped twice.
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    @IgnoreClick
    @Override
    public void onClick(View view) {
        // The listener is both this and target, and the tapped layout or toggle is the only
        // argument.
        JoinPoint point = Factory.makeJP(joinPoint, this, this, view);
        trackAndInvoke(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
