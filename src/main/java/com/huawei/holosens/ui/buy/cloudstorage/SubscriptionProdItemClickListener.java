/*
 * Click handler for one product row that makes the clicked product the selected one and tells the
 * adapter's listener about it. onClick builds a join point from the static part and sends it
 * through onClickAdvice. That method drops fast repeated clicks and otherwise calls onClickBody.
 * The body uses the holder's current binding position to find the product, and it works on the
 * adapter's shared list and selection index through the adapter's static accessors.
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
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class SubscriptionProdItemClickListener implements View.OnClickListener {
    /**
     * Built in the static initializer before any click; it describes onClick for the join points
     * that onClick creates.
     */
    public static JoinPoint.StaticPart onClickStaticPart;
    public final SubscriptionProdAdapter adapter;
    public final SubscriptionProdAdapter.SubscriptionProdVH holder;

    static {
        initJoinPointStaticPart();
    }

    public SubscriptionProdItemClickListener(final SubscriptionProdAdapter adapter, final SubscriptionProdAdapter.SubscriptionProdVH holder) {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }

    public static void initJoinPointStaticPart() {
        final Factory factory = new Factory("SubscriptionProdAdapter.java", SubscriptionProdItemClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.buy.cloudstorage.SubscriptionProdAdapter$1", "android.view.View", "view", "", "void"), 39);
    }

    public static final void onClickBody(final SubscriptionProdItemClickListener listener, View view, final JoinPoint joinPoint) {
        // Read at click time rather than at bind time; it is negative when the holder has no
        // current binding position, which the check below rejects.
        final int bindingAdapterPosition = listener.holder.getBindingAdapterPosition();
        //安全检查，越界后禁止操作
        if (bindingAdapterPosition < 0 || bindingAdapterPosition >= SubscriptionProdAdapter.getProducts(listener.adapter).size()) {
            return;
        }
        final CloudStorageProduct cloudStorageProduct = (CloudStorageProduct) SubscriptionProdAdapter.getProducts(listener.adapter).get(bindingAdapterPosition);
        //点击当前已选中项
        if (cloudStorageProduct.isSelected()) {
            // Clicking the product that is already selected changes nothing and does not notify
            // the listener.
            return;
        }
        //清除之前的选中状态
        listener.adapter.clearSelection();
        // Order matters: clearSelection uses the old selectedPosition and resets it to -1, so the
        // new index is recorded afterwards. Example: with index 2 selected, clicking row 0
        // unselects and refreshes row 2, then selects and refreshes row 0 and stores 0.
        cloudStorageProduct.setSelected(true);
        listener.adapter.notifyItemChanged(bindingAdapterPosition);
        SubscriptionProdAdapter.setSelectedPosition(listener.adapter, bindingAdapterPosition);
        // The listener is optional; without one, the click only updates the list.
        if (SubscriptionProdAdapter.getSelectListener(listener.adapter) != null) {
            SubscriptionProdAdapter.getSelectListener(listener.adapter).onProductSelected(cloudStorageProduct);
        }
    }

    // 防重复点击：过快的重复点击只记录日志，不执行点击逻辑
    public static final void onClickAdvice(final SubscriptionProdItemClickListener listener, View view, final JoinPoint joinPoint, final SingleClickAspect singleClickAspect, final ProceedingJoinPoint proceedingJoinPoint) {
        // The first View argument is the target; with a null view, nothing runs.
        View target = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                target = (View) arg;
                break;
            }
        }
        if (target == null) {
            return;
        }

        final MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        final Method method = methodSignature.getMethod();
        // Default interval for the repeat check, replaced by the @SingleClick value if the
        // resolved method has that annotation.
        long value = 1000L;
        Class<?> cls = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            final SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                value = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    cls = method.getDeclaringClass();
                }
            }
        }

        // If the resolved method is this onClick with its @IgnoreClick, the repeat check is
        // skipped and every click reaches the body; a method that can't be resolved also runs the
        // body.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(target, value, cls)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(listener, view, proceedingJoinPoint);
            } catch (final Throwable t) {
                // Failures are rethrown unchecked, with the stack trace text as the message.
                throw new IllegalStateException(Log.getStackTraceString(t));
            }
        }
    }

    @Override
    @IgnoreClick
    public void onClick(View view) {
        final JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
