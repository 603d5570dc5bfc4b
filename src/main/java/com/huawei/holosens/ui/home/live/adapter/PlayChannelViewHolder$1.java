/*
 * Handles clicks on a channel tile's retry button. onClick builds an AspectJ join point for itself
 * and passes it to onRetryClickAround, which drops the click if it came too soon after the last
 * one and otherwise calls handleRetryClick. That handler reads the button's label: the
 * privacy-mask uncover text posts an unmask request for the tile's page, and any other label
 * reconnects the holder's player helper. The static join point is built once, in the class
 * initializer, before any click can arrive.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.bean.MaskResultBean;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class PlayChannelViewHolder$1 implements View.OnClickListener {
    /**
     * Shared by all instances; it describes this class's onClick and is filled in by the static
     * block below.
     */
    public static JoinPoint.StaticPart onClickJoinPoint;
    public final PlayChannelViewHolder holder;

    public PlayChannelViewHolder$1(PlayChannelViewHolder holder) {
        this.holder = holder;
    }

    public static void initJoinPointFactory() {
        Factory factory = new Factory("PlayChannelViewHolder.java", PlayChannelViewHolder$1.class);
        onClickJoinPoint =
                factory.makeSJP("method-execution",
                        factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.live.adapter.PlayChannelViewHolder$1", "android.view.View", "v", "", "void"),
                        122);
    }

    public static final void handleRetryClick(PlayChannelViewHolder$1 onclickListener, View v, JoinPoint joinPoint) {
        // The cast works because the holder attaches this listener only to the btn_retry view,
        // which is a TextView. The holder's updateViewState sets that label to either the retry
        // text or the uncover text.
        String btnName = ((TextView) v).getText().toString();
        if (PlayChannelViewHolder.getContext(onclickListener.holder).getResources().getString(R.string.privacy_mask_uncover).equals(btnName)) {
            // The bean carries the tile's page number so that a receiver can match it to the right
            // tile. The holder's onMaskChanged ignores results whose page differs from its own.
            LiveEventBus.get("privacy_masking").post(MaskResultBean.from(false, PlayChannelViewHolder
                .getPlayItem(onclickListener.holder).getPageNo()));
          } else {
              PlayChannelViewHolder.getHolderPlayerHelper(onclickListener.holder).connect();
          }
    }

    @Override
    public void onClick(View v) {
        JoinPoint makeJP = Factory.makeJP(onClickJoinPoint, this, this, v);
        onRetryClickAround(this, v, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    static {
        initJoinPointFactory();
    }

    // Drops fast repeated clicks before the retry click is handled.
    public static final void onRetryClickAround(PlayChannelViewHolder$1 onclickListener, View v, JoinPoint joinPoint,
        SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View view = null;
        // The first View among the join point's arguments is the one throttled; for onClick that
        // is the clicked view.
        for (Object object : proceedingJoinPoint.getArgs()) {
            if (object instanceof View) {
                view = (View) object;
                break;
            }
        }
        if (view == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long interval;
        Class declaringClass = null;
        SingleClick singleClick;
        // The interval comes from a @SingleClick annotation on onClick when there is one,
        // otherwise it is 1000 ms. The declaring class is passed on only when that annotation
        // allows forwarding.
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (singleClick = method.getAnnotation(SingleClick.class)) != null) {
            interval = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        } else {
            interval = 1000L;
        }
        // An @IgnoreClick annotation turns the throttle off completely.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(view, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            handleRetryClick(onclickListener, v, proceedingJoinPoint);
        } catch (Throwable throwable) {
            // Any failure is rethrown unchecked, with the full stack trace as its message.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }
}
