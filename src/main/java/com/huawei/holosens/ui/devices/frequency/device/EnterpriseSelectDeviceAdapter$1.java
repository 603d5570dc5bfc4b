/*
 * Click listener for one row of the enterprise device picker, made on each bind with the adapter
 * and that row's Device. onClick wraps the event in a join point and passes it to onClickAspect.
 * That method drops clicks that SingleClickAspect reports as too fast and otherwise calls
 * notifyItemClick. notifyItemClick hands the view and device to the adapter's item listener, if
 * one is set. The static initializer builds clickPoint before any instance handles a click.
 */
package com.huawei.holosens.ui.devices.frequency.device;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

    class EnterpriseSelectDeviceAdapter$1 implements View.OnClickListener{
        public static JoinPoint.StaticPart clickPoint;
        /**
         * The adapter's listener is read at click time, so a listener set after binding still
         * receives the click.
         */
        public final EnterpriseSelectDeviceAdapter adapter;
        /**
         * The Device bound when this listener was made; a rebind creates a new listener with the
         * new Device.
         */
        public final Device device;

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, view);
            EnterpriseSelectDeviceAdapter$1.onClickAspect(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        public EnterpriseSelectDeviceAdapter$1(EnterpriseSelectDeviceAdapter enterpriseSelectDeviceAdapter, Device device) {
            this.adapter = enterpriseSelectDeviceAdapter;
            this.device = device;
        }

        public static final void notifyItemClick(EnterpriseSelectDeviceAdapter$1 listener, View view, JoinPoint joinPoint) {
            // With no item listener set on the adapter, the click is ignored.
            if (EnterpriseSelectDeviceAdapter.getItemClickListener(listener.adapter) != null) {
                EnterpriseSelectDeviceAdapter.getItemClickListener(listener.adapter).onItemClick(view, listener.device);
            }
        }

        // Runs the click only when it is not a repeated click within the configured interval.
        public static final void onClickAspect(EnterpriseSelectDeviceAdapter$1 listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            Class<?> declaringClass;
            long millis;
            Object[] args = proceedingJoinPoint.getArgs();
            View clickedView = null;
            // Scans the arguments for the first View; if none is found, the click is dropped
            // without a log.
            int length = args.length;
            int i = 0;
            while (true) {
                if (i < length) {
                    Object arg = args[i];
                    if (arg instanceof View) {
                        clickedView = (View) arg;
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            if (clickedView != null) {
                MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
                Method method = methodSignature.getMethod();
                // If the method is null or lacks SingleClick, the window is 1000 ms and no
                // declaring class is passed.
                if (method == null || !method.isAnnotationPresent(SingleClick.class)) {
                    declaringClass = null;
                    millis = 1000;
                } else {
                    SingleClick singleClick = method.getAnnotation(SingleClick.class);
                    if (singleClick != null) {
                        long value = singleClick.value();
                        // The window is the annotation's value in both branches; only forwarding
                        // decides whether the declaring class is passed on.
                        if (singleClick.isForwardAllowed()) {
                            declaringClass = method.getDeclaringClass();
                            millis = value;
                        } else {
                            millis = value;
                            declaringClass = null;
                        }
                    } else {
                        millis = 1000;
                        declaringClass = null;
                    }
                }
                // The click runs when the method is unknown, when it carries IgnoreClick, or when
                // isFastDoubleClick reports false. For example, if isFastDoubleClick(view, 1000,
                // null) reports true under the default, only a debug line is logged.
                if (method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, millis, declaringClass)) {
                    try {
                        notifyItemClick(listener, view, proceedingJoinPoint);
                    } catch (Throwable throwable) {
                        // Rethrows unchecked with the stack trace text as the message; the
                        // original Throwable is not attached as the cause.
                        throw new IllegalStateException(Log.getStackTraceString(throwable));
                    }
                } else {
                    Timber.d("isFastDoubleClick", new Object[0]);
                }
            }
        }

        public static void initJoinPoints() {
            Factory factory = new Factory("EnterpriseSelectDeviceAdapter.java", EnterpriseSelectDeviceAdapter$1.class);
            clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.frequency.device.EnterpriseSelectDeviceAdapter$1", "android.view.View", "v", "", "void"), 87);
        }

        static {
            initJoinPoints();
        }
    }
