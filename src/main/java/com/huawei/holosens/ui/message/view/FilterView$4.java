/*
 * Handles clicks on every alarm-type card of FilterView; a single instance is shared by all six
 * cards. Each click passes the SingleClickAspect debounce check in checkSingleClick before doClick
 * runs. doClick toggles the clicked card's selected style and rebuilds a comma-separated string of
 * the filter keys of all selected cards. It then reports that string through onAlarmTypesChanged.
 * The card selected state, not a separate field, holds which types are chosen.
 */
package com.huawei.holosens.ui.message.view;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class FilterView$4 implements View.OnClickListener {
    /**
     * Created once when the class loads and reused by every click on every card.
     */
    public static JoinPoint.StaticPart clickPoint;

    public final FilterView filterView;

    static {
        initJoinPoint();
    }

    public FilterView$4(FilterView filterView) {
        this.filterView = filterView;
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("FilterView.java", FilterView$4.class);
        clickPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                        "1",
                        "onClick",
                        "com.huawei.holosens.ui.message.view.FilterView$4",
                        "android.view.View",
                        "view",
                        "",
                        "void"),
                132);
    }

    /**
     * With no listener set, the whole body is skipped, so the clicked card is not toggled either.
     */
    public static final void doClick(FilterView$4 alarmTypeClickListener, View view, JoinPoint joinPoint) {
        if (alarmTypeClickListener.filterView.listener != null) {
            StringBuilder filterText = new StringBuilder();
            for (Pair pair : alarmTypeClickListener.filterView.alarmTypeViews) {
                // Cards are matched by view id, so each card needs a distinct id for only the
                // clicked one to toggle.
                if (((CardView) pair.first).getId() == view.getId()) {
                    alarmTypeClickListener.filterView.updateAlarmTypeStyle((CardView) pair.first, (TextView)
                            pair.second, !((CardView) pair.first).isSelected());
                }
                // This check follows the toggle in the same pass, so the clicked card's new state
                // is already counted.
                if (((CardView) pair.first).isSelected()) {
                    // Keys are appended in alarmTypeViews order, each followed by a comma; for
                    // example, with the offline and record-loss cards selected the builder holds
                    // "device_offline,record_loss,".
                    filterText.append(alarmTypeClickListener.filterView.filterKeys.get(pair.first)).append(",");
                }
            }
            // The trailing comma is removed only when something was appended; with no card
            // selected, an empty string is reported.
            if (!TextUtils.isEmpty(filterText)) {
                filterText.deleteCharAt(filterText.length() - 1);
            }
            alarmTypeClickListener.filterView.listener.onAlarmTypesChanged(filterText.toString());
        }
    }

    // Drops a repeated click within the SingleClick interval unless IgnoreClick is present.
    public static final void checkSingleClick(FilterView$4 alarmTypeClickListener, View view, JoinPoint
            joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The first View argument is the clicked card; if none is found, the click is ignored.
        View v = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                v = (View) arg;
                break;
            }
        }
        if (v == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        // Keeps the 1000 ms default unless the method has SingleClick; targetClass is set only
        // when forwarding is allowed.
        long intervalMillis = 1000;
        Class targetClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                intervalMillis = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    targetClass = method.getDeclaringClass();
                }
            }
        }
        // A fast repeat is only logged; any other click, or one on a method with IgnoreClick, goes
        // on to doClick.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect
                .isFastDoubleClick(v, intervalMillis, targetClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                doClick(alarmTypeClickListener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Failures from doClick are rethrown as an IllegalStateException carrying the
                // stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked card becomes the sole join point argument.
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
        checkSingleClick(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

}
