/*
 * Handles taps on the target-identification switch. onClick wraps the view in a join point,
 * aroundClick applies the SingleClickAspect repeat filter, and handleClick calls back into the
 * owning activity. A checked switch opens the protocol dialog, so closing needs confirmation,
 * while an unchecked switch starts the open request at once. The static join point is built once
 * in the class's static initializer.
 */
package com.huawei.holosens.ui.devices.channel;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class TargetIdentifySwitchListener implements View.OnClickListener {

    /**
     * Shared by all instances. aroundClick resolves its signature to a Method to look up
     * SingleClick and IgnoreClick annotations.
     */
    public static JoinPoint.StaticPart clickPoint;

    /**
     * The switch state is read before anything changes. The switch flips only after the request
     * succeeds, in the activity's handleTargetIdentifyToggle.
     */
    public static final void handleClick(TargetIdentifySwitchListener receiver, View v, JoinPoint joinPoint) {
        if (receiver.activity.targetIdentifyItem.isChecked()){
            receiver.activity.showProtocolDialog();
        } else {
            receiver.activity.toggleTargetIdentifyAction();
        }
    }

    // Runs the click only when it is not a too fast repeat of the previous one
    public static final void aroundClick(TargetIdentifySwitchListener receiver, View v, JoinPoint joinPoint, SingleClickAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        for (int i = 0; i < length; i++) {
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        long intervalM = 1000;
        Class intercept = null;
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();

        Method method = signature.getMethod();
        if (!(method == null || !method.isAnnotationPresent(SingleClick.class))) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            if (annotation != null) {
                intervalM = annotation.value();
                if (annotation.isForwardAllowed()) {
                    intercept = method.getDeclaringClass();
                }
            }
        }
        // Same filter as in the activity: a 1000 ms default gap that SingleClick can override,
        // bypassed by IgnoreClick or by a Method that cannot be resolved. Throwables from
        // handleClick come back as IllegalStateException.
        if (method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, intervalM, intercept)) {
            try {
                handleClick(receiver, v, proceedingJoinPoint);
                return;
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint makeJP = Factory.makeJP(clickPoint, this, this, v);
        aroundClick(this, v, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        final Factory factory = new Factory("ChannelAdvancedSettingActivity.java", TargetIdentifySwitchListener.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.channel.ChannelAdvancedSettingActivity$10", "android.view.View", "v", "", "void"), 835);
    }

    /**
     * Owning activity: its targetIdentifyItem is read, and its dialogs and requests are started
     * from here.
     */
    public final ChannelAdvancedSettingActivity activity;

    public TargetIdentifySwitchListener(ChannelAdvancedSettingActivity channelAdvancedSettingActivity) {
        this.activity = channelAdvancedSettingActivity;
    }
}
