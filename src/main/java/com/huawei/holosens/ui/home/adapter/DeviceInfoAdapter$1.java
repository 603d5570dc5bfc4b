/*
 * Handles a click on the rename area of one channel row, fixed to the position and holder it was
 * bound with. onClick builds an AspectJ join point from the static part prepared at class load and
 * hands it to aroundClick. aroundClick drops clicks that SingleClickAspect reports as too fast and
 * passes the rest to performClick. performClick reads the adapter's mode, list and listener
 * through its static accessors.
 */
package com.huawei.holosens.ui.home.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.local.db.dao.Channel;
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

/**
 * 修改名称区域的点击监听，点击经过防重复点击切面处理
 */
class DeviceInfoAdapter$1 implements View.OnClickListener {
    /**
     * Built once by the static initializer and reused on every click to create that click's join
     * point.
     */
    public static JoinPoint.StaticPart ajc$tjp_0;
    public final int position;
    public final DeviceInfoAdapter.ViewHolder holder;
    public final DeviceInfoAdapter adapter;

    static {
        initJoinPoint();
    }

    public DeviceInfoAdapter$1(final DeviceInfoAdapter adapter, final int position, final DeviceInfoAdapter.ViewHolder holder) {
        super();
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("DeviceInfoAdapter.java", DeviceInfoAdapter$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.DeviceInfoAdapter$1",
                        "android.view.View", "v", "", "void"), 223);
    }

    /**
     * 非选择模式下回调item点击，选择模式下切换选中状态
     */
    public static final void performClick(DeviceInfoAdapter$1 listener, View view, JoinPoint joinPoint) {
        // Outside select mode, XClickUtil applies its own fast-click gate before onItemClick is
        // reported; select mode has no such gate here.
        if (!DeviceInfoAdapter.isSelectMode(listener.adapter)) {
            if (XClickUtil.isFastClick()) {
                return;
            }
            DeviceInfoAdapter.getClickListener(listener.adapter).onItemClick(listener.position);
        } else {
            // Toggles the channel at the captured position, mirrors the new state into the
            // checkbox, then reports the recounted total. For example, with one of three channels
            // already selected, selecting a second sends 2.
            Channel channel = (Channel) DeviceInfoAdapter.getChannels(listener.adapter).get(listener.position);
            channel.setSelected(!channel.isSelected());
            listener.holder.checkBox.setChecked(channel.isSelected());
            DeviceInfoAdapter.getClickListener(listener.adapter).onSelectionChanged(listener.adapter.countSelected());
        }
    }

    /**
     * 防重复点击：间隔内的重复点击被忽略，否则执行点击
     */
    public static final void aroundClick(DeviceInfoAdapter$1 listener, View view, JoinPoint joinPoint,
            SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // The first View among the join point arguments is the clicked view. With none, the click
        // is dropped before any check or callback.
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
        // The interval is 1000 ms unless the resolved method carries SingleClick, whose value
        // replaces it. Its forward flag also passes the declaring class to the double-click check.
        long interval = 1000L;
        Class declaringClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        // The double-click check runs only when a method was resolved and it is not marked
        // IgnoreClick.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            performClick(listener, view, proceedingJoinPoint);
        } catch (Throwable e) {
            // Any failure in performClick surfaces as an unchecked exception whose message is the
            // original stack trace text.
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    @IgnoreClick
    public void onClick(final View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
        aroundClick(this, view, joinPoint, singleClickAspect, (ProceedingJoinPoint) joinPoint);
    }

}
