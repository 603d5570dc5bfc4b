/*
 * Handles a click on one favorite row, holding the adapter, the row's holder, its item and its
 * bound position. onClick wraps the clicked view in an AspectJ join point and passes it to
 * onClickAroundAdvice, which uses SingleClickAspect to drop repeated clicks and otherwise runs
 * onClickBody. In select mode the body flips the row's check box and reports the new checked
 * count; otherwise it reports an item click. staticPart is built once when the class loads and is
 * shared by all instances.
 */
package com.huawei.holosens.ui.home.enterprise.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ToggleButton;

import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteChannelItem;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class FavoriteListAdapter$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart staticPart;
    public final FavoriteListAdapter adapter;
    public final FavoriteListAdapter.FavoriteListVH holder;
    public final FavoriteChannelItem item;
    public final int position;

    static {
        initStaticPart();
    }

    public FavoriteListAdapter$1(FavoriteListAdapter adapter, FavoriteListAdapter.FavoriteListVH vh,
            FavoriteChannelItem item, int position) {
        this.adapter = adapter;
        this.holder = vh;
        this.item = item;
        this.position = position;
    }

    public static void initStaticPart() {
        Factory factory;
        // Describes the execution of onClick once for the class; each click's join point reuses
        // it.
        staticPart = (factory = new Factory("FavoriteListAdapter.java", FavoriteListAdapter$1.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.enterprise.adapter.FavoriteListAdapter$1",
                "android.view.View", "v", "", "void"), 158);
    }

    /**
     * 点击处理：选择模式下切换勾选状态，否则回调条目点击
     */
    public static final void onClickBody(FavoriteListAdapter$1 listener, View view, JoinPoint joinPoint) {
        // Select mode is read from the adapter when the click happens, not when the listener was
        // created.
        if (FavoriteListAdapter.isSelectMode(listener.adapter)) {
            ToggleButton checkBox = listener.holder.checkBox;
            checkBox.setChecked(!checkBox.isChecked());
            // The item's flag is copied from the box after the flip, so getCheckedCount sees it:
            // with two of five rows checked, clicking an unchecked one reports 3.
            listener.item.setChecked(listener.holder.checkBox.isChecked());
            if (FavoriteListAdapter.getItemClickListener(listener.adapter) != null) {
                FavoriteListAdapter.getItemClickListener(listener.adapter)
                        .onSelectedCountChanged(listener.adapter.getCheckedCount());
            }
            // Returning here keeps a select-mode click from also reporting onItemClick.
            return;
        }
        if (FavoriteListAdapter.getItemClickListener(listener.adapter) != null) {
            // The position is the one captured when the row was bound.
            FavoriteListAdapter.getItemClickListener(listener.adapter).onItemClick(listener.item, listener.position);
        }
    }

    /**
     * 防重复点击：间隔内的重复点击被忽略
     */
    public static final void onClickAroundAdvice(FavoriteListAdapter$1 listener, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Finds the first View among the join point's arguments; the only argument is the clicked
        // view, so a null view leaves clickedView null and the click is dropped.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        Class declaringClass;
        View clickedView;
        while (true) {
            declaringClass = null;
            if (i >= length) {
                clickedView = null;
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
        SingleClick annotation;
        long value;
        // The interval comes from a @SingleClick annotation on the intercepted method, and its
        // declaring class is passed on only when isForwardAllowed is true; without the annotation
        // the interval is 1000 and declaringClass stays null.
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (annotation = method.getAnnotation(SingleClick.class)) != null) {
            value = annotation.value();
            if (annotation.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        } else {
            value = 1000L;
        }
        // The body runs when the method is null, carries @IgnoreClick, or isFastDoubleClick does
        // not flag this click; a flagged click is only logged.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, value, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any failure in the body is rethrown unchecked, its stack trace text becoming the
                // message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
        onClickAroundAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
