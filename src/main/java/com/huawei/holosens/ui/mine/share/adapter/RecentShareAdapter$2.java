/*
 * Click listener for one recent-contact row, holding the adapter, the row's view holder and the
 * contact. onClick builds an AspectJ join point from the static part prepared in initPointcut and
 * hands it to aroundClick, which may drop a rapid repeat click via SingleClickAspect and otherwise
 * calls handleClick. handleClick toggles the row's checkbox and keeps the contact's selected flag
 * and the adapter's selectedContacts in step. It refuses new selections once the adapter's limit
 * is reached.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.ui.home.search.adapter.SubSearchAdapter;
import com.huawei.holosens.ui.mine.share.data.model.MyContacts;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class RecentShareAdapter$2 implements View.OnClickListener {
    /**
     * Built once per class in the static initializer, so it is ready before any onClick.
     */
    public static JoinPoint.StaticPart clickPoint;
    public final RecentShareAdapter adapter;
    public final SubSearchAdapter.ShareTargetRecentVH holder;
    public final MyContacts contacts;

    static {
        initPointcut();
    }

    public RecentShareAdapter$2(RecentShareAdapter adapter, SubSearchAdapter.ShareTargetRecentVH holder,
            MyContacts contacts) {
        this.adapter = adapter;
        this.holder = holder;
        this.contacts = contacts;
    }

    public static void initPointcut() {
        Factory factory = new Factory("RecentShareAdapter.java", RecentShareAdapter$2.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.huawei.holosens.ui.mine.share.adapter.RecentShareAdapter$2", "android.view.View", "view", "",
                        "void"), 135);
    }

    @Override
    @IgnoreClick
    public void onClick(View view) {
        // Captures this listener as target and the clicked view as the only argument; aroundClick
        // later reads that argument back.
        JoinPoint point = Factory.makeJP(clickPoint, this, this, view);
        RecentShareAdapter$2.aroundClick(this, view, point, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) point);
    }

    // Woven single-click advice: drops fast repeated clicks unless the method carries @IgnoreClick
    public static final void aroundClick(RecentShareAdapter$2 listener, View view, JoinPoint joinPoint,
            SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Without a View argument the click is ignored and handleClick never runs.
        View clickedView = null;
        Object[] args = proceedingJoinPoint.getArgs();
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        // Default debounce interval, replaced by the value of a @SingleClick annotation when one
        // is present.
        long interval = 1000;
        Class<?> singleClickClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    // The declaring class is passed on to isFastDoubleClick only when forwarding
                    // is allowed; otherwise null is passed.
                    singleClickClass = method.getDeclaringClass();
                }
            }
        }
        // res is true when the click should proceed: the method was not resolved, @IgnoreClick is
        // present, or the click is not a fast repeat.
        boolean res = method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(
                clickedView, interval, singleClickClass);
        if (!res) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                handleClick(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any throwable is rethrown unchecked with its stack trace as the message, so
                // callers lose the original exception type.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    public static final void handleClick(RecentShareAdapter$2 listener, View view,
            JoinPoint joinPoint) {
        // Unchecking is always allowed; checking is allowed only while the combined count stays
        // below maxSelectCount. Example: with a limit of 5, two entries in selectedContacts and
        // two counted elsewhere give 4 < 5, so a third can be checked; after that, 5 is not below
        // 5.
        if (listener.holder.checkBox.isChecked() || listener.adapter.selectedContacts
                .size() + listener.adapter.selectedCount < listener.adapter.maxSelectCount) {
            listener.holder.checkBox.setChecked(!listener.holder.checkBox.isChecked());
            // The checkbox is read after toggling so the contact flag matches what is displayed.
            listener.contacts.setSelected(listener.holder.checkBox.isChecked());
            if (listener.holder.checkBox.isChecked()) {
                listener.adapter.selectedContacts.add(listener.contacts);
            } else {
                listener.adapter.selectedContacts.remove(listener.contacts);
            }
        } else {
            // At the limit the click changes nothing and only notifies the listener, if one is
            // set.
            if (listener.adapter.listener != null) {
                listener.adapter.listener.onItemSelected();
            }
        }
    }
}
