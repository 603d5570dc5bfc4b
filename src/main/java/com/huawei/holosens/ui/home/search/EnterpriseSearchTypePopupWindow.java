/*
 * Shows a drop-down popup in which the user picks between an org row and a dev row, then reports
 * the pick as 0 or 1 through the callback. The constructor inflates the layout and sends clicks on
 * both rows to this object. Callers set condition and then call show, which highlights the
 * matching row. A click goes from onClick through the single-click advice and, unless it is
 * rejected as too fast, reaches onClick_aroundBody0. That method updates condition and dismisses
 * the popup, so condition and the rows' selected flags together hold the current choice.
 */
package com.huawei.holosens.ui.home.search;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

import timber.log.Timber;

public class EnterpriseSearchTypePopupWindow implements View.OnClickListener {
    /**
     * Built once by the static block, then reused by onClick to make a fresh join point for every
     * click.
     */
    public static JoinPoint.StaticPart onClickStaticPart;

    static {
        initAspectPoints();
    }

    public final PopupWindow popupWindow;
    public final Action1<Integer> typeCallback;
    /**
     * 0 means the org row and 1 means the dev row; a new instance starts at 0.
     */
    public int condition;
    public final RelativeLayout orgLayout;
    public final RelativeLayout devLayout;

    public EnterpriseSearchTypePopupWindow(Context context, Action1<Integer> typeCallback,
                                           PopupWindow.OnDismissListener listener) {
        this.typeCallback = typeCallback;
        View contentView =
                LayoutInflater.from(context).inflate(R.layout.layout_enterprise_search_type, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The empty background, focus and outside-touchable settings together let a touch outside
        // close the popup, which then calls the dismiss listener.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(listener);
        orgLayout = contentView.findViewById(R.id.rl_org);
        devLayout = contentView.findViewById(R.id.rl_dev);
        orgLayout.setOnClickListener(this);
        devLayout.setOnClickListener(this);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public void show(@NonNull View anchorView) {
        if (popupWindow == null) {
            return;
        }
        // For example, condition 1 selects dev and clears org; condition 2 only logs and leaves
        // both flags as the last show set them.
        switch (condition) {
            case 0:
                orgLayout.setSelected(true);
                devLayout.setSelected(false);
                break;
            case 1:
                orgLayout.setSelected(false);
                devLayout.setSelected(true);
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
        // The popup opens below the anchor, shifted 12dp to the left.
        popupWindow.showAsDropDown(anchorView, -ScreenUtils.dpToPx(12.0F), 0);
    }

    @Override
    public void onClick(View v) {
        // The click body is not called directly; the advice decides whether it runs at all.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClick_aroundBody1$advice(this, v, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    public static void initAspectPoints() {
        Factory factory = new Factory("EnterpriseSearchTypePopupWindow.java",
                EnterpriseSearchTypePopupWindow.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.huawei.holosens.ui.home.search.EnterpriseSearchTypePopupWindow",
                        "android.view.View", "v", "",
                        "void"),
                77);
    }

    /**
     * Clicking the row that is already selected returns early, with no callback and no dismiss, so
     * the popup stays open. Picking the other row calls the callback before condition is updated,
     * so condition still holds the old value during the callback. Any other id skips both branches
     * and only dismisses.
     */
    public static final void onClick_aroundBody0(EnterpriseSearchTypePopupWindow window, View view, JoinPoint joinPoint) {
        int id = view.getId();
        if (id == R.id.rl_org) {
            if (window.orgLayout.isSelected()) {
                return;
            }

            window.typeCallback.call(0);
            window.setCondition(0);
        } else {
            if (id == R.id.rl_dev) {
                if (window.devLayout.isSelected()) {
                    return;
                }
                window.typeCallback.call(1);
                window.setCondition(1);
            }
        }
        window.popupWindow.dismiss();
    }

    // Single-click guard: skips the click when it follows the previous one too quickly
    public static final void onClick_aroundBody1$advice(EnterpriseSearchTypePopupWindow window, View view,
            JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The advice uses the first View argument; if there is none, the click is dropped without
        // running the body.
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Class<?> clazz = null;
        SingleClick singleClick;
        long millis;
        // For example, @SingleClick with value 500 gives a 500 ms window, while a method without
        // the annotation gets 1000 ms and passes a null class.
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (singleClick = method.getAnnotation(SingleClick.class)) != null) {
            millis = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                clazz = method.getDeclaringClass();
            }
        } else {
            millis = 1000L;
        }
        // The body runs when the method carries IgnoreClick, when the method is null, or when
        // isFastDoubleClick returns false.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, millis, clazz)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClick_aroundBody0(window, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any Throwable from the body is rethrown unchecked, with its stack trace as the
                // message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }
}
