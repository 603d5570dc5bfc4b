/*
 * Handles taps on the close icon of StartUpPermissionDialog by forwarding them to the dialog's
 * OnStartUpClickListener.onClose. Each tap is wrapped by onClick in an AspectJ join point made
 * from the static part set up when the class loads. onClickAspect uses SingleClickAspect to filter
 * quick repeats before handing accepted taps to handleClickAction.
 */
package com.huawei.holosens.ui.common;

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

class StartUpPermissionDialog$2 implements View.OnClickListener {

  static {
    initJoinPoints();
  }

  public static JoinPoint.StaticPart clickJoinPoint;
  /**
   * Owning dialog, read again on each click so the current listener is always the one notified.
   */
  public final StartUpPermissionDialog dialog;

  public StartUpPermissionDialog$2(StartUpPermissionDialog dialog) {
    this.dialog = dialog;
  }

  public static void initJoinPoints() {
    Factory factory = new Factory("StartUpPermissionDialog.java", StartUpPermissionDialog$2.class);
    clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
        "com.huawei.holosens.ui.common.StartUpPermissionDialog$2", "android.view.View", "v", "", "void"), 61
    );
  }

  /**
   * Skips the call when no listener has been set on the dialog.
   */
  public static final void handleClickAction(StartUpPermissionDialog$2 clickListener, View view,
      JoinPoint joinPoint) {
    if (StartUpPermissionDialog.getListener(clickListener.dialog) != null) {
      StartUpPermissionDialog.getListener(clickListener.dialog).onClose();
    }
  }

  /**
   * Searches the join point arguments for the first View and returns early when none exists. A
   * SingleClick annotation on onClick can override the default interval of 1000 and, if it allows
   * forwarding, supplies the declaring class. IgnoreClick, a missing method, or a negative
   * isFastDoubleClick result let the tap through; a detected repeat is just logged.
   */
  public static final void onClickAspect(StartUpPermissionDialog$2 clickListener, View view,
      JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
    View clickedView;
    Object[] args = proceedingJoinPoint.getArgs();
    int length = args.length;
    int i = 0;
    while (true) {
      if (i >= length) {
        clickedView = null;
        break;
      }
      Object arg = args[i];
      if (arg instanceof View) {
        clickedView = (View) arg;
        break;
      } else {
        i++;
      }
    }
    if (clickedView == null) {
      return;
    }
    Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
    Class declaringClass = null;
    long interval = 1000;
    if (method != null && method.isAnnotationPresent(SingleClick.class)) {
      SingleClick singleClick = method.getAnnotation(SingleClick.class);
      if (singleClick != null) {
        interval = singleClick.value();
        if (singleClick.isForwardAllowed()) {
          declaringClass = method.getDeclaringClass();
        }
      }
    }
    if (method == null || method.isAnnotationPresent(IgnoreClick.class) ||
        !SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
      try {
        handleClickAction(clickListener, view, proceedingJoinPoint);
      } catch (Throwable throwable) {
        String stackTrace = Log.getStackTraceString(throwable);
        throw new IllegalStateException(stackTrace);
      }
    } else {
      Timber.d("isFastDoubleClick", new Object[0]);
    }
  }

  @Override
  public void onClick(View view) {
    JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, view);
    onClickAspect(this, view, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
  }

}
