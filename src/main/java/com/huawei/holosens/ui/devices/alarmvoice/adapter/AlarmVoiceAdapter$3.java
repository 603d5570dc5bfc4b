/*
 * Handles the upload entry of the alarm voice bubble menu for one voice bean: once a click passes
 * the single-click check, it dismisses the adapter's popup and reports "upload" with the bean
 * through the adapter's callback. onClick wraps each call in an AspectJ join point built from a
 * static part that the static initializer creates once. onClickAroundAdvice takes the View
 * argument and applies any @SingleClick interval and forward flag before deciding whether
 * onClickBody runs.
 */
package com.huawei.holosens.ui.devices.alarmvoice.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class AlarmVoiceAdapter$3 implements View.OnClickListener {

   /**
    * Set once at class load and reused by every click on every instance.
    */
   public static JoinPoint.StaticPart staticPart;
   public final AlarmVoiceAdapter adapter;
   public final AlarmVoiceBean voiceBean;
   static {
      initStaticPart();
   }


   public AlarmVoiceAdapter$3(AlarmVoiceAdapter adapter, AlarmVoiceBean voiceBean) {
      this.adapter = adapter;
      this.voiceBean = voiceBean;
   }
   public static void initStaticPart() {
      Factory factory = new Factory("AlarmVoiceAdapter.java", AlarmVoiceAdapter$3.class);
      staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.alarmvoice.adapter.AlarmVoiceAdapter$3", "android.view.View", "v", "", "void"), 185);
   }
   public static final void onClickBody(AlarmVoiceAdapter$3 listener, View view, JoinPoint joinPoint) {
      // Closing the popup comes first, then the callback, which must have been supplied through
      // setCallback.
      listener.adapter.popupWindow.dismiss();
      listener.adapter.callback.call("upload", listener.voiceBean);
   }
   // Skips the click when it follows the previous one too quickly, unless the method is marked @IgnoreClick
   public static final void onClickAroundAdvice(AlarmVoiceAdapter$3 listener, View view, JoinPoint joinPoint,
         SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      // A click with no View among its arguments returns early and does nothing.
      View clickedView = null;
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
      Class declaringClass = null;
      // Without @SingleClick the window stays at 1000 ms; with it, the annotation's value is used.
      long interval = 1000L;
      if (method != null && method.isAnnotationPresent(SingleClick.class)) {
         SingleClick singleClick = method.getAnnotation(SingleClick.class);
         if (singleClick != null) {
            interval = singleClick.value();
            // Forwarding permission makes the declaring class part of the check; otherwise null is
            // passed.
            if (singleClick.isForwardAllowed()) {
               declaringClass = method.getDeclaringClass();
            }
         }
      }
      // An unresolved method or an @IgnoreClick mark bypasses the fast-click check entirely.
      if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
            && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
         Timber.d("isFastDoubleClick");
      } else {
         try {
            onClickBody(listener, view, proceedingJoinPoint);
         } catch (Throwable e) {
            // Every throwable from the body surfaces as an IllegalStateException carrying its
            // stack trace as text.
            throw new IllegalStateException(Log.getStackTraceString(e));
         }
      }
   }
   @Override
   public void onClick(View view) {
      // The same object returned by makeJP is cast for use as the proceeding join point.
      JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
      onClickAroundAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }
}
