/*
 * Flips the selection of one channel row when the row is clicked, then reports the new selected
 * count to the adapter's item listener. The click travels the same way as in the forwarding
 * listener: onClick builds an AspectJ join point and onClickAround checks for repeat clicks before
 * onClickBody runs. Here onClick carries IgnoreClick, so when the signature resolves to that
 * method the repeat check is bypassed and every tap toggles. The listener holds the adapter, the
 * view holder and the channel it was bound with.
 */
package com.huawei.holosens.ui.home.addgroup;

import android.util.Log;
import android.view.View;
import android.widget.ToggleButton;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class GroupDeviceAdapter$2 implements View.OnClickListener {
    public final GroupDeviceAdapter adapter;
    public final Channel device;
    public final GroupDeviceAdapter.GroupDeviceListVH holder;

    /**
     * Static description of this onClick execution, created once by initStaticPart in the static
     * block.
     */
    public static JoinPoint.StaticPart onClickStaticPart;

    public static void initStaticPart() {
        Factory factory = new Factory("GroupDeviceAdapter.java", GroupDeviceAdapter$2.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.huawei.holosens.ui.home.addgroup.GroupDeviceAdapter$2", "android.view.View", "v", "", "void"),
                97);
    }

    static {
        initStaticPart();
    }

    public GroupDeviceAdapter$2(GroupDeviceAdapter groupDeviceAdapter,
            GroupDeviceAdapter.GroupDeviceListVH groupDeviceListVH, Channel channel) {
        this.adapter = groupDeviceAdapter;
        this.holder = groupDeviceListVH;
        this.device = channel;
    }

    /**
     * The order matters: the toggle flips first, its new state is copied into the channel, and
     * only then is the count taken. That way getSelectedCount already includes this change; with 3
     * of 5 rows selected, tapping an unselected row reports 4.
     */
    public static final void onClickBody(GroupDeviceAdapter$2 listener, View view, JoinPoint joinPoint) {
        ToggleButton toggleButton = listener.holder.toggleButton;
        toggleButton.setChecked(!toggleButton.isChecked());
        listener.device.setSelected(listener.holder.toggleButton.isChecked());
        if (GroupDeviceAdapter.getItemClickListener(listener.adapter) != null) {
            GroupDeviceAdapter.getItemClickListener(listener.adapter)
                    .onSelectedCountChanged(listener.adapter.getSelectedCount());
        }
        // Rebinds every row, so each toggle is set again from its channel's selected flag.
        listener.adapter.notifyDataSetChanged();
    }

    public static final void onClickAround(GroupDeviceAdapter$2 listener, View view, JoinPoint joinPoint,
            SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Finds the first View argument; without one the click is ignored and the selection does
        // not change.
        View clickedView = null;
        Object[] args = proceedingJoinPoint.getArgs();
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
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Defaults to a 1000 ms window, replaced by a SingleClick annotation's value when one is
        // present; isForwardAllowed also supplies the declaring class.
        long interval = 1000L;
        Class<?> declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        // The body runs when the method could not be resolved, when it carries IgnoreClick, or
        // when the click is not a fast repeat. Otherwise only a debug line is logged.
        if (method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect
                .isFastDoubleClick(clickedView, interval, declaringClass)) {
            try {
                onClickBody(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Wraps any throwable from the body in an IllegalStateException carrying the full
                // stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    @Override
    @IgnoreClick
    public void onClick(View view) {
        // Builds the join point with the listener as both this and target and the view as its sole
        // argument.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAround(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
