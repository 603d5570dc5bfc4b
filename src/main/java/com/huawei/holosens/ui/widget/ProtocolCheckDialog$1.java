/*
 * A clickable span that opens a WebViewActivity showing a protocol page when its linked text is
 * tapped. onClick builds an AspectJ join point for itself and hands it to trackClickAround. That
 * method may report the tap to TrackClickAspect and then calls proceedSingleClick, which forwards
 * to singleClickAround. singleClickAround drops repeated taps through SingleClickAspect and
 * otherwise calls openWebView. The static initializer fills the shared join point part before any
 * click can happen, and each span holds its owning dialog, a title resource and a URL, all fixed
 * at construction.
 */
package com.huawei.holosens.ui.widget;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class ProtocolCheckDialog$1 extends NoLineClickSpan {
    /**
     * Describes the execution of onClick(View). It is shared by all instances and filled once by
     * initJoinPoints.
     */
    public static JoinPoint.StaticPart methodExecutionPoint = null;
    /**
     * Owning dialog, whose context is read through ProtocolCheckDialog.contextOf to resolve the
     * title and to start the activity.
     */
    public final ProtocolCheckDialog dialog;
    public final int titleResId;
    public final String url;

    static {
        initJoinPoints();
    }

    public ProtocolCheckDialog$1(ProtocolCheckDialog dialog, int titleResId, String url) {
        this.dialog = dialog;
        this.titleResId = titleResId;
        this.url = url;
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("ProtocolCheckDialog.java", ProtocolCheckDialog$1.class);
        methodExecutionPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.ProtocolCheckDialog$1", "android.view.View", "widget", "", "void"), 102);
    }

    /**
     * Starts WebViewActivity with the extras "web_name", holding the resolved title string, and
     * "url". REORDER_TO_FRONT brings an already running WebViewActivity forward instead of
     * stacking a second one.
     */
    public static final void openWebView(ProtocolCheckDialog$1 span, View widget, JoinPoint joinPoint) {
        Intent intent = new Intent(ProtocolCheckDialog.contextOf(span.dialog), WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("web_name", ProtocolCheckDialog.contextOf(span.dialog).getString(span.titleResId));
        intent.putExtra("url", span.url);
        ProtocolCheckDialog.contextOf(span.dialog).startActivity(intent);
    }

    /**
     * Runs openWebView only if the join point's arguments include a View and the tap passes the
     * duplicate-click check. A tap with no View argument is dropped silently.
     */
    public static final void singleClickAround(ProtocolCheckDialog$1 span, View widget, JoinPoint thisJoinPoint, SingleClickAspect aspect, ProceedingJoinPoint joinPoint) {
        boolean forbid;
        Object[] args = joinPoint.getArgs();
        View trackedView = null;
        int length = args.length;
        int i = 0;
        while (true) {
            if (i < length) {
                Object arg = args[i];
                if (arg instanceof View) {
                    trackedView = (View) arg;
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        if (trackedView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();

        // The defaults are an interval of 1000 and no declaring class. A SingleClick annotation on
        // onClick replaces the interval with its value and, when isForwardAllowed is set, passes
        // onClick's declaring class to the check.
        Class declaringClass = null;
        long time = 1000;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            time = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        }

        // Proceed unless the click repeats within the allowed interval
        forbid = method.isAnnotationPresent(IgnoreClick.class)
                || !SingleClickAspect.isFastDoubleClick(trackedView, time, declaringClass);
        // Despite its name, forbid is true when the page should open.
        if (forbid) {
            try {
                openWebView(span, widget, joinPoint);
            } catch (Throwable e) {
                // Any failure while opening is rethrown unchecked, with the original stack trace
                // as its message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    public static final void proceedSingleClick(ProtocolCheckDialog$1 span, View widget, JoinPoint joinPoint) {
        singleClickAround(span, widget, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Turns the first argument's view ID into its resource entry name, or "-1" when the view has
     * no ID. Only names containing "event_track" go to the aspect's filter. The click then always
     * continues to the duplicate-click stage, whether it was tracked or not.
     */
    public static final void trackClickAround(ProtocolCheckDialog$1 span, View widget, JoinPoint thisJoinPoint, TrackClickAspect aspect, ProceedingJoinPoint joinPoint) {
        String tag;
        Method method;
        String className;
        className = AspectUtils.getClassSimpleName(joinPoint.getTarget());
        method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        Object[] args = joinPoint.getArgs();
        if (args.length >= 1 && (args[0] instanceof View)) {
            View view = (View) args[0];
            tag = view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, tag);
            if (tag.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, className, tag, view, method);
            }
        }
        try {
            proceedSingleClick(span, widget, joinPoint);
        } catch (Throwable error) {
            throw new IllegalStateException(Log.getStackTraceString(error));
        }
    }

    @Override
    public void onClick(View widget) {
        // Both target and this are the span, and the only argument is the tapped widget, so the
        // aspects see widget as args[0].
        JoinPoint joinPoint = Factory.makeJP(methodExecutionPoint, this, this, widget);
        trackClickAround(this, widget, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
