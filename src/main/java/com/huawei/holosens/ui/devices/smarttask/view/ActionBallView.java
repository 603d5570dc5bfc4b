/*
 * A draggable floating button that expands or collapses a set of action buttons when tapped and
 * reports the view id of each tap to one callback. All child views share one touch handler:
 * ACTION_DOWN records the start positions, ACTION_MOVE moves the view inside its FrameLayout
 * parent, and ACTION_UP writes the new position into layout margins and treats the gesture as a
 * click only when the finger barely moved. simpleMode, read from attributes, decides whether
 * expanding shows only reset and erase or the add, delete, back, save and reset set. The parent
 * must be a FrameLayout, and setOnItemClickListener must be called before the first tap.
 */
package com.huawei.holosens.ui.devices.smarttask.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;

import rx.functions.Action1;

/**
 * 可拖动的操作球组件，对外暴露了setOnItemClickListener方法
 *
 * @see #setOnItemClickListener(Action1)
 * 设置监听，回调函数参数值是被点击组件的id
 */
public class ActionBallView extends RelativeLayout implements View.OnTouchListener {
    public ImageView optionsIcon;
    public TextView resetBtn; // 复位按钮
    public TextView addBtn; // 添加按钮
    public TextView deleteBtn; // 删除按钮
    public TextView backBtn; // 返回按钮
    public TextView saveBtn; // 保存按钮
    public TextView eraseBtn; // 橡皮擦
    /**
     * Receives the id of every tapped child, including the options icon itself.
     */
    public Action1<Integer> itemClickListener; // 点击事件回调函数
    /**
     * Filled lazily from getParent() on first use; the cast requires the parent to be a
     * FrameLayout.
     */
    public FrameLayout parentLayout; // 缓存父 viewGroup 类型
    /**
     * When false, reset stays GONE even while the ball is expanded.
     */
    public boolean resetEnable = true; // 复位按钮开关
    public boolean expanded = false; // 是否展开
    public boolean simpleMode = false; // 简单模式，仅具有重置，橡皮擦。

    /**
     * Largest squared distance in px² from the down point during the current gesture, reset on
     * each ACTION_DOWN.
     */
    public int moveDistance; // 移动距离
    public int downLeft; // 按下时，自身view的left
    public int downTop; // 按下时，自身view的top
    public int downRawX; // 按下时，手指的位置
    public int downRawY; // 按下时，手指的位置

    public ActionBallView(Context context) {
        super(context);
        initView(context);
    }

    public ActionBallView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ActionBallView);
        // Index 0 is the first attribute of the ActionBallView styleable. The TypedArray is
        // recycled after reading.
        simpleMode = array.getBoolean(0, false);
        array.recycle();
        initView(context);
    }

    public ActionBallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ActionBallView);
        simpleMode = array.getBoolean(0, false);
        array.recycle();
        initView(context);
    }

    /**
     * 设置View可见性
     *
     * @param visible 可见性
     */
    private void setViewVisibility(int visible) {
        // Only the buttons of the current mode are changed, and the others keep whatever
        // visibility the inflated layout gave them.
        if (!simpleMode) {
            addBtn.setVisibility(visible);
            resetBtn.setVisibility(resetEnable ? visible : GONE);
            deleteBtn.setVisibility(visible);
            backBtn.setVisibility(visible);
            saveBtn.setVisibility(visible);
        } else {
            resetBtn.setVisibility(resetEnable ? visible : GONE);
            eraseBtn.setVisibility(visible);
        }
    }

    public final void initView(Context context) {
        // 加载布局
        View v = LayoutInflater.from(context).inflate(R.layout.window_region_action_ball, null);
        addView(v);
        // 找到各组件
        optionsIcon = v.findViewById(R.id.iv_action_options);
        resetBtn = v.findViewById(R.id.tv_reset);
        addBtn = v.findViewById(R.id.tv_add);
        deleteBtn = v.findViewById(R.id.tv_delete);
        backBtn = v.findViewById(R.id.tv_back);
        saveBtn = v.findViewById(R.id.tv_save);
        eraseBtn = v.findViewById(R.id.tv_erase);

        // 设置触摸监听
        optionsIcon.setOnTouchListener(this);
        resetBtn.setOnTouchListener(this);
        addBtn.setOnTouchListener(this);
        deleteBtn.setOnTouchListener(this);
        backBtn.setOnTouchListener(this);
        saveBtn.setOnTouchListener(this);
        eraseBtn.setOnTouchListener(this);
        // Erase starts disabled until setEraseEnable(true) is called.
        setEraseEnable(false);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * The options icon toggles expanded and swaps its own image, and every id, the options icon's
     * included, is then passed to the listener.
     */
    public final void handleClick(int id) {
        // 操作按钮时，自动打开和关闭列表展示
        if (id == R.id.iv_action_options) {
            expanded = !expanded;
            if (expanded) {
                setViewVisibility(VISIBLE);
                optionsIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_action_options_close));
            } else {
                setViewVisibility(GONE);
                optionsIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_action_options_open));
            }
        }
        itemClickListener.call(id);
    }

    /**
     * 调整布局的 margin（面向最外层视图）
     */
    public final void updateLayoutMargins() {
        // Turns the position set by layout() into a left margin and a bottom margin; for example,
        // a parent of height 1000 and a view bottom of 800 give bottomMargin 200. This lets a
        // later layout pass keep the view where it was dragged.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.leftMargin = getLeft();
        if (parentLayout == null) {
            parentLayout = (FrameLayout) getParent();
        }
        params.bottomMargin = parentLayout.getHeight() - getBottom();
        setLayoutParams(params);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int currentRawX = (int) event.getRawX();
        int currentRawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = currentRawX;
                downRawY = currentRawY;
                downLeft = getLeft();
                downTop = getTop();
                moveDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas use raw screen coordinates, so they are unaffected by the view itself
                // moving under the finger.
                int deltaX = currentRawX - downRawX;
                int deltaY = currentRawY - downRawY;
                // Stores the squared distance, for example dx 3 and dy 4 give 25, and keeps the
                // largest value of the gesture so that moving away and back still counts as a
                // drag.
                moveDistance = Math.max(moveDistance, Math.abs(deltaX * deltaX) + Math.abs(deltaY * deltaY));
                // 在不超过边界的前提下，随着动作移动
                if (parentLayout == null) {
                    parentLayout = (FrameLayout) getParent();
                }
                // 限制在最外层布局中移动
                int left = Math.min(Math.max(0, downLeft + deltaX), parentLayout.getWidth() - getWidth());
                int top = Math.min(Math.max(0, downTop + deltaY), parentLayout.getHeight() - getHeight());
                layout(left, top, left + getWidth(), top + getHeight());
                break;
            case MotionEvent.ACTION_UP:
                // 记录移动后的坐标
                updateLayoutMargins();
                // 发生过移动事件则中止点击事件逻辑
                if ((int) Math.sqrt(moveDistance) > 1) {
                    break;
                }
                handleClick(v.getId());
                break;
            default:
                break;
        }
        // Returning true makes each child consume the whole gesture, so its standard click
        // handling never runs and clicks come only through handleClick.
        return true;
    }

    /**
     * 设置橡皮擦是否可用
     *
     * @param enable 是否能用
     */
    public void setEraseEnable(boolean enable) {
        eraseBtn.setEnabled(enable);
    }

    /**
     * 是否开启橡皮擦功能
     *
     * @param open 是否开启橡皮擦功能
     */
    public void setEraseOpen(boolean open) {
        // Only the text color changes here; whether the button can be pressed is set separately by
        // setEraseEnable.
        if (open) {
            eraseBtn.setTextColor(getContext().getColor(R.color.blue_12));
        } else {
            eraseBtn.setTextColor(getContext().getColor(R.color.white));
        }
    }

    /**
     * 设置点击事件的监听器
     *
     * @param listener 监听器
     */
    public void setOnItemClickListener(Action1<Integer> listener) {
        this.itemClickListener = listener;
    }

    /**
     * 设置复位按钮名字
     *
     * @param resetName 名字
     */
    public void setResetBtnName(String resetName) {
        // A null or empty name leaves the current text as it is.
        if (!TextUtils.isEmpty(resetName)) {
            resetBtn.setText(resetName);
        }
    }

    /**
     * 设置复位按钮可见性
     *
     * @param enable 是否可见
     */
    public void setResetEnable(boolean enable) {
        // Only stores the flag, which takes effect at the next expand or collapse.
        this.resetEnable = enable;
    }
}
