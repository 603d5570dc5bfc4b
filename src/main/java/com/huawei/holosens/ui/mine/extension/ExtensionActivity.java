/*
 * Shows the extension platform screen and routes its clicks. onCreate binds the public-account
 * row, and the top bar gets this activity as its listener. Each click reaches onClick, which wraps
 * it in an AspectJ join point built from a static part created once at class load.
 * checkSingleClick then decides whether the click should run. If it runs, handleClick acts on the
 * view id. start launches the screen from any Context.
 */
package com.huawei.holosens.ui.mine.extension;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.publicaccount.PublicAccountActivity;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 拓展平台
 */
public class ExtensionActivity extends BaseActivity {
    // Join point of onClick, used by the woven single-click advice
    public static JoinPoint.StaticPart onClickJoinPoint;

    /**
     * Builds the static join point for the execution of onClick(View), so each click can be
     * wrapped in a join point. It must run before the first onClick, which the static initializer
     * below ensures.
     */
    public static void initJoinPoints() {
        Factory factory = new Factory("ExtensionActivity.java", ExtensionActivity.class);
        onClickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.extension.ExtensionActivity", "android.view.View", "v", "", "void"), 36);
    }

    static {
        // Runs at class load, so onClickJoinPoint is set before any instance can receive a click.
        initJoinPoints();
    }

    /**
     * The public-account row starts PublicAccountActivity from currentActivity, and the top-bar
     * back id finishes this screen. Any other id is only logged.
     */
    public static final void handleClick(ExtensionActivity extensionActivity, View view, JoinPoint joinPoint) {
        int id = view.getId();
        if (id == R.id.about_public_account_layout) {
            extensionActivity.startActivity(new Intent(extensionActivity.currentActivity, PublicAccountActivity.class));
        } else if (id != R.id.event_track_fl_left) {
            Timber.d("unknown condition");
        } else {
            extensionActivity.finish();
        }
    }

    // Runs the click only when it is not a repeated click within the SingleClick interval
    public static final void checkSingleClick(ExtensionActivity extensionActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The first View among the join point arguments is the click target for the repeat check.
        // With no View argument, nothing below runs and the click is dropped.
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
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
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // Default repeat interval used when the method has no SingleClick annotation. The
            // onClick shown here carries only @Override, so this default and a null class are what
            // reach isFastDoubleClick.
            long interval = 1000;
            Class cls = null;
            if (method != null && method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                if (singleClick != null) {
                    interval = singleClick.value();
                    // With forwarding allowed, the declaring class is handed to isFastDoubleClick;
                    // otherwise null is passed.
                    if (singleClick.isForwardAllowed()) {
                        cls = method.getDeclaringClass();
                    }
                }
            }
            // A missing method or an IgnoreClick annotation skips the repeat check and runs the
            // handler directly.
            if (method == null || method.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    handleClick(extensionActivity, view, proceedingJoinPoint);
                } catch (Throwable e) {
                    // Any Throwable from the handler is rethrown unchecked, with its full stack
                    // trace as the message.
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            } else if (!SingleClickAspect.isFastDoubleClick(clickedView, interval, cls)) {
                try {
                    handleClick(extensionActivity, view, proceedingJoinPoint);
                } catch (Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            } else {
                // A click judged a repeat within the interval is dropped, leaving only a debug
                // log.
                Timber.d("isFastDoubleClick");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extension);
        // Back icon on the left, -1 for the right slot, and the screen title, with this activity
        // passed as the click listener.
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.extension_platform, this);
        // Only the public-account row is registered here.
        bindClickListeners();
    }

    public final void bindClickListeners() {
        findViewById(R.id.about_public_account_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Pairs this activity as the target with the clicked view as the argument, then goes
        // through the single-click filter instead of calling handleClick directly.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        checkSingleClick(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static void start(Context context) {
        // No extras are put on the Intent, so the screen needs no input to open.
        context.startActivity(new Intent(context, ExtensionActivity.class));
    }
}
