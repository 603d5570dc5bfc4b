/*
 * Side panel offering a grid of perimeter detection types, with close and smart-task buttons. Type
 * beans and the current selection are static, so every instance shares them until reset() clears
 * them. Item taps pass the tapped bean to callback. The task button passes "smart_intellij_task",
 * and the close control passes null. Button clicks go through aroundClick, which drops repeated
 * clicks inside the SingleClickAspect interval before dispatchClick runs. callback must be set
 * before any click, because dispatchClick and the adapter call it without a null check.
 */
package com.huawei.holosens.ui.home.live.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.adapter.PerimeterTypeAdapter;
import com.huawei.holosens.ui.home.live.bean.PerimeterRegionBean;
import com.huawei.holosens.ui.home.live.bean.PerimeterTypeBean;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 智能设置侧边边栏View
 */
public class PerimeterSelectorView extends FrameLayout implements View.OnClickListener {

    /**
     * Kept across instances. clearSelection leaves it unchanged, and only reset() or selectType
     * changes it.
     */
    public static volatile PerimeterTypeBean selectedType;
    /**
     * Filled from typeKeys only when empty, so all instances reuse the same bean objects and share
     * one set of selected flags.
     */
    public final static List<PerimeterTypeBean> allTypes = new ArrayList<>();
    public static JoinPoint.StaticPart ajc$staticPart;
    /**
     * The grid shows the ten keys in this order.
     */
    public final String[] typeKeys = {
            "intrusion",
            // 绊线
            "line",
            // 徘徊
            "linger",
            // 遗留
            "items_left_detection_get",
            // 拾取
            "items_removed_detection_get",
            // 开门
            "in",
            // 关门
            "out",
            "fastmove",
            // 电动车 电瓶车
            "electric_bicycle_detection_get",
            // 异常停车
            "parking"
    };
    public Action1<Object> callback;
    public PerimeterTypeAdapter adapter;
    public boolean isLandscape;
    public View openView;

    public PerimeterSelectorView(Context context) {
        super(context);
        initView(context);
    }

    public PerimeterSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // isLandscape has to be read before initView, because initView chooses the layout, row
        // height and column count from it. The one-argument constructor leaves it false, which
        // gives the portrait layout.
        TypedArray styleSet = context.obtainStyledAttributes(attrs, R.styleable.PlayBackView);
        isLandscape = styleSet.getBoolean(0, false);
        styleSet.recycle();
        initView(context);
    }

    static {
        ajc$preClinit();
    }

    /**
     * Builds the static join point for onClick that each click wraps, so SingleClickAspect can
     * inspect the method.
     */
    public static void ajc$preClinit() {
        Factory factory = new Factory("PerimeterSelectorView.java", PerimeterSelectorView.class);
        ajc$staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.live.view.PerimeterSelectorView", "android.view.View", "v", "", "void"), 153);
    }

    /**
     * After this, the next initView refills allTypes with unselected beans.
     */
    public static void reset() {
        selectedType = null;
        allTypes.clear();
    }

    public final void clearSelection() {
        for (PerimeterTypeBean b : allTypes) {
            b.setSelected(false);
        }
        adapter.notifyDataSetChanged();
    }

    public final void initView(Context context) {
        int sps = 32;
        int height;
        View contentView;
        // Landscape uses 80dp rows, and portrait uses 104dp rows. In either layout its close
        // control has the same effect as the close button.
        if (isLandscape) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_land_perimeter_choice, this);
            contentView.findViewById(R.id.land_detect_area_view).setOnClickListener(this);
            height = 80;
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_portrait_perimeter_choice, PerimeterSelectorView.this);
            contentView.findViewById(R.id.iv_close_perimeter).setOnClickListener(this);
            height = 104;
        }
        RecyclerView rvPerimeter = contentView.findViewById(R.id.rv_perimeter_type);
        openView = contentView.findViewById(R.id.tv_open);
        sps = ScreenUtils.dp2px(sps);
        height = ScreenUtils.dp2px(height);
        contentView.findViewById(R.id.tv_config_intellij_task).setOnClickListener(this);

        if (allTypes.isEmpty()) {
            for (String type : typeKeys) {
                allTypes.add(PerimeterTypeBean.from(type, false));
            }
        }
        // The item spacing of 32dp and the row height are converted to pixels above before the
        // adapter receives them.
        adapter = new PerimeterTypeAdapter(height, sps, new Action1<PerimeterTypeBean>() {
            @Override
            public void call(PerimeterTypeBean bean) {
                callback.call(bean);
            }
        });
        // Three columns in portrait and two in landscape, so the ten types fill four rows in
        // portrait and five in landscape.
        rvPerimeter.setLayoutManager(new GridLayoutManager(context, isLandscape ? 2 : 3));
        rvPerimeter.setAdapter(adapter);
        adapter.setList(allTypes);
    }

    public void show() {
        PerimeterSelectorView.this.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * For null, every flag is cleared but selectedType keeps its old value.
     */
    public void selectType(PerimeterRegionBean newBean) {
        if (newBean == null) {
            clearSelection();
            return;
        }

        PerimeterTypeBean newType = null;
        for (PerimeterTypeBean ptb : allTypes) {
            // Matching uses the type string. The loop does not stop early, so the last match wins.
            if (ptb.getType().equals(newBean.getType())) {
                newType = ptb;
            }
        }
        if (newType == null) {
            // An unknown type is logged and leaves both the flags and selectedType unchanged.
            Timber.d("exception occur new bean : %s", newBean.getType());
            return;
        }

        newType.setSelected(true);
        // Example: with "line" selected and "intrusion" arriving, intrusion is flagged, line is
        // unflagged, and selectedType becomes intrusion. If the same type arrives again, nothing
        // else changes.
        if (selectedType == null) {
            selectedType = newType;
        }
        if (selectedType != newType) {
            selectedType.setSelected(false);
            selectedType = newType;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Wraps the click in a join point and passes it to aroundClick instead of handling it
        // here.
        JoinPoint ajc$tjp_0 = Factory.makeJP(ajc$staticPart, this, this, v);
        aroundClick(this, v, ajc$tjp_0, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) ajc$tjp_0);
    }

    /**
     * Only the task button sends a string. Every other registered view sends null, which closes
     * the panel.
     */
    public static final void dispatchClick(PerimeterSelectorView object, View v, JoinPoint joinPoint) {
        if (v.getId() == R.id.tv_config_intellij_task) {
            object.callback.call("smart_intellij_task");
            return;
        }
        // 对于关闭按钮和点击关闭的功能是相同的
        object.callback.call(null);
    }

    /**
     * Takes the first View among the join point arguments as the click target and drops the call
     * if there is none.
     */
    public static final void aroundClick(PerimeterSelectorView object, View v, JoinPoint join_point, SingleClickAspect aspect, ProceedingJoinPoint proceeding_join_point) {
        View view;
        Class<?> declaringClass = null;
        Object[] args = proceeding_join_point.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                view = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
            i++;
        }
        if (view == null) {
            return;
        }
        Signature signature = proceeding_join_point.getSignature();
        Method method = ((MethodSignature) signature).getMethod();
        // Without a @SingleClick annotation on the method, 1000 is passed to isFastDoubleClick as
        // the interval. When isForwardAllowed is set, the declaring class is passed too.
        long clickInterval = 1000;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                clickInterval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
        }
        // Clicks run when the method can't be resolved, when it carries @IgnoreClick, or when
        // SingleClickAspect does not count the click as a fast repeat.
        if (method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(view, clickInterval, declaringClass)) {
            try {
                dispatchClick(object, v, proceeding_join_point);
                return;
            } catch (Throwable e) {
                // Any failure in dispatch is rethrown unchecked, with the full stack trace as its
                // message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
        // Fast repeat clicks reach only this log line and are otherwise ignored.
        Timber.d("isFastDoubleClick", new Object[0]);
    }

    public void setCallback(Action1<Object> callback) {
        this.callback = callback;
    }

    /**
     * Uses openView, which initView looks up, so it needs a completed initView.
     */
    public void setIsOpen(boolean isOpen) {
        openView.setVisibility(isOpen ? VISIBLE : GONE);
    }
}
