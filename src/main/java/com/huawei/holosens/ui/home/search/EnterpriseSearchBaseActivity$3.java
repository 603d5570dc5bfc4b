/*
 * Click listener on the search field. After the same repeat-click gate as the back control, it
 * focuses searchEditText and brings up the keyboard through BaseActivity.focusAndShowInput.
 * onClick wraps the view in a join point built from onClickPart and hands it to onClickAdvice.
 * onClickAdvice chooses between dropping the click and running onSearchWordsClicked_aroundBody0.
 */
package com.huawei.holosens.ui.home.search;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class EnterpriseSearchBaseActivity$3 implements View.OnClickListener {
    /**
     * Prepared by the static block and shared by all instances, because the signature it describes
     * is the same for each.
     */
    public static JoinPoint.StaticPart onClickPart;
    public final EnterpriseSearchBaseActivity activity;

    static {
        initJoinPointParts();
    }

    public EnterpriseSearchBaseActivity$3(EnterpriseSearchBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickPart, this, this, view);
        onClickAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void onSearchWordsClicked_aroundBody0(EnterpriseSearchBaseActivity$3 listener, View view, JoinPoint joinPoint) {
        // Reads searchEditText from the activity at click time, so initViews must have run before
        // this listener is attached, which setupListeners ensures.
        BaseActivity.focusAndShowInput(listener.activity, listener.activity.searchEditText);
    }

    public static void initJoinPointParts() {
        Factory factory = new Factory("EnterpriseSearchBaseActivity.java", EnterpriseSearchBaseActivity$3.class);
        onClickPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.search.EnterpriseSearchBaseActivity$3", "android.view.View", "view", "", "void"), 305);
    }

    public static final void onClickAdvice(EnterpriseSearchBaseActivity$3 listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // The first View in the join point's arguments is the one that gets timed; for onClick
        // that is the clicked view.
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long duration = 1000L;
        Class<?> declaringClass = null;
        // Only a @SingleClick on the resolved method changes the defaults. Its value replaces the
        // 1000 ms window, and isForwardAllowed additionally hands the declaring class to
        // isFastDoubleClick.
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                duration = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        // A method marked @IgnoreClick always reaches the body. Otherwise a click judged too soon
        // is logged and discarded.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, duration, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onSearchWordsClicked_aroundBody0(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Body failures become an IllegalStateException whose message is the stack trace
                // string.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }
}
