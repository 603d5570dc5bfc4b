/*
 * Around advice for methods annotated with SingleClick: it finds the first View argument, reads
 * the annotation's interval and forwarding flag, and lets the call proceed only when the click is
 * not a fast repeat. The last handled view id, time and caller class live in static fields, so all
 * annotated methods share one click history. Calls with no View argument are dropped, and
 * IgnoreClick on the method bypasses the check.
 */
package com.huawei.holosens.utils.aop;

import android.util.Log;
import android.view.View;

import java.lang.reflect.Method;
import java.util.Objects;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

import timber.log.Timber;

/**
 * 防止点击太快切面，处理点击动作
 */
@Aspect
public class SingleClickAspect {
    private static final SingleClickAspect INSTANCE = new SingleClickAspect();

    /** The aspect's one instance, as the AspectJ weaver hands it to the woven call sites. */
    public static SingleClickAspect aspectOf() {
        return INSTANCE;
    }

    // 默认快速点击间隔时间
    public static final long FAST_CLICK_INTERVAL_GLOBAL = 1000;
    // 上次点击时间戳
    private static long sLastClickTime = 0;

    // 上次点击的 View Id
    private static int sLastClickViewId = 0;

    // 上次点击的页面类
    private static Class<?> sLastCaller = null;

    /**
     * 判断是否为快速连续点击：同一个View、同一个页面类且在规定间隔时间内
     *
     * @param view             响应点击的View
     * @param fastClickInterva 快速点击的规定间隔时间
     * @param caller           响应点击的页面类
     * @return true：在规定间隔时间内视为快速连续点击，return false不处理
     */
    public static boolean isFastDoubleClick(View view, long fastClickInterva, Class<?> caller) {
        // An interval of 0 disables throttling, and a null view also returns false; neither case
        // updates the stored last-click state.
        if (view == null || fastClickInterva == 0) { // 如果任何判定条件值禁用，则不涉及点击限制
            return false;
        }
        int viewId = view.getId();
        long time = System.currentTimeMillis();
        // abs keeps the gap positive even if the clock moved backwards. Example: last click at
        // 10000, now 10400, interval 1000 gives 400 < 1000, so the same view and caller count as a
        // repeat.
        long timeD = Math.abs(time - sLastClickTime);
        boolean anotherView = viewId != sLastClickViewId;
        boolean isInIntervalTime = timeD < fastClickInterva;
        // caller is null unless isForwardAllowed is set, so two plain annotated clicks compare
        // null to null and match.
        boolean isInIntervalSamePage = Objects.equals(sLastCaller, caller);

        if (!anotherView && isInIntervalTime && isInIntervalSamePage) {
            // 只有 * 点击的是同一个View，且 * 在规定间隔时间内，且 * 是同一个caller页面，才视为快速点击，不处理点击
            // 其他情况，视为不是快速点击的行为，进行事件处理动作
            return true;
        }
        // 如果是可以处理的点击事件，则更新全局变量
        sLastClickTime = time;
        sLastClickViewId = viewId;
        // 同一个View在间隔时间内转发到其他页面时，不更新页面类
        if (anotherView || !isInIntervalTime) {
            // On the same view within the interval the stored caller is kept, so a forwarded click
            // from another declaring class passes, while repeats from the first class stay
            // blocked.
            sLastCaller = caller;
        }
        return false;
    }

    /**
     * Pointcut 定义在方法上 （加了 SingClick 注解的方法）
     */
    @Pointcut("@annotation(com.huawei.holosens.utils.aop.SingleClick)")
    public void methodAnnotated() {
    }

    /**
     * Around 代表是在切入点的前后切入内容
     * ProceedingJoinPoint 可以在 joinPoint 前后织入内容
     */
    @Around("methodAnnotated()") // 按住 Ctrl 点击跳转到 Pointcut 下的切点
    @SuppressWarnings("squid:S1181")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        // 查找切点前方法入参中的 View 对象（有[SingClick]注解修饰的方法，大多点击动作都有 View 参数）
        View view = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        // Without a View argument the annotated method is not run at all.
        if (view == null) {
            // 如果方法中没有 View 参数则不处理
            return;
        }
        // 检查注解值拿到间隔时间标准（两次点击的最短时间间隔标准）
        // 从切面的 signature（方法体状况）中拿到真实的方法反射对象
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();
        // 没有有效的 SingClick 注解时使用默认间隔时间，间隔为 0 时不做快速点击限制
        long fastClickInterva = FAST_CLICK_INTERVAL_GLOBAL;
        Class<?> caller = null;
        // If the annotation cannot be read, the 1000 ms default applies and caller stays null.
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                fastClickInterva = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    // The declaring class becomes the caller only for forwarding methods, which
                    // lets isFastDoubleClick tell pages apart.
                    caller = method.getDeclaringClass();
                }
            }
        }

        // 如果拿不到方法或方法有 IgnoreClick 注解则直接处理
        if (method == null || method.isAnnotationPresent(IgnoreClick.class)) {
            executeProceedingJoinPoint(joinPoint);
            return;
        }

        // 防止快速点击
        if (!isFastDoubleClick(view, fastClickInterva, caller)) {
            executeProceedingJoinPoint(joinPoint);
        } else {
            // 快速点击不处理，仅记录日志
            Timber.d("isFastDoubleClick");
        }
    }

    /**
     * Any Throwable from the woven method, checked or not, is rethrown as IllegalStateException
     * whose message is the stack trace text; the original is not attached as the cause.
     */
    private void executeProceedingJoinPoint(ProceedingJoinPoint joinPoint) {
        try {
            joinPoint.proceed();
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }
}
