/*
 * Turns a range of agreement text into a link whose tap opens WebViewActivity, showing the page at
 * url under the title string titleRes. onClick wraps the tap in a join point built from the static
 * part prepared at class load. aroundOnClick asks SingleClickAspect whether the tap is a fast
 * repeat, and only otherwise calls onClickBody to start the page.
 */
package com.huawei.holosens.ui.login.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.widget.NoLineClickSpan;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class AgreementLinkSpan extends NoLineClickSpan {
    public static JoinPoint.StaticPart onClickJoinPoint;
    /**
     * Used only to reach its current activity, which supplies the Intent context, the title string
     * and startActivity.
     */
    public final RegisterActivity activity;
    public final int titleRes;
    public final String url;

    static {
        initPointcut();
    }

    public AgreementLinkSpan(RegisterActivity activity, int titleRes, String url) {
        super();
        this.activity = activity;
        this.titleRes = titleRes;
        this.url = url;
    }

    public static void initPointcut() {
        Factory factory = new Factory("RegisterActivity.java", AgreementLinkSpan.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.login.activity.RegisterActivity$5", "android.view.View", "widget", "", "void"), 486);
    }

    /**
     * The tap's real work. The Intent carries the title resolved from titleRes as web_name and the
     * address as url. The view and join point arguments are unused here.
     */
    public static final void onClickBody(AgreementLinkSpan span, View view, JoinPoint joinPoint) {
        Intent intent = new Intent(RegisterActivity.getHostActivity(span.activity), WebViewActivity.class);
        // An existing WebViewActivity is brought forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("web_name", RegisterActivity.getHostActivity(span.activity).getString(span.titleRes));
        intent.putExtra("url", span.url);
        RegisterActivity.getHostActivity(span.activity).startActivity(intent);
    }

    // Woven SingleClick advice: ignores a repeated click on the same view within the configured interval.
    public static final void aroundOnClick(AgreementLinkSpan span, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView;
        // Takes the first View among the join point's arguments, which for onClick is the tapped
        // widget. With none, nothing runs and the tap is dropped.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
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
        if (clickedView != null) {
            MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = methodSignature.getMethod();
            // The window is 1000 ms unless a SingleClick annotation on the method gives its own
            // value. A forward-allowed annotation also passes the method's declaring class to the
            // repeat check.
            long interval = 1000;
            Class<?> cls = null;
            if (method != null && method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                if (singleClick != null) {
                    interval = singleClick.value();
                    if (singleClick.isForwardAllowed()) {
                        cls = method.getDeclaringClass();
                    }
                }
            }
            // The body runs when the method is unresolved, is marked IgnoreClick, or the tap is
            // outside the window on this view. Otherwise only a debug line is logged. A Throwable
            // from the body is rethrown as IllegalStateException holding its stack trace text.
            if (method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, interval, cls)) {
                try {
                    onClickBody(span, view, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
                return;
            }
            Timber.d("isFastDoubleClick", new Object[0]);
        }
    }

    @Override
    public void onClick(View view) {
        // This span is both this and target of the join point, and the view is its single
        // argument, which aroundOnClick looks for.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        aroundOnClick(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
