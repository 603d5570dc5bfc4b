/*
 * A three-tab switcher (zoom, focus, iris) with a sliding indicator under the selected tab. A tab
 * click is first checked by the single-click throttle in aroundClick, then handleClick maps the
 * view id to type 0, 1 or 2 and selectType acts on it. selectType writes the type into the shared
 * PtzStatus, moves the indicator and notifies the listener. setPtzStatus must be called before the
 * first tab click, because selectType reads ptzStatus without a null check. The indicator's width
 * and step come from the zoom tab's measured width.
 */
package com.huawei.holosens.ui.home.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.bean.PtzStatus;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 聚焦、变倍、光圈调节切换控件
 */
public class SwitchPtzFiView extends FrameLayout implements View.OnClickListener {
    private TextView zoomView;
    private TextView focusFarView;
    private TextView irisView;
    private TextView indicatorView;
    /**
     * Tabs are added in the order zoom, focus, iris, so a tab's list index equals its type value
     * (0, 1, 2) in moveIndicator.
     */
    private List<TextView> tabViews;
    /**
     * Supplied by the caller and changed in place by selectType, so the new type is visible
     * wherever this PtzStatus is shared.
     */
    private PtzStatus ptzStatus;
    /**
     * Stays 0 until the first measure pass, so an indicator move before layout animates from 0 to
     * 0.
     */
    private int tabWidth = 0;
    private OnPtzFiTypeChangedListener typeChangedListener;

    public SwitchPtzFiView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SwitchPtzFiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SwitchPtzFiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Init view
     * @param context context
     */
    private void initView(@NonNull Context context) {
        this.setPadding(ScreenUtils.dpToPx(20.0F), 0, ScreenUtils.dpToPx(20.0F), 0);
        // No parent is passed, so the layout attributes on the inflated root are not applied;
        // addView then attaches it with this frame's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_switch_ptz_fi, null);
        tabViews = new ArrayList<>();
        zoomView = view.findViewById(R.id.tv_zoom);
        zoomView.setOnClickListener(this);
        // Zoom starts selected, which matches type 0 and the indicator's starting translationX of
        // 0.
        zoomView.setSelected(true);
        tabViews.add(zoomView);
        focusFarView = view.findViewById(R.id.tv_focus_far);
        focusFarView.setOnClickListener(this);
        tabViews.add(focusFarView);
        irisView = view.findViewById(R.id.tv_iris);
        irisView.setOnClickListener(this);
        tabViews.add(irisView);
        indicatorView = view.findViewById(R.id.tv_indicator);
        addView(view);
    }

    @Override
    public void onClick(final View view) {
        // Builds a join point for this onClick call with the clicked view as its argument, so the
        // click goes through the throttle in aroundClick instead of being handled directly.
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, view);
        aroundClick(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static JoinPoint.StaticPart clickPoint;

    static {
        // The static part that describes onClick is built once, when the class loads, and every
        // click's join point reuses it.
        initClickPoint();
    }

    private static void initClickPoint() {
        Factory factory = new Factory("SwitchPtzFiView.java", SwitchPtzFiView.class);
        clickPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                        "1",
                        "onClick",
                        "com.huawei.holosens.ui.home.widget.SwitchPtzFiView",
                        "android.view.View",
                        "v",
                        "",
                        "void"),
                65);
    }

    /**
     * Takes the first View argument as the click target and gives up if there is none. It reads
     * the SingleClick annotation on onClick, if present, for the interval (default 1000) and the
     * forward class. Unless IgnoreClick is present, it drops the click when isFastDoubleClick
     * reports a repeat within that interval. For example, a second tap on the same tab soon after
     * the first is ignored.
     */
    private static final void aroundClick(
            SwitchPtzFiView that, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View fastClickView = null;
        for (Object object : proceedingJoinPoint.getArgs()) {
            if (object instanceof View) {
                fastClickView = (View) object;
                break;
            }
        }
        if (fastClickView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        long singleTime = 1000;
        Class<?> forwardClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            if (null != annotation) {
                singleTime = annotation.value();
                if (annotation.isForwardAllowed()) {
                    forwardClass = method.getDeclaringClass();
                }
            }
        }
        if (null != method && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(fastClickView, singleTime, forwardClass)) {
            Timber.d("isFastDoubleClick");
            return;
        }

        //执行原有的操作
        try {
            handleClick(that, view, proceedingJoinPoint);
        } catch (Throwable throwable) {
            // Any failure in handleClick is rethrown unchecked, with the original stack trace as
            // the message text.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    /**
     * Clicks from views other than the three tabs fall through and do nothing.
     */
    private static final void handleClick(SwitchPtzFiView that, View view, JoinPoint joinPoint) {
        if (view.getId() == R.id.tv_zoom) {
            // 变倍
            that.selectType(0);
        } else if (view.getId() == R.id.tv_focus_far) {
            // 聚焦
            that.selectType(1);
        } else if (view.getId() == R.id.tv_iris) {
            // 光圈
            that.selectType(2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every indicator offset in moveIndicator is a multiple of this width, so the tabs are
        // treated as equally wide.
        tabWidth = zoomView.getMeasuredWidth();
        ViewGroup.LayoutParams layoutParams = indicatorView.getLayoutParams();
        layoutParams.width = tabWidth;
    }

    /**
     * 移动选中框位置
     * @param oldType 上次被选中的类型
     * @param currentType 被选中的类型
     */
    public void moveIndicator(int oldType, int currentType) {
        // Marks only the tab at index currentType as selected. An index outside 0 to 2 leaves
        // every tab unselected.
        for (int i = 0, size = tabViews.size(); i < size; i++) {
            tabViews.get(i).setSelected(i == currentType);
        }
        // With tabWidth 100, moving from type 0 to type 2 animates translationX from 0 to 200 over
        // 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(indicatorView, "translationX", oldType * tabWidth, currentType * tabWidth);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * 选中对应的类型并且单击的时候会被回调
     * @param type 类型 0:变倍；1:聚焦；2:光圈
     */
    private void selectType(int type) {
        // Tapping the tab that is already current changes nothing and fires no callback.
        if (ptzStatus.getCurrentType() == type) {
            return;
        }
        // The old type has to be read before the write so the animation can start from the old
        // tab.
        int lastType = ptzStatus.getCurrentType();
        ptzStatus.setCurrentType(type);
        moveIndicator(lastType, ptzStatus.getCurrentType());
        if (typeChangedListener != null) {
            typeChangedListener.onPtzFiTypeChanged(ptzStatus.getCurrentType());
        }
    }

    /**
     * 设置选中状态时单击的回调
     * @param listener 单击回调
     */
    public void setOnPtzFiTypeChangedListener(OnPtzFiTypeChangedListener listener) {
        this.typeChangedListener = listener;
    }

    public void setPtzStatus(PtzStatus ptzStatus) {
        this.ptzStatus = ptzStatus;
    }

    /**
     * Ptz类型切换回调
     */
    public interface OnPtzFiTypeChangedListener {
        /**
         * Invoke when the switch tab change the state
         * @param type 0:变倍；1:聚焦；2:光圈
         */
        void onPtzFiTypeChanged(int type);
    }
}
