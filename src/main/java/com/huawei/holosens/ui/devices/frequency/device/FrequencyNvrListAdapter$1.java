/*
 * Handles a tap on one device row and hands that row's device to the adapter's item-click
 * listener, wrapped in two AspectJ around-advices. onClick builds a join point and runs the
 * tracking advice first. That advice calls onClick_aroundBody2, which runs the single-click
 * advice. Only if that advice lets the click through does onClick_aroundBody0 forward the view and
 * device to the listener. The adapter and device are fixed at construction, so each bind of a row
 * creates a fresh listener.
 */
package com.huawei.holosens.ui.devices.frequency.device;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.devices.list.data.model.DeviceBean;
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

class FrequencyNvrListAdapter$1 implements View.OnClickListener {

    /**
     * Static part for the onClick join point, built once by the static initializer and reused for
     * every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    public final FrequencyNvrListAdapter adapter;

    public final DeviceBean device;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("FrequencyNvrListAdapter.java", FrequencyNvrListAdapter$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.frequency.device.FrequencyNvrListAdapter$1", "android.view.View", "v", "", "void"), 77);
    }

    public FrequencyNvrListAdapter$1(FrequencyNvrListAdapter adapter, DeviceBean device) {
        this.adapter = adapter;
        this.device = device;
    }

    /**
     * Actual click body: it reads the adapter's listener at click time, so a listener set after
     * binding is still used. When no listener is set, the click is dropped silently.
     */
    private static final void onClick_aroundBody0(FrequencyNvrListAdapter$1 listener, View view, JoinPoint joinPoint) {
        if (listener.adapter.mOnItemClickListener != null) {
            listener.adapter.mOnItemClickListener.onItemClick(view, listener.device);
        }
    }

    // Single-click advice: skips the click when it follows the previous one too quickly
    private static final void onClick_aroundBody1$advice(FrequencyNvrListAdapter$1 listener, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Finds the first argument that is a View; for onClick that is the clicked view. With no
        // View argument the click is dropped without running the body.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        View clickedView;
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
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The minimum interval is the @SingleClick value when the method carries that annotation,
        // otherwise 1000 ms. @IgnoreClick lets even a fast repeat through. For example, two taps
        // 300 ms apart with the default interval log the first branch and skip the body.
        if (XClickUtil.isFastDoubleClick(clickedView,
                method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L)
                && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClick_aroundBody0(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any Throwable from the body, checked or not, is rethrown as an
                // IllegalStateException that carries the stack trace as its message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    private static final void onClick_aroundBody2(FrequencyNvrListAdapter$1 listener, View view, JoinPoint joinPoint) {
        onClick_aroundBody1$advice(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Tracking advice: reports clicks on views whose resource name contains "event_track"
    private static final void onClick_aroundBody3$advice(FrequencyNvrListAdapter$1 listener, View view, JoinPoint joinPoint,
            TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassSimpleName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName;
            // With View.NO_ID (-1) there is no resource name to look up, so the placeholder "-1"
            // is used; it never contains "event_track", so such views are not reported.
            if (id != -1) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            } else {
                resourceEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        // The inner chain runs whether or not the click was reported, so tracking never blocks a
        // click.
        try {
            onClick_aroundBody2(listener, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View view) {
        // The join point carries this listener as both this and target, with the view as its only
        // argument, which both advices read back.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody3$advice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
    }
