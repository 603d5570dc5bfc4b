/*
 * Click listener for one-time product rows. onClick wraps the clicked view in a join point and
 * passes it to aroundOnClick. aroundOnClick applies the repeat-click filter from SingleClickAspect
 * and then runs onClickImpl. onClickImpl reads and writes the owning adapter's items,
 * selectedPosition, subscriptionHolder and selectListener, so a click moves the single selection
 * from whichever list held it to the tapped product. The static pointcut is filled by the class
 * initializer before any instance exists, so every click can build its join point from it.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.ui.buy.cloudstorage.data.model.CloudStorageProduct;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class CloudStorageProductAdapter$2 implements View.OnClickListener {
    /**
     * Shared by all instances and set once by initJoinPoints; onClick reads it each time to build
     * the join point.
     */
    public static JoinPoint.StaticPart pointcut;
    public final CloudStorageProductAdapter adapter;
    /**
     * The holder is kept rather than a bound position, so each click reads the row's current
     * adapter position.
     */
    public final CloudStorageProductAdapter.ConsumableProdVH vh;

    static {
        initJoinPoints();
    }

    public CloudStorageProductAdapter$2(CloudStorageProductAdapter adapter,
                                        CloudStorageProductAdapter.ConsumableProdVH vh) {
        this.adapter = adapter;
        this.vh = vh;
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("CloudStorageProductAdapter.java",
                CloudStorageProductAdapter$2.class);
        pointcut = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.buy.cloudstorage.CloudStorageProductAdapter$2",
                        "android.view.View", "view", "", "void"), 75);
    }

    public static final void onClickImpl(CloudStorageProductAdapter$2 listener, View view, JoinPoint joinPoint) {
        // The position is read at click time and can be -1 while a layout is pending or after the
        // row was removed; the range check then drops the click.
        int position = listener.vh.getBindingAdapterPosition();
        if (position < 0 || position >= listener.adapter.items.size()) {
            return;
        }
        Object item = listener.adapter.items.get(position);
        if (!(item instanceof CloudStorageProduct)) {
            Timber.e("holder is ConsumableProdVH but data not CloudStorageProduct.");
            return;
        }
        CloudStorageProduct product = (CloudStorageProduct) item;
        // Clicking the product that is already selected does nothing: no refresh and no callback.
        if (product.isSelected()) {
            return;
        }
        // The subscription list is cleared before this adapter's own selection, so at most one
        // product is selected across both lists. The position recorded afterwards is what
        // adapter.clearSelection later uses to unselect this row.
        if (listener.adapter.subscriptionHolder != null) {
            listener.adapter.subscriptionHolder.clearSelection();
        }
        listener.adapter.clearSelection();
        product.setSelected(true);
        listener.adapter.notifyItemChanged(position);
        listener.adapter.selectedPosition = position;
        if (listener.adapter.selectListener != null) {
            listener.adapter.selectListener.onProductSelected(product);
        }
    }

    // 防止快速重复点击
    public static final void aroundOnClick(CloudStorageProductAdapter$2 listener, View view, JoinPoint joinPoint,
                                           SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View v = null;
        // Uses the first View argument of the join point; if there is none, the click is dropped.
        for (Object object : proceedingJoinPoint.getArgs()) {
            if (object instanceof View) {
                v = (View) object;
                break;
            }
        }
        if (null == v) {
            return;
        }
        Signature signature = proceedingJoinPoint.getSignature();
        MethodSignature methodSignature = (MethodSignature) signature;
        Method method = methodSignature.getMethod();
        boolean hasAnnotation = method != null && method.isAnnotationPresent(SingleClick.class);
        // The interval defaults to 1000 unless @SingleClick supplies a value. The declaring class
        // is passed on only when that annotation allows forwarding.
        long interval = 1000;
        Class declaringClass = null;
        if (hasAnnotation) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        // The fast-click check is skipped entirely for a method annotated @IgnoreClick, as this
        // class's onClick is, so such clicks always reach onClickImpl.
        boolean isIgnoreClick = method != null && !method.isAnnotationPresent(IgnoreClick.class) &&
                SingleClickAspect.isFastDoubleClick(v, interval, declaringClass);
        if (isIgnoreClick) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            onClickImpl(listener, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    @IgnoreClick
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(pointcut, this, this, view);
        aroundOnClick(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
