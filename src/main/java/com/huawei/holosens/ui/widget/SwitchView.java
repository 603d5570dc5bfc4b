/*
 * Implements a horizontal segmented switch with two or three text tabs and a sliding indicator.
 * The tab labels come from the SwitchView styled attributes. initView inflates the layout and
 * routes tab clicks to onClick, which checks each click with SingleClickAspect's fast-double-click
 * test before calling selectTab with the tab's index. onMeasure sizes the indicator from the first
 * tab's width. selectTab uses that width to animate the indicator, updates each tab's selected
 * state and notifies the OnChangedListener, with currentType and previousType holding the indexes
 * shared between these steps.
 */
package com.huawei.holosens.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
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

public class SwitchView extends FrameLayout implements View.OnClickListener {
    /**
     * Static description of onClick's execution. ajc$preClinit fills it in the static initializer,
     * and onClick uses it to build a join point for each click.
     */
    public static JoinPoint.StaticPart ajc$tjp_0;

    public interface OnChangedListener {
        /**
         * Receives the newly selected tab index (0, 1 or 2) from selectTab, and only when the
         * index actually changes.
         */
        void onChanged(int type);
    }

    static {
        ajc$preClinit();
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("SwitchView.java", SwitchView.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.SwitchView", "android.view.View", "v", "", "void"), 71);
    }

    // Runs the click handling unless the same view was clicked again within the configured interval.
    public static final void onClick_aroundBody2$advice(SwitchView switchView, View v, JoinPoint joinPoint, SingleClickAspect singleClickAspect, org.aspectj.lang.ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // Uses the first View among the join point's arguments as the clicked view; if there is
        // none, the click is dropped and no tab changes.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        if (clickedView != null) {
            MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
            Class<?> cls = null;
            Method method = methodSignature.getMethod();
            // Interval passed to isFastDoubleClick when onClick carries no SingleClick annotation.
            long value = 1000;
            if (method != null && method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                if (singleClick != null) {
                    value = singleClick.value();
                    // The declaring class is passed to isFastDoubleClick only when forwarding is
                    // allowed; otherwise null is passed.
                    if (singleClick.isForwardAllowed()) {
                        cls = method.getDeclaringClass();
                    }
                }
            }
            // Selection runs unconditionally when no method is found or it is marked IgnoreClick;
            // otherwise it runs only when isFastDoubleClick reports no recent click on
            // clickedView.
            if (method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, value, cls)) {
                try {
                    // Maps each tab id to its index in tabViews; clicks from any other view fall
                    // through and change nothing.
                    if (v.getId() == R.id.tv_tab1) {
                        switchView.selectTab(0);
                    } else if (v.getId() == R.id.tv_tab2) {
                        switchView.selectTab(1);
                    } else if (v.getId() == R.id.tv_tab3) {
                        switchView.selectTab(2);
                    }
                } catch (Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    public OnChangedListener changedListener;
    /**
     * Index of the selected tab. It starts at 0 to match tab1 being marked selected in initView.
     */
    public int currentType;
    public String firstTabText;
    public TextView indicator;
    /**
     * Step in pixels between indicator positions, set in onMeasure; it stays 0 until the first
     * measure pass.
     */
    public int indicatorWidth;
    public int previousType;
    public String secondTabText;
    public TextView tab1;
    public TextView tab2;
    public TextView tab3;
    /**
     * Tabs in index order, so position i is the tab that selectTab(i) selects.
     */
    public List<TextView> tabViews;
    public String thirdTabText;

    public SwitchView(@NonNull Context context) {
        super(context);
        this.indicatorWidth = 0;
        this.currentType = 0;
        this.previousType = 0;
        initView(context, null, 0, 0);
    }

    public SwitchView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.indicatorWidth = 0;
        this.currentType = 0;
        this.previousType = 0;
        initView(context, attributeSet, 0, 0);
    }

    public SwitchView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.indicatorWidth = 0;
        this.currentType = 0;
        this.previousType = 0;
        initView(context, attributeSet, defStyleAttr, 0);
    }

    public final void initView(@NonNull Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        setPadding(ScreenUtils.dpToPx(16.0f), 0, ScreenUtils.dpToPx(16.0f), 0);
        // Inflated without a parent and attached by addView only at the end, once the tab texts
        // are set.
        View view = LayoutInflater.from(context).inflate(R.layout.view_switch, null);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SwitchView, defStyleAttr, defStyleRes);
        this.firstTabText = typedArray.getString(0);
        this.secondTabText = typedArray.getString(1);
        this.thirdTabText = typedArray.getString(2);
        typedArray.recycle();
        // If the first or second label is missing, the view stays empty, and tab1, indicator and
        // tabViews remain null.
        if (TextUtils.isEmpty(this.firstTabText) || TextUtils.isEmpty(this.secondTabText)) {
            return;
        }
        this.tabViews = new ArrayList();
        this.indicator = (TextView) view.findViewById(R.id.tv_indicator);
        this.tab1 = (TextView) view.findViewById(R.id.tv_tab1);
        this.tab2 = (TextView) view.findViewById(R.id.tv_tab2);
        this.tab3 = (TextView) view.findViewById(R.id.tv_tab3);
        // The third tab is optional: it is hidden and not clickable when its label is empty.
        if (TextUtils.isEmpty(this.thirdTabText)) {
            this.tab3.setVisibility(View.GONE);
        } else {
            this.tab3.setVisibility(View.VISIBLE);
            this.tab3.setText(this.thirdTabText);
            this.tab3.setOnClickListener(this);
            this.tabViews.add(this.tab3);
        }
        this.tab1.setText(this.firstTabText);
        this.tab2.setText(this.secondTabText);
        this.tab1.setOnClickListener(this);
        this.tab2.setOnClickListener(this);
        this.tab1.setSelected(true);
        // tab3, when shown, was added first, so inserting tab1 at 0 and tab2 at 1 yields [tab1,
        // tab2, tab3].
        this.tabViews.add(0, this.tab1);
        this.tabViews.add(1, this.tab2);
        addView(view);
    }

    public int getCurrentType() {
        return this.currentType;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody2$advice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Guards the case where initView returned early and no tabs exist.
        if (this.tab1 == null) {
            return;
        }
        // Example: a 120 px first tab on a screen with 2 px per dp gives 120 - 4 = 116 px.
        this.indicatorWidth = this.tab1.getMeasuredWidth() - ScreenUtils.dpToPx(2.0f);
        this.indicator.getLayoutParams().width = this.indicatorWidth;
    }

    public void selectTab(int type) {
        // Reselecting the current tab does nothing: there is no animation and no listener call,
        // including for selectTab(0) right after creation.
        if (this.currentType == type) {
            return;
        }
        this.previousType = this.currentType;
        this.currentType = type;
        for (int index = 0; index < this.tabViews.size(); index++) {
            TextView tabView = this.tabViews.get(index);
            int selected = this.currentType;
            tabView.setSelected(index == selected);
        }
        TextView indicatorView = this.indicator;
        int previous = this.previousType;
        int width = this.indicatorWidth;
        // Slides from previousType * indicatorWidth to currentType * indicatorWidth. For example,
        // moving from tab 0 to tab 2 with a width of 116 px animates translationX from 0 to 232
        // over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(indicatorView, "translationX", previous * width, width * this.currentType);
        animator.setDuration(300L);
        animator.start();
        // Called after the state and tab selection are updated, so getCurrentType already returns
        // the new index inside the callback.
        OnChangedListener onChangedListener = this.changedListener;
        if (onChangedListener != null) {
            onChangedListener.onChanged(this.currentType);
        }
    }

    public void setOnChangedListener(OnChangedListener onChangedListener) {
        this.changedListener = onChangedListener;
    }
}
